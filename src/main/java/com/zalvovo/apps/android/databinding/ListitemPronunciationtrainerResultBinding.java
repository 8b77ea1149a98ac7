/*
 * Wraps an inflated pronunciation-trainer result row, exposing an image view named as a link and a
 * text view for the result. A caller inflates the row through either inflate method, or passes an
 * existing row to bind. bind finds the image first and the text second, and it stops at the first
 * view that is missing. getRoot returns the FrameLayout that holds both views.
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

public final class ListitemPronunciationtrainerResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final TextView tvResult;

  private ListitemPronunciationtrainerResultBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivLink, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.ivLink = ivLink;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemPronunciationtrainerResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemPronunciationtrainerResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so parent only provides layout params; the addView call below attaches
    // the row, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.listitem_pronunciationtrainer_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemPronunciationtrainerResultBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      // The lookups run in this order, and the first failure ends the search, so a row missing
      // both views reports iv_link and never checks tv_result.
      id = R.id.iv_link;
      ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of the wrong type surfaces as
      // ClassCastException only when both children exist.
      return new ListitemPronunciationtrainerResultBinding((FrameLayout) rootView, ivLink,
          tvResult);
    }
    // Example: iv_link is found but tv_result is not, so id still holds R.id.tv_result, and the
    // exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
