/*
 * Wraps a list-item layout with a FrameLayout root into a holder exposing four children: a bubble
 * ImageView, an inner FrameLayout and two TextViews. Both inflate overloads end in bind, which
 * resolves the children in a fixed order and stops at the first absent one. Callers read the
 * public final fields after binding; nothing is looked up again later.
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

public final class ListitemConversationTrainerUserpromptBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBubble;

  @NonNull
  public final FrameLayout llListVideoDetail;

  @NonNull
  public final TextView tvSpeaker;

  @NonNull
  public final TextView tvText;

  /**
   * Private, so instances only come from bind, after all four views have been found.
   */
  private ListitemConversationTrainerUserpromptBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBubble, @NonNull FrameLayout llListVideoDetail,
      @NonNull TextView tvSpeaker, @NonNull TextView tvText) {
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
  public static ListitemConversationTrainerUserpromptBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemConversationTrainerUserpromptBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the item root, not the parent. When the
    // caller wants attachment, addView does it on the next lines.
    View root = inflater.inflate(R.layout.listitem_conversation_trainer_userprompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemConversationTrainerUserpromptBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.iv_bubble;
      ImageView ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      // Looked up second. If the bubble is also missing, the error names only the bubble's ID,
      // because the first failure ends the lookups.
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

      // The root cast expects a FrameLayout at the top of the layout. Any other root type fails
      // here with ClassCastException rather than with the missing-view error.
      return new ListitemConversationTrainerUserpromptBinding((FrameLayout) rootView, ivBubble,
          llListVideoDetail, tvSpeaker, tvText);
    }
    // Turns the failing integer ID back into its resource name, so the exception text shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
