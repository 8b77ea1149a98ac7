/*
 * Binds merge_exercise_footer by inflating it straight into a caller-supplied parent and then
 * finding the TextView tv_mc_check under that parent. Because the views land inside parent, parent
 * is the binding's root and getRoot returns it.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class MergeExerciseFooterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvMcCheck;

  private MergeExerciseFooterBinding(@NonNull View rootView, @NonNull TextView tvMcCheck) {
    this.rootView = rootView;
    this.tvMcCheck = tvMcCheck;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeExerciseFooterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is attached during inflation and parent becomes the
    // root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.merge_exercise_footer, parent);
    return bind(parent);
  }

  @NonNull
  public static MergeExerciseFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_mc_check;
      TextView tvMcCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvMcCheck == null) {
        break missingId;
      }
      // rootView is kept as the plain View passed in, with no cast.
      return new MergeExerciseFooterBinding(rootView, tvMcCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
