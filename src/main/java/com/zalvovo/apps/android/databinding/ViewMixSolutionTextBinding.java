/*
 * Binds the view_mix_solution_text layout, whose root is one TextView exposed both as the root and
 * as tvMixSolution. Both inflate overloads end in bind, which only null-checks and casts the root.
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

public final class ViewMixSolutionTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMixSolution;

  private ViewMixSolutionTextBinding(@NonNull TextView rootView, @NonNull TextView tvMixSolution) {
    this.rootView = rootView;
    this.tvMixSolution = tvMixSolution;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMixSolutionTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMixSolutionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only, and the attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_mix_solution_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMixSolutionTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself the TextView, so tvMixSolution and rootView hold the same object, and any
    // other root type throws ClassCastException.
    TextView tvMixSolution = (TextView) rootView;

    return new ViewMixSolutionTextBinding((TextView) rootView, tvMixSolution);
  }
}
