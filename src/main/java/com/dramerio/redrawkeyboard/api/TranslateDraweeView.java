package com.dramerio.redrawkeyboard.api;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The details screen's preview image.
 */
public class TranslateDraweeView extends SimpleDraweeView {

    public TranslateDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
