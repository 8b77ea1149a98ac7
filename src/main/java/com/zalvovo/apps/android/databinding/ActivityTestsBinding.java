package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.tests_certificate.TestIntroViewModel;

/**
 * Base type for the test intro screen's layout. The views are fixed at construction, and the
 * model can be swapped later through setModel.
 */
public abstract class ActivityTestsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnStart;

  @NonNull
  public final FragmentContainerView fragmentBackground;

  @NonNull
  public final ImageView ivBalloon;

  @NonNull
  public final Toolbar toolbarActionbar;

  @NonNull
  public final AppCompatTextView tvHeading;

  @NonNull
  public final AppCompatTextView tvInfo;

  @NonNull
  public final AppCompatTextView tvPercentage;

  @NonNull
  public final AppCompatTextView tvTitle;

  @Bindable
  protected TestIntroViewModel mModel;

  protected ActivityTestsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnStart, FragmentContainerView fragmentBackground, ImageView ivBalloon,
      Toolbar toolbarActionbar, AppCompatTextView tvHeading, AppCompatTextView tvInfo,
      AppCompatTextView tvPercentage, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.fragmentBackground = fragmentBackground;
    this.ivBalloon = ivBalloon;
    this.toolbarActionbar = toolbarActionbar;
    this.tvHeading = tvHeading;
    this.tvInfo = tvInfo;
    this.tvPercentage = tvPercentage;
    this.tvTitle = tvTitle;
  }

  public abstract void setModel(@Nullable TestIntroViewModel model);

  @Nullable
  public TestIntroViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTestsBinding>inflateInternal(inflater, R.layout.activity_tests, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTestsBinding>inflateInternal(inflater, R.layout.activity_tests, null, false, component);
  }

  @NonNull
  public static ActivityTestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTestsBinding)bind(component, view, R.layout.activity_tests);
  }
}
