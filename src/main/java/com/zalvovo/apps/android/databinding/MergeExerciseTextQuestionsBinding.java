/*
 * Binds the merge_exercise_text_questions layout to typed fields. inflate builds the view tree
 * from the layout resource and hands its root to bind. bind looks up four TextViews by id and
 * wraps them, with the LinearLayout root, in a holder of final references. bind can also be called
 * on a view tree inflated elsewhere, as long as the tree contains all four ids and its root is a
 * LinearLayout.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class MergeExerciseTextQuestionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvExerciseMcQuestioncount;

  @NonNull
  public final TextView tvMcQuestion;

  @NonNull
  public final TextView tvMcQuestion2;

  @NonNull
  public final TextView tvMcQuestion3;

  private MergeExerciseTextQuestionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvExerciseMcQuestioncount, @NonNull TextView tvMcQuestion,
      @NonNull TextView tvMcQuestion2, @NonNull TextView tvMcQuestion3) {
    this.rootView = rootView;
    this.tvExerciseMcQuestioncount = tvExerciseMcQuestioncount;
    this.tvMcQuestion = tvMcQuestion;
    this.tvMcQuestion2 = tvMcQuestion2;
    this.tvMcQuestion3 = tvMcQuestion3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeExerciseTextQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeExerciseTextQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching
    // happens separately below, so attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.merge_exercise_text_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeExerciseTextQuestionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so breaking out of this block on the
    // first null leaves id naming exactly that missing view. The lookups run in field order, so
    // with two views missing only the earlier one is reported.
    missingId: {
      id = R.id.tv_exercise_mc_questioncount;
      TextView tvExerciseMcQuestioncount = ViewBindings.findChildViewById(rootView, id);
      if (tvExerciseMcQuestioncount == null) {
        break missingId;
      }

      id = R.id.tv_mc_question;
      TextView tvMcQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvMcQuestion == null) {
        break missingId;
      }

      id = R.id.tv_mc_question2;
      TextView tvMcQuestion2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMcQuestion2 == null) {
        break missingId;
      }

      id = R.id.tv_mc_question3;
      TextView tvMcQuestion3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMcQuestion3 == null) {
        break missingId;
      }

      return new MergeExerciseTextQuestionsBinding((LinearLayout) rootView,
          tvExerciseMcQuestioncount, tvMcQuestion, tvMcQuestion2, tvMcQuestion3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
