/*
 * Binds merge_exercise_result_panel by inflating it into a required parent and treating that
 * parent as the root. bind then finds seven children under it: the LinearLayout
 * exercise_result_panel and six TextViews for continue, error, mistake feedback, qualified
 * feedback, redo and success. Lookups run in that order and stop at the first missing ID, which
 * becomes its resource name in the NullPointerException message.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class MergeExerciseResultPanelBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever parent was passed to inflate, not a view defined by
   * this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout exerciseResultPanel;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvMistakeFeedback;

  @NonNull
  public final TextView tvQualifiedFeedback;

  @NonNull
  public final TextView tvRedo;

  @NonNull
  public final TextView tvSuccess;

  private MergeExerciseResultPanelBinding(@NonNull View rootView,
      @NonNull LinearLayout exerciseResultPanel, @NonNull TextView tvContinue,
      @NonNull TextView tvError, @NonNull TextView tvMistakeFeedback,
      @NonNull TextView tvQualifiedFeedback, @NonNull TextView tvRedo,
      @NonNull TextView tvSuccess) {
    this.rootView = rootView;
    this.exerciseResultPanel = exerciseResultPanel;
    this.tvContinue = tvContinue;
    this.tvError = tvError;
    this.tvMistakeFeedback = tvMistakeFeedback;
    this.tvQualifiedFeedback = tvQualifiedFeedback;
    this.tvRedo = tvRedo;
    this.tvSuccess = tvSuccess;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeExerciseResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so there is no separate
    // addView step, and bind must search parent.
    inflater.inflate(R.layout.merge_exercise_result_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static MergeExerciseResultPanelBinding bind(@NonNull View rootView) {
    // For example, if tv_error is missing, id holds tv_error's ID after the third check and the
    // message names it, even if tv_redo is missing as well.
    int id;
    missingId: {
      id = R.id.exercise_result_panel;
      LinearLayout exerciseResultPanel = ViewBindings.findChildViewById(rootView, id);
      if (exerciseResultPanel == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_mistake_feedback;
      TextView tvMistakeFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvMistakeFeedback == null) {
        break missingId;
      }

      id = R.id.tv_qualified_feedback;
      TextView tvQualifiedFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvQualifiedFeedback == null) {
        break missingId;
      }

      id = R.id.tv_redo;
      TextView tvRedo = ViewBindings.findChildViewById(rootView, id);
      if (tvRedo == null) {
        break missingId;
      }

      id = R.id.tv_success;
      TextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      // Six TextView arguments in a row make the order critical: the call must follow the
      // constructor's order, or TextViews are bound to the wrong fields with no compile error.
      return new MergeExerciseResultPanelBinding(rootView, exerciseResultPanel, tvContinue,
          tvError, tvMistakeFeedback, tvQualifiedFeedback, tvRedo, tvSuccess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
