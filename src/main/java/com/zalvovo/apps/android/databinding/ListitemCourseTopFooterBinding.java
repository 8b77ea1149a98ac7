/*
 * Wraps the inflated course top footer layout, a LinearLayout root with no child views held, and
 * gives callers one object to create or attach it. Both inflate overloads end in bind, which only
 * checks for null and casts the root.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ListitemCourseTopFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListitemCourseTopFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseTopFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseTopFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params; attaching is
    // done by hand below, so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.listitem_course_top_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseTopFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListitemCourseTopFooterBinding((LinearLayout) rootView);
  }
}
