/*
 * Binds the view_vocabularycard_back_old layout, a ConstraintLayout root holding background views,
 * an image, two SimpleAudioPlayerView children and the tv_example and tv_vocable views. Inflate
 * defers to bind, which looks up each child by id in a fixed order and stops at the first one
 * missing. The root is also exposed as rlVocabularyCard, so that field and getRoot return the same
 * object.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ViewVocabularycardBackOldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgCard;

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
   * This is the same object as rootView, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final AutoResizeTextView tvExample;

  @NonNull
  public final TextView tvVocable;

  private ViewVocabularycardBackOldBinding(@NonNull ConstraintLayout rootView, @NonNull View bgCard,
      @NonNull View bgExample, @NonNull View bgVocable, @NonNull AppCompatImageView ivImage,
      @NonNull SimpleAudioPlayerView ivPlay1, @NonNull SimpleAudioPlayerView ivPlay2,
      @NonNull ConstraintLayout rlVocabularyCard, @NonNull AutoResizeTextView tvExample,
      @NonNull TextView tvVocable) {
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
  public static ViewVocabularycardBackOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVocabularycardBackOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching waits for the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_vocabularycard_back_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVocabularycardBackOldBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to report it.
    int id;
    missingId: {
      // Checks run in field order, so the first missing id wins: with both bg_example and iv_image
      // absent, the message names bg_example.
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
      // A view with this id of another type throws ClassCastException at this assignment.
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

      // The root cast sits between lookups: once both player views are found, a root that is not a
      // ConstraintLayout throws ClassCastException before tv_example is checked, while with
      // ivPlay2 missing the NullPointerException about it comes first.
      ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

      id = R.id.tv_example;
      AutoResizeTextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tv_vocable;
      TextView tvVocable = ViewBindings.findChildViewById(rootView, id);
      if (tvVocable == null) {
        break missingId;
      }

      // This is reached only when all eight lookups succeeded, so every field of the binding is
      // non-null.
      return new ViewVocabularycardBackOldBinding((ConstraintLayout) rootView, bgCard, bgExample,
          bgVocable, ivImage, ivPlay1, ivPlay2, rlVocabularyCard, tvExample, tvVocable);
    }
    // The id variable still holds the last value assigned before the break, which is the missing
    // child, and getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
