/*
 * Extends FlowLayout to paint evenly spaced horizontal rules, one every mLineHeight down the
 * view's height. Its measured height is set from mNumLines rows of mLineHeight plus vertical
 * padding, with one extra row added unless mFixed is set.
 */
package com.zalvovo.apps.android.screens.exercise.mix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.FlowLayout;

public class LinedFlowLayout extends FlowLayout {

    private Paint mPaint = null;

    public LinedFlowLayout(Context ctx) {
        super(ctx);
        init();
    }

    public LinedFlowLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so without this call the rules would never be
        // painted.
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.LtvLightGray));
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();

        // The mLineHeight check keeps the loop from running forever when the step is zero.
        if (h > 0 && mLineHeight > 0) {
            // Rules start 5 px above start_y and run from 8 px left of start_x to 16 px past
            // mLineWidth.
            for (int y = start_y - 5; y < h; y += mLineHeight) {
                canvas.drawLine(start_x - 8, y, start_x + mLineWidth + 16, y, mPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logging.d("LinedFlowLayout", "onMeasure");

        // Unless mFixed is set, one row is added before sizing, e.g. 3 rows of 40 px with 8 px
        // padding top and bottom give 4*40+16 = 176.
        if (!mFixed) mNumLines++;

        int height = mNumLines * mLineHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
