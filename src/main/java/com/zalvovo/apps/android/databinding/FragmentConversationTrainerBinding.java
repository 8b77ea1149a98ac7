/*
 * Holds typed references to the views of the conversation trainer layout, so callers need no id
 * lookups of their own. Both inflate overloads end in bind. bind checks each required child id
 * under the root and then either builds the object or throws. All references are final, so an
 * instance stays tied to the one view tree it was bound from. A new tree needs a new call to
 * inflate or bind.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class FragmentConversationTrainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView playView;

  @NonNull
  public final View portraitsBackgroundView;

  @NonNull
  public final RecyclerView portraitsRecyclerView;

  @NonNull
  public final ImageView recorderView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView speechTextView;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView tvContinueButton;

  @NonNull
  public final SurfaceView videoView;

  @NonNull
  public final View volumeFeedback;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so no field of a built
   * instance is null.
   */
  private FragmentConversationTrainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView playView,
      @NonNull View portraitsBackgroundView, @NonNull RecyclerView portraitsRecyclerView,
      @NonNull ImageView recorderView, @NonNull RecyclerView recyclerView, @NonNull TextView skip,
      @NonNull TextView speechTextView, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull TextView titleLabel, @NonNull TextView tvContinueButton,
      @NonNull SurfaceView videoView, @NonNull View volumeFeedback) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.playView = playView;
    this.portraitsBackgroundView = portraitsBackgroundView;
    this.portraitsRecyclerView = portraitsRecyclerView;
    this.recorderView = recorderView;
    this.recyclerView = recyclerView;
    this.skip = skip;
    this.speechTextView = speechTextView;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.titleLabel = titleLabel;
    this.tvContinueButton = tvContinueButton;
    this.videoView = videoView;
    this.volumeFeedback = volumeFeedback;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationTrainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationTrainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply the root's layout params while
    // keeping attachment here. That way bind always receives the layout's own root, never the
    // parent.
    View root = inflater.inflate(R.layout.fragment_conversation_trainer, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationTrainerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; a failed lookup breaks out with this still set, and the
    // message below reports it.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException first.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.playView;
      // Lookups run in field order and stop at the first missing view. For example, if star1 is
      // found but star2 is absent, the message names star2 and star3 is never checked.
      ImageView playView = ViewBindings.findChildViewById(rootView, id);
      if (playView == null) {
        break missingId;
      }

      id = R.id.portraitsBackgroundView;
      View portraitsBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (portraitsBackgroundView == null) {
        break missingId;
      }

      id = R.id.portraitsRecyclerView;
      RecyclerView portraitsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (portraitsRecyclerView == null) {
        break missingId;
      }

      id = R.id.recorderView;
      ImageView recorderView = ViewBindings.findChildViewById(rootView, id);
      if (recorderView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.speechTextView;
      TextView speechTextView = ViewBindings.findChildViewById(rootView, id);
      if (speechTextView == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The resource name uses underscores while the field is camelCase; the id constant, not the
      // field name, decides the match.
      id = R.id.tv_continue_button;
      TextView tvContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueButton == null) {
        break missingId;
      }

      id = R.id.videoView;
      SurfaceView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.volumeFeedback;
      View volumeFeedback = ViewBindings.findChildViewById(rootView, id);
      if (volumeFeedback == null) {
        break missingId;
      }

      // Reached only when all 14 child lookups succeeded; the root is passed both as rootView and
      // as constraintLayout.
      return new FragmentConversationTrainerBinding((ConstraintLayout) rootView, constraintLayout,
          playView, portraitsBackgroundView, portraitsRecyclerView, recorderView, recyclerView, skip,
          speechTextView, star1, star2, star3, titleLabel, tvContinueButton, videoView,
          volumeFeedback);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so the
    // failure names the missing view rather than a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
