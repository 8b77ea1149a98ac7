/*
 * A LinearLayoutManager that differs from the standard one only by reporting support for
 * predictive item animations. Its three constructors pass their arguments straight to the matching
 * superclass constructors.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

class AnimationPreservingLinearLayoutManager extends LinearLayoutManager {

    public AnimationPreservingLinearLayoutManager(Context context) {
        super(context);
    }

    public AnimationPreservingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AnimationPreservingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true lets RecyclerView run predictive animations for item changes with this
     * layout.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
