/*
 * Declares what a download list item's data binding exposes: an icon, a label, and two bindable
 * variables, a position and a LessonDetailViewModel. The getters read the protected fields, while
 * the setters are left abstract so a concrete subclass can store the value and schedule a rebind.
 * Every static factory goes through ViewDataBinding with the listitem_lessondetail_download
 * layout. The non-deprecated overloads supply DataBindingUtil's default component.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel;

public abstract class ListitemLessondetailDownloadBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final TextView tvLabel;

  /**
   * The position may be null; the concrete subclass unboxes it with safeUnbox, which turns null
   * into 0.
   */
  @Bindable
  protected Integer mPosition;

  @Bindable
  protected LessonDetailViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the binding watches and is passed straight
   * to ViewDataBinding.
   */
  protected ListitemLessondetailDownloadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivIcon, TextView tvLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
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
  public static ListitemLessondetailDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both overloads inflate
    // the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, optionally attaches it to root, and returns the binding
    // tied to it, cast to this type.
    return ViewDataBinding.<ListitemLessondetailDownloadBinding>inflateInternal(inflater, R.layout.listitem_lessondetail_download, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemLessondetailDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false mean the returned view is detached; the caller must add it to a
    // container.
    return ViewDataBinding.<ListitemLessondetailDownloadBinding>inflateInternal(inflater, R.layout.listitem_lessondetail_download, null, false, component);
  }

  @NonNull
  public static ListitemLessondetailDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailDownloadBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a listitem_lessondetail_download layout; a view
    // from another layout yields a binding of a different type.
    return (ListitemLessondetailDownloadBinding)bind(component, view, R.layout.listitem_lessondetail_download);
  }
}
