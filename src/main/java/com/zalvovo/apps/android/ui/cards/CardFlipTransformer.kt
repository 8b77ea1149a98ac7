/*
 * Turns each page about its vertical centre axis while the pager scrolls, holding it in place and
 * hiding it beyond half a page, so neighbouring pages read as the two faces of one flipping card.
 */
package com.zalvovo.apps.android.ui.cards

import android.view.View

import androidx.viewpager2.widget.ViewPager2

class CardFlipTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        when {
            position < -0.5 -> { view.alpha = 0f }
            position <= 0 -> { // [-0.5,0]
                view.alpha = 1f
                // At position -0.25 the page rotates -45 degrees and shifts right a quarter width
                // against the slide. Its translationZ of 45 lifts it above its neighbour, and
                // camera distance grows with the distance from centre.
                view.cameraDistance = 800 * pageWidth * -position

                view.pivotX = pageWidth * 0.5f
                view.pivotY = pageHeight * 0.5f
                view.translationX = pageWidth * (-position)
                view.translationZ = -180f * position
                view.rotationY = 180f*(position)
            }
            position <= 0.5 -> {
                view.cameraDistance = 800 * pageWidth * (position)
                view.alpha = 1f

                view.pivotX = pageWidth * 0.5f
                view.pivotY = pageHeight * 0.5f
                view.translationX = pageWidth * (-position)
                view.rotationY = 180f*(position)
            }
            else -> { // (0.5,+Infinity]
                // Hide the page.
                view.alpha = 0f
            }
        }

    }
}
