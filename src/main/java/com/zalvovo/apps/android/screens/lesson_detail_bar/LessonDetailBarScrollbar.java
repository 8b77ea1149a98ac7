package com.zalvovo.apps.android.screens.lesson_detail_bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;

/**
 * Draws a track with a highlighted segment for the window [start, end] inside the scale [min,
 * max]. The values have no unit; the fragment feeds pixel scroll metrics. setWillNotDraw(false) is
 * needed, otherwise onDraw would be skipped.
 */
public class LessonDetailBarScrollbar extends View {

    private static final String _TAG = LessonDetailBarScrollbar.class.getSimpleName();

    private int mMin;
    private int mMax;
    private int mStart;
    private int mEnd;

    private Drawable mPositionDrawable;
    private Paint mBgPaint;
    private Paint mFgPaint;


    public LessonDetailBarScrollbar(Context context) {
        super(context);
        init(null, 0);
    }

    public LessonDetailBarScrollbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LessonDetailBarScrollbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes

        Drawable positionDrawable = null;

        // On these SDKs the TypedArray is closed by try-with-resources. The other branch releases
        // it with an explicit recycle call.
        if (Build.VERSION.SDK_INT > 31) {
            try (TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LessonDetailBarScrollbar, defStyle, 0)) {
                if (array.hasValue(3)) {
                    positionDrawable = array.getDrawable(3);
                }
            }
        } else {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.LessonDetailBarScrollbar, defStyle, 0);

            if (a.hasValue(3)) {
                positionDrawable = a.getDrawable(3);
            }

            a.recycle();
        }

        if (positionDrawable != null) {
            mPositionDrawable = positionDrawable;
            // The callback lets the drawable request redraws of this view.
            mPositionDrawable.setCallback(this);
        }

        // Set up the paints for the bar background and the position indicator
        setWillNotDraw(false);

        mBgPaint = new Paint();
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.pale_grey));
        mFgPaint = new Paint();
        mFgPaint.setColor(ContextCompat.getColor(getContext(), R.color.medium_light_grey));
    }

    /**
     * The start view in our max/min range
     * @return An integer containing start
     */
    public int getStart() {
        return mStart;
    }

    /**
     * Set the start position relative to the rest of the scale
     * @param start The start value
     */
    public void setStart(int start) {
        mStart = start;
        invalidate();
    }

    /**
     * The end view in our max/min range
     * @return An integer containing end
     */
    public int getEnd() {
        return mEnd;
    }

    /**
     * Set the end position relative to the rest of the scale
     * @param end The end value
     */
    public void setEnd(int end) {
        mEnd = end;
        invalidate();
    }

    /**
     * The min value of the scale
     * @return An integer containing min
     */
    public int getMin() {
        return mMin;
    }

    /**
     * Set the min position relative to the rest of the scale
     * @param min The min scale value
     */
    public void setMin(int min) {
        mMin = min;
        invalidate();
    }

    /**
     * The max value of the scale
     * @return An integer containing the scale
     */
    public int getMax() {
        return mMax;
    }

    /**
     * Set the max position relative to the rest of the scale
     * @param max The max value on the scale
     */
    public void setMax(int max) {
        mMax = max;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Redraw the canvas only if the start and end point are different than the min and max point
        if (mStart == mMin && mEnd == mMax) {
            // When the window covers the whole scale nothing is drawn, not even the track. This
            // also covers a fresh view where all values are 0.
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int effectiveWidth = getWidth() - paddingLeft - paddingRight;
        int effectiveHeight = getHeight() - paddingTop - paddingBottom;

        // fill the whole bar with the background color, under the drawables
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);

        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }

        // Scale positions count as inclusive slots, with max-min+1 slots sharing the effective
        // width. For example, width 200, min 0 and max 99 give 2px per slot. Start 10 and end 29
        // then give startPixel padding+20 and endWidth 40.
        int numProgressWidths = mMax - mMin + 1;
        float itemWidth = (float) effectiveWidth / (float) numProgressWidths;

        int startPixel = paddingLeft + (int)((mStart - mMin) * itemWidth);
        int endWidth = (int)(itemWidth * (1 + mEnd - mStart));

        // if start is lower than min...
        if (mStart < mMin) {
            // A start below min collapses the segment to zero width.
            endWidth = 0;
        }

        // Only draw a new foreground context if max > min
        if (mMax > mMin)
            canvas.drawRect(startPixel, 0, startPixel + endWidth, getHeight(),mFgPaint);

        if (mPositionDrawable != null) {
            mPositionDrawable.setBounds(startPixel, paddingTop, startPixel + endWidth,  effectiveHeight  + paddingTop);
            mPositionDrawable.draw(canvas);
        }
    }

    /**
     * Gets the drawable used as the position indicator. The
     * default value is defined by the style of the current theme.
     *
     * @return the position_drawable used to indicate the current scroll position
     *
     * @attr ref R.styleable.LessonDetailBarScrollbar_position_drawable
     */
    public Drawable getPositionDrawable() {
        return mPositionDrawable;
    }

    /**
     * Defines the position_drawable used to indicate the current scroll position.
     *
     * @attr ref R.styleable.LessonDetailBarScrollbar_position_drawable
     *
     * @param positionDrawable the position_drawable used to indicate the current scroll position
     */
    public void setPositionDrawable(Drawable positionDrawable) {
        // The new drawable appears only on the next redraw.
        mPositionDrawable = positionDrawable;
    }

}
