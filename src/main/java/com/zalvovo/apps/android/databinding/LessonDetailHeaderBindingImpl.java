/*
 * Concrete binding for the lesson detail header layout. It finds ten views and fills the inherited
 * fields from them; it has no variables and no observed fields. Its dirty flag only records that a
 * rebind was requested, and executeBindings clears it without setting anything on the views.
 */
package com.zalvovo.apps.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;

public class LessonDetailHeaderBindingImpl extends LessonDetailHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Nine child views are found by id and placed in slots 1 to 9; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_detail_layer_right, 1);
        sViewsWithIds.put(R.id.iv_detail_layer_left, 2);
        sViewsWithIds.put(R.id.iv_course_header_cloud1, 3);
        sViewsWithIds.put(R.id.iv_course_header_cloud2, 4);
        sViewsWithIds.put(R.id.iv_course_header_cloud3, 5);
        sViewsWithIds.put(R.id.fl_course_header_balloon, 6);
        sViewsWithIds.put(R.id.tv_progress_pc, 7);
        sViewsWithIds.put(R.id.pb_progress, 8);
        sViewsWithIds.put(R.id.tv_points, 9);
    }
    /**
     * -1L marks the binding dirty until invalidateAll sets the single full-refresh bit 0x1.
     */
    private long mDirtyFlags = -1L;
    public LessonDetailHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LessonDetailHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields. Slot 0 holds the root, so lessonInfoHeader is the root
        // view itself.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (com.zalvovo.apps.android.ui.CustomProgressBar) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        // The root's binding tag is cleared, then setRootTag stores this binding on it.
        this.lessonInfoHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flag counts, since the header includes no other layout.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is declared for the header, so no id changes any state here.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty: with no observed fields, no change notification is acted on.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass. hasPendingBindings then reports false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
