/*
 * Binds the six ImageViews of the course_detail_header_bg_it layout, clouds, landmarks and moon,
 * to typed fields under a FrameLayout root. Either inflate overload inflates the layout and
 * forwards its root to bind. bind resolves each view by id in field order and only returns a
 * binding when every one is found; on the first absent view it throws with that view's resource
 * name. Final fields keep each instance tied to the tree it was bound from.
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
 * Because bind is the sole creator, no public ImageView field can be null once an instance exists.
 */
public final class CourseDetailHeaderBgItBinding implements ViewBinding {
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

  private CourseDetailHeaderBgItBinding(@NonNull FrameLayout rootView,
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
   * No parent is given, so no container layout params are applied and the root is returned
   * unattached.
   */
  @NonNull
  public static CourseDetailHeaderBgItBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseDetailHeaderBgItBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself for bind; parent only helps
    // build layout params.
    View root = inflater.inflate(R.layout.course_detail_header_bg_it, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseDetailHeaderBgItBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // Example: if only cloud1 is absent, the very first check breaks with id equal to
    // R.id.iv_course_header_cloud1 and no other lookup runs.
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

      // Reached only when all six views exist; the cast throws ClassCastException if the root is
      // not a FrameLayout.
      return new CourseDetailHeaderBgItBinding((FrameLayout) rootView, ivCourseHeaderCloud1,
          ivCourseHeaderCloud2, ivCourseHeaderCloud3, ivCourseHeaderLandmark1,
          ivCourseHeaderLandmark2, ivCourseHeaderMoon);
    }
    // The failing id becomes its package-qualified resource name so the exception text identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
