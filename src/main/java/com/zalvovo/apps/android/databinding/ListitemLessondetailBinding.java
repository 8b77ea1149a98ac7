/*
 * Holds typed references to the four child views of the lesson-detail list item: a type icon, a
 * ProgressBar, a subtitle and a title under a RelativeLayout root. Inflating with either overload
 * and binding an existing view both end in bind. bind checks that every child is present before it
 * builds the object, so a returned binding never holds a null view.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemLessondetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTypeLd;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvSubTitleLd;

  @NonNull
  public final TextView tvTitleLd;

  private ListitemLessondetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivTypeLd,
      @NonNull ProgressBar pbProgress, @NonNull TextView tvSubTitleLd,
      @NonNull TextView tvTitleLd) {
    this.rootView = rootView;
    this.ivTypeLd = ivTypeLd;
    this.pbProgress = pbProgress;
    this.tvSubTitleLd = tvSubTitleLd;
    this.tvTitleLd = tvTitleLd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLessondetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLessondetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the explicit addView below does it only when asked, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.listitem_lessondetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLessondetailBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go icon, progress bar, subtitle, title, and the first one that returns null
    // breaks out with its ID left in id. For example, a layout without tv_sub_title_ld fails
    // naming that ID even if tv_title_ld is also absent.
    missingId: {
      id = R.id.iv_type_ld;
      ImageView ivTypeLd = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeLd == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_sub_title_ld;
      TextView tvSubTitleLd = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleLd == null) {
        break missingId;
      }

      id = R.id.tv_title_ld;
      TextView tvTitleLd = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLd == null) {
        break missingId;
      }

      // The cast assumes the view passed in is the RelativeLayout root; another root type throws
      // ClassCastException rather than the missing-view error.
      return new ListitemLessondetailBinding((RelativeLayout) rootView, ivTypeLd, pbProgress,
          tvSubTitleLd, tvTitleLd);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception
    // message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
