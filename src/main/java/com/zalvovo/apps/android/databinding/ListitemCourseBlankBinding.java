/*
 * Binds a list-item layout that has only a FrameLayout root and no child views to look up. inflate
 * creates the view and bind wraps it directly, so getRoot is the binding's whole content.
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

public final class ListitemCourseBlankBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListitemCourseBlankBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_course_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseBlankBinding bind(@NonNull View rootView) {
    // No child IDs are checked here, so the only failure bind reports itself is a null root. A
    // non-FrameLayout root fails in the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Nothing else is validated, so any FrameLayout passes, whatever its children.
    return new ListitemCourseBlankBinding((FrameLayout) rootView);
  }
}
