/*
 * Wraps the course-section list item, a FrameLayout root holding a circular progress view and two
 * text views. inflate builds the tree from the layout resource and passes its root to bind. bind
 * looks up the three ids in order and returns the binding or throws for the first one that is
 * missing.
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

import at.grabner.circleprogress.CircleProgressView;

import com.zalvovo.apps.android.R;

public final class ListitemCourseSectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressView cpvSectionSpinner;

  @NonNull
  public final TextView tvEditButton;

  @NonNull
  public final TextView tvTitleSection;

  /**
   * Private, so every instance comes from bind with all three views found and stored unchanged.
   */
  private ListitemCourseSectionBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressView cpvSectionSpinner, @NonNull TextView tvEditButton,
      @NonNull TextView tvTitleSection) {
    this.rootView = rootView;
    this.cpvSectionSpinner = cpvSectionSpinner;
    this.tvEditButton = tvEditButton;
    this.tvTitleSection = tvTitleSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout attributes are not turned into layout params
    // by a parent at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, and the addView below does any attaching. A given parent is used only
    // for the root's layout params.
    View root = inflater.inflate(R.layout.listitem_course_section, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseSectionBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the resource id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup, so a break leaves it on the failing view. The order is
      // cpv_section_spinner, tv_edit_button, tv_title_section.
      id = R.id.cpv_section_spinner;
      CircleProgressView cpvSectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cpvSectionSpinner == null) {
        break missingId;
      }

      id = R.id.tv_edit_button;
      TextView tvEditButton = ViewBindings.findChildViewById(rootView, id);
      if (tvEditButton == null) {
        break missingId;
      }

      // ListitemCourseLevelBinding uses the same tv_title_section id. Sharing is harmless because
      // each bind searches only the descendants of the rootView it is given.
      id = R.id.tv_title_section;
      TextView tvTitleSection = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSection == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three lookups succeed; a root of another type
      // throws a ClassCastException here.
      return new ListitemCourseSectionBinding((FrameLayout) rootView, cpvSectionSpinner,
          tvEditButton, tvTitleSection);
    }
    // For example, if only tv_edit_button is missing, id is R.id.tv_edit_button and the message
    // ends with its package:id/tv_edit_button resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
