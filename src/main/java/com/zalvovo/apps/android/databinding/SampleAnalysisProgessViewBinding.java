/*
 * Wraps the root FrameLayout of sample_analysis_progess_view. It exposes no child views by id, so
 * the binding is only a typed handle on that root. inflate builds the tree and delegates to bind,
 * which checks for null and casts.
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

public final class SampleAnalysisProgessViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SampleAnalysisProgessViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleAnalysisProgessViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleAnalysisProgessViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sample_analysis_progess_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleAnalysisProgessViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a FrameLayout, for example when
    // bind is handed a view from another layout.
    return new SampleAnalysisProgessViewBinding((FrameLayout) rootView);
  }
}
