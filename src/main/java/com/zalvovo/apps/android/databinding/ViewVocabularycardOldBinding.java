/*
 * Binds the view_vocabularycard_old layout, a FrameLayout root holding two RelativeLayout
 * sections, two ImageViews, two SimpleAudioPlayerView children, a ScrollView, three TextViews and
 * two AutoResizeTextView fields. Inflate defers to bind, which resolves twelve children by id one
 * at a time and leaves the labelled block at the first one absent, turning that id into its
 * resource name for the exception. The root is also exposed as rlVocabularyCard, so that field and
 * getRoot return the same FrameLayout. The binding only holds references and sets no text,
 * listeners or state.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;
import com.zalvovo.apps.android.ui.AutoResizeTextView;

public final class ViewVocabularycardOldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final SimpleAudioPlayerView ivPlay1;

  @NonNull
  public final SimpleAudioPlayerView ivPlay2;

  @NonNull
  public final RelativeLayout llVocaDown;

  @NonNull
  public final RelativeLayout llVocaUp;

  /**
   * This is not a child: bind casts rootView itself into this field.
   */
  @NonNull
  public final FrameLayout rlVocabularyCard;

  @NonNull
  public final ScrollView svExample;

  @NonNull
  public final AutoResizeTextView tvExample;

  @NonNull
  public final AutoResizeTextView tvExampleSolution;

  @NonNull
  public final TextView tvTranslate;

  @NonNull
  public final TextView tvVocable;

  @NonNull
  public final TextView tvVocableSolution;

  /**
   * Arguments arrive in the order bind finds them, with the root first; swapping two arguments of
   * the same type, such as ivPlay1 and ivPlay2 or llVocaDown and llVocaUp, would compile but mix
   * up the fields.
   */
  private ViewVocabularycardOldBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivImage, @NonNull SimpleAudioPlayerView ivPlay1,
      @NonNull SimpleAudioPlayerView ivPlay2, @NonNull RelativeLayout llVocaDown,
      @NonNull RelativeLayout llVocaUp, @NonNull FrameLayout rlVocabularyCard,
      @NonNull ScrollView svExample, @NonNull AutoResizeTextView tvExample,
      @NonNull AutoResizeTextView tvExampleSolution, @NonNull TextView tvTranslate,
      @NonNull TextView tvVocable, @NonNull TextView tvVocableSolution) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivImage = ivImage;
    this.ivPlay1 = ivPlay1;
    this.ivPlay2 = ivPlay2;
    this.llVocaDown = llVocaDown;
    this.llVocaUp = llVocaUp;
    this.rlVocabularyCard = rlVocabularyCard;
    this.svExample = svExample;
    this.tvExample = tvExample;
    this.tvExampleSolution = tvExampleSolution;
    this.tvTranslate = tvTranslate;
    this.tvVocable = tvVocable;
    this.tvVocableSolution = tvVocableSolution;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVocabularycardOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVocabularycardOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the addView below attaches the view; when attachToParent is true parent must be
    // non-null, and when it is false parent only supplies layout params.
    View root = inflater.inflate(R.layout.view_vocabularycard_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVocabularycardOldBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to report it.
    int id;
    missingId: {
      // Ids are checked in field order and the first missing one is reported: if iv_back and
      // tv_translate are both absent, the message names iv_back.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivPlay1;
      SimpleAudioPlayerView ivPlay1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay1 == null) {
        break missingId;
      }

      id = R.id.ivPlay2;
      SimpleAudioPlayerView ivPlay2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay2 == null) {
        break missingId;
      }

      id = R.id.ll_voca_down;
      RelativeLayout llVocaDown = ViewBindings.findChildViewById(rootView, id);
      if (llVocaDown == null) {
        break missingId;
      }

      id = R.id.ll_voca_up;
      RelativeLayout llVocaUp = ViewBindings.findChildViewById(rootView, id);
      if (llVocaUp == null) {
        break missingId;
      }

      // The root cast falls between the ll_voca_up and sv_example lookups, so a wrong root type
      // surfaces as ClassCastException only once the first six children are found.
      FrameLayout rlVocabularyCard = (FrameLayout) rootView;

      id = R.id.sv_example;
      ScrollView svExample = ViewBindings.findChildViewById(rootView, id);
      if (svExample == null) {
        break missingId;
      }

      id = R.id.tv_example;
      // Assigning the lookup to AutoResizeTextView casts at this line, so a view with this id of
      // another class throws ClassCastException.
      AutoResizeTextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tv_example_solution;
      AutoResizeTextView tvExampleSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvExampleSolution == null) {
        break missingId;
      }

      id = R.id.tv_translate;
      TextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      id = R.id.tv_vocable;
      TextView tvVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvVocable == null) {
        break missingId;
      }

      id = R.id.tv_vocable_solution;
      TextView tvVocableSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvVocableSolution == null) {
        break missingId;
      }

      // All twelve lookups and the root cast have succeeded by this point, so each field is
      // non-null.
      return new ViewVocabularycardOldBinding((FrameLayout) rootView, ivBack, ivImage, ivPlay1,
          ivPlay2, llVocaDown, llVocaUp, rlVocabularyCard, svExample, tvExample, tvExampleSolution,
          tvTranslate, tvVocable, tvVocableSolution);
    }
    // The id variable was last set just before the failing lookup, so it names exactly the child
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
