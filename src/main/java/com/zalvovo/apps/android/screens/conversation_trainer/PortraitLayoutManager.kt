/*
 * Places every item of a RecyclerView in a single row that fills the padded height, with scrolling
 * turned off in both directions. The first item is pinned to the right edge, and the items after
 * it run left to right from the left edge. On each layout pass all items are fetched and
 * positioned, so the row is rebuilt from scratch every time.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PortraitLayoutManager : RecyclerView.LayoutManager() {

    var oldTopView : View? = null

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
    }

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ) {
        // Every item is laid out from the top padding down to this bottom edge, so each child is
        // as tall as the padded view.
        val bottom = this.height - this.paddingBottom;

        if (recycler == null) {
            return
        }
        // Scrapping the attached views first lets the recycler return the same views when each
        // position is fetched again below.
        detachAndScrapAttachedViews(recycler);

        val top = this.paddingTop
        var left = this.paddingLeft
        var right = this.width - this.paddingRight
        // All items are placed in this one pass, however many fit on screen.
        for (i in 0 until state!!.itemCount) {
            val view = recycler.getViewForPosition(i)
            this.addView(view, i)

            measureChildWithMargins(view, 0, 0)

            val width = getDecoratedMeasuredWidth(view)

            when(i) {
                0 ->  {
                    // the first portrait is aligned to the right edge
                    left = right - width
                    layoutDecorated(view, left, top, right, bottom)
                }
                // Example: with no padding, a 400-wide view and item widths 100, 80 and 60, item 0
                // spans 300–400, item 1 spans 0–80 and item 2 spans 80–140.
                1 -> {
                    // the second portrait starts again at the left edge
                    right = this.paddingLeft + width
                    layoutDecorated(view, this.paddingLeft, top, right, bottom)
                    left = right
                }
                else -> {
                    // Items from the third onward follow the previous one, since left was advanced
                    // to that item's right edge.
                    right = left + width
                    layoutDecorated(view, left, top, right, bottom)
                    left = right
                }
            }
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }


    override fun canScrollVertically(): Boolean {
        return false
    }
}
