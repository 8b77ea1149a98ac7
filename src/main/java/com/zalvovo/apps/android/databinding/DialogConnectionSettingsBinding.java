/*
 * Binds the dialog_connection_settings layout: three EditText fields for password, URL and
 * username plus three TextViews, all found under a RelativeLayout root. The inflate methods hand
 * the inflated view to bind, which checks each lookup and throws on the first missing view, so
 * every field is non-null after construction.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class DialogConnectionSettingsBinding implements ViewBinding {
  /**
   * The root must be a RelativeLayout; bind casts it and throws ClassCastException otherwise.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final EditText etUsername;

  /**
   * textView4 to textView6 are bound under those literal IDs and are required like the EditTexts,
   * so removing one from the layout makes bind throw.
   */
  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  private DialogConnectionSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etPassword, @NonNull EditText etUrl, @NonNull EditText etUsername,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.etUrl = etUrl;
    this.etUsername = etUsername;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; attaching is done by the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_connection_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // On a null result the block is left with id still set to this ID, which the throw below
      // turns into its resource name.
      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null views.
      return new DialogConnectionSettingsBinding((RelativeLayout) rootView, etPassword, etUrl,
          etUsername, textView4, textView5, textView6);
    }
    // Turns the ID left by the failed lookup into a readable name for the message, e.g. one ending
    // in id/et_url if et_url is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
