/*
 * Binds view_mix_solution_preview_text, whose only view is a TextView root exposed both through
 * getRoot and as tvMixSolution. inflate creates it, attaches it to parent only when asked, and
 * passes it to bind.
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

public final class ViewMixSolutionPreviewTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMixSolution;

  private ViewMixSolutionPreviewTextBinding(@NonNull TextView rootView,
      @NonNull TextView tvMixSolution) {
    this.rootView = rootView;
    this.tvMixSolution = tvMixSolution;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMixSolutionPreviewTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMixSolutionPreviewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_mix_solution_preview_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMixSolutionPreviewTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvMixSolution is the root itself, not a child found by id, so bind needs no missing-id path.
    // A root that is not a TextView fails this cast with ClassCastException.
    TextView tvMixSolution = (TextView) rootView;

    return new ViewMixSolutionPreviewTextBinding((TextView) rootView, tvMixSolution);
  }
}
