/*
 * Wraps the placement-test list item, a FrameLayout root with a single required AppCompatTextView,
 * and builds it either by inflating the layout resource or by binding an existing tree.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemCoursePlacementTestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView btnSingleButton;

  /**
   * Private, so every instance comes from bind and btnSingleButton is never null.
   */
  private ListitemCoursePlacementTestBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView btnSingleButton) {
    this.rootView = rootView;
    this.btnSingleButton = btnSingleButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCoursePlacementTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCoursePlacementTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. A given parent only contributes layout params for the root, and
    // the addView below does any attaching.
    View root = inflater.inflate(R.layout.listitem_course_placement_test, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCoursePlacementTestBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the resource id of the missing view.
    int id;
    missingId: {
      id = R.id.btn_single_button;
      // The lookup must return an AppCompatTextView, matching the declared field type, even though
      // the id is named btn_single_button.
      AppCompatTextView btnSingleButton = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleButton == null) {
        break missingId;
      }

      // Only a FrameLayout root passes this cast; any other root type throws a ClassCastException
      // here.
      return new ListitemCoursePlacementTestBinding((FrameLayout) rootView, btnSingleButton);
    }
    // With only one lookup, a failure always reports the btn_single_button id, by its
    // package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
