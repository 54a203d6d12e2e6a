package com.dramerio.redrawkeyboard.utils;

import android.content.Intent;
import android.os.Build;
import android.transition.Explode;
import android.view.View;
import android.view.Window;

/**
 * CompatMaterial
 *
 * This level of compatibility is used for purposes in which an app is following
 * a different design principle and having to have implementation of the specific principle for
 * version control.
 */
public class CompatMaterial {

    /**
     * Each method here does nothing below Lollipop, because the APIs it calls start at API 21.
     */
    public static void setViewElevation(View view, float elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(elevation);
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * setFlags replaces any flags already on the intent with NEW_TASK alone. Below Lollipop the
     * intent is left unchanged.
     */
    public static void setIntentNewTaskFlag(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static void setViewTransitionName(View view, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(name);
        }
    }

    public static void setEnterTransitionExplode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setEnterTransition(new Explode());
        }
    }

    public static void disableExitTransition(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null exit transition means this window plays no exit animation when another
            // activity opens.
            window.setExitTransition(null);
        }
    }

}
