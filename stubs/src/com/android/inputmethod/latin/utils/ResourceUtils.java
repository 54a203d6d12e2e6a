package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

import com.dramerio.redrawkeyboard.RedrawPreferences;

/**
 * Stand-in for the keyboard engine's sizes: the display's width and the stored keyboard height.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getDefaultKeyboardWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getDefaultKeyboardHeight(Resources res) {
        return RedrawPreferences.getInstance().getKeyboardHeight(res.getDisplayMetrics());
    }
}
