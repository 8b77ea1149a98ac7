/*
 * Binds a one-button list item: a FrameLayout root containing a TextView used as the button.
 * inflate creates the view tree and passes it to bind, which checks that the single child exists
 * before constructing the holder. The holder keeps the root for getRoot and the button for callers
 * to configure.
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

public final class ListitemCourseAddCoursesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSingleButton;

  private ListitemCourseAddCoursesBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnSingleButton) {
    this.rootView = rootView;
    this.btnSingleButton = btnSingleButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseAddCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseAddCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation so that the item view itself comes back. The parent still
    // supplies layout parameters when it is non-null.
    View root = inflater.inflate(R.layout.listitem_course_add_courses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseAddCoursesBinding bind(@NonNull View rootView) {
    // The required child is looked up; a missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btn_single_button;
      TextView btnSingleButton = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleButton == null) {
        break missingId;
      }

      // Only reached when the button was found, so btnSingleButton is never null in a constructed
      // holder.
      return new ListitemCourseAddCoursesBinding((FrameLayout) rootView, btnSingleButton);
    }
    // With only one lookup, a failure here always names btn_single_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
