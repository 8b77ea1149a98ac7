/*
 * Stacks pages vertically: the page leaving slides off on top, while the incoming page is held in
 * place behind it and grows from 0.8 to full scale as it arrives.
 */
package com.zalvovo.apps.android.ui.cards

import android.view.View

import androidx.viewpager2.widget.ViewPager2

class CardStackTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height


        when {
            position <= -1f -> // [-Infinity,-1]
                // This page is way off-screen to the left.
                view.alpha = 0f

            position < 0 -> { // (-1,0)
                view.alpha = 1f
                view.pivotX = pageWidth * 0.5f
                view.pivotY = pageHeight * 0.5f
                // Positive depth keeps the leaving page above the incoming one.
                view.translationZ = -position
            }

            position < 1f -> { // [0,1)
                view.alpha = 1f

                view.pivotX = pageWidth * 0.5f
                view.pivotY = pageHeight * 0.5f
                // Cancels the vertical slide; at position 0.5 the page sits still at scale 0.9
                // with translationZ -0.5, below the page above it.
                view.translationY = pageHeight * (-position)

                // Scale the page down (between 0.8 and 1)
                val scaleFactor = 0.8f + 0.2f * (1 - position)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.translationZ = -position
            } else -> { // [1,+Infinity]
            // Hide the page.
            view.alpha = 0f
            }
        }
    }
}
