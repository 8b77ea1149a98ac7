/*
 * Supplies the pages of a GenericCardView: the view's pager adapter asks this class to inflate and
 * bind a front or back page, and reads numberOfSides to decide how many pages exist and which face
 * each one shows.
 */
package com.zalvovo.apps.android.ui.cards

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvovo.apps.android.tools.Logging

open class GenericCardController(val numberOfSides: Int = 2,
                                 @LayoutRes val frontLayout: Int,
                                 @LayoutRes val backLayout: Int,
                                 val title: String = "") {

    open fun onCreateViewHolder(parent: ViewGroup, front: Boolean): GenericCardView.GenericCardViewHolder {
        val view: View =
            if (front) {
                ConstraintLayout.inflate(parent.context, frontLayout, null)
            }
            else {
                ConstraintLayout.inflate(parent.context, backLayout, null)
            }

        // Inflating with a null root leaves the view without layout params, so MATCH_PARENT is set
        // here, since ViewPager2 requires every page to fill it.
        view.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        return GenericCardView.GenericCardViewHolder(view)
    }

    /**
     * Binds nothing by default; front is true for pages of view type CARD_FRONT.
     */
    open fun onBindViewHolder(holder: GenericCardView.GenericCardViewHolder, front: Boolean = true) {

    }

    /**
     * Only logs by default; subclasses override these hooks.
     */
    open fun onCardShown() {
        Logging.d("GenericCardController", "onCardShown")
    }

    open fun onCardHidden() {
        Logging.d("GenericCardController", "onCardHidden")
    }
}
