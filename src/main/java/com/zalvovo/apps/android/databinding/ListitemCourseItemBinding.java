/*
 * Wraps the views of the course list-item layout in a binding with one final field per view.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind looks up
 * sixteen child ids in a fixed order and builds the binding only if every one is found; otherwise
 * it throws, naming the first id not found. The root ConstraintLayout is exposed twice, through
 * getRoot and through flCourseItem, and because the constructor is private, a binding can only
 * exist with all of its views present.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.zalvovo.apps.android.R;

/**
 * Instances come only from bind, directly or through inflate, so every public field refers to a
 * view inside the tree returned by getRoot.
 */
public final class ListitemCourseItemBinding implements ViewBinding {
  /**
   * Holds the same object as flCourseItem. bind casts the given root to ConstraintLayout for both,
   * so a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleProgressView cpvProgress;

  @NonNull
  public final FrameLayout flComingSoon;

  @NonNull
  public final ConstraintLayout flCourseItem;

  @NonNull
  public final FrameLayout flDeleteFrame;

  @NonNull
  public final AppCompatImageView ivBottomIcon;

  @NonNull
  public final AppCompatImageView ivCourse;

  @NonNull
  public final AppCompatImageView ivDots;

  @NonNull
  public final TextView tvCancelButton;

  @NonNull
  public final AppCompatTextView tvComingSoon;

  @NonNull
  public final AppCompatTextView tvContext;

  @NonNull
  public final TextView tvDeleteButton;

  @NonNull
  public final TextView tvDeleteSize;

  @NonNull
  public final AppCompatTextView tvExpiry;

  @NonNull
  public final AppCompatTextView tvOnlineAvailable;

  @NonNull
  public final AppCompatTextView tvRecommended;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vBackground;

  /**
   * Stores the views exactly as bind found them and checks none of them, relying on bind to pass
   * only non-null views.
   */
  private ListitemCourseItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleProgressView cpvProgress, @NonNull FrameLayout flComingSoon,
      @NonNull ConstraintLayout flCourseItem, @NonNull FrameLayout flDeleteFrame,
      @NonNull AppCompatImageView ivBottomIcon, @NonNull AppCompatImageView ivCourse,
      @NonNull AppCompatImageView ivDots, @NonNull TextView tvCancelButton,
      @NonNull AppCompatTextView tvComingSoon, @NonNull AppCompatTextView tvContext,
      @NonNull TextView tvDeleteButton, @NonNull TextView tvDeleteSize,
      @NonNull AppCompatTextView tvExpiry, @NonNull AppCompatTextView tvOnlineAvailable,
      @NonNull AppCompatTextView tvRecommended, @NonNull AppCompatTextView tvTitle,
      @NonNull View vBackground) {
    this.rootView = rootView;
    this.cpvProgress = cpvProgress;
    this.flComingSoon = flComingSoon;
    this.flCourseItem = flCourseItem;
    this.flDeleteFrame = flDeleteFrame;
    this.ivBottomIcon = ivBottomIcon;
    this.ivCourse = ivCourse;
    this.ivDots = ivDots;
    this.tvCancelButton = tvCancelButton;
    this.tvComingSoon = tvComingSoon;
    this.tvContext = tvContext;
    this.tvDeleteButton = tvDeleteButton;
    this.tvDeleteSize = tvDeleteSize;
    this.tvExpiry = tvExpiry;
    this.tvOnlineAvailable = tvOnlineAvailable;
    this.tvRecommended = tvRecommended;
    this.tvTitle = tvTitle;
    this.vBackground = vBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflater has no parent to turn the layout root's layout
    // attributes into layout params until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params for the root, and
    // the explicit addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.listitem_course_item, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the exception is thrown while the
    // root is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ListitemCourseItemBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the resource id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that failed. Because
    // the lookups run in this order, only the first of several missing views is reported.
    missingId: {
      id = R.id.cpv_progress;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // id, which leads straight to the break.
      CircleProgressView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.fl_coming_soon;
      FrameLayout flComingSoon = ViewBindings.findChildViewById(rootView, id);
      if (flComingSoon == null) {
        break missingId;
      }

      // Has no lookup because the item's outer ConstraintLayout is the root itself, so a cast
      // takes the place of a search and cannot produce null.
      ConstraintLayout flCourseItem = (ConstraintLayout) rootView;

      id = R.id.fl_delete_frame;
      FrameLayout flDeleteFrame = ViewBindings.findChildViewById(rootView, id);
      if (flDeleteFrame == null) {
        break missingId;
      }

      id = R.id.iv_bottom_icon;
      AppCompatImageView ivBottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomIcon == null) {
        break missingId;
      }

      id = R.id.iv_course;
      AppCompatImageView ivCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivCourse == null) {
        break missingId;
      }

      id = R.id.iv_dots;
      AppCompatImageView ivDots = ViewBindings.findChildViewById(rootView, id);
      if (ivDots == null) {
        break missingId;
      }

      id = R.id.tv_cancel_button;
      TextView tvCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelButton == null) {
        break missingId;
      }

      id = R.id.tv_coming_soon;
      AppCompatTextView tvComingSoon = ViewBindings.findChildViewById(rootView, id);
      if (tvComingSoon == null) {
        break missingId;
      }

      id = R.id.tv_context;
      AppCompatTextView tvContext = ViewBindings.findChildViewById(rootView, id);
      if (tvContext == null) {
        break missingId;
      }

      id = R.id.tv_delete_button;
      TextView tvDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteButton == null) {
        break missingId;
      }

      id = R.id.tv_delete_size;
      TextView tvDeleteSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSize == null) {
        break missingId;
      }

      id = R.id.tv_expiry;
      AppCompatTextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tv_online_available;
      AppCompatTextView tvOnlineAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineAvailable == null) {
        break missingId;
      }

      id = R.id.tv_recommended;
      AppCompatTextView tvRecommended = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommended == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups have succeeded. rootView is passed twice, once as
      // the private root and once as flCourseItem.
      return new ListitemCourseItemBinding((ConstraintLayout) rootView, cpvProgress, flComingSoon,
          flCourseItem, flDeleteFrame, ivBottomIcon, ivCourse, ivDots, tvCancelButton, tvComingSoon,
          tvContext, tvDeleteButton, tvDeleteSize, tvExpiry, tvOnlineAvailable, tvRecommended,
          tvTitle, vBackground);
    }
    // For example, if every lookup through tv_delete_size succeeds but tv_expiry is absent, id is
    // R.id.tv_expiry here and getResourceName returns a name of the form package:id/tv_expiry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers are not forced to handle it,
    // and it also propagates out of both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
