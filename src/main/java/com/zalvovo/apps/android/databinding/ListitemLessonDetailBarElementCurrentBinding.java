/*
 * Binds the current-element variant of the lesson detail bar element. It inflates its own layout
 * but exposes the same four children as the plain element binding: cpv_progress, iv_content,
 * tv_content and tv_score under a FrameLayout root. Because the fields match, both layouts must
 * keep these ids and view types, or this bind throws even when the other succeeds.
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

import at.grabner.circleprogress.CircleProgressView;

import com.zalvovo.apps.android.R;

public final class ListitemLessonDetailBarElementCurrentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressView cpvProgress;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvScore;

  private ListitemLessonDetailBarElementCurrentBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressView cpvProgress, @NonNull ImageView ivContent,
      @NonNull TextView tvContent, @NonNull TextView tvScore) {
    this.rootView = rootView;
    this.cpvProgress = cpvProgress;
    this.ivContent = ivContent;
    this.tvContent = tvContent;
    this.tvScore = tvScore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLessonDetailBarElementCurrentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLessonDetailBarElementCurrentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the plain element's inflate; false keeps the inflater
    // from attaching so the check below controls it, and true with a null parent throws.
    View root = inflater.inflate(R.layout.listitem_lesson_detail_bar_element_current, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLessonDetailBarElementCurrentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first null exits the block with id naming that view; for
    // example, a missing iv_content leaves id at R.id.iv_content and skips the two text views.
    missingId: {
      id = R.id.cpv_progress;
      CircleProgressView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      return new ListitemLessonDetailBarElementCurrentBinding((FrameLayout) rootView, cpvProgress,
          ivContent, tvContent, tvScore);
    }
    // Reached only after a failed lookup; getResourceName gives the full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
