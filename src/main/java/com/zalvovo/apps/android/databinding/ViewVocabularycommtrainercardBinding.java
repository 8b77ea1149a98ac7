/*
 * Holds typed references to the views of the view_vocabularycommtrainercard layout so callers can
 * reach them without repeated lookups. Either inflate overload builds the layout and hands the new
 * root to bind. bind looks up each required child by ID and stops at the first one that is absent,
 * throwing with that ID's resource name. When every view is found, it builds the binding from
 * them. All references are final, so one binding always describes the single tree it was bound to.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;

public final class ViewVocabularycommtrainercardBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same object again as rlVocabularyCard, so the two fields
   * name one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnNextLeft;

  @NonNull
  public final ImageView btnRerecord;

  @NonNull
  public final TextView btnRerecordOld;

  @NonNull
  public final ImageView ivActionButton;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SimpleAudioPlayerView ivPlay1;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final RelativeLayout llVocaUp;

  /**
   * Not a child lookup: bind fills this with the root itself cast to LinearLayout, so it is
   * identical to getRoot().
   */
  @NonNull
  public final LinearLayout rlVocabularyCard;

  @NonNull
  public final TextView tvTranslate;

  @NonNull
  public final TextView tvVocable;

  @NonNull
  public final TextView tvVocableSolution;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null before calling here.
   */
  private ViewVocabularycommtrainercardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNext, @NonNull TextView btnNextLeft, @NonNull ImageView btnRerecord,
      @NonNull TextView btnRerecordOld, @NonNull ImageView ivActionButton,
      @NonNull ImageView ivBack, @NonNull SimpleAudioPlayerView ivPlay1,
      @NonNull LinearLayout llFooter, @NonNull RelativeLayout llVocaUp,
      @NonNull LinearLayout rlVocabularyCard, @NonNull TextView tvTranslate,
      @NonNull TextView tvVocable, @NonNull TextView tvVocableSolution) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnNextLeft = btnNextLeft;
    this.btnRerecord = btnRerecord;
    this.btnRerecordOld = btnRerecordOld;
    this.ivActionButton = ivActionButton;
    this.ivBack = ivBack;
    this.ivPlay1 = ivPlay1;
    this.llFooter = llFooter;
    this.llVocaUp = llVocaUp;
    this.rlVocabularyCard = rlVocabularyCard;
    this.tvTranslate = tvTranslate;
    this.tvVocable = tvVocable;
    this.tvVocableSolution = tvVocableSolution;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVocabularycommtrainercardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVocabularycommtrainercardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be derived from it. Attaching is done
    // separately because inflating with attach set to true returns the parent instead of the new
    // root, and bind needs the new root.
    View root = inflater.inflate(R.layout.view_vocabularycommtrainercard, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVocabularycommtrainercardBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup so that, when the block is left early, it still holds the
    // ID of the view that was missing.
    int id;
    // Each break skips the return and falls through to the error path. Checks run in the order
    // written, so only the first missing ID is reported: if both btn_next and tv_vocable are
    // absent, the message names btn_next.
    missingId: {
      id = R.id.btn_next;
      // findChildViewById returns null when nothing below rootView has the ID. Its generic result
      // is cast to the declared type on assignment, so a view of another class fails with
      // ClassCastException instead of the missing-view error.
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_nextLeft;
      TextView btnNextLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnNextLeft == null) {
        break missingId;
      }

      id = R.id.btn_rerecord;
      ImageView btnRerecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRerecord == null) {
        break missingId;
      }

      id = R.id.btn_rerecord_old;
      TextView btnRerecordOld = ViewBindings.findChildViewById(rootView, id);
      if (btnRerecordOld == null) {
        break missingId;
      }

      id = R.id.iv_action_button;
      ImageView ivActionButton = ViewBindings.findChildViewById(rootView, id);
      if (ivActionButton == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPlay1;
      SimpleAudioPlayerView ivPlay1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay1 == null) {
        break missingId;
      }

      id = R.id.ll_footer;
      LinearLayout llFooter = ViewBindings.findChildViewById(rootView, id);
      if (llFooter == null) {
        break missingId;
      }

      id = R.id.ll_voca_up;
      RelativeLayout llVocaUp = ViewBindings.findChildViewById(rootView, id);
      if (llVocaUp == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for. A root that is not a LinearLayout throws
      // ClassCastException here, after the nine lookups above have already passed.
      LinearLayout rlVocabularyCard = (LinearLayout) rootView;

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

      return new ViewVocabularycommtrainercardBinding((LinearLayout) rootView, btnNext, btnNextLeft,
          btnRerecord, btnRerecordOld, ivActionButton, ivBack, ivPlay1, llFooter, llVocaUp,
          rlVocabularyCard, tvTranslate, tvVocable, tvVocableSolution);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown so that a layout lacking a required view fails at bind time
    // rather than at the view's first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
