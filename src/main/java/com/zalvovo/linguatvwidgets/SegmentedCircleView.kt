/*
 * Draws a ring split into equal arcs with gaps between them, colouring each arc by whether its bit
 * is set in a mask. XML attributes set the segment count, mask, stroke width, gap angle and
 * colours when the view is built. onMeasure forces a square, onSizeChanged fits the ring's oval to
 * that size, and onDraw reads the fields on every draw.
 */
package com.zalvovo.linguatvwidgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zalvovo.apps.android.R

class SegmentedCircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var numberSegments: Int = 4
    var separatorArc: Float = 10f
    var segmentWidth: Float = 10f
    var segmentColor: Int = Color.GRAY
    var highlightColor: Int = Color.GREEN
    var ovalRect: RectF = RectF(0f, 0f, 1f, 1f)
    val segmentPaint = Paint()

    // Bit mask: bit i set means segment i is drawn in the highlight color
    var visibleSegments: Int = 0

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.SegmentedCircleView, 0, 0).apply {
            try {
                numberSegments = getInteger(R.styleable.SegmentedCircleView_numSegments, 4)
                // The default of 3 is binary 11, so segments 0 and 1 are highlighted.
                visibleSegments = getInteger(R.styleable.SegmentedCircleView_visibleSegments, 3)
                segmentWidth = getDimension(R.styleable.SegmentedCircleView_segmentWidth, 10f)
                // Read as a plain float, not a dimension, because it is an angle in degrees.
                separatorArc = getFloat(R.styleable.SegmentedCircleView_separatorArc, 10f)
                segmentColor = getColor(R.styleable.SegmentedCircleView_segmentColor, Color.GRAY)
                highlightColor = getColor(R.styleable.SegmentedCircleView_highlightColor, Color.GREEN)
            } finally {
                recycle()
            }
        }
        segmentPaint.setStyle(Paint.Style.STROKE)
        segmentPaint.strokeWidth = segmentWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The side is the smaller measured side, so 200 by 120 becomes 120 by 120.
        val d = Math.min(measuredWidth, measuredHeight)
        setMeasuredDimension(d, d)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the stroke, which is centred on the oval, inside the
        // view.
        ovalRect = RectF(segmentWidth / 2, segmentWidth / 2, measuredWidth - segmentWidth / 2, measuredHeight - segmentWidth / 2)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            segmentPaint.setStyle(Paint.Style.STROKE)
            segmentPaint.strokeWidth = segmentWidth

            val n = numberSegments
            val sweep = 360f / n
            // With 4 segments and a 10 degree gap, sweep is 90, each arc spans 80, and the first
            // arc starts at -85, just right of the top.
            val modifiedSweep = sweep - separatorArc
            // Start at the top of the circle, centered in the gap
            val startOffset = -90 + separatorArc * 0.5f

            var segmentMask = 1
            for (i in 0 until n) {
                // Each pass tests one bit, so mask bits at index n or above never affect the
                // drawing.
                segmentPaint.setColor(if ((visibleSegments and segmentMask) == segmentMask) highlightColor else segmentColor )
                segmentMask = segmentMask.shl(1)
                canvas.drawArc(ovalRect, startOffset + sweep * i, modifiedSweep, false, segmentPaint)
            }
        }
    }
}
