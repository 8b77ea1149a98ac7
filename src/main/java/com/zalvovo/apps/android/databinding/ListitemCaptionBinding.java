/*
 * Holds typed references to the caption list item layout: the FrameLayout root, a bubble image, an
 * inner FrameLayout, and speaker and text views. bind looks each child up by id in declared order
 * and throws, naming the first one missing.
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

public final class ListitemCaptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBubble;

  /**
   * Typed as FrameLayout, so the view under this id must be a FrameLayout or a subclass of it.
   */
  @NonNull
  public final FrameLayout llListVideoDetail;

  @NonNull
  public final TextView tvSpeaker;

  @NonNull
  public final TextView tvText;

  private ListitemCaptionBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBubble,
      @NonNull FrameLayout llListVideoDetail, @NonNull TextView tvSpeaker, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivBubble = ivBubble;
    this.llListVideoDetail = llListVideoDetail;
    this.tvSpeaker = tvSpeaker;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.listitem_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCaptionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on a miss id names that view. For example, without
    // tv_speaker the message names tv_speaker, and tv_text is never searched.
    missingId: {
      id = R.id.iv_bubble;
      ImageView ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      id = R.id.ll_list_video_detail;
      FrameLayout llListVideoDetail = ViewBindings.findChildViewById(rootView, id);
      if (llListVideoDetail == null) {
        break missingId;
      }

      id = R.id.tv_speaker;
      TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. The binding is built only once all four children were
      // found.
      return new ListitemCaptionBinding((FrameLayout) rootView, ivBubble, llListVideoDetail,
          tvSpeaker, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so callers never see a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
