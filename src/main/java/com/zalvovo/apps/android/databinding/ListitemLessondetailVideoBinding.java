/*
 * Declares what the lesson-detail video item's data binding exposes: a type icon, a subtitle and a
 * title, plus two bindable variables, a position and a LessonDetailViewModel. Each getter returns
 * its protected field. The setters are abstract, leaving it to a concrete subclass to store the
 * value and trigger a rebind. The static factories inflate or bind the listitem_lessondetail_video
 * layout through ViewDataBinding, using DataBindingUtil's default component in their
 * non-deprecated forms.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel;

public abstract class ListitemLessondetailVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTypeLd;

  @NonNull
  public final TextView tvSubTitleLd;

  @NonNull
  public final TextView tvTitleLd;

  /**
   * A nullable Integer, so a subclass must handle an unset position.
   */
  @Bindable
  protected Integer mPosition;

  @Bindable
  protected LessonDetailViewModel mViewModel;

  /**
   * The three views arrive already resolved, and this constructor only stores them;
   * _localFieldCount is forwarded to ViewDataBinding.
   */
  protected ListitemLessondetailVideoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivTypeLd, TextView tvSubTitleLd, TextView tvTitleLd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTypeLd = ivTypeLd;
    this.tvSubTitleLd = tvSubTitleLd;
    this.tvTitleLd = tvTitleLd;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setViewModel(@Nullable LessonDetailViewModel viewModel);

  @Nullable
  public LessonDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListitemLessondetailVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and calls the deprecated four-argument form, so both end up
    // inflating the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the video layout, attaches it to root only when attachToRoot is
    // true, and returns the binding cast to this type.
    return ViewDataBinding.<ListitemLessondetailVideoBinding>inflateInternal(inflater, R.layout.listitem_lessondetail_video, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemLessondetailVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false yields a detached view for the caller to place.
    return ViewDataBinding.<ListitemLessondetailVideoBinding>inflateInternal(inflater, R.layout.listitem_lessondetail_video, null, false, component);
  }

  @NonNull
  public static ListitemLessondetailVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailVideoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only when view is the root of a listitem_lessondetail_video layout.
    return (ListitemLessondetailVideoBinding)bind(component, view, R.layout.listitem_lessondetail_video);
  }
}
