/*
 * Public holder for the drawables, colors and paddings used to draw the keyboard, split into
 * nested classes for the top bar, shift key, action keys, key backgrounds, labels, hints,
 * previews, alternatives and the more-keys panel. All fields start unset and are filled from
 * outside. The select helpers choose a variant from the key's current state and do not check
 * whether the chosen resource is null.
 */
package com.dramerio.redrawkeyboard.themes;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class KeyboardThemeResources {
    /**
     * Symbol drawables and the keyboard background
     */
    public Drawable
            emojiSymbol,
            spaceSymbol,
            deleteSymbol,
            keyboardBackground;

    /**
     * Extra background layers on top of keyboardBackground, each with its own alignment and
     * centering flags.
     */
    public BackgroundDrawable[] keyboardBackgroundExtras;


    public int
            emojiViewTextColor,
            menuViewTextColor,
            swipeTrailColor;

    public static class TopbarTheme {
        public int
                topbarBgColor,
                topbarFunctionsColor,
                topbarTextColor;
    }

    public TopbarTheme topbar;


    public static class ShiftSymbolTheme {
        public Drawable
                locked,
                pressed,
                def;

        /**
         * Locked takes precedence over pressed: locked alone or with pressed returns locked,
         * pressed alone returns pressed, and neither returns def.
         */
        public Drawable select(boolean pressed, boolean locked) {
            if (locked) {
                return this.locked;
            }
            return pressed ? this.pressed : this.def;
        }
    }

    public ShiftSymbolTheme shiftSymbol;

    public static class ActionSymbolTheme {
        public Drawable
                go,
                done,
                send,
                next,
                enter,
                search;
    }

    public ActionSymbolTheme actionSymbol;

    public static class KeyAlternatives {
        public Drawable background;
        public int labelColor;
    }

    public KeyAlternatives keyAlternatives;

    /**
     * Themeable key background
     */
    public static class KeyBackgroundTheme {

        public Drawable
                normal,
                noPreview;

        /**
         * A key that shows a touch preview uses normal; any other key uses noPreview.
         */
        public Drawable select(boolean withPreview) {
            return withPreview ? normal : noPreview;
        }

        public int
                keyVerticalPadding,
                keyHorizontalPadding;
    }

    public KeyBackgroundTheme keyBackground;

    /**
     * Key label colors for keys with and without a preview; falls back to black.
     */
    public static class KeyLabelTheme {

        public ColorStateList
                normal,
                noPreview;

        /**
         * colorStateSet is the key's current drawable state, such as pressed. If the chosen list
         * is null, this throws NullPointerException.
         */
        public int select(boolean withPreview, int[] colorStateSet) {
            return (withPreview ? normal : noPreview)
                    .getColorForState(colorStateSet, Color.BLACK);
        }
    }
    public KeyLabelTheme keyLabel;

    public static class KeyHintLabelTheme {
        public ColorStateList color;
    }
    public KeyHintLabelTheme hintLabel;

    /**
     * Drawable of the preview popup when a key is touched
     *
     * @see KeyBackgroundTheme#normal
     */
    public static class KeyPreviewTheme {
        public Drawable background;
        public int labelColor;
    }

    public KeyPreviewTheme keyPreview;

    /**
     * Drawable of the big popup panel that shows the key alternatives.
     */
    public static class MoreKeysTheme {
        public Drawable background;
    }

    public MoreKeysTheme moreKeys;
}
