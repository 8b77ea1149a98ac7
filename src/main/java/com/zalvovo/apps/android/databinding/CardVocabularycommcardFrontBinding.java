/*
 * Gives typed access to the views of the card_vocabularycommcard_front layout: its language,
 * vocable and translation texts, one player view and two image buttons. The inflate overloads
 * inflate that layout and pass the root to bind. bind finds every required child by id before the
 * private constructor stores them in final fields. A layout lacking one of the ids makes bind
 * throw instead of returning a binding.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;
import com.zalvovo.apps.android.ui.AutoResizeTextView;

public final class CardVocabularycommcardFrontBinding
    implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgCard;

  @NonNull
  public final ImageView btnRerecord;

  @NonNull
  public final ImageView ivActionButton;

  @NonNull
  public final SimpleAudioPlayerView ivPlay1;

  /**
   * Holds the root view itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final AppCompatTextView tvLanguage;

  @NonNull
  public final AutoResizeTextView tvTranslation;

  @NonNull
  public final TextView tvVocable;

  private CardVocabularycommcardFrontBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgCard, @NonNull ImageView btnRerecord, @NonNull ImageView ivActionButton,
      @NonNull SimpleAudioPlayerView ivPlay1, @NonNull ConstraintLayout rlVocabularyCard,
      @NonNull AppCompatTextView tvLanguage, @NonNull AutoResizeTextView tvTranslation,
      @NonNull TextView tvVocable) {
    this.rootView = rootView;
    this.bgCard = bgCard;
    this.btnRerecord = btnRerecord;
    this.ivActionButton = ivActionButton;
    this.ivPlay1 = ivPlay1;
    this.rlVocabularyCard = rlVocabularyCard;
    this.tvLanguage = tvLanguage;
    this.tvTranslation = tvTranslation;
    this.tvVocable = tvVocable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardVocabularycommcardFrontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done manually after inflation so that the inflated root, not parent, is passed to
   * bind. A true attachToParent with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static CardVocabularycommcardFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_vocabularycommcard_front, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ids are tried in field order, each stored in id before its lookup. The first null lookup
   * breaks out, leaving id on that view for the error message, so only a full set of views reaches
   * the constructor.
   */
  @NonNull
  public static CardVocabularycommcardFrontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_card;
      View bgCard = ViewBindings.findChildViewById(rootView, id);
      if (bgCard == null) {
        break missingId;
      }

      id = R.id.btn_rerecord;
      ImageView btnRerecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRerecord == null) {
        break missingId;
      }

      id = R.id.iv_action_button;
      ImageView ivActionButton = ViewBindings.findChildViewById(rootView, id);
      if (ivActionButton == null) {
        break missingId;
      }

      id = R.id.ivPlay1;
      SimpleAudioPlayerView ivPlay1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay1 == null) {
        break missingId;
      }

      // The cast falls between lookups, so a root that is not a ConstraintLayout throws a
      // ClassCastException only after bg_card through ivPlay1 were found.
      ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

      id = R.id.tv_language;
      AppCompatTextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_translation;
      AutoResizeTextView tvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      id = R.id.tv_vocable;
      TextView tvVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvVocable == null) {
        break missingId;
      }

      return new CardVocabularycommcardFrontBinding((ConstraintLayout) rootView, bgCard, btnRerecord,
          ivActionButton, ivPlay1, rlVocabularyCard, tvLanguage, tvTranslation, tvVocable);
    }
    // Uses the id left by the break. If btn_rerecord is absent, bg_card was already found and the
    // lookups stop there, so the message ends with id/btn_rerecord.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
