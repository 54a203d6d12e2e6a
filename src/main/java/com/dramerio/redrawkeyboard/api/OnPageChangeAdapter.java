package com.dramerio.redrawkeyboard.api;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty bodies, so callers override only what they need.
 */
public class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
