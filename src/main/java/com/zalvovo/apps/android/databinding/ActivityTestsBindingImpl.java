/*
 * Keeps a test-intro screen's views in step with a view model. The model's LiveData and
 * ObservableBoolean fields are observed, and each change sets one bit in the shared mDirtyFlags
 * mask. A later executeBindings pass reads only the values whose bits are set and pushes them into
 * the title, heading, info and percentage texts, the balloon image and the start button's
 * visibility. setModel sets bit 0x80 and invalidateAll sets bit 0x100, and either one makes the
 * pass re-read every field and re-register its observers. The mask is only touched while
 * synchronized on the binding.
 */
package com.zalvovo.apps.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;

public class ActivityTestsBindingImpl extends ActivityTestsBinding {

    /**
     * Null because this layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are mapped here by id to their slots in
        // the bindings array: slots 7 and 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_background, 7);
        sViewsWithIds.put(R.id.toolbar_actionbar, 8);
    }
    /**
     * The root ConstraintLayout, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityTestsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and fills a 9-slot array. Slots 0 to 6 hold
        // views found through the layout's binding tags, and slots 7 and 8 hold the id-only views
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityTestsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable field slots this binding can register, matching local
        // field ids 0 to 6 used by onFieldChange and by the registration calls in executeBindings.
        // The casts must match the view types in the layout, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 7
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.fragment.app.FragmentContainerView) bindings[7]
            , (ImageView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Once mapBindings has found the views, their binding tags have served their purpose, so
        // each bound view's tag is cleared.
        this.btnStart.setTag(null);
        this.ivBalloon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvHeading.setTag(null);
        this.tvInfo.setTag(null);
        this.tvPercentage.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view, so it can later be looked up from that view.
        setRootTag(root);
        // Forces the first pass to read and push every value, including the default null, false
        // and 0 values when no model has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here because every group mask in executeBindings
                // contains 0x100. That bit alone therefore re-reads all seven fields, and
                // overwriting the other bits loses nothing.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether a field, the model or a full invalidation, means a pass is
            // still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the same id that setModel announces through notifyPropertyChanged. Any other id
        // is refused with false, so the caller can tell that this binding has no such variable.
        if (2 == variableId) {
            setModel((com.zalvovo.apps.android.screens.tests_certificate.TestIntroViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalvovo.apps.android.screens.tests_certificate.TestIntroViewModel Model) {
        // Bit 0x80 is in every group mask, so the next pass re-reads all seven fields from the new
        // model. It also re-registers each slot, which moves the observers off the old model's
        // fields. A null model leaves every read value at null, false or 0.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to updateRegistration or
        // updateLiveDataRegistration. Slot n maps to dirty bit 1 << n, so slot 3 (heading) maps to
        // 0x8. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelLockMessage((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 1 :
                return onChangeModelBalloonResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeModelPercentage((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 3 :
                return onChangeModelHeading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelStartButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModelTitle((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelTextElementsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which stands for the whole value changing, marks the field dirty and returns
     * true. Any other property id is ignored. The six handlers below follow the same pattern with
     * bits 0x2 to 0x40.
     */
    private boolean onChangeModelLockMessage(androidx.lifecycle.LiveData<String> ModelLockMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelBalloonResId(androidx.lifecycle.LiveData<java.lang.Integer> ModelBalloonResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPercentage(androidx.lifecycle.LiveData<String> ModelPercentage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHeading(androidx.lifecycle.LiveData<java.lang.Integer> ModelHeading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStartButtonVisible(androidx.databinding.ObservableBoolean ModelStartButtonVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTitle(androidx.lifecycle.LiveData<java.lang.Integer> ModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTextElementsVisible(androidx.databinding.ObservableBoolean ModelTextElementsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock. Bits set by changes that arrive after this
        // point stay in mDirtyFlags for the next pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelLockMessageGetValue = null;
        androidx.databinding.ObservableBoolean modelStartButtonVisible = null;
        androidx.lifecycle.LiveData<java.lang.Integer> modelTitle = null;
        java.lang.String modelPercentageGetValue = null;
        java.lang.Integer modelHeadingGetValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelHeadingGetValue = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelTitleGetValue = 0;
        boolean modelTextElementsVisibleGet = false;
        java.lang.Integer modelTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelPercentage = null;
        boolean modelStartButtonVisibleGet = false;
        androidx.lifecycle.LiveData<java.lang.Integer> modelBalloonResId = null;
        androidx.lifecycle.LiveData<java.lang.String> modelLockMessage = null;
        androidx.lifecycle.LiveData<java.lang.Integer> modelHeading = null;
        androidx.databinding.ObservableBoolean modelTextElementsVisible = null;
        // The model is read once, so every group in this pass works from the same model object.
        com.zalvovo.apps.android.screens.tests_certificate.TestIntroViewModel model = mModel;
        java.lang.Integer modelBalloonResIdGetValue = null;

        // 0x1ff covers all nine bits. Observed values are only fetched when at least one bit is
        // set.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Each group mask is its field bit plus 0x80 (model) plus 0x100 (invalidate all). For
            // example, 0x181 = 0x1 | 0x80 | 0x100, so lockMessage is re-read when it changed, when
            // the model was replaced, or on a full invalidation.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (model != null) {
                        // read model.lockMessage
                        modelLockMessage = model.getLockMessage();
                    }
                    // The observer is registered before the value is read, so later changes reach
                    // onFieldChange through slot 0. When the model or field is null, null is
                    // passed, which clears the slot.
                    updateLiveDataRegistration(0, modelLockMessage);


                    if (modelLockMessage != null) {
                        // read model.lockMessage.getValue()
                        modelLockMessageGetValue = modelLockMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (model != null) {
                        // read model.balloonResId
                        modelBalloonResId = model.getBalloonResId();
                    }
                    updateLiveDataRegistration(1, modelBalloonResId);


                    if (modelBalloonResId != null) {
                        // read model.balloonResId.getValue()
                        modelBalloonResIdGetValue = modelBalloonResId.getValue();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (model != null) {
                        // read model.percentage
                        modelPercentage = model.getPercentage();
                    }
                    updateLiveDataRegistration(2, modelPercentage);


                    if (modelPercentage != null) {
                        // read model.percentage.getValue()
                        modelPercentageGetValue = modelPercentage.getValue();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (model != null) {
                        // read model.heading
                        modelHeading = model.getHeading();
                    }
                    updateLiveDataRegistration(3, modelHeading);


                    // A null model or a null heading LiveData leaves modelHeadingGetValue null,
                    // and safeUnbox then turns that null into 0.
                    if (modelHeading != null) {
                        // read model.heading.getValue()
                        modelHeadingGetValue = modelHeading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.heading.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxModelHeadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelHeadingGetValue);
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (model != null) {
                        // read model.startButtonVisible
                        modelStartButtonVisible = model.getStartButtonVisible();
                    }
                    // startButtonVisible is an ObservableBoolean rather than LiveData, so it uses
                    // updateRegistration instead of the LiveData variant.
                    updateRegistration(4, modelStartButtonVisible);


                    if (modelStartButtonVisible != null) {
                        // read model.startButtonVisible.get()
                        modelStartButtonVisibleGet = modelStartButtonVisible.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (model != null) {
                        // read model.title
                        modelTitle = model.getTitle();
                    }
                    updateLiveDataRegistration(5, modelTitle);


                    // title is read and unboxed the same way as heading, so a missing value
                    // becomes 0.
                    if (modelTitle != null) {
                        // read model.title.getValue()
                        modelTitleGetValue = modelTitle.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.title.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxModelTitleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelTitleGetValue);
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (model != null) {
                        // read model.textElementsVisible
                        modelTextElementsVisible = model.getTextElementsVisible();
                    }
                    // A single textElementsVisible value, read here, drives the visibility of both
                    // tvHeading and tvInfo further down.
                    updateRegistration(6, modelTextElementsVisible);


                    if (modelTextElementsVisible != null) {
                        // read model.textElementsVisible.get()
                        modelTextElementsVisibleGet = modelTextElementsVisible.get();
                    }
            }
        }
        // Each view write is guarded by the same mask as its read above. A view is therefore only
        // updated in a pass where its value was actually fetched, and never with the untouched
        // defaults.
        if ((dirtyFlags & 0x190L) != 0) {

            com.zalvovo.apps.android.CustomViewBindingsKt.bindVisible(this.btnStart, modelStartButtonVisibleGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            com.zalvovo.apps.android.CustomViewBindingsKt.bindImageResId(this.ivBalloon, modelBalloonResIdGetValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // The unboxed int goes to setText(int), so the title and heading values are used as
            // string resource ids rather than as text.
            this.tvHeading.setText(androidxDatabindingViewDataBindingSafeUnboxModelHeadingGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            com.zalvovo.apps.android.CustomViewBindingsKt.bindVisible(this.tvHeading, modelTextElementsVisibleGet);
            com.zalvovo.apps.android.CustomViewBindingsKt.bindVisible(this.tvInfo, modelTextElementsVisibleGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // The lock message and the percentage are plain Strings and may be null when the model
            // or its value is absent.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfo, modelLockMessageGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPercentage, modelPercentageGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.tvTitle.setText(androidxDatabindingViewDataBindingSafeUnboxModelTitleGetValue);
        }
    }
    /**
     * This initial all-ones value is replaced before any pass runs, because the constructor calls
     * invalidateAll, which assigns 0x100.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.lockMessage
        flag 1 (0x2L): model.balloonResId
        flag 2 (0x4L): model.percentage
        flag 3 (0x8L): model.heading
        flag 4 (0x10L): model.startButtonVisible
        flag 5 (0x20L): model.title
        flag 6 (0x40L): model.textElementsVisible
        flag 7 (0x80L): model
        flag 8 (0x100L): null
    flag mapping end*/
}
