/*
 * Binds one lesson row, a FrameLayout root with eleven required child views: two
 * CircleProgressViews, three image views, four text views and two plain views, plus the root again
 * as lessonVhRoot. inflate creates the tree, and bind resolves each child in a fixed order,
 * stopping at the first one that is absent. The resulting object only holds final references, so
 * it can be kept and reused without repeating the lookups.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.zalvovo.apps.android.R;

public final class ListitemLessonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressView cpvDownloadProgress;

  @NonNull
  public final CircleProgressView cpvProgress;

  @NonNull
  public final AppCompatImageView ivDownload;

  @NonNull
  public final AppCompatImageView ivLocked;

  @NonNull
  public final ImageView ivType;

  /**
   * Not a child: bind assigns the root itself here, so lessonVhRoot and getRoot return the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout lessonVhRoot;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvListLabel;

  @NonNull
  public final TextView tvListNumeral;

  @NonNull
  public final TextView tvListPremium;

  @NonNull
  public final View vBar;

  @NonNull
  public final View vSelectedIndicator;

  private ListitemLessonBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressView cpvDownloadProgress, @NonNull CircleProgressView cpvProgress,
      @NonNull AppCompatImageView ivDownload, @NonNull AppCompatImageView ivLocked,
      @NonNull ImageView ivType, @NonNull FrameLayout lessonVhRoot,
      @NonNull TextView tvDownloadProgress, @NonNull TextView tvListLabel,
      @NonNull TextView tvListNumeral, @NonNull TextView tvListPremium, @NonNull View vBar,
      @NonNull View vSelectedIndicator) {
    this.rootView = rootView;
    this.cpvDownloadProgress = cpvDownloadProgress;
    this.cpvProgress = cpvProgress;
    this.ivDownload = ivDownload;
    this.ivLocked = ivLocked;
    this.ivType = ivType;
    this.lessonVhRoot = lessonVhRoot;
    this.tvDownloadProgress = tvDownloadProgress;
    this.tvListLabel = tvListLabel;
    this.tvListNumeral = tvListNumeral;
    this.tvListPremium = tvListPremium;
    this.vBar = vBar;
    this.vSelectedIndicator = vSelectedIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLessonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is done by hand, and asking for it with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLessonBinding bind(@NonNull View rootView) {
    int id;
    // All lookups sit in one labelled block; each null breaks out with id still set to the id just
    // tried, so the exception names exactly the first missing view and no later lookups run.
    missingId: {
      id = R.id.cpv_downloadProgress;
      CircleProgressView cpvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.cpv_progress;
      CircleProgressView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      // The two download and lock images are AppCompatImageView while iv_type is a plain
      // ImageView; a view of another class under these ids fails with ClassCastException at the
      // assignment.
      id = R.id.iv_download;
      AppCompatImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_locked;
      AppCompatImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      // The root is taken directly rather than looked up by id, so this step cannot fail and
      // leaves id unchanged.
      FrameLayout lessonVhRoot = (FrameLayout) rootView;

      id = R.id.tv_downloadProgress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_listLabel;
      TextView tvListLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvListLabel == null) {
        break missingId;
      }

      id = R.id.tv_listNumeral;
      TextView tvListNumeral = ViewBindings.findChildViewById(rootView, id);
      if (tvListNumeral == null) {
        break missingId;
      }

      id = R.id.tv_listPremium;
      TextView tvListPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvListPremium == null) {
        break missingId;
      }

      id = R.id.v_bar;
      View vBar = ViewBindings.findChildViewById(rootView, id);
      if (vBar == null) {
        break missingId;
      }

      id = R.id.v_selectedIndicator;
      View vSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vSelectedIndicator == null) {
        break missingId;
      }

      // Example: if iv_locked is missing, the block exits right after ivDownload is found, id
      // equals R.id.iv_locked, and the message ends with that id's full resource name, ending in
      // :id/iv_locked.
      return new ListitemLessonBinding((FrameLayout) rootView, cpvDownloadProgress, cpvProgress,
          ivDownload, ivLocked, ivType, lessonVhRoot, tvDownloadProgress, tvListLabel,
          tvListNumeral, tvListPremium, vBar, vSelectedIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception escapes to the caller of inflate or bind, and no partly bound object is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
