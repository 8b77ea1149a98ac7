/*
 * Wraps an inflated select-list footer row that exposes no child views, so the binding holds only
 * its FrameLayout root. Both inflate methods end in bind, which rejects a null root and then casts
 * it.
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

public final class ListitemSelectFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListitemSelectFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSelectFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSelectFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params because attach is false; the addView below
    // attaches the row, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_select_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSelectFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's top view is not a FrameLayout.
    return new ListitemSelectFooterBinding((FrameLayout) rootView);
  }
}
