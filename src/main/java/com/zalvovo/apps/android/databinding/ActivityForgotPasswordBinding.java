/*
 * Wraps the forgot-password layout in a typed holder for its seven child views, without involving
 * the data-binding runtime. Inflation always creates the view unattached and then adds it to the
 * parent if asked. Both inflate paths end in bind, which looks up every required child by id and
 * stops at the first one that is absent. The root must be a FrameLayout, because bind casts it.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRequestPassword;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivRegisterCloud1;

  @NonNull
  public final ImageView ivRegisterMoon;

  @NonNull
  public final Toolbar toolbarActionbar;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final AppCompatEditText userEmail;

  private ActivityForgotPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnRequestPassword, @NonNull ImageView ivError,
      @NonNull ImageView ivRegisterCloud1, @NonNull ImageView ivRegisterMoon,
      @NonNull Toolbar toolbarActionbar, @NonNull TextView tvError,
      @NonNull AppCompatEditText userEmail) {
    this.rootView = rootView;
    this.btnRequestPassword = btnRequestPassword;
    this.ivError = ivError;
    this.ivRegisterCloud1 = ivRegisterCloud1;
    this.ivRegisterMoon = ivRegisterMoon;
    this.toolbarActionbar = toolbarActionbar;
    this.tvError = tvError;
    this.userEmail = userEmail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets default layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means the returned root is
    // the layout itself, not the parent. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first one that is missing.
    int id;
    // Views are resolved one at a time. A missing view breaks out of the labeled block with id
    // still naming it, so the constructor is skipped.
    missingId: {
      id = R.id.btn_requestPassword;
      Button btnRequestPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPassword == null) {
        break missingId;
      }

      id = R.id.ivError;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_register_cloud1;
      ImageView ivRegisterCloud1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterCloud1 == null) {
        break missingId;
      }

      id = R.id.iv_register_moon;
      ImageView ivRegisterMoon = ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterMoon == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.userEmail;
      AppCompatEditText userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ActivityForgotPasswordBinding((FrameLayout) rootView, btnRequestPassword, ivError,
          ivRegisterCloud1, ivRegisterMoon, toolbarActionbar, tvError, userEmail);
    }
    // getResourceName turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
