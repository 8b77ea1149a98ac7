/*
 * Binds an empty-state list item: a FrameLayout root holding a background ImageView and a
 * TextView. inflate creates the tree detached and passes it to bind. bind resolves the image first
 * and then the text, and only a tree with both produces a holder. Otherwise it throws naming the
 * first missing view.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemCourseEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEmptyBg;

  @NonNull
  public final TextView tvText;

  private ListitemCourseEmptyBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEmptyBg,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivEmptyBg = ivEmptyBg;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_course_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseEmptyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported below.
    int id;
    missingId: {
      // Checked first. When both views are absent, the exception names iv_empty_bg, not tv_text.
      id = R.id.iv_empty_bg;
      ImageView ivEmptyBg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyBg == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ListitemCourseEmptyBinding((FrameLayout) rootView, ivEmptyBg, tvText);
    }
    // id holds whichever lookup failed. For example, if the image exists but the text does not,
    // the message ends with tv_text's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
