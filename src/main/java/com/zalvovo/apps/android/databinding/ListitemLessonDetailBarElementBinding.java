/*
 * Binds one element of the lesson detail bar, a FrameLayout root with four required children: a
 * CircleProgressView, an ImageView and two TextViews. inflate builds the tree from its layout.
 * bind resolves cpv_progress, iv_content, tv_content and tv_score in that order and returns a
 * holder only when all four exist.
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

public final class ListitemLessonDetailBarElementBinding implements ViewBinding {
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

  private ListitemLessonDetailBarElementBinding(@NonNull FrameLayout rootView,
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
  public static ListitemLessonDetailBarElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLessonDetailBarElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at inflation; addView runs afterward only on request
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_lesson_detail_bar_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLessonDetailBarElementBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup reassigns id before searching, so a failed lookup breaks out with id naming that
    // view; for example, if tv_content is absent, cpvProgress and ivContent are found, id is
    // R.id.tv_content, and tv_score is never searched.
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

      // The root cast is unchecked; a layout whose root is not a FrameLayout throws
      // ClassCastException here after all lookups succeed.
      return new ListitemLessonDetailBarElementBinding((FrameLayout) rootView, cpvProgress,
          ivContent, tvContent, tvScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
