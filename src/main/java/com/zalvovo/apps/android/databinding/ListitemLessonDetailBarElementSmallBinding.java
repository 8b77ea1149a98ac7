/*
 * Holds typed references to the four child views of the small lesson-detail bar element layout: a
 * progress circle, an image and two text views under a FrameLayout root. Every way of getting an
 * instance ends in bind. The inflate overloads reach it after inflating the layout, and callers
 * can also call it on an already inflated view. Once built, the object only hands out these
 * references and keeps no other state.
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

public final class ListitemLessonDetailBarElementSmallBinding implements ViewBinding {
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

  private ListitemLessonDetailBarElementSmallBinding(@NonNull FrameLayout rootView,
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
  public static ListitemLessonDetailBarElementSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with false creates the root detached, so its XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLessonDetailBarElementSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens below; with attachToParent
    // true, a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.listitem_lesson_detail_bar_element_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLessonDetailBarElementSmallBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id still holding the ID that was not found. For
    // example, if the image is absent, id equals R.id.iv_content. Lookups run in field order, so
    // only the first missing view is reported.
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

      // The cast requires the bound view to be the FrameLayout root of this layout; any other type
      // throws ClassCastException.
      return new ListitemLessonDetailBarElementSmallBinding((FrameLayout) rootView, cpvProgress,
          ivContent, tvContent, tvScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
