/*
 * SurfaceView that keeps its content area at 16:9: onMeasure takes the size the parent allows and
 * shrinks one side, the width when the area is too wide and the height otherwise, then adds the
 * padding back.
 */
package com.zalvovo.apps.android.screens.video_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FixedAspectSurfaceView extends SurfaceView {
    public FixedAspectSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedAspectSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectSurfaceView(Context context) {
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

        // Without padding, a 1000x400 measure gives 711 here, and since 1000 > 711 the width drops
        // to 711; a 1000x1000 measure keeps the width and sets the height to 562.
        int matchHeightWidth = (int)(height * fRatio);
        int matchWidthHeight = (int)(width / fRatio);

        // A zero height makes the width test fail, so the height is derived from the width.
        if( measuredHeight == 0 )
            matchHeightWidth = measuredWidth;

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
