/*
 * Binds the expanded variant of the more-languages selector row. It has the same shape as the
 * collapsed binding, a LinearLayout root and one AppCompatTextView under android.R.id.text1, but
 * inflates a different layout resource. Callers pick which layout to inflate, and bind checks that
 * the text view is present before building the holder.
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

public final class ListitemLanguageSelectorMoreLanguagesExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView text1;

  private ListitemLanguageSelectorMoreLanguagesExpandedBinding(@NonNull LinearLayout rootView,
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
  public static ListitemLanguageSelectorMoreLanguagesExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLanguageSelectorMoreLanguagesExpandedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the collapsed variant, so both layouts must keep a
    // text1 AppCompatTextView for their binds to succeed.
    View root = inflater.inflate(R.layout.listitem_language_selector_more_languages_expanded,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLanguageSelectorMoreLanguagesExpandedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = android.R.id.text1;
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ListitemLanguageSelectorMoreLanguagesExpandedBinding((LinearLayout) rootView,
          text1);
    }
    // Only reached when the lookup above returned null; the message then carries the framework's
    // text1 resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
