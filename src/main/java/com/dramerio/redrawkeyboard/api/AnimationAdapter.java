package com.dramerio.redrawkeyboard.api;

import android.view.animation.Animation;

/**
 * Animation listener with empty bodies, so callers override only what they need.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
