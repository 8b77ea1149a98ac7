/*
 * Binds the more-languages row of the language selector, a LinearLayout root holding one
 * AppCompatTextView found under the framework id android.R.id.text1. inflate builds the layout and
 * hands the root to bind. bind requires that text view and otherwise throws with the id's resource
 * name.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemLanguageSelectorMoreLanguagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView text1;

  private ListitemLanguageSelectorMoreLanguagesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLanguageSelectorMoreLanguagesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLanguageSelectorMoreLanguagesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the parent's layout params to the root without adding it;
    // addView below does the adding only when asked.
    View root = inflater.inflate(R.layout.listitem_language_selector_more_languages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLanguageSelectorMoreLanguagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = android.R.id.text1;
      // The found view must be an AppCompatTextView; a plain TextView under this id would fail the
      // inferred cast at this assignment.
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ListitemLanguageSelectorMoreLanguagesBinding((LinearLayout) rootView, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
