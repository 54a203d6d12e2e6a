package com.dramerio.redrawkeyboard;

import com.android.inputmethod.latin.LatinIME;
import com.dramerio.redrawkeyboard.app.details.DownloadFileAsync;
import com.dramerio.redrawkeyboard.app.main.themes.OnRecheckInternet;
import com.dramerio.redrawkeyboard.app.main.themes.OnlineThemeLoader;
import com.dramerio.redrawkeyboard.contentmokup.ContentSimulator;
import com.dramerio.redrawkeyboard.languages.LanguageManager;
import com.dramerio.redrawkeyboard.net.NetService;
import com.dramerio.redrawkeyboard.storage.PreferencesManager;
import com.dramerio.redrawkeyboard.storage.RedrawKeyboardData;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.ThemeManager;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * The application under Robolectric. Fresco's SoLoader has no native library folder here, and
 * Robolectric keeps the app's static state from one test to the next, where Android would start a
 * new process: the singletons and caches are cleared before the app starts again. The servers'
 * stand-in is started here, once for the JVM.
 */
public class TestRedrawApplication extends RedrawApplication {

    private static final Class<?>[] STATEFUL = {
            ThemeManager.class, FavoritesManager.class, RedrawPreferences.class, LanguageManager.class,
            ContentSimulator.class, PreferencesManager.class, RedrawKeyboardData.class, NetService.class,
            OnlineThemeLoader.class, OnRecheckInternet.class, DownloadFileAsync.class, LatinIME.class
    };

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            server.StubServer.start();
            for (Class<?> type : STATEFUL) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    boolean fixed = Modifier.isFinal(field.getModifiers());
                    if (fixed && field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    } else if (!fixed && field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    } else if (!fixed && !field.getType().isPrimitive()) {
                        field.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Host.network(true);
        super.onCreate();
    }
}
