/*
 * Application singleton that runs startup for the image, theme, favorites, preference, language
 * and mock-content managers and sets up analytics. It holds a static self-reference so its static
 * launch helpers can start MainActivity or SetupGoogleActivity from the application context. It
 * registers itself for activity lifecycle callbacks to track the latest created or resumed
 * BaseActivity, which other code can read through getCurrentRunningActivity.
 */
package com.dramerio.redrawkeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dramerio.redrawkeyboard.api.components.BaseActivity;
import com.dramerio.redrawkeyboard.app.googleapi.GoogleApiHelper;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.main.SetupGoogleActivity;
import com.dramerio.redrawkeyboard.contentmokup.ContentSimulator;
import com.dramerio.redrawkeyboard.languages.LanguageManager;
import com.dramerio.redrawkeyboard.themes.FavoritesManager;
import com.dramerio.redrawkeyboard.themes.ThemeManager;

public class RedrawApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate, so getInstance returns null before then and every launch helper would
     * fail if called earlier.
     */
    private static RedrawApplication instance;
    /** Redraw Google Analytics. */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    private GoogleApiHelper googleApiHelper;

    // Current running activity
    private BaseActivity mCurrentActivity;

    /**
     * Also gives code outside any activity a Context through getApplicationContext.
     */
    public static RedrawApplication getInstance() {
        return instance;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context, not
     * an activity. CLEAR_TASK empties the target task, so back does not return to earlier screens.
     */
    public static void launchSetupGoogleAccountApp() {
        Intent intent = new Intent();
        intent.setClass(getInstance().getApplicationContext(), SetupGoogleActivity.class);
        intent.putExtra(SetupGoogleActivity.SETUP_ACCOUNT_EXTRA, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getInstance().startActivity(intent);
    }

    /**
     * The error intent goes under a different extra key depending on tokenError, so
     * SetupGoogleActivity can tell an auth-token error from a connection error.
     */
    public static void launchSetupGoogleForUserAuth(Intent errorIntent, boolean tokenError) {
        Intent intent = new Intent();
        intent.setClass(getInstance().getApplicationContext(), SetupGoogleActivity.class);
        if (tokenError) {
            intent.putExtra(SetupGoogleActivity.SETUP_AUTH_TOKEN_ERROR, errorIntent);
        } else {
            intent.putExtra(SetupGoogleActivity.SETUP_CONNECTION_ERROR, errorIntent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getInstance().startActivity(intent);
    }

    /**
     * Without CLEAR_TASK, an existing MainActivity in the task is reused and activities above it
     * are cleared.
     */
    public static void launchMainApp(boolean mustOpenDrawer) {
        Intent intent = new Intent();
        if (mustOpenDrawer) {
            intent.putExtra(MainActivity.EXTRA_OPEN_DRAWER, true);
        }
        intent.setClass(getInstance().getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getInstance().startActivity(intent);
    }

    /**
     * Same intent as launchMainApp(false).
     */
    public static void launchThemes() {
        Intent intent = new Intent();
        intent.setClass(getInstance().getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getInstance().startActivity(intent);
    }

    /**
     * Starts from the application context like the other helpers, with the languages extra set.
     */
    public static void launchLanguages(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(getInstance().getApplicationContext(), MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_OPEN_LANGUAGES, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getInstance().startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Installs the secondary dex files so classes stored in them can load.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the managers start so getInstance is usable from here on.
        instance = this;

        Fresco.initialize(this);
        ThemeManager.initialize(this);
        FavoritesManager.initialize(this);
        RedrawPreferences.initialize(this);
        LanguageManager.initialize(this);
        ContentSimulator.initialize(this);

        // Without this, mCurrentActivity would never be set.
        registerActivityLifecycleCallbacks(this);

        googleApiHelper = new GoogleApiHelper();

        analytics = GoogleAnalytics.getInstance(this);
        // Queued hits are sent every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // The tracker reports uncaught exceptions, collects the advertising id and logs activity
        // screens on its own.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public GoogleApiHelper getGoogleApiHelper() {
        return googleApiHelper;
    }

    /**
     * Null until the first BaseActivity is created. After that it holds the last BaseActivity
     * created or resumed, and no callback resets it.
     */
    public BaseActivity getCurrentRunningActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only BaseActivity subclasses are tracked, so other activities leave the field unchanged.
        if (activity instanceof BaseActivity) {
            mCurrentActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Unused override
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume also updates it, so returning to an earlier BaseActivity makes it current again.
        if (activity instanceof BaseActivity) {
            mCurrentActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unused override
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Unused override
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Unused override
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unused override
    }
}
