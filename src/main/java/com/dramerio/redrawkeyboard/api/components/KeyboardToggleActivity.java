/*
 * Base activity for screens that demo the keyboard: a floating button toggles the soft keyboard
 * over an edit field. LatinIME callbacks slide the button above the open keyboard and show an
 * overlay that closes the keyboard when tapped. onStart looks up the button, field and optional
 * overlay, so showKeyboard, hideKeyboard and the button helpers depend on it having run. The
 * keyboard is also hidden when the activity pauses or loses window focus. enableKeyboardFab and
 * disableKeyboardFab switch the button, its click handling and its scroll behaviour on and off
 * together.
 */
package com.dramerio.redrawkeyboard.api.components;

import android.graphics.PorterDuff;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawPreferences;
import com.dramerio.redrawkeyboard.api.ScrollAwareFabBehaviour;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

public abstract class KeyboardToggleActivity extends BaseActivity
        implements LatinIME.KeyboardListener
{

    private FloatingActionButton mToggleKeyboardButton;

    private EditText mEditText;
    private View mOverlay;

    @Override
    protected void onStart() {
        super.onStart();

        // init fab
        mToggleKeyboardButton = (FloatingActionButton) findViewById(getToggleButtonId());
        // The button starts with no CoordinatorLayout behaviour; enableKeyboardFab attaches the
        // scroll-aware one later.
        disableFabBehaviour();
        mToggleKeyboardButton.setOnClickListener(mListenerToggleButton);
        Compat.setFabRippleColor(mToggleKeyboardButton);
        VisualUtils.setFloatingActionButtonColors(mToggleKeyboardButton);
        mToggleKeyboardButton.setColorFilter(getResources().getColor(R.color.fabPrimary), PorterDuff.Mode.SRC_IN);

        // init edit text
        mEditText = (EditText) findViewById(R.id.edit_text);
        // getInputExtras(true) creates the bundle if it does not exist yet, so the demo flag is
        // always stored with the field's input extras.
        mEditText.getInputExtras(true).putBoolean("com.redrawkeyboard.DEMO_MODE", true);

        // init overlay
        mOverlay = findViewById(R.id.overlay);
        // The overlay is optional. Without it, the input-view callbacks neither animate the button
        // nor show anything.
        if (mOverlay != null) {
            mOverlay.setVisibility(View.GONE);
            mOverlay.setOnClickListener(mListenerOverlay);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    public void showKeyboard() {
        if (!isKeyboardVisible()) {
            // Registers before the keyboard opens so this activity can receive onStartInputView
            // and onFinishInputView.
            LatinIME.addListener(this);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The field needs focus before showSoftInput, which targets that view.
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, 0);
            mToggleKeyboardButton.setImageResource(R.drawable.ic_keyboard_hide);
        }
    }

    public void hideKeyboard() {
        if (isKeyboardVisible()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides through the window's root view token, then drops the field's focus so the next
            // showKeyboard requests it again.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            mEditText.clearFocus();
            mToggleKeyboardButton.setImageResource(R.drawable.ic_keyboard);
        }
    }

    /**
     * Reads LatinIME's own visibility flag, so both toggle branches follow the keyboard's state
     * rather than this activity's.
     */
    public boolean isKeyboardVisible() {
        return LatinIME.isVisible();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            hideKeyboard();
        }
    }

    @Override
    public boolean onStartInputView() {
        if (mOverlay != null) {
            // Slides the button up by the keyboard height plus its own height, and shows the
            // overlay whose tap closes the keyboard.
            mToggleKeyboardButton.startAnimation(createFabAnimation(1));
            mOverlay.setVisibility(View.VISIBLE);
        }
        return false;
    }
    @Override
    public boolean onFinishInputView() {
        if (mOverlay != null) {
            mToggleKeyboardButton.startAnimation(createFabAnimation(-1));
            mOverlay.setVisibility(View.GONE);
        }
        return true;
    }

    private View.OnClickListener mListenerToggleButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores taps while the button is hidden.
            if (mToggleKeyboardButton.getVisibility() != View.GONE) {
                if (isKeyboardVisible()) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
            }
        }
    };

    private View.OnClickListener mListenerOverlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
        }
    };

    @IdRes
    private int getToggleButtonId() {
        return R.id.button_toggle_keyboard;
    }

    /**
     * Reattaches the click handler that disableKeyboardFab removed before showing the button
     * again.
     */
    public void enableKeyboardFab() {
        if (mToggleKeyboardButton != null) {
            mToggleKeyboardButton.setOnClickListener(mListenerToggleButton);
        }
        enableFabBehaviour();
        showFab();
    }

    public void disableKeyboardFab() {
        // Hides the button and the keyboard first, then clears the scroll behaviour and click
        // handler so a tap cannot reopen the keyboard.
        hideFab();
        hideKeyboard();
        disableFabBehaviour();

        if (mToggleKeyboardButton != null) {
            mToggleKeyboardButton.setOnClickListener(null);
        }
    }

    private void enableFabBehaviour() {
        if (mToggleKeyboardButton != null) {
            // set behaviour
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mToggleKeyboardButton.getLayoutParams();
            p.setBehavior(new ScrollAwareFabBehaviour(this, null));
            mToggleKeyboardButton.setLayoutParams(p);
        }
    }

    private void disableFabBehaviour() {
        if (mToggleKeyboardButton != null) {
            // clear behaviour
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mToggleKeyboardButton.getLayoutParams();
            p.setBehavior(null);
            mToggleKeyboardButton.setLayoutParams(p);
        }
    }

    public void showFab() {
        if (mToggleKeyboardButton != null) {
            mToggleKeyboardButton.show();
        }
    }

    public void hideFab() {
        if (mToggleKeyboardButton != null) {
            mToggleKeyboardButton.hide();
        }
    }

    /**
     * A direction of 0 or above animates from 0 to the open offset, and a negative one animates
     * back. With keyboard height 600 and button height 56, the open offset is -656, so opening
     * runs 0 to -656 and closing runs -656 to 0.
     */
    private Animation createFabAnimation(int direction) {
        float yKeyboardOpen = -RedrawPreferences.getInstance().getKeyboardHeight() - mToggleKeyboardButton.getHeight();

        float yStart = 0;
        float yEnd = 0;

        if (direction >= 0) {
            yEnd = yKeyboardOpen;
        } else {
            yStart = yKeyboardOpen;
        }

        Animation animation = new TranslateAnimation(
                0, 0,
                yStart, yEnd
        );
        animation.setStartOffset(50);
        animation.setDuration(450);
        // Keeps the button at its end offset after the animation, because a TranslateAnimation
        // does not move the view's layout position.
        animation.setFillAfter(true);
        animation.setInterpolator(new OvershootInterpolator(1.2f));
        return animation;
    }

}
