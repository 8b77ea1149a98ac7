/*
 * Gives typed access to the six image views of the course_detail_header_bg_de layout, whose root
 * is a FrameLayout. Both inflate overloads inflate that layout and hand its root to bind. bind
 * finds each image by id and only then builds the binding, so a binding always holds all six
 * views. Unlike the card bindings, no field besides rootView refers to the root itself.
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

public final class CourseDetailHeaderBgDeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and not looked up by id; bind casts the view it was given to
   * FrameLayout.
   */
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

  private CourseDetailHeaderBgDeBinding(@NonNull FrameLayout rootView,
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

  @NonNull
  public static CourseDetailHeaderBgDeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach so that it returns the layout root; addView attaches it
   * afterwards. With attachToParent true and a null parent, addView throws a NullPointerException.
   */
  @NonNull
  public static CourseDetailHeaderBgDeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.course_detail_header_bg_de, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup first records its id, so the first null result breaks out with id naming that
   * image, and the remaining lookups are skipped.
   */
  @NonNull
  public static CourseDetailHeaderBgDeBinding bind(@NonNull View rootView) {
    int id;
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

      // The FrameLayout cast is the last step, so a root of another type throws a
      // ClassCastException only when all six ids were found.
      return new CourseDetailHeaderBgDeBinding((FrameLayout) rootView, ivCourseHeaderCloud1,
          ivCourseHeaderCloud2, ivCourseHeaderCloud3, ivCourseHeaderLandmark1,
          ivCourseHeaderLandmark2, ivCourseHeaderMoon);
    }
    // id is the lookup that returned null. For example, if only iv_course_header_moon is absent,
    // the message ends with id/iv_course_header_moon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
