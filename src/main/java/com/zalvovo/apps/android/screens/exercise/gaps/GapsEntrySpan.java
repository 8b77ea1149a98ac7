/*
 * Draws a spanned range as a boxed entry field. Only the characters between a leading prefix and a
 * trailing postfix of the range are measured and shown, inside a rounded, bordered rectangle at
 * least a minimum width wide. getSize and draw share measureText, so the width reserved in the
 * line matches the box drawn. draw also paints lines at the selection start and end when they lie
 * at or after the start of the shown text.
 */
package com.zalvovo.apps.android.screens.exercise.gaps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Selection;
import android.text.style.ReplacementSpan;

public class GapsEntrySpan extends ReplacementSpan
{
    /**
     * Prefix and postfix lengths are character counts at each end of the spanned range that are
     * excluded from measuring and drawing.
     */
    private final int mPrefixLength, mPostfixLength, mMinWidth, mBackgroundColor, mBorderColor, mTextColor;

    public GapsEntrySpan( int backgroundColor, int borderColor, int textColor, int minWidth, int prefixLength, int postfixLength )
    {
        mBackgroundColor = backgroundColor;
        mBorderColor     = borderColor;
        mTextColor       = textColor;
        mMinWidth        = minWidth;
        mPrefixLength    = prefixLength;
        mPostfixLength   = postfixLength;
    }

    @Override
    public int getSize( Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt )
    {
        float   width = measureText( paint, text, start + mPrefixLength, end - mPostfixLength );
        // The reserved width is never below the minimum: with a minimum of 40, text measuring 12.4
        // reserves 40 and text measuring 57.6 reserves 58.
        return Math.round( width < mMinWidth ? mMinWidth : width );
    }

    @Override
    public void draw( Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint )
    {
        float   width    = measureText( paint, text, start + mPrefixLength, end - mPostfixLength );
        float   startPos = x;
        if (width < mMinWidth)
        {
            // Short text is centred in the minimum-width box: text measuring 20 in a 40 box starts
            // 10 past x, while the box itself still starts at x.
            startPos += (mMinWidth - width) * 0.5f;
            width = mMinWidth;
        }
        RectF   rectF = new RectF( x, top, x + width, bottom );
        paint.setColor( mBackgroundColor );
        paint.setStyle( Paint.Style.FILL_AND_STROKE );
        canvas.drawRoundRect( rectF, 2, 2, paint );
        paint.setColor( mBorderColor );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( 1 );
        canvas.drawRoundRect( rectF, 2, 2, paint );
        paint.setColor( mTextColor );
        paint.setStyle( Paint.Style.FILL );
        canvas.drawText( text, start + mPrefixLength, end - mPostfixLength, startPos, y, paint );

        // Draw cursor
        int cursorStart = Selection.getSelectionStart( text );
        int cursorEnd   = Selection.getSelectionEnd( text );
        if (cursorStart != -1)
        {
            // Index is the cursor position relative to the shown text; a negative value means the
            // cursor lies before it, so no line is drawn.
            int     index = cursorStart - mPrefixLength - start;
            if (index >= 0)
            {
                float cursorPos = startPos + measureText( paint, text, start + mPrefixLength, cursorStart );
                canvas.drawLine( cursorPos, top, cursorPos + 2, bottom, paint );
            }
        }
        if (cursorEnd != -1)
        {
            int     index = cursorEnd - mPrefixLength - start;
            if (index >= 0)
            {
                paint.setColor( Color.BLUE );
                float cursorPos = startPos + measureText( paint, text, start + mPrefixLength, cursorEnd );
                canvas.drawLine( cursorPos, top, cursorPos + 2, bottom, paint );

            }
        }
    }

    private float measureText( Paint paint, CharSequence text, int start, int end )
    {
        // An empty or reversed range measures 0, so paint.measureText is only called with end
        // after start.
        return end <=  start ? 0 : paint.measureText( text, start, end );
    }
}
