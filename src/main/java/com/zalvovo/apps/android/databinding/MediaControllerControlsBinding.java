/*
 * Binds the media_controller_controls layout in the same way the media controller binding binds
 * its own: a RelativeLayout root, exposed again as rlRoot, and one AppCompatSeekBar sb_seeker.
 * bind casts the root, finds the seek bar by ID, and either returns the binding or throws a
 * NullPointerException naming sb_seeker.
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

public final class MediaControllerControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root view itself, not to a child found by ID.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final AppCompatSeekBar sbSeeker;

  private MediaControllerControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlRoot, @NonNull AppCompatSeekBar sbSeeker) {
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
  public static MediaControllerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControllerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater give the root parent's layout
    // params without adding it. addView below attaches it only on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.media_controller_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControllerControlsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.sb_seeker;
      AppCompatSeekBar sbSeeker = ViewBindings.findChildViewById(rootView, id);
      if (sbSeeker == null) {
        break missingId;
      }

      return new MediaControllerControlsBinding((RelativeLayout) rootView, rlRoot, sbSeeker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
