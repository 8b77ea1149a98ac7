/*
 * Binds CertificateViewModel state to the certificate screen's views and forwards start-button
 * clicks to the model. Each of the model's six observables occupies a numbered slot. When one of
 * them changes, onFieldChange sets its bit in mDirtyFlags; setModel and invalidateAll set the two
 * high bits instead. executeBindings then takes a snapshot of the flags, re-reads and re-registers
 * only the observables whose masks match, and pushes their values to the views. Every read and
 * write of the flags happens under the instance lock, so a change that arrives during a pass is
 * kept for the next one.
 */
package com.zalvovo.apps.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.CustomViewBindingsKt;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.generated.callback.OnClickListener;

public class ActivityCertificateBindingImpl extends ActivityCertificateBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Views that have an id but no binding expression are found through this id-to-index table.
    // Each number is the view's position in the bindings array.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.fragment_background, 5);
    sViewsWithIds.put(R.id.toolbar_actionbar, 6);
    sViewsWithIds.put(R.id.tv_title, 7);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  /**
   * Bit layout: 0x1 lockMessage, 0x2 balloonResId, 0x4 textElementsVisible, 0x8
   * requestButtonEnabled, 0x10 requestButtonVisible, 0x20 heading, 0x40 model replaced, 0x80 full
   * invalidation. The starting value of -1 marks everything dirty until the constructor calls
   * invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ActivityCertificateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 8 entries: index 0 is the root layout, 1 to 4 are the views with expressions,
    // and 5 to 7 are the id-only views from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityCertificateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 6 as the local field count, one slot for each observable that onFieldChange handles.
    super(bindingComponent, root, 6
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.fragment.app.FragmentContainerView) bindings[5]
        , (android.widget.ImageView) bindings[1]
        , (androidx.appcompat.widget.Toolbar) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        );
    // The views filled from indexes 0 to 4 have their tags reset to null once mapping is done.
    this.btnStart.setTag(null);
    this.ivBalloon.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvHeading.setTag(null);
    this.tvInfo.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new OnClickListener(this, 1);
    // Starting with the full-invalidation bit set makes the first executeBindings pass write every
    // view, including the click listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing, but 0x80 is part of every mask in executeBindings, so all views
      // still rebind.
      mDirtyFlags = 0x80L;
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
    // Variable id 2 is routed to the model; any other id is rejected by returning false.
    if (2 == variableId) {
      setModel((com.zalvovo.apps.android.screens.tests_certificate.CertificateViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable com.zalvovo.apps.android.screens.tests_certificate.CertificateViewModel Model) {
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    // Notifies property id 2, the same id that setVariable maps to the model, before scheduling
    // the rebind.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The case number is the registration slot used in executeBindings. An unknown slot reports no
    // change.
    switch (localFieldId) {
      case 0 :
        return onChangeModelLockMessage((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeModelBalloonResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 2 :
        return onChangeModelTextElementsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeModelRequestButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
      case 4 :
        return onChangeModelRequestButtonVisible((androidx.databinding.ObservableBoolean) object, fieldId);
      case 5 :
        return onChangeModelHeading((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModelLockMessage(androidx.lifecycle.LiveData<java.lang.String> ModelLockMessage, int fieldId) {
    // Only fieldId 0, meaning the observed object as a whole changed, sets the flag. Returning
    // true tells the base class that a rebind is needed.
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
  private boolean onChangeModelTextElementsVisible(androidx.databinding.ObservableBoolean ModelTextElementsVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelRequestButtonEnabled(androidx.databinding.ObservableBoolean ModelRequestButtonEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelRequestButtonVisible(androidx.databinding.ObservableBoolean ModelRequestButtonVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelHeading(androidx.lifecycle.LiveData<java.lang.Integer> ModelHeading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing the flags in one locked step means a change that lands during this
      // pass sets a fresh bit and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String modelLockMessageGetValue = null;
    int modelHeadingGetValueUnboxed = 0;
    java.lang.Integer modelBalloonResIdGetValue = null;
    boolean modelRequestButtonEnabledGet = false;
    com.zalvovo.apps.android.screens.tests_certificate.CertificateViewModel model = mModel;
    boolean modelTextElementsVisibleGet = false;
    androidx.lifecycle.LiveData<java.lang.String> modelLockMessage = null;
    androidx.databinding.ObservableBoolean modelTextElementsVisible = null;
    androidx.databinding.ObservableBoolean modelRequestButtonEnabled = null;
    androidx.databinding.ObservableBoolean modelRequestButtonVisible = null;
    androidx.lifecycle.LiveData<java.lang.Integer> modelBalloonResId = null;
    androidx.lifecycle.LiveData<java.lang.Integer> modelHeading = null;
    boolean modelRequestButtonVisibleGet = false;

    // 0xff covers every bit, so this block is skipped only when nothing is dirty.
    if ((dirtyFlags & 0xffL) != 0) {


      // Each mask is the field's own bit plus 0x40 and 0x80. Example: when only
      // requestButtonEnabled changes, dirtyFlags is 0x8. 0x8 & 0xc8 is nonzero, so that branch
      // runs; 0x8 & 0xc1 is zero, so lockMessage is neither re-read nor re-registered.
      if ((dirtyFlags & 0xc1L) != 0) {

        if (model != null) {
          // read model.lockMessage
          modelLockMessage = model.getLockMessage();
        }
        // Re-registering slot 0 with the current LiveData, or with null when there is no model,
        // moves the listener onto the observable now in use.
        updateLiveDataRegistration(0, modelLockMessage);


        if (modelLockMessage != null) {
          // read model.lockMessage.getValue()
          modelLockMessageGetValue = modelLockMessage.getValue();
        }
      }
      if ((dirtyFlags & 0xc2L) != 0) {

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
      if ((dirtyFlags & 0xc4L) != 0) {

        if (model != null) {
          // read model.textElementsVisible
          modelTextElementsVisible = model.getTextElementsVisible();
        }
        // ObservableBoolean fields use updateRegistration instead of the LiveData variant. When
        // there is no model, the value stays false.
        updateRegistration(2, modelTextElementsVisible);


        if (modelTextElementsVisible != null) {
          // read model.textElementsVisible.get()
          modelTextElementsVisibleGet = modelTextElementsVisible.get();
        }
      }
      if ((dirtyFlags & 0xc8L) != 0) {

        if (model != null) {
          // read model.requestButtonEnabled
          modelRequestButtonEnabled = model.getRequestButtonEnabled();
        }
        updateRegistration(3, modelRequestButtonEnabled);


        if (modelRequestButtonEnabled != null) {
          // read model.requestButtonEnabled.get()
          modelRequestButtonEnabledGet = modelRequestButtonEnabled.get();
        }
      }
      if ((dirtyFlags & 0xd0L) != 0) {

        if (model != null) {
          // read model.requestButtonVisible
          modelRequestButtonVisible = model.getRequestButtonVisible();
        }
        updateRegistration(4, modelRequestButtonVisible);


        if (modelRequestButtonVisible != null) {
          // read model.requestButtonVisible.get()
          modelRequestButtonVisibleGet = modelRequestButtonVisible.get();
        }
      }
      if ((dirtyFlags & 0xe0L) != 0) {

        if (model != null) {
          // read model.heading
          modelHeading = model.getHeading();
        }
        updateLiveDataRegistration(5, modelHeading);


        if (modelHeading != null) {
          // read model.heading.getValue()
          modelHeadingGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(modelHeading.getValue());
        }
      }
    }
    if ((dirtyFlags & 0xc8L) != 0) {

      this.btnStart.setEnabled(modelRequestButtonEnabledGet);
    }
    // The click listener is attached only on a full invalidation, because mCallback3 never changes
    // after construction.
    if ((dirtyFlags & 0x80L) != 0) {

      this.btnStart.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0xd0L) != 0) {

      // Visibility goes through the project's bindVisible adapter, using the boolean read above;
      // it is false when there is no model.
      CustomViewBindingsKt.bindVisible(this.btnStart, modelRequestButtonVisibleGet);
    }
    if ((dirtyFlags & 0xc2L) != 0) {

      // The adapter receives the LiveData object itself rather than its unwrapped value.
      CustomViewBindingsKt.bindImageResId(this.ivBalloon, modelBalloonResId);
    }
    if ((dirtyFlags & 0xe0L) != 0) {

      this.tvHeading.setText(modelHeadingGetValueUnboxed);
    }
    if ((dirtyFlags & 0xc4L) != 0) {

      CustomViewBindingsKt.bindVisible(this.tvHeading, modelTextElementsVisibleGet);
      CustomViewBindingsKt.bindVisible(this.tvInfo, modelTextElementsVisibleGet);
    }
    if ((dirtyFlags & 0xc1L) != 0) {

      // The text adapter receives null when there is no model or no message.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfo, modelLockMessageGetValue);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    com.zalvovo.apps.android.screens.tests_certificate.CertificateViewModel model = mModel;
    // model != null
    boolean modelJavaLangObjectNull = false;



    // The check uses the local copy, so the call below goes to the same model that passed it.
    // sourceId is not examined, because 1 is the only callback id created.
    modelJavaLangObjectNull = (model) != (null);
    if (modelJavaLangObjectNull) {




      model.onRequestButtonClick();
    }
  }
}
