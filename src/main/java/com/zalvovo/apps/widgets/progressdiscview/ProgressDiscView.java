package com.zalvovo.apps.widgets.progressdiscview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalvovo.apps.android.R;

/**
 * Square view that draws the progress as a pie segment over a disc.
 */
public class ProgressDiscView extends View
{
  private final String _TAG = "ProgressDiscView";

  private Paint mPaint;
  private Paint mProgressPaint;
  private int mProgress = 0;
  private int mMax = 100;
  private int mDiscColor = Color.DKGRAY; //if not set use this one
  private int mProgressColor = Color.GREEN; //if not set use this one

  private boolean mSmoothProgress = false;
  private float mSmoothRate = 0.f;

  private int mPreviousProgress = 0;
  private int mLastSmoothedProgress = 0;
  private int mSmoothedProgress = -1;
  private long mPreviousUpdate = -1;
  private long mLastUpdate = -1;

  private float mMaxSmoothRate = 0.f;

  private final long mMaxSmoothEpochMs = 1200; // smooth over 1.2 seconds


  public ProgressDiscView( Context context )
  {
    super( context );
    init( null, 0 );
  }

  public ProgressDiscView( Context context, AttributeSet attrs )
  {
    super( context, attrs );
    init( attrs, 0 );
  }

  public ProgressDiscView( Context context, AttributeSet attrs, int defStyle )
  {
    super( context, attrs, defStyle );
    init( attrs, defStyle );
  }


  private void init( AttributeSet attrs, int defStyle )
  {
    Log.d( _TAG, "ProgressDiscView Created" );

    // Load attributes
    final TypedArray a;
    int discColor;
    int progressColor;
    int progressVal;
    int max;
    boolean smoothProgress;
    float smoothRate;

    // On these levels the TypedArray is closed by try-with-resources. The other branch recycles it
    // by hand.
    if ( Build.VERSION.SDK_INT > 31 )
    {
      try ( TypedArray a1 = getContext().obtainStyledAttributes(
          attrs, R.styleable.ProgressDiscView, defStyle, 0 ) )
      {
        discColor = a1.getColor( R.styleable.ProgressDiscView_discColor, mDiscColor );
        progressColor = a1.getColor( R.styleable.ProgressDiscView_progressColor, mProgressColor );
        progressVal = a1.getInt( R.styleable.ProgressDiscView_progressVal, mProgress );
        max = a1.getInt( R.styleable.ProgressDiscView_max, mMax );
        smoothProgress = a1.getBoolean( R.styleable.ProgressDiscView_smoothProgress, mSmoothProgress );
        smoothRate = a1.getFloat( R.styleable.ProgressDiscView_smoothRate, mSmoothRate );
      }
    }
    else
    {
      a = getContext().obtainStyledAttributes(
          attrs, R.styleable.ProgressDiscView, defStyle, 0 );
      discColor = a.getColor( R.styleable.ProgressDiscView_discColor, mDiscColor );
      progressColor = a.getColor( R.styleable.ProgressDiscView_progressColor, mProgressColor );
      progressVal = a.getInt( R.styleable.ProgressDiscView_progressVal, mProgress );
      max = a.getInt( R.styleable.ProgressDiscView_max, mMax );
      smoothProgress = a.getBoolean( R.styleable.ProgressDiscView_smoothProgress, mSmoothProgress );
      smoothRate = a.getFloat( R.styleable.ProgressDiscView_smoothRate, mSmoothRate );
      a.recycle();
    }

    mDiscColor = discColor;
    mProgressColor = progressColor;
    mProgress = progressVal;
    mMax = max;
    // Caps the smoothing speed in units per millisecond. For example, max 100 gives at most 5 per
    // ms.
    mMaxSmoothRate = mMax / 20.f;

    mSmoothProgress = smoothProgress;
    mSmoothRate = smoothRate;

    mPaint = new Paint();
    mProgressPaint = new Paint();

    invalidatePaintAndMeasurements();
  }

  private void invalidatePaintAndMeasurements()
  {
    mPaint.setColor( mDiscColor );
    mProgressPaint.setColor( mProgressColor );
  }

  @Override
  protected void onMeasure( final int unitsDown, final int unitsAlong )
  {
    // Set square dimensions for View:
    super.onMeasure( unitsDown, unitsAlong );
    // Both sides take the smaller measured dimension, so the view is always square.
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    if ( height < width )
    {
      width = height;
    }
    else
    {
      height = width;
    }

    setMeasuredDimension( width, height );
  }


  Handler mHandler = new Handler();

  @Override
  protected void onDetachedFromWindow()
  {
    // Drops pending redraw posts so none run after the view leaves the window.
    mHandler.removeCallbacksAndMessages( null ); //remove all callbacks and messages
    super.onDetachedFromWindow();
  }

  // The square area the disc is drawn into.
  RectF rect = new RectF(0f, 0f, 1f, 1f);

  @Override
  protected void onSizeChanged( int w, int h, int oldw, int oldh )
  {
    super.onSizeChanged( w, h, oldw, oldh );

    int pL = getPaddingLeft();
    int pT = getPaddingTop();
    int pR = getPaddingRight();
    int pB = getPaddingBottom();

    int width = ( getWidth() - pL - pR );
    int height = ( getHeight() - pT - pB );
    if ( height < width )
    {
      width = height;
    }
    else
    {
      if ( width < height )
      {
        height = width;
      }
    }
    // The square sits at the top-left of the padded area and is not centred. A 200x100 content
    // area without padding gives (0,0)-(100,100).
    rect = new RectF( pL, pT, ( pL + width ), ( pT + height ) );
  }

  /**
   * Smoothing projects from the last smoothed value at mSmoothRate per ms since the last
   * setProgress, capped at 1200 ms. For example, base 40 at 0.05 per ms after 200 ms gives 50. The
   * shown value never decreases.
   */
  private float calculateVisibleProgress()
  {
    int visibleProgress;
    if ( mSmoothProgress )
    {
      if ( mSmoothedProgress == -1 ) // not seeded yet: start from the real progress
      {
        mSmoothedProgress = mProgress;
        mLastSmoothedProgress = mProgress;
      }
      long current = System.nanoTime();
      long timeExpiredMs = ( current - mLastUpdate ) / 1000000;
      if ( timeExpiredMs > mMaxSmoothEpochMs )
      {
        timeExpiredMs = mMaxSmoothEpochMs;
      }
      float rate = mSmoothRate;

      int calculatedSmoothBarHight = mLastSmoothedProgress + (int)( rate * timeExpiredMs );
      if ( calculatedSmoothBarHight > mSmoothedProgress )
      {
        mSmoothedProgress = calculatedSmoothBarHight;
      }

      // After the full 1200 ms the rate is zeroed and the base is moved. Growth then stops until
      // the next setProgress.
      if ( timeExpiredMs == mMaxSmoothEpochMs )
      {
        mSmoothRate = 0.f; //reset the smooth rate: once you reached mMaxSmoothEpochMs time -- (re)start
        mLastSmoothedProgress = mSmoothedProgress;
      }

      Log.d( _TAG, "ID: " + System.identityHashCode( this ) + "   SmoothProgress: " + mSmoothedProgress + "    rate: " + mSmoothRate + "    diff:" + timeExpiredMs );

      visibleProgress = mSmoothedProgress;
    }
    else
    {
      visibleProgress = mProgress;
    }
    return visibleProgress;
  }

  @Override
  protected void onDraw( Canvas canvas )
  {
    super.onDraw( canvas );

    // Arcs start at 12 o'clock (-90 degrees) and run clockwise. Progress 25 of max 100 gives 90
    // degrees, and the disc color fills the remaining 270.
    float totalProgress = mMax; //reference to the total number of available steps
    float progressFloat = calculateVisibleProgress();

    if ( totalProgress <= 0 ) //avoid 0 division
    {
      totalProgress = 1;
    }

    if ( progressFloat < 0 )
    {
      progressFloat = 0;
    }
    else if ( progressFloat > totalProgress )
    {
      progressFloat = totalProgress;
    }

    float alpha = progressFloat * 360 / totalProgress;

    // draw the progress
    canvas.drawArc( rect, -90, alpha, true, mProgressPaint );
    // draw the inverse part
    canvas.drawArc( rect, alpha - 90, 360 - alpha, true, mPaint );

    // Redraws every 120 ms while smoothing is still moving. The loop ends when the rate drops to 0
    // or the disc is full.
    if ( mSmoothProgress && progressFloat != totalProgress && mSmoothRate > 0 ) // in case we are not at the end
    {
      mHandler.postDelayed( () -> { //invalidate again later
        postInvalidate();
      }, 120 );  // input a time interval to repeat the invalidation
    }
  }

  /**
   * Gets the disc color.
   *
   * @return The disc color.
   */
  public int getDiscColor()
  {
    return mDiscColor;
  }

  /**
   * Sets the disc color value.
   *
   * @param discColor The disc color to store.
   */
  public void setDiscColor( int discColor )
  {
    // The paints take their colors only during init, so a later call is not drawn.
    mDiscColor = discColor;
    // dont change colors during runtime
  }

  /**
   * Gets the progress color.
   *
   * @return The progress color.
   */
  public int getProgressColor()
  {
    return mProgressColor;
  }

  /**
   * Sets the progress color value.
   *
   * @param progressColor The progress color to store.
   */
  public void setProgressColor( int progressColor )
  {
    mProgressColor = progressColor;
    // dont change colors during runtime
  }

  /**
   * Gets the progress value.
   *
   * @return The progress.
   */
  public int getProgress()
  {
    return mProgress;
  }

  /**
   * Sets the view's progress attribute value.
   *
   * @param progressVal The progress value to use
   */
  public void setProgress( int progressVal )
  {
    // return immediately if there is no update:
    if ( progressVal == mProgress )
    {
      return;
    }

    // smoothed progress never goes backwards
    if ( mSmoothProgress )
    {
      if ( progressVal < mProgress )
      {
        return;
      }
    }
    Log.d( _TAG, "setProgress( " + progressVal + " )   Overwriting: " + this.mProgress + " and previousProgress: " + this.mPreviousProgress );

    mPreviousProgress = mProgress;
    mProgress = progressVal;
    if ( mSmoothProgress )
    {
      updateSmoothedProgressRate();
    }
    postInvalidate();
  }

  /**
   * Derives the rate at which the smoothed value catches up. Example: 20 then 30, 500 ms apart,
   * gives 0.02 per ms. The target is 30 + 0.02*1200 = 54. From smoothed 25 the rate is 29/1200,
   * about 0.024 per ms, capped at max/20. On the first call the gap since the -1 start is huge, so
   * the target is about mProgress.
   */
  private void updateSmoothedProgressRate()
  {
    mPreviousUpdate = mLastUpdate;
    mLastUpdate = System.nanoTime();

    // Seeds the smoothed value from the progress before this update.
    if ( mSmoothedProgress == -1 ) //initialize when this is the first time use to update
    {
      mSmoothedProgress = mPreviousProgress;
      mLastSmoothedProgress = mPreviousProgress;
    }

    // Cancels the pending redraw loop; onDraw posts it again with the new rate.
    mHandler.removeCallbacksAndMessages( null ); //remove all callbacks and messages

    Float newProgrVal = (float)( mProgress - mPreviousProgress );
    if ( newProgrVal < 0 )
    {
      newProgrVal = 0.f;
    }
    Float epochMs = ( ( mLastUpdate - mPreviousUpdate ) ) / 1000000.f;
    // A floor of 1 ms keeps the division finite when two updates share a timestamp.
    if ( epochMs < 1f )
    {
      epochMs = 1f;
    }
    Float newRate = newProgrVal / epochMs;

    Log.d( _TAG, "Progress Set: " + mProgress + " (in just " + epochMs + " ms)  delta: " + newProgrVal + "     was " + mPreviousProgress
        + "   smoothed: " + mSmoothedProgress );

    Float maxOverDueProgress = mProgress + ( newRate * mMaxSmoothEpochMs );
    Float diffSmoothedToMaxOverDueProgress = maxOverDueProgress - (float)mSmoothedProgress;
    if ( diffSmoothedToMaxOverDueProgress < 0 )
    {
      diffSmoothedToMaxOverDueProgress = 0f;
    }
    mSmoothRate = diffSmoothedToMaxOverDueProgress / mMaxSmoothEpochMs;
    if ( mSmoothRate > mMaxSmoothRate )
    {
      mSmoothRate = mMaxSmoothRate;
    }
    // Once the smoothed value reaches max, animation stops.
    if ( mSmoothedProgress >= mMax )
    {
      mSmoothRate = 0.0f;
    }
    Log.d( _TAG, "    Rates: " + newRate + "     smoothed: " + mSmoothRate + "   (" + mMaxSmoothRate + ")" );

    mLastSmoothedProgress = mSmoothedProgress;
  }

  /**
   * Gets the max value.
   *
   * @return The max value.
   */
  public int getMax()
  {
    return mMax;
  }

  /**
   * Sets the max value and the derived maximum smoothing rate.
   *
   * @param max The max value to use.
   */
  public void setMax( int max )
  {
    if ( mMax != max )
    {
      mMax = max;
      mMaxSmoothRate = mMax / 20.f;
      postInvalidate();
    }
  }

  public void reset()
  {
    mHandler.removeCallbacksAndMessages( null );
    mProgress = 0;
    mPreviousProgress = 0;
    mLastSmoothedProgress = 0;
    // Restarts the elapsed-time base. With -1, the next update reseeds smoothing from 0.
    mLastUpdate = System.nanoTime();
    mSmoothedProgress = -1; //initialize when this is the first time use to update
    mSmoothRate = 0.f;
    mMaxSmoothRate = mMax / 20.f; // max smoothing rate per millisecond

    postInvalidate();
  }
}
