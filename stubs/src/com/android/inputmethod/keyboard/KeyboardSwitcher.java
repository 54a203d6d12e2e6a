package com.android.inputmethod.keyboard;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.fab.ArcPopup;
import com.dramerio.redrawkeyboard.inputmethod.views.MenuKeyboardView;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleScreenKeyboardView;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleTranslateKeyboardView;
import com.dramerio.redrawkeyboard.languages.LanguageManager;

/**
 * Stand-in for the keyboard engine's switcher: builds the input view, a FrameLayout holding the
 * stand-in keyboard and the app's three screens, and shows one of them at a time.
 */
public class KeyboardSwitcher implements ArcPopup.ClickListener {

    private final LatinIME mLatinIME;
    private MainKeyboardView mMainKeyboardView;
    private MenuKeyboardView mMenuView;
    private GoogleScreenKeyboardView mDocsView;
    private GoogleTranslateKeyboardView mTranslateView;
    private ArcPopup mArcPopup;

    public KeyboardSwitcher(LatinIME latinIME) {
        mLatinIME = latinIME;
    }

    public View createInputView() {
        FrameLayout inputView = new FrameLayout(mLatinIME);

        mMainKeyboardView = new MainKeyboardView(mLatinIME, mLatinIME);
        inputView.addView(mMainKeyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Each screen is the root of its own layout, inflated against the FrameLayout so that its
        // onFinishInflate finds FrameLayout parameters.
        mMenuView = (MenuKeyboardView) addScreen(inputView, R.layout.kbd_menu_screen);
        mDocsView = (GoogleScreenKeyboardView) addScreen(inputView, R.layout.kbd_google_screen);
        mTranslateView = (GoogleTranslateKeyboardView) addScreen(inputView, R.layout.kbd_translate_screen);
        mMenuView.setInputMethodService(mLatinIME);
        mDocsView.setInputMethodService(mLatinIME);
        mTranslateView.setInputMethodService(mLatinIME);

        mArcPopup = new ArcPopup(mMainKeyboardView.getTopBar());
        mArcPopup.setListener(this);
        mMainKeyboardView.getArcButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArcPopup.toggle();
            }
        });
        mMainKeyboardView.getTranslateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(mTranslateView);
                mTranslateView.computeTextForTranslate();
            }
        });
        return inputView;
    }

    private View addScreen(ViewGroup inputView, int layout) {
        View screen = LayoutInflater.from(mLatinIME).inflate(layout, inputView, false);
        screen.setVisibility(View.GONE);
        inputView.addView(screen);
        return screen;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mMainKeyboardView;
    }

    /**
     * Brings the keys back in place of any screen.
     */
    public void showKeyboard() {
        showScreen(mMainKeyboardView);
    }

    private void showScreen(View shown) {
        for (View view : new View[]{mMainKeyboardView, mMenuView, mDocsView, mTranslateView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The language key then shows LanguageManager's selected language.
     */
    public void switchLanguage() {
        mMainKeyboardView.setLanguage(LanguageManager.getInstance().getSelectedLanguage());
    }

    @Override
    public void onVoiceClicked() {
    }

    @Override
    public void onMenuClicked() {
        showScreen(mMenuView);
    }

    @Override
    public void onDocsClicked() {
        showScreen(mDocsView);
        RedrawApplication.getInstance().getGoogleApiHelper().getGoogleDocs(mDocsView);
    }
}
