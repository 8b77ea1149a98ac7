/*
 * Sets the download section title's label from the view model's item at the current position and
 * has no click handling. Changes to position or view model set bits in mDirtyFlags under the
 * instance lock and request a rebind. executeBindings then takes and clears the bits and sets the
 * text once.
 */
package com.zalvovo.apps.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListitemLessondetailDownloadTitleBindingImpl extends ListitemLessondetailDownloadTitleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no table, neither view is registered by ID; mapBindings fills both slots on its own.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ListitemLessondetailDownloadTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 2 views: index 0 the FrameLayout root, index 1 the
        // label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListitemLessondetailDownloadTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tags on the root and the label once mapping has located them.
        this.mboundView0.setTag(null);
        this.tvLabel.setTag(null);
        setRootTag(root);
        // Flags a full invalidation so that the first executeBindings sets the label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 is enough because the only mask in executeBindings, 0x7, includes
                // that bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 3 = position, 4 = viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // IDs other than 3 and 4 return false without changing anything; a value of the wrong type
        // throws ClassCastException.
        boolean variableSet = true;
        if (3 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setViewModel((com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        // The field is set first; the flag and rebind request then make the next executeBindings
        // read this value.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel ViewModel) {
        // Bit 0x2 records a view model change; the label refreshes from the new model on the next
        // rebind.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets a setter that runs mid-rebind set a new
        // bit and schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = mPosition;
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel viewModel = mViewModel;
        java.lang.String downloadItemText = null;
        com.zalvovo.apps.android.screens.lesson_detail.DownloadListItem viewModelGetDownloadItemAtPosition = null;

        // Any of the three bits selects this path. A null position unboxes to 0, so with a view
        // model set but no position, the label takes the text of item 0.
        if ((dirtyFlags & 0x7L) != 0) {
            int positionUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(position);
            if (viewModel != null) {
                viewModelGetDownloadItemAtPosition = viewModel.getDownloadItemAt(positionUnboxed);
            }
            // With no view model or no item at that index, downloadItemText stays null and the
            // label gets no text.
            if (viewModelGetDownloadItemAtPosition != null) {
                downloadItemText = viewModelGetDownloadItemAtPosition.getText();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabel, downloadItemText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding watches no observable fields, so field changes never mark it dirty.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
