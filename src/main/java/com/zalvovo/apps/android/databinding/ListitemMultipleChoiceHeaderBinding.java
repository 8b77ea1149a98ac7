/*
 * Wraps an inflated multiple-choice header row and exposes the FrameLayout inside it that is named
 * as a content target. The inflate methods build the row and pass it to bind. bind looks up the
 * one required child by id and throws if it is absent, so any binding it returns has both its root
 * and its child set.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemMultipleChoiceHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A view found beneath the root by id; it is a separate object from rootView, although both are
   * FrameLayouts.
   */
  @NonNull
  public final FrameLayout flContentTarget;

  private ListitemMultipleChoiceHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContentTarget) {
    this.rootView = rootView;
    this.flContentTarget = flContentTarget;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMultipleChoiceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMultipleChoiceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the inflater; attaching happens in the next step, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_multiple_choice_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMultipleChoiceHeaderBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      id = R.id.fl_content_target;
      FrameLayout flContentTarget = ViewBindings.findChildViewById(rootView, id);
      if (flContentTarget == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a root that is not a FrameLayout fails
      // with ClassCastException rather than the missing-id message.
      return new ListitemMultipleChoiceHeaderBinding((FrameLayout) rootView, flContentTarget);
    }
    // Only one lookup can fail in this method, so the message always ends with the full resource
    // name of fl_content_target.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
