package com.dramerio.redrawkeyboard.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * A short burst of coloured dots drawn over the activity's window around a view. Each instance
 * bangs once and then removes itself from the window.
 */
public class SmallBang extends View {

    public interface SmallBangListener {
        void onAnimationEnd();
    }

    private static final long DURATION = 500;
    private static final int DOTS = 10;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = {Color.WHITE};
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mProgress;

    private SmallBang(Context context) {
        super(context);
    }

    public static SmallBang attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        SmallBang smallBang = new SmallBang(activity);
        root.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    /**
     * The dots fly out from the view's centre and shrink away; the listener may be null.
     */
    public void bang(View view, final SmallBangListener listener) {
        int[] viewLocation = new int[2];
        int[] ownLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        getLocationInWindow(ownLocation);
        mCenterX = viewLocation[0] - ownLocation[0] + view.getWidth() / 2f;
        mCenterY = viewLocation[1] - ownLocation[1] + view.getHeight() / 2f;
        mRadius = Math.max(view.getWidth(), view.getHeight());

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SmallBang.this);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float distance = mRadius * (0.5f + mProgress);
        float dotRadius = mRadius / 10f * (1f - mProgress);
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            mPaint.setColor(mColors[i % mColors.length]);
            canvas.drawCircle(mCenterX + (float) (distance * Math.cos(angle)),
                    mCenterY + (float) (distance * Math.sin(angle)), dotRadius, mPaint);
        }
    }
}
