/*
 * Describes one background layer: a drawable, optional margins, and two independent sets of bit
 * flags for alignment and centering. The ALIGN_ values are distinct powers of two that can be
 * OR-ed, so ALIGN_TOP | ALIGN_LEFT is 5. The CENTER_ values work the same way, and 3 means both
 * axes. The flag IntDefs let lint check that the constructor gets only these constants. Neither
 * constructor sets margins, so it stays null until assigned.
 */
package com.dramerio.redrawkeyboard.themes;

import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;

/**
 * Model object that contains a generic background information
 */
public class BackgroundDrawable {

    public Drawable drawable;
    public float[] margins;
    public int optionsAlign;
    public int optionsCenter;

    public static final byte ALIGN_TOP = 1 << 0;
    public static final byte ALIGN_BOTTOM = 1 << 1;
    public static final byte ALIGN_LEFT = 1 << 2;
    public static final byte ALIGN_RIGHT = 1 << 3;

    @IntDef(
        flag = true,
        value = { ALIGN_TOP, ALIGN_BOTTOM, ALIGN_LEFT, ALIGN_RIGHT }
    )
    public @interface AlignMode {}


    public static final byte CENTER_VERTICAL = 1 << 0;
    public static final byte CENTER_HORIZONTAL = 1 << 1;

    @IntDef(
        flag = true,
        value = { CENTER_VERTICAL, CENTER_HORIZONTAL }
    )
    public @interface CenterMode {}

    public BackgroundDrawable() {}

    public BackgroundDrawable(Drawable drawable, @AlignMode int optionsAlign, @CenterMode int optionsCenter) {
        this.drawable = drawable;
        this.optionsAlign = optionsAlign;
        this.optionsCenter = optionsCenter;
    }

}
