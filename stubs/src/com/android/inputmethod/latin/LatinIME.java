package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the keyboard engine's input method service, which no registry serves. It holds
 * what the app's keyboard code calls and the host's part for the app's views: the input view with
 * the stand-in keyboard and the app's screens, the listeners told when the input view starts and
 * finishes, demo mode, and the key codes that the screens send. It types nothing itself.
 */
public class LatinIME extends InputMethodService {

    /**
     * Told when the input view starts and finishes. Each call returns whether to drop the listener
     * after it.
     */
    public interface KeyboardListener {
        boolean onStartInputView();

        boolean onFinishInputView();
    }

    /** Switches the keyboard to LanguageManager's selected language. */
    public static final int CODE_LANGUAGE_SWITCH = -10;
    /** Leaves a screen of the app and brings the keys back. */
    public static final int CODE_KEYBOARD = -14;
    /** Editor extra that marks the app's own demo field. */
    public static final String EXTRA_DEMO_MODE = "com.redrawkeyboard.DEMO_MODE";

    /** Set when the theme or a setting changed; the next start builds a new input view. */
    public static boolean sThemeChanged;

    private static boolean sVisible;
    private static boolean sDemoMode;
    private static final List<KeyboardListener> sListeners = new ArrayList<>();

    protected KeyboardSwitcher mKeyboardSwitcher;

    public static boolean isVisible() {
        return sVisible;
    }

    public static boolean inDemoMode() {
        return sDemoMode;
    }

    public static void addListener(KeyboardListener listener) {
        sListeners.add(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mKeyboardSwitcher = new KeyboardSwitcher(this);
    }

    @Override
    public View onCreateInputView() {
        sThemeChanged = false;
        return mKeyboardSwitcher.createInputView();
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        if (sThemeChanged) {
            setInputView(onCreateInputView());
        }
        sVisible = true;
        sDemoMode = info != null && info.extras != null && info.extras.getBoolean(EXTRA_DEMO_MODE);
        notifyListeners(true);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        sVisible = false;
        notifyListeners(false);
    }

    private static void notifyListeners(boolean start) {
        Iterator<KeyboardListener> it = new ArrayList<>(sListeners).iterator();
        while (it.hasNext()) {
            KeyboardListener listener = it.next();
            if (start ? listener.onStartInputView() : listener.onFinishInputView()) {
                sListeners.remove(listener);
            }
        }
    }

    /**
     * A key press; the stand-in knows only the codes that the app's views send.
     */
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        if (code == CODE_KEYBOARD) {
            mKeyboardSwitcher.showKeyboard();
        } else if (code == CODE_LANGUAGE_SWITCH) {
            mKeyboardSwitcher.switchLanguage();
        }
    }

    /**
     * A key release; the stand-in acts on the press alone.
     */
    public void onReleaseKey(int code, boolean withSliding) {
    }
}
