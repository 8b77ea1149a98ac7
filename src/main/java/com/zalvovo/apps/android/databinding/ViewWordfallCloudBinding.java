/*
 * Binds the view_wordfall_cloud layout, a FrameLayout root holding one ImageView. inflate creates
 * the tree and passes its root to bind. bind takes flCloudTemplate from the root itself and looks
 * up iv_cloud_image, throwing with that resource name when the image is absent.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ViewWordfallCloudBinding implements ViewBinding {
  /**
   * Backs getRoot and is the same object as flCloudTemplate, because bind passes the root for
   * both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flCloudTemplate;

  @NonNull
  public final ImageView ivCloudImage;

  private ViewWordfallCloudBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flCloudTemplate, @NonNull ImageView ivCloudImage) {
    this.rootView = rootView;
    this.flCloudTemplate = flCloudTemplate;
    this.ivCloudImage = ivCloudImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWordfallCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWordfallCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_wordfall_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWordfallCloudBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before iv_cloud_image is even checked.
      FrameLayout flCloudTemplate = (FrameLayout) rootView;

      // The only place the id variable is set, and the only lookup that can lead to the
      // missing-view error.
      id = R.id.iv_cloud_image;
      ImageView ivCloudImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudImage == null) {
        break missingId;
      }

      return new ViewWordfallCloudBinding((FrameLayout) rootView, flCloudTemplate, ivCloudImage);
    }
    // Reached only when iv_cloud_image is missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
