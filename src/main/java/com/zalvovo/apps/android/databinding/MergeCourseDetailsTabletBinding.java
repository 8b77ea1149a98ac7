/*
 * Binds merge_course_details_tablet, a LinearLayout root with three TextViews for course
 * expiration, level and title. Both inflate overloads create the root detached and pass it to
 * bind, optionally adding it to parent first. bind looks the TextViews up in the order expiration,
 * level, title and keeps the current ID in id, so a failure names the first one absent. The root
 * is cast to LinearLayout only after all three are found.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class MergeCourseDetailsTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCourseExpirationTablet;

  @NonNull
  public final TextView tvCourseLevelTablet;

  @NonNull
  public final TextView tvCourseTitleTablet;

  private MergeCourseDetailsTabletBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCourseExpirationTablet, @NonNull TextView tvCourseLevelTablet,
      @NonNull TextView tvCourseTitleTablet) {
    this.rootView = rootView;
    this.tvCourseExpirationTablet = tvCourseExpirationTablet;
    this.tvCourseLevelTablet = tvCourseLevelTablet;
    this.tvCourseTitleTablet = tvCourseTitleTablet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeCourseDetailsTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeCourseDetailsTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which bind requires to be a
    // LinearLayout; parent only contributes layout params here.
    View root = inflater.inflate(R.layout.merge_course_details_tablet, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeCourseDetailsTabletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_course_expiration_tablet;
      TextView tvCourseExpirationTablet = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseExpirationTablet == null) {
        break missingId;
      }

      id = R.id.tv_course_level_tablet;
      TextView tvCourseLevelTablet = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseLevelTablet == null) {
        break missingId;
      }

      id = R.id.tv_course_title_tablet;
      TextView tvCourseTitleTablet = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTitleTablet == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the lookups.
      return new MergeCourseDetailsTabletBinding((LinearLayout) rootView,
          tvCourseExpirationTablet, tvCourseLevelTablet, tvCourseTitleTablet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
