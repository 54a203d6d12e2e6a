package com.dramerio.redrawkeyboard.api.components;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens; knows whether the screen is in the foreground.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean mRunning;

    @Override
    protected void onResume() {
        super.onResume();
        mRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRunning = false;
    }

    /**
     * True while resumed, unless setForceRunning(false) cleared it since.
     */
    public boolean isRunning() {
        return mRunning;
    }

    public void setForceRunning(boolean running) {
        mRunning = running;
    }
}
