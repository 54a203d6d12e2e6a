package com.dramerio.redrawkeyboard.api;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tabbed fragments' pager.
 */
public class ToggleScrollableViewPager extends ViewPager {

    public ToggleScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
