/*
 * Wraps the FrameLayout root of sample_lesson_detail_bar_scrollbar with no bound children, so
 * getRoot is its only view accessor. Callers either inflate a fresh tree, optionally adding it to
 * a parent, or bind an existing one.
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

public final class SampleLessonDetailBarScrollbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SampleLessonDetailBarScrollbarBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleLessonDetailBarScrollbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleLessonDetailBarScrollbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sample_lesson_detail_bar_scrollbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleLessonDetailBarScrollbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind assumes the root is a FrameLayout. Binding a view whose root differs fails here with
    // ClassCastException rather than a missing-id error, since there are no ids to look up.
    return new SampleLessonDetailBarScrollbarBinding((FrameLayout) rootView);
  }
}
