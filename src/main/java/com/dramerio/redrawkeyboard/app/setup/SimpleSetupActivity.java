/*
 * Walks the user through two setup steps: enabling this keyboard in the system input settings,
 * then selecting it as the current input method. onCreate picks a starting SetupState from the
 * current settings and goes straight to MainActivity if the keyboard is already selected.
 * Otherwise each regain of window focus runs updateActivity, which recomputes the state, refreshes
 * both buttons and opens PresentationActivity once the state is DONE. The button handlers record
 * an OPENED state before leaving for a system screen. A content observer, registered in onCreate
 * and removed in onDestroy, uses that state to bring the setup screen back as soon as the keyboard
 * is enabled.
 */
package com.dramerio.redrawkeyboard.app.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.CompatMaterial;
import com.dramerio.redrawkeyboard.utils.ContextUtils;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

public class SimpleSetupActivity extends Activity {

    /**
     * The enable step and the activate step each have three states. SHOULD means the button is
     * available, OPENED means the system screen was launched from it, and DID_NOT means the user
     * came back without finishing. DONE means the keyboard is selected.
     */
    protected enum SetupState {
        USER_SHOULD_ENABLE_KEYBOARD,
        USER_OPENED_ENABLE_SCREEN,
        USER_DID_NOT_ENABLE_KEYBOARD,
        USER_SHOULD_ACTIVATE_KEYBOARD,
        USER_OPENED_ACTIVATE_SCREEN,
        USER_DID_NOT_ACTIVATE_KEYBOARD,
        DONE
    }

    private InputMethodManager inputMethodManager;

    protected LinearLayout mEnableButton;

    protected LinearLayout mActivateButton;

    protected SetupState mSetupState;

    private KeyboardEnabledObserver keyboardEnabledObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompatMaterial.setStatusBarColor(getWindow(), Compat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_setup);
        inputMethodManager = initInputMethodManager();
        keyboardEnabledObserver = initKeyboardEnabledObserver();
        initViews();
        setState(initSetupState());
        // An already selected keyboard leaves nothing to set up, so startNextActivity finishes
        // this activity at once.
        if (mSetupState == SetupState.DONE) startNextActivity(MainActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterKeyboardEnabledObserver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when the settings screen or the input method picker closes, which is
        // when the outcome of a step can be read.
        if (hasFocus) updateActivity();
    }

    @Override
    public void onBackPressed() {
        // Outside DONE the back key does not leave. It shows a confirm dialog titled after the
        // unfinished step, e.g. USER_OPENED_ACTIVATE_SCREEN gives "Keyboard not activated".
        if (mSetupState == SetupState.DONE) {
            super.onBackPressed();
        } else {
            String title = "";
            if (mSetupState == SetupState.USER_SHOULD_ENABLE_KEYBOARD ||
                    mSetupState == SetupState.USER_OPENED_ENABLE_SCREEN ||
                    mSetupState == SetupState.USER_DID_NOT_ENABLE_KEYBOARD) {
                title = "Keyboard not enabled";
            } else if (mSetupState == SetupState.USER_SHOULD_ACTIVATE_KEYBOARD ||
                    mSetupState == SetupState.USER_OPENED_ACTIVATE_SCREEN ||
                    mSetupState == SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD) {
                title = "Keyboard not activated";
            }
            VisualUtils.confirmDialog(this, title);
        }
    }

    public void initViews() {

        mEnableButton = (LinearLayout) findViewById(R.id.enableKbButton);
        mActivateButton = (LinearLayout) findViewById(R.id.activateKbButton);

        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnableKeyboardClicked();
            }
        });

        mActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivateKeyboardClicked();
            }
        });
    }

    public void startNextActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        finish();
    }

    public void updateViewsState() {
        // Each button is clickable only while its step is pending, and is shown selected once the
        // system reports that step done.
        updateButtonViews(mEnableButton, userShouldEnableKeyboard(), ContextUtils.isKeyboardEnabled(this),
                mSetupState == SetupState.USER_DID_NOT_ENABLE_KEYBOARD);
        updateButtonViews(mActivateButton, userShouldActivateKeyboard(), ContextUtils.isKeyboardActivated(this),
                mSetupState == SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD);
    }

    private void updateButtonViews(LinearLayout button, boolean enabled,
                                   boolean stepDone, boolean stepMistake) {
        // A step cannot be both done and marked as missed, so that combination is rejected before
        // any view changes.
        if (stepDone && stepMistake) throw new IllegalArgumentException();
        button.setEnabled(enabled);
        if (stepDone) {
            button.setSelected(true);
        } else {
            button.setSelected(false);
        }
    }

    protected void updateActivity() {
        // The state must be recomputed first, because both button flags are derived from
        // mSetupState.
        updateSetupState();
        updateViewsState();
        if (mSetupState == SetupState.DONE) onSetupComplete(true);
    }

    public void onSetupComplete(boolean firstTime) {
        startNextActivity(PresentationActivity.class);
    }
    // mEnableButton clicked
    private void onEnableKeyboardClicked() {
        // Clicks are accepted only in the states that enable this button; any other state throws.
        if (!userShouldEnableKeyboard()) throw new IllegalStateException();
        // The observer checks for this OPENED state before it brings the setup screen back once
        // the keyboard is enabled.
        setState(SetupState.USER_OPENED_ENABLE_SCREEN);
        invokeLanguageAndInputSettings();
    }

    private void onActivateKeyboardClicked() {
        if (!userShouldActivateKeyboard()) throw new IllegalStateException();
        // From USER_OPENED_ACTIVATE_SCREEN the next update moves to DONE if this keyboard was
        // picked, else to USER_DID_NOT_ACTIVATE_KEYBOARD.
        setState(SetupState.USER_OPENED_ACTIVATE_SCREEN);
        invokeInputMethodPicker();
    }

    private KeyboardEnabledObserver initKeyboardEnabledObserver() {
        KeyboardEnabledObserver observer = new KeyboardEnabledObserver();
        // Watches all of Settings.Secure, descendants included, because the list of enabled input
        // methods is kept there.
        getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, observer);
        return observer;
    }

    private void unregisterKeyboardEnabledObserver() {
        getContentResolver().unregisterContentObserver(keyboardEnabledObserver);
    }

    private class KeyboardEnabledObserver extends ContentObserver {

        public KeyboardEnabledObserver() {
            super(null);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        public void onChange(boolean selfChange) {
            // Reacts only while the enable screen is open, and reopens setup as soon as the
            // keyboard shows as enabled; other settings changes are ignored.
            if (mSetupState == SetupState.USER_OPENED_ENABLE_SCREEN &&
                    ContextUtils.isKeyboardEnabled(getBaseContext())) relaunchSetupActivity();
        }
    }

    private void updateSetupState() {
        final SetupState oldState = mSetupState;
        final boolean keyboardEnabled = ContextUtils.isKeyboardEnabled(this);
        final boolean keyboardSelected = ContextUtils.isKeyboardActivated(this);
        // A keyboard that is not enabled sends every state back to the first step, even DONE.
        if (!keyboardEnabled) {
            setState(SetupState.USER_SHOULD_ENABLE_KEYBOARD);
        } else {
            switch (mSetupState) {
                case USER_SHOULD_ENABLE_KEYBOARD:
                    if (keyboardEnabled) setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                    break;
                case USER_OPENED_ENABLE_SCREEN:
                    setState(keyboardEnabled ?
                            SetupState.USER_SHOULD_ACTIVATE_KEYBOARD : SetupState.USER_DID_NOT_ENABLE_KEYBOARD);
                    break;
                case USER_DID_NOT_ENABLE_KEYBOARD:
                    if (keyboardEnabled) setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                    break;
                case USER_SHOULD_ACTIVATE_KEYBOARD:
                    if (keyboardSelected) setState(SetupState.DONE);
                    break;
                case USER_OPENED_ACTIVATE_SCREEN:
                    setState(keyboardSelected ? SetupState.DONE : SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD);
                    break;
                case USER_DID_NOT_ACTIVATE_KEYBOARD:
                    if (keyboardSelected) setState(SetupState.DONE);
                    break;
                case DONE:
                    if (!keyboardSelected) setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                default:
                    break;
            }
        }
        // Reruns until the state stops changing, so several steps can resolve in one call. For
        // example, USER_OPENED_ENABLE_SCREEN with the keyboard enabled and already selected moves
        // to USER_SHOULD_ACTIVATE_KEYBOARD, then to DONE, then stays there.
        if (mSetupState != oldState) updateSetupState();
    }

    private SetupState initSetupState() {
        // Selected takes priority over enabled, so the initial state is never an OPENED or DID_NOT
        // state.
        return ContextUtils.isKeyboardActivated(this) ? SetupState.DONE :
                ContextUtils.isKeyboardEnabled(this) ? SetupState.USER_SHOULD_ACTIVATE_KEYBOARD :
                        SetupState.USER_SHOULD_ENABLE_KEYBOARD;
    }

    private void setState(SetupState setupState) {
        mSetupState = setupState;
    }

    protected boolean userShouldEnableKeyboard() {
        return mSetupState == SetupState.USER_SHOULD_ENABLE_KEYBOARD ||
                mSetupState == SetupState.USER_DID_NOT_ENABLE_KEYBOARD;
    }

    protected boolean userShouldActivateKeyboard() {
        return mSetupState == SetupState.USER_SHOULD_ACTIVATE_KEYBOARD ||
                mSetupState == SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD;
    }

    private void invokeInputMethodPicker() {
        inputMethodManager.showInputMethodPicker();
    }

    private void invokeLanguageAndInputSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        CompatMaterial.setIntentNewTaskFlag(intent);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private InputMethodManager initInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void relaunchSetupActivity() {
        Intent intent = new Intent(getApplicationContext(), SetupActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
