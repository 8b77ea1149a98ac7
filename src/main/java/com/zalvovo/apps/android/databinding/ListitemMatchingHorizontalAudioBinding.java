/*
 * Holds references to the children of the listitem_matching_horizontal_audio layout, whose
 * FrameLayout root contains an AudioPlayerView, another FrameLayout and a subtitle TextView.
 * inflate builds the tree and delegates to bind. bind resolves the three children by id and throws
 * NullPointerException naming the first one absent.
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
import com.zalvovo.apps.android.audio_player.AudioPlayerView;

public final class ListitemMatchingHorizontalAudioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AudioPlayerView apvContent;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final TextView tvSubtitle;

  private ListitemMatchingHorizontalAudioBinding(@NonNull FrameLayout rootView,
      @NonNull AudioPlayerView apvContent, @NonNull FrameLayout flContent,
      @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.apvContent = apvContent;
    this.flContent = flContent;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMatchingHorizontalAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMatchingHorizontalAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached; when attachToParent is true it is added with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_matching_horizontal_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMatchingHorizontalAudioBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // Lookups run apv_content, fl_content, tv_subtitle; if apv_content is found but fl_content is
    // not, the message names fl_content even when tv_subtitle is also absent.
    missingId: {
      id = R.id.apv_content;
      AudioPlayerView apvContent = ViewBindings.findChildViewById(rootView, id);
      if (apvContent == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ListitemMatchingHorizontalAudioBinding((FrameLayout) rootView, apvContent,
          flContent, tvSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
