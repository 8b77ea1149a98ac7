/*
 * Holds typed references to the two CheckBoxes of the register_terms_and_privacy layout, whose
 * root must be a RelativeLayout. inflate creates the views and passes the root to bind. bind finds
 * cb_Privacy, then cb_Terms, by id and fails with the first one it cannot find.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class RegisterTermsAndPrivacyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final CheckBox cbTerms;

  private RegisterTermsAndPrivacyBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbPrivacy, @NonNull CheckBox cbTerms) {
    this.rootView = rootView;
    this.cbPrivacy = cbPrivacy;
    this.cbTerms = cbTerms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterTermsAndPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterTermsAndPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root the parent's layout params.
    // Attachment, when asked for, is done by the explicit addView call.
    View root = inflater.inflate(R.layout.register_terms_and_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterTermsAndPrivacyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      return new RegisterTermsAndPrivacyBinding((RelativeLayout) rootView, cbPrivacy, cbTerms);
    }
    // id still holds the last id tried, which is the missing one. getResourceName turns it into
    // its full resource name for the message, and the failure is reported as a
    // NullPointerException rather than as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
