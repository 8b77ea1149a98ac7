/*
 * Shows the processing layout, pins its image view in place and, on each tap, flings that view's
 * content scroll downward.
 */
package com.zalvovo.apps.android.screens.processing

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.tools.Logging

class ProcessingActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_processing)

        val mi = findViewById<View>(R.id.imageView)
        mi?.let {
            // The fling changes scrollY, not these coordinates, so the view stays at this spot.
            it.y = 800f
            it.x = 400f

            it.setOnClickListener { mi ->

                Logging.e(TAG, "Animating...")

                val flingAnimation = FlingAnimation(mi, DynamicAnimation.SCROLL_Y)
                flingAnimation.setStartVelocity(100f)
                flingAnimation.setMinValue(0f)
                flingAnimation.setMaxValue(100000f)
                // Low friction lets the 100 px/s start speed fade slowly before settling or
                // reaching the 0 to 100000 bounds.
                flingAnimation.setFriction(0.001f)
                flingAnimation.start()

            }
        }

    }

    companion object {
        private const val TAG = "ProcessingActivity"
    }

}
