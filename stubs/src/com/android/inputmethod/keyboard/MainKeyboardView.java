/*
 * Lays out, in code and in the current theme, a top bar with the arc and translate buttons over a
 * keys area holding one language key. A long press shows SelectLanguagePopup at that key's bounds
 * relative to this view, the keys area's offset plus the key's, and every touch on the key is also
 * passed to the popup. The engine's view instead draws a whole keyboard and detects presses on its
 * keys.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.inputmethod.views.languages.SelectLanguagePopup;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;
import com.dramerio.redrawkeyboard.themes.KeyboardThemeResources;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

/**
 * Stand-in for the keyboard engine's keyboard view, drawn in the current theme: a top bar with the
 * arc popup's button and the translate button, and one key, the language key. A long press on it
 * shows the language popup over it, which then follows that gesture.
 */
public class MainKeyboardView extends LinearLayout {

    private final LatinIME mLatinIME;
    private final LinearLayout mTopBar;
    private final ImageButton mArcButton;
    private final TextView mTranslateButton;
    private final FrameLayout mKeysArea;
    private final TextView mLanguageKey;
    private final SelectLanguagePopup mLanguagePopup;

    public MainKeyboardView(Context context, LatinIME latinIME) {
        super(context);
        mLatinIME = latinIME;
        setOrientation(VERTICAL);
        KeyboardThemeResources theme = ThemeManager.getInstance().getCurrentTheme();

        mTopBar = new LinearLayout(context);
        mTopBar.setBackgroundColor(theme.topbar.topbarBgColor);
        addView(mTopBar, LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height));
        mArcButton = new ImageButton(context);
        mArcButton.setBackgroundColor(Color.TRANSPARENT);
        mArcButton.setImageDrawable(TopBarUtils.applyFilterToIcon(getResources().getDrawable(R.drawable.ic_more)));
        mTopBar.addView(mArcButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTranslateButton = new TextView(context);
        mTranslateButton.setText("Translate");
        mTranslateButton.setGravity(Gravity.CENTER);
        mTranslateButton.setTextColor(theme.topbar.topbarTextColor);
        mTopBar.addView(mTranslateButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        mKeysArea = new FrameLayout(context);
        mKeysArea.setBackground(theme.keyboardBackground);
        int keyboardHeight = ResourceUtils.getDefaultKeyboardHeight(getResources());
        addView(mKeysArea, LayoutParams.MATCH_PARENT, keyboardHeight);

        mLanguageKey = new TextView(context);
        mLanguageKey.setGravity(Gravity.CENTER);
        mLanguageKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.kbd_label_key_max_font_size));
        mLanguageKey.setTextColor(theme.keyLabel.normal);
        mLanguageKey.setBackground(theme.keyBackground.normal.getConstantState().newDrawable());
        mKeysArea.addView(mLanguageKey, new FrameLayout.LayoutParams(
                ResourceUtils.getDefaultKeyboardWidth(getResources()) / 3, keyboardHeight / 4, Gravity.CENTER));

        mLanguagePopup = new SelectLanguagePopup(context, this);
        mLanguagePopup.setTheme(theme);
        mLanguageKey.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLanguagePopup.showPopup(new Key(mKeysArea.getLeft() + v.getLeft(), mKeysArea.getTop() + v.getTop(),
                        v.getWidth(), v.getHeight()));
                return true;
            }
        });
        mLanguageKey.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLanguagePopup.handleEvent(event);
                return false;
            }
        });

        Language language = LanguageManager.getInstance().getSelectedLanguage();
        setLanguage(language != null ? language : LanguageManager.getInstance().getSelectedLanguages().get(0));
    }

    LinearLayout getTopBar() {
        return mTopBar;
    }

    View getArcButton() {
        return mArcButton;
    }

    View getTranslateButton() {
        return mTranslateButton;
    }

    public void setLanguage(Language language) {
        mLanguageKey.setText(language.getLocale());
    }

    /**
     * Presses and releases a key with the given code, as a touch on it would.
     */
    public void invokePressOnKey(int code) {
        mLatinIME.onCodeInput(code, -1, -1, false);
        mLatinIME.onReleaseKey(code, false);
    }
}
