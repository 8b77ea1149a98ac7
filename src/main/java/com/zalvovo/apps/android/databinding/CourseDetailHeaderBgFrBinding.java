/*
 * Binds the six ImageViews of the course_detail_header_bg_fr layout to typed fields under a
 * FrameLayout root. The inflate overloads inflate that layout and pass its root on to bind, which
 * finds every view by id in a fixed order. An instance is built only when all six are present; if
 * any is absent, bind throws and names the first absent id. The fields are final and assigned
 * once, tying each binding to one inflated tree.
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
 * Only bind constructs this class, so every public ImageView field is guaranteed non-null and
 * inside getRoot()'s tree.
 */
public final class CourseDetailHeaderBgFrBinding implements ViewBinding {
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

  private CourseDetailHeaderBgFrBinding(@NonNull FrameLayout rootView,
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
   * The root is inflated with no container, so it gets no parent-based layout params and stays
   * detached.
   */
  @NonNull
  public static CourseDetailHeaderBgFrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseDetailHeaderBgFrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from attaching, so the returned view is the layout's root and not
    // parent; parent still shapes the layout params.
    View root = inflater.inflate(R.layout.course_detail_header_bg_fr, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseDetailHeaderBgFrBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // Example: with landmark1 absent, the break happens after three successful lookups and id is
    // left as R.id.iv_course_header_landmark1.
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

      // All six views were found; the root cast fails with ClassCastException if the layout's root
      // is not a FrameLayout.
      return new CourseDetailHeaderBgFrBinding((FrameLayout) rootView, ivCourseHeaderCloud1,
          ivCourseHeaderCloud2, ivCourseHeaderCloud3, ivCourseHeaderLandmark1,
          ivCourseHeaderLandmark2, ivCourseHeaderMoon);
    }
    // id is the one that failed; its package-qualified resource name is put in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
