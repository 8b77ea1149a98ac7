/*
 * Gives typed access to the views of the card_vocabularycard_onboarding_front layout, which adds
 * back and forward arrows and hint views to the card. inflate inflates the layout and forwards the
 * root to bind. bind resolves each child id in turn and constructs the binding only once all
 * fourteen were found. The fields are final, so a binding keeps referring to the views present
 * when it was made.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;
import com.zalvovo.apps.android.ui.AutoResizeTextView;

public final class CardVocabularycardOnboardingFrontBinding
    implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowBack;

  @NonNull
  public final AppCompatImageView arrowForward;

  @NonNull
  public final View bgCard;

  @NonNull
  public final View bgCardHint;

  @NonNull
  public final View bgExample;

  @NonNull
  public final View bgVocable;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final SimpleAudioPlayerView ivPlay1;

  @NonNull
  public final SimpleAudioPlayerView ivPlay2;

  /**
   * Set by bind to the root view cast to ConstraintLayout, so it and getRoot refer to one object.
   */
  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final AutoResizeTextView tvExample;

  @NonNull
  public final AutoResizeTextView tvHintSwipe;

  @NonNull
  public final TextView tvHintVocable;

  @NonNull
  public final TextView tvVocable;

  private CardVocabularycardOnboardingFrontBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowBack, @NonNull AppCompatImageView arrowForward,
      @NonNull View bgCard, @NonNull View bgCardHint, @NonNull View bgExample,
      @NonNull View bgVocable, @NonNull ImageView ivImage, @NonNull SimpleAudioPlayerView ivPlay1,
      @NonNull SimpleAudioPlayerView ivPlay2, @NonNull ConstraintLayout rlVocabularyCard,
      @NonNull AutoResizeTextView tvExample, @NonNull AutoResizeTextView tvHintSwipe,
      @NonNull TextView tvHintVocable, @NonNull TextView tvVocable) {
    this.rootView = rootView;
    this.arrowBack = arrowBack;
    this.arrowForward = arrowForward;
    this.bgCard = bgCard;
    this.bgCardHint = bgCardHint;
    this.bgExample = bgExample;
    this.bgVocable = bgVocable;
    this.ivImage = ivImage;
    this.ivPlay1 = ivPlay1;
    this.ivPlay2 = ivPlay2;
    this.rlVocabularyCard = rlVocabularyCard;
    this.tvExample = tvExample;
    this.tvHintSwipe = tvHintSwipe;
    this.tvHintVocable = tvHintVocable;
    this.tvVocable = tvVocable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attach, so the returned root is detached and
   * has no parent-derived layout params.
   */
  @NonNull
  public static CardVocabularycardOnboardingFrontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Keeps the inflater from attaching so that it returns the layout root itself, which bind needs.
   * The root is added to parent only afterwards, and that addView throws a NullPointerException if
   * attachToParent is true while parent is null.
   */
  @NonNull
  public static CardVocabularycardOnboardingFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_vocabularycard_onboarding_front, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup writes its id into id first, so the first null result leaves id pointing at the
   * absent view when the labeled block is left; the later lookups never run.
   */
  @NonNull
  public static CardVocabularycardOnboardingFrontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow_back;
      // The lookup is generic and its result is cast to AppCompatImageView here, so an id bound to
      // a view of another class throws a ClassCastException instead of breaking out.
      AppCompatImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.arrow_forward;
      AppCompatImageView arrowForward = ViewBindings.findChildViewById(rootView, id);
      if (arrowForward == null) {
        break missingId;
      }

      id = R.id.bg_card;
      View bgCard = ViewBindings.findChildViewById(rootView, id);
      if (bgCard == null) {
        break missingId;
      }

      id = R.id.bg_card_hint;
      View bgCardHint = ViewBindings.findChildViewById(rootView, id);
      if (bgCardHint == null) {
        break missingId;
      }

      id = R.id.bg_example;
      View bgExample = ViewBindings.findChildViewById(rootView, id);
      if (bgExample == null) {
        break missingId;
      }

      id = R.id.bg_vocable;
      View bgVocable = ViewBindings.findChildViewById(rootView, id);
      if (bgVocable == null) {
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

      // A root that is not a ConstraintLayout fails here with a ClassCastException, but only after
      // arrow_back through ivPlay2 were found; an absent earlier id is reported first.
      ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

      id = R.id.tv_example;
      AutoResizeTextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tv_hint_swipe;
      AutoResizeTextView tvHintSwipe = ViewBindings.findChildViewById(rootView, id);
      if (tvHintSwipe == null) {
        break missingId;
      }

      id = R.id.tv_hint_vocable;
      TextView tvHintVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvHintVocable == null) {
        break missingId;
      }

      id = R.id.tv_vocable;
      TextView tvVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvVocable == null) {
        break missingId;
      }

      // The second cast of rootView cannot fail at this point, because the same cast already
      // succeeded above.
      return new CardVocabularycardOnboardingFrontBinding((ConstraintLayout) rootView, arrowBack,
          arrowForward, bgCard, bgCardHint, bgExample, bgVocable, ivImage, ivPlay1, ivPlay2,
          rlVocabularyCard, tvExample, tvHintSwipe, tvHintVocable, tvVocable);
    }
    // Runs only after a break. For example, if arrow_forward is absent, id equals
    // R.id.arrow_forward, and the exception message ends with id/arrow_forward.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
