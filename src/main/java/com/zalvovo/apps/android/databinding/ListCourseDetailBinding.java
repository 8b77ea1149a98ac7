/*
 * Holds typed references to the course detail list layout: a NestedScrollView root and the lessons
 * RecyclerView, looked up once by id.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListCourseDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView lvLessons;

  private ListCourseDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView lvLessons) {
    this.rootView = rootView;
    this.lvLessons = lvLessons;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_course_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCourseDetailBinding bind(@NonNull View rootView) {
    int id;
    // A missing lv_lessons view leaves the block with id still set to it, which leads to the
    // exception below.
    missingId: {
      id = R.id.lv_lessons;
      RecyclerView lvLessons = ViewBindings.findChildViewById(rootView, id);
      if (lvLessons == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a NestedScrollView; another type throws
      // ClassCastException.
      return new ListCourseDetailBinding((NestedScrollView) rootView, lvLessons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
