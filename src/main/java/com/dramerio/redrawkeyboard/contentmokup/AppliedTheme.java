/*
 * Holds the chosen font and theme as app-wide static state. customTheme is read from
 * ContentSimulator when this class loads, so ContentSimulator must be initialized first.
 * changeColor picks the first scheme with that base color and keeps the current one if none
 * matches.
 */
package com.dramerio.redrawkeyboard.contentmokup;

import com.dramerio.redrawkeyboard.model.CustomThemeScheme;

public class AppliedTheme {
    public static int currentFont = 1;
    public static CustomThemeScheme customTheme = ContentSimulator.getInstance().getCustomThemes().get(0);

    public static void changeColor(int color) { 
        for (CustomThemeScheme ct : ContentSimulator.getInstance().getCustomThemes()) {
            if (ct.baseColor == color) {
                AppliedTheme.customTheme = ct;
                break;
            }
        }
    }
}
