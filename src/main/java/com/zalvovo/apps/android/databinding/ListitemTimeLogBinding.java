/*
 * Wraps an inflated time-log row, exposing four text views for a course, a day, a logged value and
 * an unlogged value. The inflate methods build the row and pass it to bind. bind finds the four
 * children in a fixed order and stops at the first missing one. It then throws with that id's
 * resource name, so a returned binding has every view set. getRoot returns the RelativeLayout that
 * holds them.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemTimeLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCourse;

  @NonNull
  public final TextView tvDay;

  /**
   * Holds the logged value, while tvUnlogged holds the unlogged one; both are plain children found
   * by id, not derived from each other.
   */
  @NonNull
  public final TextView tvLogged;

  @NonNull
  public final TextView tvUnlogged;

  private ListitemTimeLogBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvCourse,
      @NonNull TextView tvDay, @NonNull TextView tvLogged, @NonNull TextView tvUnlogged) {
    this.rootView = rootView;
    this.tvCourse = tvCourse;
    this.tvDay = tvDay;
    this.tvLogged = tvLogged;
    this.tvUnlogged = tvUnlogged;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTimeLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so parent only lends layout params; the addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_time_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTimeLogBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      // The lookups run as course, day, logged, unlogged; the earliest missing id in this order is
      // the one reported, and any later ones are not searched.
      id = R.id.tv_course;
      TextView tvCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvCourse == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_logged;
      TextView tvLogged = ViewBindings.findChildViewById(rootView, id);
      if (tvLogged == null) {
        break missingId;
      }

      id = R.id.tv_unlogged;
      TextView tvUnlogged = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlogged == null) {
        break missingId;
      }

      // The root is cast after all four lookups, so a wrong root type is reported only when every
      // child exists.
      return new ListitemTimeLogBinding((RelativeLayout) rootView, tvCourse, tvDay, tvLogged,
          tvUnlogged);
    }
    // Example: tv_course and tv_day are found but tv_logged is not, so id holds R.id.tv_logged and
    // the message ends with its full resource name, even if tv_unlogged is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
