/*
 * Gives typed access to the views of the card_vocabularycard_front layout. Both inflate overloads
 * inflate the layout and pass its root to bind. bind finds each required child by id and only then
 * calls the private constructor, so every instance holds a full set of final fields. A layout that
 * lacks any required id produces an exception rather than a partial binding.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;

public final class CardVocabularycardFrontBinding
    implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgCard;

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
   * bind fills this with the root view itself rather than looking it up, so this field and getRoot
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final AppCompatTextView tvExample;

  @NonNull
  public final AppCompatTextView tvVocable;

  private CardVocabularycardFrontBinding(@NonNull ConstraintLayout rootView, @NonNull View bgCard,
      @NonNull View bgExample, @NonNull View bgVocable, @NonNull ImageView ivImage,
      @NonNull SimpleAudioPlayerView ivPlay1, @NonNull SimpleAudioPlayerView ivPlay2,
      @NonNull ConstraintLayout rlVocabularyCard, @NonNull AppCompatTextView tvExample,
      @NonNull AppCompatTextView tvVocable) {
    this.rootView = rootView;
    this.bgCard = bgCard;
    this.bgExample = bgExample;
    this.bgVocable = bgVocable;
    this.ivImage = ivImage;
    this.ivPlay1 = ivPlay1;
    this.ivPlay2 = ivPlay2;
    this.rlVocabularyCard = rlVocabularyCard;
    this.tvExample = tvExample;
    this.tvVocable = tvVocable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardVocabularycardFrontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build the root's layout params from it, while false stops the
   * inflater from attaching. Attaching here with addView keeps the inflated root, not parent, as
   * the view handed to bind. A true attachToParent with a null parent throws a
   * NullPointerException at addView.
   */
  @NonNull
  public static CardVocabularycardFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_vocabularycard_front, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its id in id, so a null result breaks out of the labeled block with
   * id naming the absent view; only a complete set of views reaches the constructor.
   */
  @NonNull
  public static CardVocabularycardFrontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_card;
      View bgCard = ViewBindings.findChildViewById(rootView, id);
      if (bgCard == null) {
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

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws a
      // ClassCastException only after bg_card through ivPlay2 were all found; an earlier absent id
      // is reported first.
      ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

      id = R.id.tv_example;
      AppCompatTextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tv_vocable;
      AppCompatTextView tvVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvVocable == null) {
        break missingId;
      }

      return new CardVocabularycardFrontBinding((ConstraintLayout) rootView, bgCard, bgExample,
          bgVocable, ivImage, ivPlay1, ivPlay2, rlVocabularyCard, tvExample, tvVocable);
    }
    // Reached only through a break, with id still set to the view that was not found. For example,
    // if only tv_vocable is absent, id is R.id.tv_vocable and the message ends with its resource
    // name, id/tv_vocable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
