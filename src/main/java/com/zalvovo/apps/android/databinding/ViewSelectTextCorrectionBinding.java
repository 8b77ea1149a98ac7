/*
 * Binds the view_select_text_correction layout, whose root is one TextView returned by getRoot,
 * with no other fields. Both inflate overloads end in bind.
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

public final class ViewSelectTextCorrectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewSelectTextCorrectionBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectTextCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectTextCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets attachToParent alone decide whether the view is added to
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.view_select_text_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectTextCorrectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting is the only shape check, and a root of another type throws ClassCastException.
    return new ViewSelectTextCorrectionBinding((TextView) rootView);
  }
}
