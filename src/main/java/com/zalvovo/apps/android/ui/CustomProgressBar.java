/*
 * Makes a progress bar's layered drawable fill the view's size minus its padding. onSizeChanged
 * stores the padded width and height in two fields. draw then gives both the whole layer drawable
 * and its progress layer those bounds, anchored at 0,0, before the normal drawing runs.
 */
package com.zalvovo.apps.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar
{
    private int progressRight;
    private int progressBottom;

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context) {
        super(context);
    }

    // Stretch the layer drawable and its progress layer to the padded view size.
    @Override
    public void draw(Canvas canvas)
    {
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable)progressDrawable;
            Drawable d = ld.findDrawableByLayerId(android.R.id.progress);
            // Bounds start at the origin; a 200 px wide view with 8 px padding on each side draws
            // 184 px wide.
            ld.setBounds(0,0,progressRight,progressBottom);
            d.setBounds(0,0,progressRight,progressBottom);
        }
        super.draw(canvas);
    }

    // Cache the size without padding for use in draw().
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left and right padding are both taken off the width, and top and bottom off the height.
        progressRight = w-this.getPaddingRight()-this.getPaddingLeft();
        progressBottom = h-this.getPaddingBottom()-this.getPaddingTop();
    }
}
