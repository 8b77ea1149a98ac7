/*
 * Gives typed access to the views of the card_vocabularycard_onboarding_back layout, including its
 * hint views and arrow. Either inflate overload inflates the layout and passes the root to bind.
 * bind resolves all fourteen child views by id before building the immutable instance through the
 * private constructor. Callers that already hold an inflated root can call bind directly. The
 * result always has every field set; a layout without one of the ids throws instead.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;
import com.zalvovo.apps.android.ui.AutoResizeTextView;

public final class CardVocabularycardOnboardingBackBinding
    implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowUp;

  @NonNull
  public final View bgCard;

  @NonNull
  public final View bgCardHint;

  @NonNull
  public final View bgExample;

  @NonNull
  public final View bgVocable;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final SimpleAudioPlayerView ivPlay1;

  @NonNull
  public final SimpleAudioPlayerView ivPlay2;

  /**
   * Not found by id: bind assigns the root view itself, so this field is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final AutoResizeTextView tvExample;

  @NonNull
  public final TextView tvHintLanguage;

  @NonNull
  public final AutoResizeTextView tvHintSwipe;

  @NonNull
  public final AppCompatTextView tvLanguage;

  @NonNull
  public final TextView tvVocable;

  private CardVocabularycardOnboardingBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowUp, @NonNull View bgCard, @NonNull View bgCardHint,
      @NonNull View bgExample, @NonNull View bgVocable, @NonNull AppCompatImageView ivImage,
      @NonNull SimpleAudioPlayerView ivPlay1, @NonNull SimpleAudioPlayerView ivPlay2,
      @NonNull ConstraintLayout rlVocabularyCard, @NonNull AutoResizeTextView tvExample,
      @NonNull TextView tvHintLanguage, @NonNull AutoResizeTextView tvHintSwipe,
      @NonNull AppCompatTextView tvLanguage, @NonNull TextView tvVocable) {
    this.rootView = rootView;
    this.arrowUp = arrowUp;
    this.bgCard = bgCard;
    this.bgCardHint = bgCardHint;
    this.bgExample = bgExample;
    this.bgVocable = bgVocable;
    this.ivImage = ivImage;
    this.ivPlay1 = ivPlay1;
    this.ivPlay2 = ivPlay2;
    this.rlVocabularyCard = rlVocabularyCard;
    this.tvExample = tvExample;
    this.tvHintLanguage = tvHintLanguage;
    this.tvHintSwipe = tvHintSwipe;
    this.tvLanguage = tvLanguage;
    this.tvVocable = tvVocable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static CardVocabularycardOnboardingBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach; that way it returns the layout root rather than parent,
   * and bind searches the right tree. Attaching happens afterwards with addView, which throws a
   * NullPointerException when attachToParent is true but parent is null.
   */
  @NonNull
  public static CardVocabularycardOnboardingBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_vocabularycard_onboarding_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in the same order as the fields are declared and stops at the first one that
   * returns null. id is updated before every lookup, so after the break it identifies exactly that
   * view, which the error message then names.
   */
  @NonNull
  public static CardVocabularycardOnboardingBackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow_up;
      AppCompatImageView arrowUp = ViewBindings.findChildViewById(rootView, id);
      if (arrowUp == null) {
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
      // The generic lookup result is cast to AppCompatImageView on assignment, so a view with this
      // id but an unrelated class throws a ClassCastException instead of taking the missing-view
      // path.
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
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

      // This cast runs midway through the lookups, so a root of another type fails with a
      // ClassCastException only once arrow_up through ivPlay2 exist; any earlier absent id wins.
      ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

      id = R.id.tv_example;
      AutoResizeTextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tv_hint_language;
      TextView tvHintLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvHintLanguage == null) {
        break missingId;
      }

      id = R.id.tv_hint_swipe;
      AutoResizeTextView tvHintSwipe = ViewBindings.findChildViewById(rootView, id);
      if (tvHintSwipe == null) {
        break missingId;
      }

      id = R.id.tv_language;
      AppCompatTextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_vocable;
      TextView tvVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvVocable == null) {
        break missingId;
      }

      return new CardVocabularycardOnboardingBackBinding((ConstraintLayout) rootView, arrowUp,
          bgCard, bgCardHint, bgExample, bgVocable, ivImage, ivPlay1, ivPlay2, rlVocabularyCard,
          tvExample, tvHintLanguage, tvHintSwipe, tvLanguage, tvVocable);
    }
    // id holds the id of the lookup that broke out. For instance, if tv_hint_swipe is the first
    // absent view, the message ends with id/tv_hint_swipe even if later ids such as tv_vocable are
    // also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
