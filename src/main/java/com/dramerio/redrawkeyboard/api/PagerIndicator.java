/*
 * Shows page dots with skip and next buttons for a ViewPager. The constructor fills sizes and
 * drawables, falling back to defaults, and inflates the controls. setViewPager must follow, as it
 * builds one dot per page, registers this view as page listener and applies the first selection.
 * onPageSelected swaps drawables, enlarges the current dot and hides the controls on the last
 * page, while onPageScrolled shrinks that dot during a drag. Next moves one page on; skip opens
 * MainActivity.
 */
package com.dramerio.redrawkeyboard.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.utils.VisualUtils;

/**
 * A view for creating indication of current page in ViewPager.
 */
public class PagerIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final int DEFAULT_INDICATOR_DIAMETER = 8;
    private static final int DEFAULT_INDICATOR_DEFAULT = R.drawable.ic_indicator_default;
    private static final int DEFAULT_INDICATOR_SELECTED = R.drawable.ic_indicator_selected;
    private static final int DEFAULT_MARGIN = 8;
    private static final float INDICATOR_SCALE = 1.5f;
    private ViewPager mViewPager;
    private int mCurrentPosition = 0;
    private LinearLayout mLayoutIndicators;
    /**
     * -1 marks a value not yet set; checkIndicatorConfig replaces each negative one with its
     * default, which covers a constructor call without attributes.
     */
    private int mIndicatorMargin = -1;
    private int mIndicatorDiameter = -1;
    private int mIndicatorDefault = -1;
    private int mIndicatorSelected = -1;
    private int mScreenWidth;
    private TextView mTextNext;
    private TextView mTextSkip;
    private OnClickListener mNextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses mViewPager and its adapter, so it relies on setViewPager having run; on the
            // last index it does nothing.
            if (mCurrentPosition < (mViewPager.getAdapter().getCount() - 1)) {
                mViewPager.setCurrentItem(mCurrentPosition + 1, true);
            }
        }
    };
    private OnClickListener mEndClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts MainActivity from this view's context and closes that context only when it is
            // an Activity.
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Order matters: attributes come first, then defaults for whatever is still negative, then
        // the views.
        handleTypedArray(context, attrs);
        checkIndicatorConfig(context);
        instantiateViews(context);
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // Without attributes every field keeps -1, for checkIndicatorConfig to fill.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
        mIndicatorDiameter = typedArray.getDimensionPixelSize(
                R.styleable.PagerIndicator_indicatorDiameter,
                VisualUtils.dip2px(getContext(), DEFAULT_INDICATOR_DIAMETER));
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.PagerIndicator_indicatorMargin,
                VisualUtils.dip2px(getContext(), DEFAULT_MARGIN));
        mIndicatorDefault = typedArray.getResourceId(R.styleable.PagerIndicator_indicatorDefault, DEFAULT_INDICATOR_DEFAULT);
        mIndicatorSelected = typedArray.getResourceId(R.styleable.PagerIndicator_indicatorSelected, DEFAULT_INDICATOR_SELECTED);
        typedArray.recycle();
    }

    private void checkIndicatorConfig(Context context) {
        // Check and set defaults, if necessary
        mIndicatorDiameter = mIndicatorDiameter < 0 ? VisualUtils.dip2px(getContext(), DEFAULT_INDICATOR_DIAMETER) : mIndicatorDiameter;
        mIndicatorMargin = mIndicatorMargin < 0 ? VisualUtils.dip2px(getContext(), DEFAULT_MARGIN) : mIndicatorMargin;
        mIndicatorDefault = mIndicatorDefault < 0 ? DEFAULT_INDICATOR_DEFAULT : mIndicatorDefault;
        mIndicatorSelected = mIndicatorSelected < 0 ? DEFAULT_INDICATOR_SELECTED : mIndicatorSelected;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API 13; older devices use the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);

            mScreenWidth = size.x;
        } else {
            //noinspection deprecation
            mScreenWidth = display.getWidth();
        }
    }

    private void instantiateViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView
        // applies default parameters.
        View view = inflater.inflate(R.layout.layout_indicators, null);
        addView(view);

        mTextSkip = (TextView) findViewById(R.id.text_skip);
        mTextNext = (TextView) findViewById(R.id.text_next);
        mLayoutIndicators = (LinearLayout) findViewById(R.id.layout_indicators);

        mTextNext.setOnClickListener(mNextClickListener);
        mTextSkip.setOnClickListener(mEndClickListener);
    }

    /**
     * Binds the indicator to a viewpager
     *
     * @param viewPager the viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Read before createIndicators, which marks this position as selected.
        mCurrentPosition = mViewPager.getCurrentItem();
        createIndicators(viewPager);
        // Removing first keeps a repeated call from registering this view twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Applies the configured drawables, scales and button visibility to the new dots at once.
        onPageSelected(mCurrentPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float scale;
        // position is the left page of the visible pair, and positionOffsetPixels is how far the
        // view has moved past it, measured against the full screen width.
        View currentIndicator = mLayoutIndicators.getChildAt(mCurrentPosition);

        // Dragging back toward the previous page: the current dot shrinks toward 0 as the offset
        // falls and the previous page fills the screen.
        if (mCurrentPosition > position) {
            scale = INDICATOR_SCALE * ((float) positionOffsetPixels / mScreenWidth);
        } else {
            // When position is past the current page, the dot keeps its full selected scale.
            scale = INDICATOR_SCALE;
        }

        // Dragging forward: the current dot shrinks as the next page comes in; on a 1080 pixel
        // screen, an offset of 540 gives 1.5 * 0.5 = 0.75.
        if (mCurrentPosition == position) {
            scale = INDICATOR_SCALE * (1 - ((float) positionOffsetPixels / mScreenWidth));
        }

        currentIndicator.setScaleX(scale);
        currentIndicator.setScaleY(scale);
    }

    @Override
    public void onPageSelected(int position) {
        // Nothing is done without an adapter or pages; the loop assumes one dot per page, as
        // createIndicators built them.
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {

            int pagesCount = mViewPager.getAdapter().getCount();
            mCurrentPosition = position;

            for (int i = 0; i < pagesCount; i++) {
                if (i != mCurrentPosition) {
                    View indicator = mLayoutIndicators.getChildAt(i);
                    indicator.setBackgroundResource(mIndicatorDefault);
                    indicator.setScaleX(1f);
                    indicator.setScaleY(1f);
                }
            }

            View selectedIndicator = mLayoutIndicators.getChildAt(mCurrentPosition);
            selectedIndicator.setBackgroundResource(mIndicatorSelected);
            selectedIndicator.setScaleX(INDICATOR_SCALE);
            selectedIndicator.setScaleY(INDICATOR_SCALE);


            // Dot styling above still runs when the buttons are missing; only the visibility
            // handling is skipped.
            if (mTextSkip == null || mTextNext == null) return;

            // On the last page the buttons and the dots are hidden, for example at position 2 of 3
            // pages; any other page shows them.
            if (position == pagesCount - 1) {
                mTextSkip.setVisibility(View.INVISIBLE);
                mTextNext.setVisibility(View.INVISIBLE);
                mLayoutIndicators.setVisibility(View.INVISIBLE);
            } else {
                mTextSkip.setVisibility(View.VISIBLE);
                mTextNext.setVisibility(View.VISIBLE);
                mLayoutIndicators.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scroll state is unused; scaling comes only from onPageScrolled and onPageSelected.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void createIndicators(ViewPager viewPager) {
        mLayoutIndicators.removeAllViews();

        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();

        // No dots are created for zero pages. A single page gets its dot, which onPageSelected
        // hides with the buttons, as on every last page.
        if (count < 1) {
            return;
        }

        int currentPosition = mCurrentPosition;

        // Built with the default drawables; setViewPager's call to onPageSelected then swaps in
        // the configured ones and sets the scales.
        for (int i = 0; i < currentPosition; i++) {
            addIndicator(DEFAULT_INDICATOR_DEFAULT, i);
        }

        addIndicator(DEFAULT_INDICATOR_SELECTED, currentPosition);

        for (int i = currentPosition + 1; i < count; i++) {
            addIndicator(DEFAULT_INDICATOR_DEFAULT, i);
        }
    }


    private void addIndicator(@DrawableRes int backgroundDrawableId, int position) {
        View indicator = new View(mLayoutIndicators.getContext());
        indicator.setBackgroundResource(backgroundDrawableId);
        // addView with a width and height gives the dot LinearLayout parameters, which is why the
        // cast below holds.
        mLayoutIndicators.addView(indicator, mIndicatorDiameter, mIndicatorDiameter);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // A margin on both sides puts two margins between neighbouring dots.
        layoutParams.leftMargin = mIndicatorMargin;
        layoutParams.rightMargin = mIndicatorMargin;
        indicator.setLayoutParams(layoutParams);
    }
}
