/*
 * Holds direct references to the children of the listitem_matching_audio row, whose LinearLayout
 * root contains an AudioPlayerView, two FrameLayouts, two ImageViews and two TextViews. The
 * inflate overloads build the view tree and hand it to bind. bind resolves each child by id and
 * throws NullPointerException naming the first id it cannot find, so a returned binding always has
 * every field non-null.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.AudioPlayerView;

public final class ListitemMatchingAudioBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the LinearLayout that bind's cast
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AudioPlayerView apvContent;

  @NonNull
  public final FrameLayout flMatchingRowItemLeft;

  @NonNull
  public final FrameLayout flMatchingRowItemRight;

  @NonNull
  public final ImageView ivContent1CorrectIcon;

  @NonNull
  public final ImageView ivContent2CorrectIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent2;

  private ListitemMatchingAudioBinding(@NonNull LinearLayout rootView,
      @NonNull AudioPlayerView apvContent, @NonNull FrameLayout flMatchingRowItemLeft,
      @NonNull FrameLayout flMatchingRowItemRight, @NonNull ImageView ivContent1CorrectIcon,
      @NonNull ImageView ivContent2CorrectIcon, @NonNull TextView tvContent,
      @NonNull TextView tvContent2) {
    this.rootView = rootView;
    this.apvContent = apvContent;
    this.flMatchingRowItemLeft = flMatchingRowItemLeft;
    this.flMatchingRowItemRight = flMatchingRowItemRight;
    this.ivContent1CorrectIcon = ivContent1CorrectIcon;
    this.ivContent2CorrectIcon = ivContent2CorrectIcon;
    this.tvContent = tvContent;
    this.tvContent2 = tvContent2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMatchingAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a parent's layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMatchingAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built for it; attaching is done
    // separately below, and attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.listitem_matching_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMatchingAudioBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // Children are checked in field order; example: if apv_content is found but
    // fl_matching_row_item_left is not, id still holds fl_matching_row_item_left at the break, and
    // the exception message names that resource.
    missingId: {
      id = R.id.apv_content;
      AudioPlayerView apvContent = ViewBindings.findChildViewById(rootView, id);
      if (apvContent == null) {
        break missingId;
      }

      id = R.id.fl_matching_row_item_left;
      FrameLayout flMatchingRowItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (flMatchingRowItemLeft == null) {
        break missingId;
      }

      id = R.id.fl_matching_row_item_right;
      FrameLayout flMatchingRowItemRight = ViewBindings.findChildViewById(rootView, id);
      if (flMatchingRowItemRight == null) {
        break missingId;
      }

      id = R.id.iv_content1_correct_icon;
      ImageView ivContent1CorrectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContent1CorrectIcon == null) {
        break missingId;
      }

      id = R.id.iv_content2_correct_icon;
      ImageView ivContent2CorrectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContent2CorrectIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new ListitemMatchingAudioBinding((LinearLayout) rootView, apvContent,
          flMatchingRowItemLeft, flMatchingRowItemRight, ivContent1CorrectIcon,
          ivContent2CorrectIcon, tvContent, tvContent2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
