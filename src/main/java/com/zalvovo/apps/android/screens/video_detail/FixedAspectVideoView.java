/*
 * VideoView whose content area is held at 16:9 by onMeasure, which trims the width when the area
 * is wider than the height allows and otherwise sets the height from the width, with the padding
 * added back.
 */
package com.zalvovo.apps.android.screens.video_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FixedAspectVideoView extends VideoView {

    public FixedAspectVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedAspectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int width = measuredWidth - getPaddingLeft() - getPaddingRight();
        int height = measuredHeight - getPaddingTop() - getPaddingBottom();

        float fRatio = 16.0f / 9.0f;

        // With no padding and a 1000x400 measure this is 711, so the width becomes 711; a
        // 1000x1000 measure keeps the width and gets height 562.
        int matchHeightWidth = (int)(height * fRatio);
        int matchWidthHeight = (int)(width / fRatio);

        if( measuredHeight == 0 )
            matchHeightWidth = measuredWidth;

        // With zero width, the else branch keeps the measured height and adds the vertical padding
        // to it.
        if( measuredWidth == 0 )
            matchWidthHeight = measuredHeight;

        // assume that width dominates if we need too
        if( width > matchHeightWidth )
            measuredWidth = matchHeightWidth + getPaddingLeft() + getPaddingRight();
        else
            measuredHeight = matchWidthHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension( measuredWidth, measuredHeight );
    }

}
