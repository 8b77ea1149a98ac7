/*
 * Binds the view_topbar_bubble layout, a FrameLayout root holding an ImageView found by id
 * iv_topbar_bubble. Inflate funnels into bind, which succeeds only when that child is present and
 * the root is a FrameLayout.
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

public final class ViewTopbarBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTopbarBubble;

  private ViewTopbarBubbleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivTopbarBubble) {
    this.rootView = rootView;
    this.ivTopbarBubble = ivTopbarBubble;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopbarBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopbarBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which throws on a null parent.
    View root = inflater.inflate(R.layout.view_topbar_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopbarBubbleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to report it.
    int id;
    missingId: {
      id = R.id.iv_topbar_bubble;
      // Null here means no view with that id under rootView.
      ImageView ivTopbarBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivTopbarBubble == null) {
        break missingId;
      }

      // The root cast comes only after the child is found, so a missing bubble is reported before
      // a wrong root type.
      return new ViewTopbarBubbleBinding((FrameLayout) rootView, ivTopbarBubble);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in id/iv_topbar_bubble.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
