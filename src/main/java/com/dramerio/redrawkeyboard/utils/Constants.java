/*
 * Holds the name of the app's shared preferences file as a constant.
 */
package com.dramerio.redrawkeyboard.utils;

public class Constants {

    public static final String SHARED_PREFS_NAME = "com.redraw.keyboard.prefs";
}
