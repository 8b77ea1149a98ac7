/*
 * Declares a data binding for the lesson detail list layout. It exposes five child views and a
 * bindable LessonDetailViewModel. Unlike the view bindings with their own lookups, this class
 * creates instances through ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * layout id. The non-deprecated overloads fill in DataBindingUtil's default component, and the
 * deprecated ones accept one from the caller.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel;

public abstract class FragmentLessonDetailListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flLessonDetailBar;

  @NonNull
  public final RecyclerView rvDownloads;

  @NonNull
  public final RecyclerView rvLessonDetail;

  @NonNull
  public final TextView tvDownloadsCaption;

  @NonNull
  public final TextView tvVideosCaption;

  @Bindable
  protected LessonDetailViewModel mModel;

  protected FragmentLessonDetailListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flLessonDetailBar, RecyclerView rvDownloads, RecyclerView rvLessonDetail,
      TextView tvDownloadsCaption, TextView tvVideosCaption) {
    // The superclass receives the binding component, the root and the count of local fields it
    // tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.flLessonDetailBar = flLessonDetailBar;
    this.rvDownloads = rvDownloads;
    this.rvLessonDetail = rvLessonDetail;
    this.tvDownloadsCaption = tvDownloadsCaption;
    this.tvVideosCaption = tvVideosCaption;
  }

  /**
   * Abstract, so each concrete subclass decides how a new model, including null, is stored and
   * applied to the views.
   */
  public abstract void setModel(@Nullable LessonDetailViewModel model);

  @Nullable
  public LessonDetailViewModel getModel() {
    // Returns whatever mModel currently holds, which stays null until something assigns it.
    return mModel;
  }

  @NonNull
  public static FragmentLessonDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLessonDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout under root, attaching only when attachToRoot is true,
    // and returns the binding for it.
    return ViewDataBinding.<FragmentLessonDetailListBinding>inflateInternal(inflater, R.layout.fragment_lesson_detail_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLessonDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent via the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLessonDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the root has no parent layout params.
    return ViewDataBinding.<FragmentLessonDetailListBinding>inflateInternal(inflater, R.layout.fragment_lesson_detail_list, null, false, component);
  }

  @NonNull
  public static FragmentLessonDetailListBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLessonDetailListBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind matches the view against this layout id; its result is cast to this
    // class.
    return (FragmentLessonDetailListBinding)bind(component, view, R.layout.fragment_lesson_detail_list);
  }
}
