/*
 * Binds the six ImageViews of the course_detail_header_bg_es layout to typed fields under a
 * FrameLayout root, with the same view ids as the other header background bindings. Each inflate
 * overload inflates that layout and passes its root to bind. bind checks the ids in a fixed order
 * and creates the binding only if all six views exist, otherwise throwing with the name of the
 * first one that is absent. Fields are final, so one instance always points at a single inflated
 * tree.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * bind is the only path to an instance, so callers can use each ImageView field without a null
 * check.
 */
public final class CourseDetailHeaderBgEsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCourseHeaderCloud1;

  @NonNull
  public final ImageView ivCourseHeaderCloud2;

  @NonNull
  public final ImageView ivCourseHeaderCloud3;

  @NonNull
  public final ImageView ivCourseHeaderLandmark1;

  @NonNull
  public final ImageView ivCourseHeaderLandmark2;

  @NonNull
  public final ImageView ivCourseHeaderMoon;

  private CourseDetailHeaderBgEsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivCourseHeaderCloud1, @NonNull ImageView ivCourseHeaderCloud2,
      @NonNull ImageView ivCourseHeaderCloud3, @NonNull ImageView ivCourseHeaderLandmark1,
      @NonNull ImageView ivCourseHeaderLandmark2, @NonNull ImageView ivCourseHeaderMoon) {
    this.rootView = rootView;
    this.ivCourseHeaderCloud1 = ivCourseHeaderCloud1;
    this.ivCourseHeaderCloud2 = ivCourseHeaderCloud2;
    this.ivCourseHeaderCloud3 = ivCourseHeaderCloud3;
    this.ivCourseHeaderLandmark1 = ivCourseHeaderLandmark1;
    this.ivCourseHeaderLandmark2 = ivCourseHeaderLandmark2;
    this.ivCourseHeaderMoon = ivCourseHeaderMoon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the caller decides where the returned root goes.
   */
  @NonNull
  public static CourseDetailHeaderBgEsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseDetailHeaderBgEsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root itself, which is what bind expects;
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.course_detail_header_bg_es, parent, false);
    // When attachToParent is true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseDetailHeaderBgEsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // The lookups run in field order, so the reported id is always the earliest absent one: with
    // all but moon present, id ends as R.id.iv_course_header_moon.
    missingId: {
      id = R.id.iv_course_header_cloud1;
      ImageView ivCourseHeaderCloud1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderCloud1 == null) {
        break missingId;
      }

      id = R.id.iv_course_header_cloud2;
      ImageView ivCourseHeaderCloud2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderCloud2 == null) {
        break missingId;
      }

      id = R.id.iv_course_header_cloud3;
      ImageView ivCourseHeaderCloud3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderCloud3 == null) {
        break missingId;
      }

      id = R.id.iv_course_header_landmark1;
      ImageView ivCourseHeaderLandmark1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderLandmark1 == null) {
        break missingId;
      }

      id = R.id.iv_course_header_landmark2;
      ImageView ivCourseHeaderLandmark2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderLandmark2 == null) {
        break missingId;
      }

      id = R.id.iv_course_header_moon;
      ImageView ivCourseHeaderMoon = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderMoon == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new CourseDetailHeaderBgEsBinding((FrameLayout) rootView, ivCourseHeaderCloud1,
          ivCourseHeaderCloud2, ivCourseHeaderCloud3, ivCourseHeaderLandmark1,
          ivCourseHeaderLandmark2, ivCourseHeaderMoon);
    }
    // The failing id is turned into its package-qualified resource name so the message names the
    // view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
