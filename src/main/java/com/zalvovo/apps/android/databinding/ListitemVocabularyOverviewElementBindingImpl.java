/*
 * Concrete binding for the overview element row. A static table maps the two TextView ids to slots
 * 1 and 2. The public constructor passes that table to mapBindings, which fills a three-slot array
 * whose slot 0 is the FrameLayout root. Variables arrive through the typed setters or through
 * setVariable by numeric id, and the setters only store the value in the parent class's fields.
 * Pending state lives in mDirtyFlags, guarded by synchronizing on this instance: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.zalvovo.apps.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvovo.apps.android.R;

public class ListitemVocabularyOverviewElementBindingImpl extends ListitemVocabularyOverviewElementBinding {

    /**
     * The layout includes no other layouts, so null is passed through to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The values are indexes into the array that mapBindings returns, and they must match the
        // bindings[1] and bindings[2] casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_text1, 1);
        sViewsWithIds.put(R.id.tv_text2, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ListitemVocabularyOverviewElementBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // 3 is the array length: slot 0 for the root and slots 1 and 2 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ListitemVocabularyOverviewElementBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Zero local fields, which fits onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root tag is cleared before setRootTag stores this binding's tag on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks bindings as pending, so hasPendingBindings reports true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending. The field starts with all bits set, so even a
            // fresh instance reports pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids make the method return false. The (int) cast unboxes an Integer, so a null
        // value for id 1 throws NullPointerException, and a non-Integer value throws
        // ClassCastException.
        if (1 == variableId) {
            setIndex((int) variable);
        } else if (4 == variableId) {
            setViewModel((com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIndex(int Index) {
        // Only stores the value: mDirtyFlags is not changed and no rebind is requested.
        this.mIndex = Index;
    }

    @Override
    public void setViewModel(@Nullable com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flags under the same lock that invalidateAll uses; neither variable is
            // applied to a view here.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
