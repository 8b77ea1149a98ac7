/*
 * Arranges visible children left to right in rows, starting a new row when the next child would
 * pass the available width or when the child is a FlowLayoutNewLineView. onMeasure measures each
 * child, wraps the rows, and records the widest row, the last row's height and the row count in
 * fields. onLayout repeats the same wrapping over the measured sizes and uses the recorded row
 * width to center the rows horizontally. Children in a row are separated by the larger of their
 * facing margins plus the horizontal spacing, and rows are separated by the vertical spacing.
 * setFixedLayout freezes the recorded values so later measure passes stop overwriting them.
 */
package com.zalvovo.apps.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvovo.apps.android.R;

public class FlowLayout extends ViewGroup {
    /**
     * Gap added after every child in a row; mVerticalSpacing is the gap between rows. Both are
     * read from attributes in init and default to 0.
     */
    protected float mHorizontalSpacing = 0f;
    protected float mVerticalSpacing = 0f;
    /**
     * Set on every layout pass: start_x is the x where each row begins, and start_y is assigned
     * mLineHeight.
     */
    protected int start_x;
    protected int start_y;
    /**
     * Widest row including margins but not padding, the last row's height, and the row count.
     * onMeasure writes these unless mFixed is set, and it replaces mLineWidth with the full spec
     * size when the width is EXACTLY.
     */
    protected int mLineWidth;
    protected int mLineHeight;
    /**
     * When true, onMeasure keeps the values given to setFixedLayout instead of the ones it
     * measured.
     */
    protected boolean mFixed = false;
    protected int mNumLines = 1;

    public FlowLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FlowLayout, defStyle, 0);

        // Both default to 0 when the attribute is absent, and recycle must come after the reads.
        mHorizontalSpacing = a.getDimension(0, 0.0f);
        mVerticalSpacing = a.getDimension(3, 0.0f);

        a.recycle();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Requiring this class's LayoutParams lets onMeasure and onLayout cast every child's
        // params without a check; other params are converted through generateLayoutParams.
        return super.checkLayoutParams(p) && (p instanceof LayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is subtracted here so rows wrap against the inner content size.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();

        int width = 0;
        int current_width = 0;
        // Sum of the finished line heights without spacing; the last line is added after the loop.
        int f_current_height = 0;
        // height of the finished lines including the vertical spacing between them
        int spaced_height = 0;
        View prev = null;
        int current_line_height = 0;
        // Starts at 1, so an empty or single-row layout reports one line.
        int numLines = 1;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            LayoutParams child_lp = (LayoutParams)child.getLayoutParams();

            int childWidthMeasureSpec;
            int childHeightMeasureSpec;

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // MATCH_PARENT must be tested before the generic negative check below, because it is
            // negative too.
            if(child_lp.width == LayoutParams.MATCH_PARENT) {
                // fill all available width minus margin
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(selfWidth - (child_lp.leftMargin + child_lp.rightMargin), MeasureSpec.EXACTLY);
            } else if( child_lp.width < 0 ) {
                // wrap content
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST);
            } else {
                // exact size
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_lp.width, MeasureSpec.EXACTLY);
            }

            if( child_lp.height >= 0 ) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_lp.height, MeasureSpec.EXACTLY);
            } else {
                // Heights that are not fixed, MATCH_PARENT included, get AT_MOST the inner height,
                // or no limit when the parent itself is unspecified.
                if( mode == MeasureSpec.UNSPECIFIED ) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED );
                } else {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec( selfHeight, MeasureSpec.AT_MOST );
                }
            }

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int child_width = child.getMeasuredWidth();
            int child_height = child.getMeasuredHeight();

            // Adjacent margins collapse to the larger one: a previous marginEnd of 8 and a
            // marginStart of 4 give a gap of 8, plus the horizontal spacing already added after
            // the previous child.
            int hmargin = 0;
            if( prev != null ) {
                hmargin = Math.max(((LayoutParams) prev.getLayoutParams()).getMarginEnd(),
                        ((LayoutParams) child.getLayoutParams()).getMarginStart());
            }

            // A child that does not fit starts a new row at x 0 without the margin gap. A
            // FlowLayoutNewLineView, measured 0 by 0, forces the break even when room remains. A
            // first child wider than the inner width also takes this branch, so numLines becomes
            // 2.
            if( current_width + hmargin + child_width > selfWidth ||
                child instanceof FlowLayoutNewLineView) {
                f_current_height += current_line_height;
                // The compound assignment truncates the float spacing sum back to int.
                spaced_height += current_line_height + mVerticalSpacing;

                numLines++;

                current_width = 0;
                current_line_height = child_height;
            } else {
                current_width += hmargin;
                current_line_height = Math.max(current_line_height, child_height);
            }

            // Row width is taken before the trailing spacing is added, so the spacing after a
            // row's last child does not widen the layout.
            width = Math.max(width, current_width + child_width);

            // Spacing follows every child and counts in the next fit check: a child 100 wide with
            // spacing 10 puts current_width at 110.
            current_width += child_width + mHorizontalSpacing;
            prev = child;
        }

        // Closes the final row, which the loop never adds because only a wrap closes a row.
        f_current_height += current_line_height;
        // With mFixed set, the values from setFixedLayout are kept and used below for the height
        // and width.
        if(!mFixed) {
            mLineWidth = width;
            mLineHeight = current_line_height;
            mNumLines = numLines;
        }

        int height = selfHeight;
        // With unbounded height, the height is the line heights plus the spacing between lines
        // plus padding; for example, lines of 40 and 30 with spacing 8 give 78 plus padding.
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = f_current_height + (int) ((mNumLines - 1) * mVerticalSpacing) + getPaddingTop() + getPaddingBottom();
        } else if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST &&
            spaced_height + current_line_height < selfHeight) {
            // Under AT_MOST, the content height is used only when it fits below the limit.
            // Otherwise, and under EXACTLY, the height stays at the spec size minus vertical
            // padding.
            height = f_current_height + (int) ((mNumLines - 1) * mVerticalSpacing) + getPaddingTop() + getPaddingBottom();
        }

        // Width comes from the recorded row width rather than the loop's local width, so a fixed
        // layout's width applies.
        width = mLineWidth + getPaddingLeft() + getPaddingRight();
        // With an exact width, mLineWidth becomes that full width, which makes onLayout's
        // centering offset zero when the final bounds match the spec.
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            mLineWidth = width;
        }

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        // Rows are centered by splitting the spare width: a view 400 wide with mLineWidth 300 and
        // no padding starts each row at x 50.
        int x = (width - mLineWidth)/2 + getPaddingLeft();
        int start_x = x;
        int y = getPaddingTop();
        this.start_x = start_x;
        this.start_y = mLineHeight;

        int hmargin = 0;
        int current_line_height = 0;
        View prev = null;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            // Margin gaps and wrapping repeat onMeasure's rules on the measured sizes, so children
            // land where they were measured.
            if( prev != null ) {
                hmargin = Math.max(((LayoutParams) prev.getLayoutParams()).getMarginEnd(),
                                   ((LayoutParams)child.getLayoutParams()).getMarginStart());
            }

            int child_width = child.getMeasuredWidth();
            int child_height = child.getMeasuredHeight();

            // On a wrap, x returns to the centered row start, and y advances by the finished row's
            // height plus the vertical spacing, truncated to int.
            if( x + hmargin + child_width > width ||
                child instanceof FlowLayoutNewLineView) {
                x = start_x;
                y += current_line_height + mVerticalSpacing;
                current_line_height = child_height;
            } else {
                x+=hmargin;
                current_line_height = Math.max(current_line_height, child_height);
            }

            // Children keep their measured size; the layout never stretches them.
            child.layout(x, y, x+child_width, y+child_height);

            x += child_width + mHorizontalSpacing;

            prev = child;
        }
    }

    public int getLineHeight() { return mLineHeight; }
    public int getLineWidth() { return mLineWidth; }
    public int getNumLines() { return mNumLines; }

    /**
     * Sets the line width, line height and line count, then freezes them through mFixed.
     * postInvalidate lets this be called off the UI thread.
     */
    public void setFixedLayout(int lw, int lh, int n) {
        mLineWidth = lw;
        mLineHeight = lh;
        mNumLines = n;
        mFixed = true;
        postInvalidate();
    }

    /**
     * Plain margin params; checkLayoutParams requires this type for every child.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    /**
     * Zero-sized marker child that forces a row break in both measuring and layout.
     */
    public static class FlowLayoutNewLineView extends View {
        public FlowLayoutNewLineView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(0, 0);
        }
    }

}
