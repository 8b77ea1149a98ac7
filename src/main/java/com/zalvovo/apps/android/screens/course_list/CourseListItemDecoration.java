/*
 * Spreads a fixed horizontal gap across the columns of a grid list so that every column loses the
 * same width to spacing.
 */
package com.zalvovo.apps.android.screens.course_list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CourseListItemDecoration extends RecyclerView.ItemDecoration {

    CourseListAdapter adapter;
    private final int spacing;
    private final int spanCount;

    public CourseListItemDecoration(CourseListAdapter adapter, int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    /**
     * Splits spacing by column so that each item's left and right insets add up to the same total.
     * With spacing 30 and spanCount 3, column 0 gets 0 and 20, column 1 gets 10 and 10, and column
     * 2 gets 20 and 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
    }
}
