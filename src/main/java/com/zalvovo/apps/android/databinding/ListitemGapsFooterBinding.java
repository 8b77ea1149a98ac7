/*
 * Holds the gaps footer layout, a FrameLayout root with no referenced children, so binding is only
 * a null check and a cast. The one-argument inflate leaves the view detached for the caller to
 * add.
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

public final class ListitemGapsFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListitemGapsFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGapsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGapsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_gaps_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGapsFooterBinding bind(@NonNull View rootView) {
    // Without this check the cast would accept null and getRoot could later return it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListitemGapsFooterBinding((FrameLayout) rootView);
  }
}
