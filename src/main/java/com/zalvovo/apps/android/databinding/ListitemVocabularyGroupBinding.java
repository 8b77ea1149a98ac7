/*
 * Holds typed references to the nine views of the vocabulary group row: a LinearLayout root and
 * eight children found by id. Callers either inflate the layout with one of the two inflate
 * methods, both of which end in bind, or pass an already inflated view straight to bind. bind
 * looks up each child in a fixed order and builds the holder only when all eight are present.
 * Otherwise it throws, naming the first id it could not find. All fields are final, so a holder
 * keeps the views it was built with.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ListitemVocabularyGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ImageView ivBalloon;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ProgressBar revisionProgressBar;

  @NonNull
  public final TextView startRevisionButton;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvTitle;

  private ListitemVocabularyGroupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flProgress, @NonNull ImageView ivBalloon, @NonNull ImageView ivCheck,
      @NonNull ProgressBar revisionProgressBar, @NonNull TextView startRevisionButton,
      @NonNull TextView tvComplete, @NonNull TextView tvProgressText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flProgress = flProgress;
    this.ivBalloon = ivBalloon;
    this.ivCheck = ivCheck;
    this.revisionProgressBar = revisionProgressBar;
    this.startRevisionButton = startRevisionButton;
    this.tvComplete = tvComplete;
    this.tvProgressText = tvProgressText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is left to the addView below, so a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.listitem_vocabulary_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated layout goes through the same lookups as an external view, so a layout
    // that lacks an expected id fails here too.
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyGroupBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the view that was not found.
    int id;
    // Each lookup breaks out of this labeled block on the first null, and the return inside is
    // reached only if all eight views were found. For example, if fl_progress and iv_balloon are
    // found but iv_check is not, id equals R.id.iv_check when control leaves the block.
    missingId: {
      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.iv_balloon;
      ImageView ivBalloon = ViewBindings.findChildViewById(rootView, id);
      if (ivBalloon == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.revisionProgressBar;
      ProgressBar revisionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (revisionProgressBar == null) {
        break missingId;
      }

      id = R.id.startRevisionButton;
      TextView startRevisionButton = ViewBindings.findChildViewById(rootView, id);
      if (startRevisionButton == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_progress_text;
      TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view is not a LinearLayout, and it runs
      // only after every child lookup has succeeded.
      return new ListitemVocabularyGroupBinding((LinearLayout) rootView, flProgress, ivBalloon,
          ivCheck, revisionProgressBar, startRevisionButton, tvComplete, tvProgressText, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. A
    // partial holder is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
