/*
 * Tints icons with a single color. applyFilterToIcon reads the top-bar function color from the
 * current theme and passes it on; applyFilterColorToIcon does the tint.
 */
package com.android.inputmethod.keyboard;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.dramerio.redrawkeyboard.themes.ThemeManager;

public class TopBarUtils {

    /**
     * Needs ThemeManager to be initialized and to have a current theme with a top bar section.
     */
    public static Drawable applyFilterToIcon(Drawable myIcon) {
        ThemeManager themeManager = ThemeManager.getInstance();
        int iColor = themeManager.getCurrentTheme().topbar.topbarFunctionsColor;
        return applyFilterColorToIcon(myIcon, iColor);
    }


    public static Drawable applyFilterColorToIcon(Drawable myIcon, int iColor) {
        // Each channel is moved down to 0-255, e.g. 0xFF336699 gives red 0x330000 / 0xffff = 51,
        // green 0x6600 / 0xff = 102, blue 0x99 = 153.
        int rD = (iColor & 0xff0000) / 0x0000ffff;
        int gD = (iColor & 0x00ff00) / 0x000000ff;
        int bD = (iColor & 0x0000ff);

        // Replace every pixel's RGB with the given color, keeping its alpha
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        0, 0, 0, 0, rD,
                        0, 0, 0, 0, gD,
                        0, 0, 0, 0, bD,
                        0, 0, 0, 1, 0});
        ColorFilter f = new ColorMatrixColorFilter(cm);
        // Sets the filter on the drawable passed in and returns that same object.
        myIcon.setColorFilter(f);
        return myIcon;
    }
}
