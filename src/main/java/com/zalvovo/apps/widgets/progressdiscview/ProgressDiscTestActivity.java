/*
 * Drives a ProgressDiscView from handlers that change its progress by +10, +1 or -20, or reset it,
 * and from a timer. The timer is a Runnable that the Handler reposts every second until it reaches
 * 100. Stopping the timer and onDestroy clear the Handler's pending callbacks.
 */
package com.zalvovo.apps.widgets.progressdiscview;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvovo.apps.android.R;

public class ProgressDiscTestActivity extends AppCompatActivity
{

  private ProgressDiscView mProgressDiscView;
  /**
   * The timer sets absolute values from this counter, not from the view: if clicks raise the
   * progress to 5, the next tick still sets 10.
   */
  int timerVal=0;
  private final Handler mHandler = new Handler();

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_progress_disc_test );
    mProgressDiscView= findViewById(R.id.progressDiscView);
    
  }

  public void onIncrement10(View view)
  {
    mProgressDiscView.setProgress(mProgressDiscView.getProgress()+10);
  }

  public void onIncrement1(View view)
  {
    mProgressDiscView.setProgress(mProgressDiscView.getProgress()+1);
  }

  public void onDecrement20(View view)
  {
    // When smoothing is on, setProgress ignores values lower than the current one, so this has no
    // effect.
    mProgressDiscView.setProgress(mProgressDiscView.getProgress()-20);
  }

  public void onReset(View view)
  {
    mProgressDiscView.reset();
    timerVal=0;
  }

  Runnable mIncrementProgress = new Runnable() {
    @Override
    public void run() {
      timerVal+=10;
      mProgressDiscView.setProgress(timerVal);
      // From 0, ten ticks reach 100, and then the queue is cleared instead of reposting.
      if ( timerVal< 100) {
        // Post the Runnable again after the current time interval.
        mHandler.postDelayed(this, 1000);
      } else {
        mHandler.removeCallbacksAndMessages(null);
      }
    }
  };

  public void onStartTimer(View view)
  {
    mHandler.postDelayed(mIncrementProgress,1000);
  }

  public void onStopTimer(View view)
  {
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onDestroy()
  {
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

    }
