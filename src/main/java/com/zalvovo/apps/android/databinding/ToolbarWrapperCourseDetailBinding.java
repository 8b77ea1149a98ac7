/*
 * Binds the toolbar_wrapper_course_detail layout, an AppBarLayout root holding a
 * CollapsingToolbarLayout and a Toolbar. inflate creates the tree and calls bind. bind uses the
 * root itself as ablToolbarwrapper, finds the other two views by id, and throws with the name of
 * the first id it cannot find. The finished object holds four final references; rootView and
 * ablToolbarwrapper point to the same AppBarLayout.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalvovo.apps.android.R;

public final class ToolbarWrapperCourseDetailBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout ablToolbarwrapper;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbarActionbar;

  private ToolbarWrapperCourseDetailBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout ablToolbarwrapper, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.ablToolbarwrapper = ablToolbarwrapper;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbarActionbar = toolbarActionbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarWrapperCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarWrapperCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_wrapper_course_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarWrapperCourseDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not an AppBarLayout fails with
      // ClassCastException rather than the missing-id message. No id is assigned for it, since it
      // is not searched for.
      AppBarLayout ablToolbarwrapper = (AppBarLayout) rootView;

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      return new ToolbarWrapperCourseDetailBinding((AppBarLayout) rootView, ablToolbarwrapper,
          collapsingToolbar, toolbarActionbar);
    }
    // Reached only by break. At that point id holds collapsing_toolbar or toolbar_actionbar,
    // whichever was checked first and found null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
