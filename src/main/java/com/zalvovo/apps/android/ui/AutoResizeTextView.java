package com.zalvovo.apps.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView that shrinks its text until it fits the view's bounds, so long words and examples
 * stay whole on the cards.
 */
public class AutoResizeTextView extends AppCompatTextView
{
    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    // The text size given in the layout is the largest one used; the text shrinks in steps of one
    // pixel down to 8sp.
    private void init() {
        int maxSize = Math.max(2, (int) getTextSize());
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        minSize = Math.max(1, Math.min(minSize, maxSize - 1));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
