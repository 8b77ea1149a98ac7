/*
 * Holds references to two TextViews, content and subtitle, in the FrameLayout root of
 * listitem_matching_horizontal_top_text. inflate creates the tree and hands it to bind. bind
 * resolves both views by id and throws NullPointerException naming the first absent id.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemMatchingHorizontalTopTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSubtitle;

  private ListitemMatchingHorizontalTopTextBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvContent, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMatchingHorizontalTopTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMatchingHorizontalTopTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by inflate itself; addView does that afterwards and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_matching_horizontal_top_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMatchingHorizontalTopTextBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // tv_content is looked up first; if both children are missing, the message names tv_content,
    // not tv_subtitle.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // A root of a type other than FrameLayout throws ClassCastException here.
      return new ListitemMatchingHorizontalTopTextBinding((FrameLayout) rootView, tvContent,
          tvSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
