/*
 * Binds one video row of a lesson detail list. From a LessonDetailViewModel and a row position, it
 * fetches the VideoListItem at that position. The item's uri goes to ivTypeLd through bindImageUrl
 * and its title goes into tvTitleLd. Clicks on the root LinearLayout are forwarded to
 * onVideoItemClick with the same position. Setters mark bits in mDirtyFlags and request a rebind,
 * and executeBindings drains those bits under the object's lock and updates the views they cover.
 */
package com.zalvovo.apps.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvovo.apps.android.R;

public class ListitemLessondetailVideoBindingImpl extends ListitemLessondetailVideoBinding implements com.zalvovo.apps.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_sub_title_ld, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ListitemLessondetailVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListitemLessondetailVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivTypeLd.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitleLd.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.zalvovo.apps.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, which drops any pending 0x1 or 0x2 bits; 0x4
                // alone still passes the 0x7 test in executeBindings, so the values are rebound
                // anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 match the ids the two setters pass to notifyPropertyChanged; any other id
        // returns false, and a value of the wrong type throws ClassCastException.
        if (3 == variableId) {
            setPosition((Integer) variable);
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
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Example: setPosition(2) alone leaves bits 0x1; the next pass rebinds image and
            // title, but 0x1 & 0x4 is 0, so the click listener is not reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the same lock the setters use means a setter that runs while
        // views are being updated sets fresh bits for the next pass rather than losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = mPosition;
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelGetVideoItemAtPosImageUri = null;
        com.zalvovo.apps.android.screens.lesson_detail.VideoListItem viewModelGetVideoItemAtPos = null;
        java.lang.String viewModelGetVideoItemAtPosTitle = null;

        // A null position unboxes to 0 through safeUnbox, so item 0 is fetched; a null view model
        // or a null item leaves uri and title null, and the adapters below are then called with
        // null.
        if ((dirtyFlags & 0x7L) != 0) {



                    // read position
                    position = mPosition;
                    // read viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // read viewModel
                    viewModel = mViewModel;
                    // read viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // read viewModel.getVideoItemAt(position.intValue())
                    viewModelGetVideoItemAtPos = viewModel.getVideoItemAt(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }


                if (viewModelGetVideoItemAtPos != null) {
                    // read viewModel.getVideoItemAt(position.intValue()).uri
                    viewModelGetVideoItemAtPosImageUri = viewModelGetVideoItemAtPos.getUri();
                    // read viewModel.getVideoItemAt(position.intValue()).title
                    viewModelGetVideoItemAtPosTitle = viewModelGetVideoItemAtPos.getTitle();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            com.zalvovo.apps.android.CustomViewBindingsKt.bindImageUrl(this.ivTypeLd, viewModelGetVideoItemAtPosImageUri);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleLd, viewModelGetVideoItemAtPosTitle);
        }
        // Only invalidateAll sets 0x4; the listener reads mViewModel and mPosition at click time,
        // so later setter changes need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel viewModel = mViewModel;
        // position
        java.lang.Integer position = mPosition;



        // A click with no view model is ignored; position is passed as read, so it can be null
        // here even though binding treated null as 0.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onVideoItemClick(position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Position
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
