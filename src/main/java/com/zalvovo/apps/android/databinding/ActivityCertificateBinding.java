/*
 * Declares the data-binding holder for the certificate screen's layout: typed references to its
 * views plus the bound CertificateViewModel, and static factories that inflate or bind that
 * layout. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_certificate, so the data-binding library decides which concrete instance comes
 * back. The subclass supplies setModel and the rebinding logic.
 */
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
import com.zalvovo.apps.android.screens.tests_certificate.CertificateViewModel;

public abstract class ActivityCertificateBinding extends ViewDataBinding {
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
  public final AppCompatTextView tvTitle;

  /**
   * Holds the current model; the subclass's setModel writes it and getModel reads it back. It is
   * null until a model is set.
   */
  @Bindable
  protected CertificateViewModel mModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The subclass passes
   * the view arguments by position, so they must stay in this order.
   */
  protected ActivityCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnStart, FragmentContainerView fragmentBackground, ImageView ivBalloon,
      Toolbar toolbarActionbar, AppCompatTextView tvHeading, AppCompatTextView tvInfo,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.fragmentBackground = fragmentBackground;
    this.ivBalloon = ivBalloon;
    this.toolbarActionbar = toolbarActionbar;
    this.tvHeading = tvHeading;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  public abstract void setModel(@Nullable CertificateViewModel model);

  @Nullable
  public CertificateViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless one was registered
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCertificateBinding>inflateInternal(inflater, R.layout.activity_certificate, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout params are not resolved against any container and
    // the view comes back unattached.
    return ViewDataBinding.<ActivityCertificateBinding>inflateInternal(inflater, R.layout.activity_certificate, null, false, component);
  }

  @NonNull
  public static ActivityCertificateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificateBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that is already inflated; that view must have come from
    // activity_certificate.
    return (ActivityCertificateBinding)bind(component, view, R.layout.activity_certificate);
  }
}
