/*
 * Wraps the registered-intro list item, a FrameLayout root with three required child views.
 * inflate creates the tree from the layout resource and passes it to bind. bind searches for the
 * three ids in turn and either builds the binding or throws a NullPointerException naming the
 * first id that is absent.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemCourseRegisteredIntroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPlacementTest;

  @NonNull
  public final TextView tvGetaccessButton;

  @NonNull
  public final TextView tvText;

  /**
   * Stores the views exactly as bind found them. Being private, the constructor can be reached
   * only from bind, so none of the three fields can be null.
   */
  private ListitemCourseRegisteredIntroBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPlacementTest, @NonNull TextView tvGetaccessButton,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.flPlacementTest = flPlacementTest;
    this.tvGetaccessButton = tvGetaccessButton;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseRegisteredIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no layout params from a parent here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseRegisteredIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so attaching is left to the addView below. A non-null parent
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.listitem_course_registered_intro, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseRegisteredIntroBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the resource id of the first missing view.
    int id;
    // id is set before each search, so a break leaves it on the view that failed. With the order
    // fl_placement_test, tv_getaccess_button, tv_text, only the first of several missing views is
    // reported.
    missingId: {
      id = R.id.fl_placement_test;
      FrameLayout flPlacementTest = ViewBindings.findChildViewById(rootView, id);
      if (flPlacementTest == null) {
        break missingId;
      }

      // For example, if fl_placement_test is found but tv_getaccess_button is not, the loop exits
      // with id equal to R.id.tv_getaccess_button, and the message ends with that name.
      id = R.id.tv_getaccess_button;
      TextView tvGetaccessButton = ViewBindings.findChildViewById(rootView, id);
      if (tvGetaccessButton == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all three lookups succeed; a root of another type
      // then fails with a ClassCastException.
      return new ListitemCourseRegisteredIntroBinding((FrameLayout) rootView, flPlacementTest,
          tvGetaccessButton, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
