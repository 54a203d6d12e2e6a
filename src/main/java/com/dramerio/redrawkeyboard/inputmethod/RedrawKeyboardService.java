/*
 * Extends the LatinIME input method so that, while the service is alive, a broadcast with action
 * "test.lang.change" and a "lang_locale" extra selects that language in LanguageManager and then
 * sends key code -10 to the main keyboard view. The receiver is registered in onCreate after the
 * superclass has set up, and it is unregistered in onDestroy before the superclass tears down.
 */
package com.dramerio.redrawkeyboard.inputmethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.languages.Language;
import com.dramerio.redrawkeyboard.languages.LanguageManager;

public class RedrawKeyboardService extends LatinIME {

    @Override
    public void onCreate() {
        super.onCreate();
        registerLangChangeReceiver();
    }

    private BroadcastReceiver sendLangReceiver;

    private void registerLangChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("test.lang.change");

        // The null check stops a repeated call from registering a second receiver.
        if (sendLangReceiver == null) {
            sendLangReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String langLocale = intent.getStringExtra("lang_locale");
                    // A missing extra, or a locale that LanguageManager does not resolve, leaves
                    // the current selection unchanged.
                    if (langLocale != null) {
                        Language language = LanguageManager.getInstance().geLanguageByLocale(langLocale);
                        if (language != null) {
                            LanguageManager.getInstance().setSelectedLanguage(language);
                            // Restart the keyboard so the new language takes effect
                            mKeyboardSwitcher.getMainKeyboardView().invokePressOnKey(-10);

                        }
                    }


                }
            };
            registerReceiver(sendLangReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(sendLangReceiver);
        super.onDestroy();
    }


}
