/*
 * Wraps an inflated multiple-choice footer row that exposes no child views, so the binding holds
 * only its FrameLayout root. Both inflate methods end in bind, which rejects a null root and then
 * casts it.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ListitemMultipleChoiceFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListitemMultipleChoiceFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMultipleChoiceFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMultipleChoiceFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false here: the inflater uses parent only for layout params, and the
    // addView below does the attaching, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_multiple_choice_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMultipleChoiceFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's top view is not a FrameLayout.
    return new ListitemMultipleChoiceFooterBinding((FrameLayout) rootView);
  }
}
