/*
 * Wraps the course-level list item, a FrameLayout root holding one required text view, and builds
 * it either from the layout resource through inflate or from an existing view tree through bind.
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

public final class ListitemCourseLevelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTitleSection;

  /**
   * Stores the two views as given. The constructor is private, so only bind can call it and
   * tvTitleSection is always present.
   */
  private ListitemCourseLevelBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvTitleSection) {
    this.rootView = rootView;
    this.tvTitleSection = tvTitleSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that attaching happens only through the addView below. The parent, if any,
    // just provides layout params for the root.
    View root = inflater.inflate(R.layout.listitem_course_level, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseLevelBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the resource id of the missing view.
    int id;
    missingId: {
      // This is the only lookup, so if it fails, id still holds R.id.tv_title_section for the
      // message below.
      id = R.id.tv_title_section;
      TextView tvTitleSection = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSection == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type fails this cast with a ClassCastException.
      return new ListitemCourseLevelBinding((FrameLayout) rootView, tvTitleSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
