/*
 * Builds a typed view holder for a list-item layout whose ConstraintLayout root holds a label
 * TextView and a portrait ImageView. Both inflate overloads end in bind, which looks up each child
 * by ID and either builds the holder through the private constructor or throws. The fields are
 * assigned once in the constructor, so an instance always refers to the views of the one layout
 * tree it was bound to.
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

public final class ListitemConversationTrainerSpeakerSelectSingleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView speakerPortraitLabel;

  @NonNull
  public final ImageView speakerPortraitView;

  /**
   * Private, so the only route to an instance is bind, which has already checked that both child
   * views exist.
   */
  private ListitemConversationTrainerSpeakerSelectSingleBinding(
      @NonNull ConstraintLayout rootView, @NonNull TextView speakerPortraitLabel,
      @NonNull ImageView speakerPortraitView) {
    this.rootView = rootView;
    this.speakerPortraitLabel = speakerPortraitLabel;
    this.speakerPortraitView = speakerPortraitView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemConversationTrainerSpeakerSelectSingleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated item gets no parent layout parameters and is
    // not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemConversationTrainerSpeakerSelectSingleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the caller asks to attach; inflate then returns
    // the item view itself rather than the parent, which bind needs. Attaching is done separately
    // by addView below.
    View root = inflater.inflate(R.layout.listitem_conversation_trainer_speaker_select_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemConversationTrainerSpeakerSelectSingleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.speakerPortraitLabel;
      TextView speakerPortraitLabel = ViewBindings.findChildViewById(rootView, id);
      if (speakerPortraitLabel == null) {
        break missingId;
      }

      id = R.id.speakerPortraitView;
      ImageView speakerPortraitView = ViewBindings.findChildViewById(rootView, id);
      if (speakerPortraitView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast assumes the layout's root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ListitemConversationTrainerSpeakerSelectSingleBinding((ConstraintLayout) rootView,
          speakerPortraitLabel, speakerPortraitView);
    }
    // id still holds the last ID tried. For example, if the label is found but the portrait is
    // not, the message names the speakerPortraitView resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
