/*
 * Binds the view_select_text layout, a single TextView root with no children to find, built either
 * from inflate or directly by bind.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ViewSelectTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewSelectTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only shapes the layout params here; the view joins it only through the
    // addView below.
    View root = inflater.inflate(R.layout.view_select_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Null was rejected above, so the only remaining failure is ClassCastException for a root that
    // is not a TextView.
    return new ViewSelectTextBinding((TextView) rootView);
  }
}
