/*
 * Fills the download item's label with the text of the view model's item at the current position,
 * and forwards clicks on the root to the view model with that position. Setters and invalidateAll
 * only record what changed as bits in mDirtyFlags under the instance lock, then request a rebind.
 * executeBindings later takes and clears those bits and refreshes only what they cover. The click
 * listener is created once in the constructor and attached on the first full rebind.
 */
package com.zalvovo.apps.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvovo.apps.android.R;

public class ListitemLessondetailDownloadBindingImpl extends ListitemLessondetailDownloadBinding implements com.zalvovo.apps.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the icon is registered here by ID, at slot 2. Slots 0 (root) and 1 (label) are
        // filled by mapBindings without an entry in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivIcon, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once and reused; clicks reach _internalCallbackOnClick with source ID 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ListitemLessondetailDownloadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views into an array: index 0 is the root, 1 the label, 2 the
        // icon, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListitemLessondetailDownloadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root and the label have their tags cleared once mapping has located them.
        this.mboundView0.setTag(null);
        this.tvLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zalvovo.apps.android.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so that the first executeBindings both sets the text and attaches
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x4 alone is enough: every check in
                // executeBindings (masks 0x7 and 0x4) includes that bit.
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
        // An unknown variable ID leaves the binding untouched and returns false. A value of the
        // wrong type for ID 3 or 4 throws ClassCastException.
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
        // The field is written before the flag is set. The label only changes when executeBindings
        // next runs, not here.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel ViewModel) {
        // Bit 0x2 marks the view model as changed; replacing it re-reads the text from the new
        // model on the next rebind.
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
        // Reading and clearing the flags under the lock means a setter that runs during this
        // rebind sets a fresh bit and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = mPosition;
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel viewModel = mViewModel;
        com.zalvovo.apps.android.screens.lesson_detail.DownloadListItem viewModelGetDownloadItemAtPosition = null;
        java.lang.String downloadItemText = null;

        // Mask 0x7 matches a change in position, view model, or a full invalidation. safeUnbox
        // turns a null position into 0, so with no position set the label shows the text of item
        // 0.
        if ((dirtyFlags & 0x7L) != 0) {
            int positionUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(position);
            if (viewModel != null) {
                viewModelGetDownloadItemAtPosition = viewModel.getDownloadItemAt(positionUnboxed);
            }
            // A null view model or a null item leaves downloadItemText null, so the label is given
            // no text.
            if (viewModelGetDownloadItemAtPosition != null) {
                downloadItemText = viewModelGetDownloadItemAtPosition.getText();
            }
        }
        // The listener never changes, so it is attached only on a full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabel, downloadItemText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // position
        java.lang.Integer position = mPosition;



        // The fields are read into locals first. Clicks are dropped while no view model is set,
        // and position goes through boxed, so it can arrive as null, unlike in executeBindings.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onDownloadItemClick(position);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched (local field count 0), so no field change ever triggers
        // a rebind.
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
