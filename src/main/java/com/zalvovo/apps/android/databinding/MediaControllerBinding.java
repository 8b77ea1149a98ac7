/*
 * Binds the media_controller layout, a RelativeLayout root containing an AppCompatSeekBar
 * sb_seeker. inflate builds the root detached and can attach it. bind then casts the root and
 * looks up the seek bar, throwing a NullPointerException with the resource name if the seek bar is
 * absent.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class MediaControllerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the private rootView, published so callers can reach it either here or
   * through getRoot().
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final AppCompatSeekBar sbSeeker;

  private MediaControllerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlRoot,
      @NonNull AppCompatSeekBar sbSeeker) {
    this.rootView = rootView;
    this.rlRoot = rlRoot;
    this.sbSeeker = sbSeeker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root that is not a RelativeLayout throws ClassCastException before
      // sb_seeker is checked.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.sb_seeker;
      AppCompatSeekBar sbSeeker = ViewBindings.findChildViewById(rootView, id);
      if (sbSeeker == null) {
        break missingId;
      }
      return new MediaControllerBinding((RelativeLayout) rootView, rlRoot, sbSeeker);
    }
    // id can only be sb_seeker here, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
