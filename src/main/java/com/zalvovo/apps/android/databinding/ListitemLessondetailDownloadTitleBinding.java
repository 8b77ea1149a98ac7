/*
 * Declares what the download section title's data binding exposes: one label plus two bindable
 * variables, a position and a LessonDetailViewModel. The getters return the protected fields. The
 * setters are abstract, and the concrete subclass uses them to store the value and mark it dirty.
 * The static inflate and bind overloads all work on the listitem_lessondetail_download_title
 * layout through ViewDataBinding, with default-component forms wrapping the deprecated ones.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel;

public abstract class ListitemLessondetailDownloadTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLabel;

  /**
   * May be null; the concrete subclass treats a null position as 0 via safeUnbox.
   */
  @Bindable
  protected Integer mPosition;

  @Bindable
  protected LessonDetailViewModel mViewModel;

  /**
   * The label is handed in already looked up, so this class only stores it; _localFieldCount goes
   * to ViewDataBinding unchanged.
   */
  protected ListitemLessondetailDownloadTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvLabel) {
    super(_bindingComponent, _root, _localFieldCount);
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
  public static ListitemLessondetailDownloadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the deprecated four-argument
    // form, so both inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailDownloadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout, attaches to root only when attachToRoot is true, and
    // returns its binding cast to this type.
    return ViewDataBinding.<ListitemLessondetailDownloadTitleBinding>inflateInternal(inflater, R.layout.listitem_lessondetail_download_title, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemLessondetailDownloadTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailDownloadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false returns a detached view that the caller must place itself.
    return ViewDataBinding.<ListitemLessondetailDownloadTitleBinding>inflateInternal(inflater, R.layout.listitem_lessondetail_download_title, null, false, component);
  }

  @NonNull
  public static ListitemLessondetailDownloadTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLessondetailDownloadTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of a listitem_lessondetail_download_title layout.
    return (ListitemLessondetailDownloadTitleBinding)bind(component, view, R.layout.listitem_lessondetail_download_title);
  }
}
