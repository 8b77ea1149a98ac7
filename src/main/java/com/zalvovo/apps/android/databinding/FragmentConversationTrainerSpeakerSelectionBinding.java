/*
 * Gives typed access to the speaker selection layout: a root ConstraintLayout holding a label, a
 * RecyclerView and a title. inflate creates the root and passes it to bind. bind resolves the
 * three child ids in order and throws on the first one that is absent.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class FragmentConversationTrainerSpeakerSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView speakerSelectionLabel;

  @NonNull
  public final RecyclerView speakerSelectionRecyclerView;

  @NonNull
  public final TextView titleLabel;

  private FragmentConversationTrainerSpeakerSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView speakerSelectionLabel,
      @NonNull RecyclerView speakerSelectionRecyclerView, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.speakerSelectionLabel = speakerSelectionLabel;
    this.speakerSelectionRecyclerView = speakerSelectionRecyclerView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationTrainerSpeakerSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationTrainerSpeakerSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the next step.
    View root = inflater.inflate(R.layout.fragment_conversation_trainer_speaker_selection, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationTrainerSpeakerSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup so the exception after the block can name whichever view was
    // missing.
    int id;
    missingId: {
      // A root of another type throws ClassCastException before any child is searched.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.speakerSelectionLabel;
      TextView speakerSelectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (speakerSelectionLabel == null) {
        break missingId;
      }

      id = R.id.speakerSelectionRecyclerView;
      RecyclerView speakerSelectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (speakerSelectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when the label, the list and the title were all found.
      return new FragmentConversationTrainerSpeakerSelectionBinding((ConstraintLayout) rootView,
          constraintLayout, speakerSelectionLabel, speakerSelectionRecyclerView, titleLabel);
    }
    // The message carries the resource name of the first id that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
