/*
 * Setup screen that adds two animations to the simpler setup flow. On open, a cover and a centered
 * logo are shown. Once layout has measured the fake logo's Y, the real logo's Y and the cover's
 * height, the logo scales in. It then slides up onto the fake logo while the cover slides off,
 * after which both buttons regain their elevation. Separately, each time the setup state is
 * refreshed and not done, the button for the next needed step bounces down and up, repeating two
 * seconds after each bounce ends.
 */
package com.dramerio.redrawkeyboard.app.setup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.AnimationAdapter;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.CompatMaterial;

public class SetupActivity extends SimpleSetupActivity {

    private View mFakeLogo;
    private View mImageLogo;
    private View mViewCover;

    private Handler mHandlerAnim;
    /**
     * Centered logo Y, target Y taken from the fake logo, and cover height. Zero means not yet
     * measured; each layout listener fills its value only while it is still zero.
     */
    private float mPointDown;
    private float mPointUp;
    private float mFullSize;

    /**
     * Two halves of the bounce, loaded in onCreate and chained into a loop by animateButton.
     */
    private Animation animDown;
    private Animation animUp;
    /**
     * Button that is bouncing now; null ends the loop at the next bounce-down end.
     */
    private View mAnimatedButton;

    /**
     * Picks the button for the next step, with activating taking priority over enabling. If
     * neither step is needed, nothing bounces and mAnimatedButton stays null.
     */
    private Runnable mRunnableStartButtonAnim = new Runnable() {
        @Override
        public void run() {
            if (userShouldActivateKeyboard()) {
                mAnimatedButton = mActivateButton;
                mAnimatedButton.startAnimation(animDown);
            } else if (userShouldEnableKeyboard()){
                mAnimatedButton = mEnableButton;
                mAnimatedButton.startAnimation(animDown);
            }
        }
    };

    /**
     * Restarts the bounce on the current button; it is posted two seconds after each bounce-up
     * ends.
     */
    private Runnable mRunnableContinueButtonAnim = new Runnable() {
        @Override
        public void run() {
            mAnimatedButton.startAnimation(animDown);
        }
    };

    /**
     * Sets both buttons to the standard card elevation; it runs when the cover slide ends.
     */
    private Runnable mRunnableFinishAnim = new Runnable() {
        @Override
        public void run() {
            CompatMaterial.setViewElevation(mEnableButton, getBaseContext().getResources().getDimension(R.dimen.cardview_default_elevation));
            CompatMaterial.setViewElevation(mActivateButton, getBaseContext().getResources().getDimension(R.dimen.cardview_default_elevation));
        }
    };
    private Runnable mRunnableStartTransitionAnim = new Runnable() {
        @Override
        public void run() {
            // The logo moves by mPointUp - mPointDown. Example: from y 800 to y 200 it moves -600
            // pixels and lands on the fake logo. The cover moves up by its own full height, which
            // takes it off screen.
            final int duration = 500;
            // The scale-in's end listener is dropped, or the slide's end would start it again.
            mImageLogo.animate().setListener(null).translationY(mPointUp - mPointDown).setInterpolator(getInterpolator()).setDuration(duration);
            mViewCover.animate().translationY(-mFullSize).setInterpolator(getInterpolator()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    mRunnableFinishAnim.run();
                }
            });
        }
    };
    /**
     * Waits 200 ms after the scale-in before the slide starts.
     */
    private Runnable mRunnableFinishScaleAnim = new Runnable() {
        @Override
        public void run() {
            mHandlerAnim.postDelayed(mRunnableStartTransitionAnim, 200);
        }
    };
    /**
     * Shows the logo and scales it from 0 to full size in 300 ms; the end of the scale leads into
     * the slide.
     */
    private Runnable mRunnableStartAnim = new Runnable() {
        @Override
        public void run() {
            mImageLogo.setVisibility(View.VISIBLE);
            mImageLogo.animate().scaleX(1).scaleY(1).setInterpolator(getInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    mRunnableFinishScaleAnim.run();
                }
            });
        }
    };

    /**
     * Each of the three layout listeners removes itself after its first call and records one
     * measurement if it is still zero. It calls animateLayout only if the other two are already
     * set, so the intro starts once, from whichever measurement arrives last. A measurement that
     * is really 0 counts as missing, and the intro then does not start.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListenerFakeLogo = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Compat.removeOnGlobalLayoutListenerFromView(mFakeLogo, this);
            if (mPointUp == 0) {
                mPointUp = mFakeLogo.getY();
                if (mFullSize != 0 && mPointDown != 0) {
                    animateLayout();
                }
            }
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListenerLogo = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Compat.removeOnGlobalLayoutListenerFromView(mImageLogo, this);
            if (mPointDown == 0) {
                mPointDown = mImageLogo.getY();
                if (mPointUp != 0 && mFullSize != 0) {
                    animateLayout();
                }
            }
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListenerViewCover = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Compat.removeOnGlobalLayoutListenerFromView(mViewCover, this);
            if (mFullSize == 0) {
                mFullSize = mViewCover.getHeight();
                if (mPointUp != 0 && mPointDown != 0) {
                    animateLayout();
                }
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandlerAnim = new Handler();
        mViewCover = findViewById(R.id.view_overlay);
        mImageLogo = findViewById(R.id.setup_logo);
        mFakeLogo = findViewById(R.id.fake_logo);
        // The cover starts visible and the logo invisible at scale 0, so nothing of the logo shows
        // before the intro.
        mViewCover.setVisibility(View.VISIBLE);
        mImageLogo.setVisibility(View.INVISIBLE);
        mImageLogo.setScaleX(0);
        mImageLogo.setScaleY(0);
        ((RelativeLayout.LayoutParams) mImageLogo.getLayoutParams()).addRule(
                RelativeLayout.CENTER_IN_PARENT);
        // Because the logo was centered above, mPointDown will be its centered Y. The listeners
        // are added before the first layout pass, so each fires with measured values.
        mFakeLogo.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListenerFakeLogo);
        mImageLogo.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListenerLogo);
        mViewCover.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListenerViewCover);
        animDown = AnimationUtils.loadAnimation(this, R.anim.bounce_down);
        animUp = AnimationUtils.loadAnimation(this, R.anim.bounce_up);
    }

    @Override
    protected void updateActivity() {
        super.updateActivity();
        // Buttons bounce only while setup is unfinished, and each refresh restarts the bounce for
        // the step now needed.
        if (mSetupState != SetupState.DONE) {
            animateButton();
        }
    }

    /**
     * A 100 ms pause comes before the scale-in.
     */
    private void animateLayout() {
        mHandlerAnim.postDelayed(mRunnableStartAnim, 100);
    }

    /**
     * Listeners are set again on every call, replacing the old ones. Clearing animations, nulling
     * mAnimatedButton and removing pending runnables stops any bounce from the previous state
     * before a new one is posted; without this, two buttons or two loops could animate at once.
     */
    private void animateButton() {
        animDown.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (mAnimatedButton != null) {
                    mAnimatedButton.startAnimation(animUp);
                }
            }
        });
        animUp.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (mAnimatedButton != null) {
                    mHandlerAnim.postDelayed(mRunnableContinueButtonAnim, 2000);
                }
            }
        });
        mEnableButton.setVisibility(View.VISIBLE);
        mActivateButton.setVisibility(View.VISIBLE);
        mEnableButton.clearAnimation();
        mActivateButton.clearAnimation();
        mAnimatedButton = null;
        mHandlerAnim.removeCallbacks(mRunnableStartButtonAnim);
        mHandlerAnim.removeCallbacks(mRunnableContinueButtonAnim);
        mHandlerAnim.post(mRunnableStartButtonAnim);
    }

    /**
     * A new interpolator is made on each call; a factor of 0.9 eases out slightly less than the
     * default factor of 1.
     */
    private DecelerateInterpolator getInterpolator() {
        return new DecelerateInterpolator(0.9f);
    }

}
