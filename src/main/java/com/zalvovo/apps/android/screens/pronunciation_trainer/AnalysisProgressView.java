/*
 * Draws an animated five-bar level indicator. Two fixed full-height bars flank the centre, while
 * the outermost pair and the centre bar grow and shrink with the absolute sine of the current
 * time, a quarter period apart. A self-reposting runnable drives the animation: attaching to a
 * window sets the shared flag and posts it, and each run invalidates the view so onDraw recomputes
 * the heights from System.nanoTime. Detaching clears the flag, so the chain ends after its next
 * run.
 */
package com.zalvovo.apps.android.screens.pronunciation_trainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;

public class AnalysisProgressView extends View {
  /**
   * Interval between redraws; 100 ms gives about ten frames per second.
   */
  private static final long DELAY_TIME_MILLIS = 100;
  private Paint mPaint;

  private final UpdateViewRunnable updateViewRunnable = new UpdateViewRunnable();
  private int mColor = Color.RED;
  /**
   * The runnable reads this to decide whether to repost; only the attach and detach callbacks
   * change it.
   */
  private boolean mUpdateView = false;

  public AnalysisProgressView(Context context) {
    super(context);
    init(null, 0);
  }

  public AnalysisProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public AnalysisProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    // Stroke width in pixels used when no attribute is given; getDimension falls back to the same
    // value.
    float width = 2;
    if (Build.VERSION.SDK_INT > 31) {
      try (TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AnalysisProgressView, defStyle, 0)) {
        width = a.getDimension(0, 2);
      }
    } else {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AnalysisProgressView, defStyle, 0);
      width = a.getDimension(0, 2);
      a.recycle();
    }
    // Replaces the red field default, so getColor reports this resource colour until setColor is
    // called.
    mColor = ContextCompat.getColor(getContext(), R.color.dark_orange);

    mPaint = new Paint();
    mPaint.setColor(mColor);
    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStrokeWidth(width);
    mPaint.setStyle(Paint.Style.STROKE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();

    // Content size inside the padding; every coordinate below is offset by paddingLeft or
    // paddingTop.
    int width = getWidth() - paddingLeft - paddingRight;
    int height = getHeight() - paddingTop - paddingBottom;

    float x = paddingLeft + width * 0.5f;
    float y = paddingTop + height * 0.5f;

    int w = (int) mPaint.getStrokeWidth();
    // Bar spacing. With 200 px content width and stroke 2, d = 49.5, so bars sit at centre ±49.5
    // px and ±99 px.
    float d = (width - w) / 4f;
    canvas.drawLine(x + d, paddingTop, x + d, paddingTop + height, mPaint);
    canvas.drawLine(x + d, paddingTop, x + d, paddingTop + height, mPaint);
    canvas.drawLine(x - d, paddingTop, x - d, paddingTop + height, mPaint);
    canvas.drawLine(x - d, paddingTop, x - d, paddingTop + height, mPaint);

    // Time in seconds; |sin| repeats every π seconds, so one pulse lasts about 3.1 s.
    double time = 0.000000001 * System.nanoTime();
    // Half-heights run from 5% to 85% of half the content height. For height 100, minH is 2.5 and
    // maxH is 42.5, so |sin| = 0.5 gives a bar from y − 22.5 to y + 22.5.
    float minH = 0.05f * height * 0.5f;
    float maxH = 0.85f * height * 0.5f;

    double uSin = Math.abs(Math.sin(time));
    float uH = minH + ((float) uSin * (maxH - minH));
    canvas.drawLine(x - d * 2, y - uH, x - d * 2, y + uH, mPaint);
    canvas.drawLine(x - d * 2, y - uH, x - d * 2, y + uH, mPaint);
    canvas.drawLine(x + d * 2, y - uH, x + d * 2, y + uH, mPaint);
    canvas.drawLine(x + d * 2, y - uH, x + d * 2, y + uH, mPaint);

    // A shift of about π/2, so the centre bar is shortest when the outer pair is tallest, and the
    // reverse.
    double vSin = Math.abs(Math.sin(time + 1.5708));
    float vH = minH + ((float) vSin * (maxH - minH));
    canvas.drawLine(x, y - vH, x, y + vH, mPaint);
    canvas.drawLine(x, y - vH, x, y + vH, mPaint);
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mUpdateView = true;
    postDelayed(updateViewRunnable, DELAY_TIME_MILLIS);
  }

  @Override
  protected void onDetachedFromWindow() {
    // A runnable already posted still fires once, invalidates, then stops reposting because the
    // flag is now false.
    mUpdateView = false;
    super.onDetachedFromWindow();
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(int color) {
    mColor = color;
    // The paint is updated too, because onDraw reads only mPaint; invalidate shows the new colour
    // at once.
    mPaint.setColor(color);
    invalidate();
  }


  private class UpdateViewRunnable implements Runnable {
    @Override
    public void run() {
      invalidate();
      if (mUpdateView) {
        postDelayed(this, DELAY_TIME_MILLIS);
      }
    }
  }
}
