/*
 * Wraps an inflated room-player row, exposing an image named as a balloon and two text views for a
 * score and a username. The inflate methods create the row and pass it to bind. bind takes the
 * root itself as one field, then looks up the three children in a fixed order, and throws naming
 * the first id it cannot find. A returned binding holds every view non-null.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemRoomPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills this field by casting the root rather than by searching
   * for a child.
   */
  @NonNull
  public final ConstraintLayout frameLayout4;

  @NonNull
  public final ImageView ivBalloon;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvUsername;

  private ListitemRoomPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout4, @NonNull ImageView ivBalloon,
      @NonNull TextView tvScore, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.frameLayout4 = frameLayout4;
    this.ivBalloon = ivBalloon;
    this.tvScore = tvScore;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemRoomPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemRoomPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so parent only supplies layout params here; the addView below attaches the
    // row when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_room_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemRoomPlayerBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      // Taken from the root with no lookup, so it can never cause the missing-id branch; a root
      // that is not a ConstraintLayout throws ClassCastException here, before any lookup runs.
      ConstraintLayout frameLayout4 = (ConstraintLayout) rootView;

      // The children are checked in the order balloon, score, username, and the first one that is
      // missing is the only one reported.
      id = R.id.iv_balloon;
      ImageView ivBalloon = ViewBindings.findChildViewById(rootView, id);
      if (ivBalloon == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      return new ListitemRoomPlayerBinding((ConstraintLayout) rootView, frameLayout4, ivBalloon,
          tvScore, tvUsername);
    }
    // Example: the balloon and the score are found but tv_username is not, so id holds
    // R.id.tv_username and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
