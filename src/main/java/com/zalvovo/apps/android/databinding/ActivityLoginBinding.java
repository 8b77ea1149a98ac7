/*
 * Declares the data-binding holder for the login layout: typed references to its sixteen views
 * plus the bound LoginForgottenPassViewModel. All the static inflate and bind factories resolve
 * through ViewDataBinding with R.layout.activity_login. The variants without a component argument
 * pass DataBindingUtil's default component. A concrete subclass supplies setModel.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.LoginForgottenPassViewModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView continueLabel;

  @NonNull
  public final AppCompatTextView forgotPassword;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatImageView ivFastLogin;

  @NonNull
  public final ImageView ivRegisterCloud1;

  @NonNull
  public final ImageView ivRegisterMoon;

  @NonNull
  public final AppCompatButton loginButton;

  @NonNull
  public final AppCompatTextView recoverPassword;

  @NonNull
  public final Toolbar toolbarActionbar;

  @NonNull
  public final AppCompatTextView tvConnectTo;

  @NonNull
  public final AppCompatTextView tvConnectToLabel;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final TextView tvFastLogin;

  @NonNull
  public final AppCompatEditText userEmail;

  @NonNull
  public final AppCompatEditText userPassword;

  /**
   * Holds the model between setModel and getModel; it is null until a model has been set.
   */
  @Bindable
  protected LoginForgottenPassViewModel mModel;

  /**
   * _localFieldCount tells the base class how many observable slots to allocate. The sixteen views
   * follow in the exact order the subclass passes them.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView continueLabel, AppCompatTextView forgotPassword, FrameLayout frameLayout,
      AppCompatImageView ivError, AppCompatImageView ivFastLogin, ImageView ivRegisterCloud1,
      ImageView ivRegisterMoon, AppCompatButton loginButton, AppCompatTextView recoverPassword,
      Toolbar toolbarActionbar, AppCompatTextView tvConnectTo, AppCompatTextView tvConnectToLabel,
      AppCompatTextView tvError, TextView tvFastLogin, AppCompatEditText userEmail,
      AppCompatEditText userPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.continueLabel = continueLabel;
    this.forgotPassword = forgotPassword;
    this.frameLayout = frameLayout;
    this.ivError = ivError;
    this.ivFastLogin = ivFastLogin;
    this.ivRegisterCloud1 = ivRegisterCloud1;
    this.ivRegisterMoon = ivRegisterMoon;
    this.loginButton = loginButton;
    this.recoverPassword = recoverPassword;
    this.toolbarActionbar = toolbarActionbar;
    this.tvConnectTo = tvConnectTo;
    this.tvConnectToLabel = tvConnectToLabel;
    this.tvError = tvError;
    this.tvFastLogin = tvFastLogin;
    this.userEmail = userEmail;
    this.userPassword = userPassword;
  }

  /**
   * Declared abstract so callers can set the model without knowing the concrete binding type; a
   * subclass provides the body.
   */
  public abstract void setModel(@Nullable LoginForgottenPassViewModel model);

  @Nullable
  public LoginForgottenPassViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component, which is null unless one
    // was registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root, but the return value is still
    // the binding, not the parent.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the view comes back detached, and its layout params
    // are not taken from any container.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that is already inflated; that view must have come from
    // activity_login.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
