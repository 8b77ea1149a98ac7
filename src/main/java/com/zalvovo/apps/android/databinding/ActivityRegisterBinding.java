package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * Binding for activity_register. Every view is required, and bind throws rather than returning a
 * partial binding.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText Email;

  @NonNull
  public final EditText Name;

  @NonNull
  public final EditText Password;

  @NonNull
  public final EditText SurName;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final CheckBox cbTerms;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView salutationExample;

  @NonNull
  public final Spinner salutationSpinner;

  @NonNull
  public final Toolbar toolbarActionbar;

  @NonNull
  public final TextView tvError;

  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull EditText Email,
      @NonNull EditText Name, @NonNull EditText Password, @NonNull EditText SurName,
      @NonNull CheckBox cbPrivacy, @NonNull CheckBox cbTerms, @NonNull LinearLayout llLogin,
      @NonNull Button registerButton, @NonNull TextView salutationExample,
      @NonNull Spinner salutationSpinner, @NonNull Toolbar toolbarActionbar,
      @NonNull TextView tvError) {
    this.rootView = rootView;
    this.Email = Email;
    this.Name = Name;
    this.Password = Password;
    this.SurName = SurName;
    this.cbPrivacy = cbPrivacy;
    this.cbTerms = cbTerms;
    this.llLogin = llLogin;
    this.registerButton = registerButton;
    this.salutationExample = salutationExample;
    this.salutationSpinner = salutationSpinner;
    this.toolbarActionbar = toolbarActionbar;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first one that is missing.
    int id;
    missingId: {
      id = R.id.Email;
      EditText Email = ViewBindings.findChildViewById(rootView, id);
      if (Email == null) {
        break missingId;
      }

      id = R.id.Name;
      EditText Name = ViewBindings.findChildViewById(rootView, id);
      if (Name == null) {
        break missingId;
      }

      id = R.id.Password;
      EditText Password = ViewBindings.findChildViewById(rootView, id);
      if (Password == null) {
        break missingId;
      }

      id = R.id.SurName;
      EditText SurName = ViewBindings.findChildViewById(rootView, id);
      if (SurName == null) {
        break missingId;
      }

      id = R.id.cb_Privacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = R.id.cb_Terms;
      CheckBox cbTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbTerms == null) {
        break missingId;
      }

      id = R.id.llLogin;
      LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.salutationExample;
      TextView salutationExample = ViewBindings.findChildViewById(rootView, id);
      if (salutationExample == null) {
        break missingId;
      }

      id = R.id.salutationSpinner;
      Spinner salutationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (salutationSpinner == null) {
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

      return new ActivityRegisterBinding((LinearLayout) rootView, Email, Name, Password, SurName,
          cbPrivacy, cbTerms, llLogin, registerButton, salutationExample, salutationSpinner,
          toolbarActionbar, tvError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
