/*
 * Binds the view_vocabularytestcard layout, whose root is a FrameLayout, to seventeen typed view
 * references. The inflate overloads create the tree and delegate to bind. bind resolves sixteen
 * children by ID in a fixed sequence and takes the remaining reference, rlVocabularyCard, from the
 * root itself. The first ID that cannot be found ends the search and becomes part of the thrown
 * message. If every lookup succeeds, the private constructor stores the references once. Nothing
 * is looked up again afterwards, so callers see the views exactly as they were at bind time.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class ViewVocabularytestcardBinding implements ViewBinding {
  /**
   * Backs getRoot. bind supplies the same FrameLayout again as rlVocabularyCard.
   */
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
  public final LinearLayout llFooter;

  @NonNull
  public final FrameLayout llKnown;

  @NonNull
  public final FrameLayout llUnknown;

  @NonNull
  public final RelativeLayout llVocaDown;

  @NonNull
  public final RelativeLayout llVocaUp;

  /**
   * Holds the root view itself, not a descendant, so it equals getRoot() and no ID check guards
   * it.
   */
  @NonNull
  public final FrameLayout rlVocabularyCard;

  @NonNull
  public final ScrollView svExample;

  /**
   * Typed as AutoResizeTextView, so the view carrying tv_example must be that class or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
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
   * Declared as plain View, so whatever class the layout uses for v_known_state passes the lookup
   * with no cast failure.
   */
  @NonNull
  public final View vKnownState;

  private ViewVocabularytestcardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivImage, @NonNull SimpleAudioPlayerView ivPlay1,
      @NonNull SimpleAudioPlayerView ivPlay2, @NonNull LinearLayout llFooter,
      @NonNull FrameLayout llKnown, @NonNull FrameLayout llUnknown,
      @NonNull RelativeLayout llVocaDown, @NonNull RelativeLayout llVocaUp,
      @NonNull FrameLayout rlVocabularyCard, @NonNull ScrollView svExample,
      @NonNull AutoResizeTextView tvExample, @NonNull AutoResizeTextView tvExampleSolution,
      @NonNull TextView tvTranslate, @NonNull TextView tvVocable,
      @NonNull TextView tvVocableSolution, @NonNull View vKnownState) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivImage = ivImage;
    this.ivPlay1 = ivPlay1;
    this.ivPlay2 = ivPlay2;
    this.llFooter = llFooter;
    this.llKnown = llKnown;
    this.llUnknown = llUnknown;
    this.llVocaDown = llVocaDown;
    this.llVocaUp = llVocaUp;
    this.rlVocabularyCard = rlVocabularyCard;
    this.svExample = svExample;
    this.tvExample = tvExample;
    this.tvExampleSolution = tvExampleSolution;
    this.tvTranslate = tvTranslate;
    this.tvVocable = tvVocable;
    this.tvVocableSolution = tvVocableSolution;
    this.vKnownState = vKnownState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVocabularytestcardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVocabularytestcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when a parent is given, because attaching here would
    // make inflate return the parent, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.view_vocabularytestcard, parent, false);
    // A true flag with a null parent fails in addView with a NullPointerException, so the two
    // arguments must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs bind on the new root, so a layout missing any required view throws here, at inflate
    // time.
    return bind(root);
  }

  @NonNull
  public static ViewVocabularytestcardBinding bind(@NonNull View rootView) {
    // Holds the ID being searched for, so the code after the block can name the exact view that
    // was absent.
    int id;
    // The labelled block gives one shared exit for all sixteen checks. Reaching its end without
    // the return means a lookup broke out.
    missingId: {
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
      // ivPlay1 and ivPlay2 are two separate SimpleAudioPlayerView lookups. Each must exist and be
      // of that class, otherwise the assignment throws ClassCastException.
      SimpleAudioPlayerView ivPlay1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay1 == null) {
        break missingId;
      }

      id = R.id.ivPlay2;
      SimpleAudioPlayerView ivPlay2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay2 == null) {
        break missingId;
      }

      id = R.id.ll_footer;
      LinearLayout llFooter = ViewBindings.findChildViewById(rootView, id);
      if (llFooter == null) {
        break missingId;
      }

      id = R.id.ll_known;
      FrameLayout llKnown = ViewBindings.findChildViewById(rootView, id);
      if (llKnown == null) {
        break missingId;
      }

      id = R.id.ll_unknown;
      FrameLayout llUnknown = ViewBindings.findChildViewById(rootView, id);
      if (llUnknown == null) {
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

      // The root is cast here, between the ll_voca_up and sv_example checks. A root that is not a
      // FrameLayout throws ClassCastException only if the nine lookups before it succeeded.
      FrameLayout rlVocabularyCard = (FrameLayout) rootView;

      id = R.id.sv_example;
      ScrollView svExample = ViewBindings.findChildViewById(rootView, id);
      if (svExample == null) {
        break missingId;
      }

      id = R.id.tv_example;
      // The search covers all of rootView's descendants, so tv_example may sit inside svExample or
      // anywhere else in the tree.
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

      id = R.id.v_known_state;
      // This is the last check. Only after it passes is the instance built, so a partly bound
      // object never exists.
      View vKnownState = ViewBindings.findChildViewById(rootView, id);
      if (vKnownState == null) {
        break missingId;
      }

      return new ViewVocabularytestcardBinding((FrameLayout) rootView, ivBack, ivImage, ivPlay1,
          ivPlay2, llFooter, llKnown, llUnknown, llVocaDown, llVocaUp, rlVocabularyCard, svExample,
          tvExample, tvExampleSolution, tvTranslate, tvVocable, tvVocableSolution, vKnownState);
    }
    // Reached only through a break. The id variable then names the first failing lookup, and
    // getResourceName expands it to package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // The message combines a fixed prefix with the resolved name, so it identifies the failing
    // view when the layout and this class disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
