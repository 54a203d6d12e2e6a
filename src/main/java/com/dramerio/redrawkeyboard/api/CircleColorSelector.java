/*
 * Draws the parsed background colors as filled circles on two concentric rings and lets a touch
 * pick one. The constructor reads attributes and colors, then initData places one Circle per
 * color, the first mComponents1 on the inner ring and the rest on the outer. onDraw and onTouch
 * pair mColors and mChoices by index, so both lists must stay in step. A release over a circle
 * updates mSelected, notifies the listener and redraws with a white ring on the selection.
 */
package com.dramerio.redrawkeyboard.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dramerio.redrawkeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class CircleColorSelector extends View implements View.OnTouchListener {
    private static final int DEFAULT_DISTANCE_1 = 100;
    private static final int DEFAULT_DISTANCE_2 = 200;
    private static final int DEFAULT_ROTATION_1 = 0;
    private static final int DEFAULT_ROTATION_2 = 16;
    private static final int DEFAULT_RADIUS = 30;
    private static final int DEFAULT_SELECTED_STROKE_WIDTH = 4;
    private static final int DEFAULT_SELECTED = 4;
    private static final int DEFAULT_COMPONENTS_1 = 6;
    public static final String TAG = CircleColorSelector.class.getName();
    /**
     * Ring radii in pixels; mDistance2, the outer one, also fixes the centre and the view size.
     */
    private float mDistance1;
    private float mDistance2;
    /**
     * Start angles, passed straight to Math.cos and Math.sin, so they are read as radians.
     */
    private int mRotation1;
    private int mRotation2;
    private float mColorRadius;
    private float mSelectedStroke;
    private int mComponents1;
    private List<Circle> mChoices;
    private Paint mPaint;
    /**
     * Highlighted index, starting at the fifth circle.
     */
    private int mSelected = DEFAULT_SELECTED;
    private List<Integer> mColors;
    private OnColorSelectedListener mColorSelectedListener;

    public CircleColorSelector(Context context) {
        this(context, null);
    }

    public CircleColorSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorSelector(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CircleColorSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleColorSelector, defStyleAttr, defStyleRes);
        mDistance1 = ta.getDimension(R.styleable.CircleColorSelector_csc_distance_1, DEFAULT_DISTANCE_1);
        mDistance2 = ta.getDimension(R.styleable.CircleColorSelector_csc_distance_2, DEFAULT_DISTANCE_2);
        mRotation1 = ta.getInt(R.styleable.CircleColorSelector_csc_rotation_1, DEFAULT_ROTATION_1);
        mRotation2 = ta.getInt(R.styleable.CircleColorSelector_csc_rotation_2, DEFAULT_ROTATION_2);
        mColorRadius = ta.getDimension(R.styleable.CircleColorSelector_csc_color_radius, DEFAULT_RADIUS);
        mSelectedStroke = ta.getDimension(R.styleable.CircleColorSelector_csc_selected_stroke_width, DEFAULT_SELECTED_STROKE_WIDTH);
        mComponents1 = ta.getInteger(R.styleable.CircleColorSelector_csc_components_1, DEFAULT_COMPONENTS_1);
        String[] colors = getContext().getResources().getStringArray(R.array.background_colors);
        mColors = new ArrayList<>(colors.length);
        for (CharSequence color : colors) {
            // A string that Color.parseColor rejects is logged and dropped, so mColors may hold
            // fewer colors than the array and later ones shift index.
            try {
                mColors.add(Color.parseColor(color.toString()));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Provided string is not a color. Please check strings.xml file for \"background_colors\" array. Colors should be given in format #FFFFFF.");
                e.printStackTrace();
            }
        }
        ta.recycle();
        initData();
    }

    private void initData() {
        mChoices = new ArrayList<>(mColors.size());

        float rad = mColorRadius;
        // Leaves room for the outer ring, the circle radius and half the stroke: the defaults give
        // 200 + 30 + 2 = 232, half of onMeasure's 464.
        float cx = mDistance2 + rad + (mSelectedStroke / 2);
        float cy = mDistance2 + rad + (mSelectedStroke / 2);
        double dalpha;
        float alpha;

        //Smaller circle
        {
            alpha = mRotation1;
            // Six default slots give a step of PI / 3, and the first slot lands at (332, 232).
            dalpha = (2f * Math.PI) / mComponents1;
            //vykresli male kruzky
            int count = mComponents1;
            float dist = mDistance1;

            for (int i = 0; i < count; i++) {
                float x = (float) (dist * Math.cos(alpha)) + cx;
                float y = (float) (dist * Math.sin(alpha)) + cy;
                alpha += dalpha;

                mChoices.add(new Circle(x, y, rad));
            }
        }

        {
            alpha = mRotation2;
            // The outer ring takes the remaining colors; at zero or below, the loop adds nothing.
            int count = mColors.size() - mComponents1;
            float dist = mDistance2;

            dalpha = (2f * Math.PI) / (count);
            for (int i = 0; i < count; i++) {
                float x = (float) (dist * Math.cos(alpha)) + cx;
                float y = (float) (dist * Math.sin(alpha)) + cy;
                alpha += dalpha;

                mChoices.add(new Circle(x, y, rad));
            }
        }

        mPaint = new Paint();

        mPaint.setStyle(Paint.Style.FILL);
        // Stroke width affects only the STROKE pass in onDraw, because FILL ignores it.
        mPaint.setStrokeWidth(mSelectedStroke);
        mPaint.setAntiAlias(true);

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Color is set on each pass, so the white stroke never carries into the next fill.
        for (int i = 0; i < mColors.size(); i++) {
            mPaint.setColor(mColors.get(i));
            Circle circle = mChoices.get(i);
            canvas.drawCircle(circle.cx, circle.cy, circle.radius, mPaint);

            if (mSelected == i) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.WHITE);

                canvas.drawCircle(circle.cx, circle.cy, circle.radius, mPaint);

                // Style goes back to FILL, otherwise later circles would be drawn as outlines.
                mPaint.setStyle(Paint.Style.FILL);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, and the square always fits both rings plus the stroke: 2*200
        // + 2*30 + 4 = 464 with the defaults.
        int rad = (int) ((mDistance2 * 2) + (mColorRadius * 2) + mSelectedStroke);
        setMeasuredDimension(rad, rad);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result;
        // Only a release selects. containsAround tests a square reaching delta pixels past each
        // circle, so where neighbours overlap, each match fires the listener and the last index
        // wins.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            float cx = event.getX();
            float cy = event.getY();

            for (int i = 0; i < mColors.size(); i++) {
                if (mChoices.get(i).containsAround(cx, cy)) {
                    mSelected = i;
                    if (mColorSelectedListener != null) {
                        mColorSelectedListener.onColorSelected(mColors.get(mSelected));
                    }
                    invalidate();
                }
            }

            result = true;
        } else {
            // Returning true for ACTION_DOWN keeps the gesture coming so that ACTION_UP arrives;
            // moves and other actions report false.
            result = event.getAction() == MotionEvent.ACTION_DOWN;
        }
        return result;
    }

    public void setColorSelectedListener(OnColorSelectedListener listener) {
        this.mColorSelectedListener = listener;
    }

    public int getSelectedColor() {
        // Gives white when there are no colors and the first color when mSelected is out of range;
        // index 0 takes that branch too, with the same result.
        if (mColors == null || mColors.size() == 0) return Color.WHITE;
        return (mSelected < mColors.size() && mSelected > 0) ? mColors.get(mSelected) : mColors.get(0);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
