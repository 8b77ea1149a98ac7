/*
 * Holds typed references to the ten views of the vocabulary group row that also carries a
 * SegmentedCircleView: a LinearLayout root plus nine children found by id. Both inflate overloads
 * inflate the layout, optionally add it to a parent, and then hand it to bind. bind checks the
 * children one by one in a fixed order and constructs the holder only if none is missing. The
 * first missing one stops the search, and its resource name appears in the thrown exception. The
 * constructor is private, so bind is the only way an instance is made.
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
import com.zalvovo.linguatvwidgets.SegmentedCircleView;

/**
 * Every public field is final and non-null once bind has returned.
 */
public final class ListitemVocabularyGroupWithTestsBinding implements ViewBinding {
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

  /**
   * This is the one view this holder has beyond the nine-view group row holder; its type comes
   * from the separate widgets library.
   */
  @NonNull
  public final SegmentedCircleView segmentedView;

  @NonNull
  public final TextView startRevisionButton;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvTitle;

  private ListitemVocabularyGroupWithTestsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flProgress, @NonNull ImageView ivBalloon, @NonNull ImageView ivCheck,
      @NonNull ProgressBar revisionProgressBar, @NonNull SegmentedCircleView segmentedView,
      @NonNull TextView startRevisionButton, @NonNull TextView tvComplete,
      @NonNull TextView tvProgressText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flProgress = flProgress;
    this.ivBalloon = ivBalloon;
    this.ivCheck = ivCheck;
    this.revisionProgressBar = revisionProgressBar;
    this.segmentedView = segmentedView;
    this.startRevisionButton = startRevisionButton;
    this.tvComplete = tvComplete;
    this.tvProgressText = tvProgressText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from the view it was given.
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyGroupWithTestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyGroupWithTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches the view itself. When
    // attachToParent is true, the explicit addView does it, and that line throws if parent is
    // null.
    View root = inflater.inflate(R.layout.listitem_vocabulary_group_with_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Passing through bind means an inflated layout without one of the nine ids fails immediately
    // instead of yielding a holder with a null field.
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyGroupWithTestsBinding bind(@NonNull View rootView) {
    // Stays set to the id of the lookup that failed, which the message after the block relies on.
    int id;
    // A null result at any step leaves the block at once. Later views are not searched, and the
    // return below is skipped.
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

      // If the layout has this id but on a view of another type, the assignment through the
      // generic lookup fails with ClassCastException rather than a missing-view exception.
      id = R.id.segmentedView;
      SegmentedCircleView segmentedView = ViewBindings.findChildViewById(rootView, id);
      if (segmentedView == null) {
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

      // Reached only when all nine lookups succeeded. The root cast to LinearLayout happens last,
      // so a wrong root type is reported only after every child was found.
      return new ListitemVocabularyGroupWithTestsBinding((LinearLayout) rootView, flProgress,
          ivBalloon, ivCheck, revisionProgressBar, segmentedView, startRevisionButton, tvComplete,
          tvProgressText, tvTitle);
    }
    // For example, if only tv_title is absent, id still holds R.id.tv_title here, and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
