package com.dramerio.redrawkeyboard;

import android.provider.Settings;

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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The application under Robolectric. Fresco's SoLoader has no native library folder here, and
 * Robolectric keeps the app's static state from one test to the next, where Android would start a
 * new process: the singletons and caches are cleared before the app starts again. The servers'
 * stand-in is started here, once for the JVM.
 */
public class TestRedrawApplication extends RedrawApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            server.StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> singleton : new Class<?>[]{ThemeManager.class, FavoritesManager.class, RedrawPreferences.class,
                LanguageManager.class, ContentSimulator.class}) {
            ReflectionHelpers.setStaticField(singleton, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null);
        RedrawKeyboardData.instance = null;
        for (String api : new String[]{"api", "cdn", "translate", "direct"}) {
            ReflectionHelpers.setStaticField(NetService.class, api, null);
        }
        ReflectionHelpers.setStaticField(OnlineThemeLoader.class, "sThemesPremium", null);
        ReflectionHelpers.setStaticField(OnlineThemeLoader.class, "sThemesRegular", null);
        OnRecheckInternet.RECHECKS_INTERNET.clear();
        DownloadFileAsync.sDownloadTasks.clear();
        LatinIME.sThemeChanged = false;
        ReflectionHelpers.setStaticField(LatinIME.class, "sVisible", false);
        ReflectionHelpers.setStaticField(LatinIME.class, "sDemoMode", false);
        ReflectionHelpers.<List<?>>getStaticField(LatinIME.class, "sListeners").clear();
        Host.network(true);
        // Every device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e0c93a7d24f68");
        super.onCreate();
        // Fresco again, with Java memory and transcoding: the host cannot load the AAR's native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
