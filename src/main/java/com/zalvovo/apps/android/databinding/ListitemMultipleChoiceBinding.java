/*
 * Wraps one inflated multiple-choice row and keeps direct references to its check box and its text
 * view, so callers do not have to look them up again. A caller either inflates the row through one
 * of the two inflate methods, which both end in bind, or passes an already inflated row straight
 * to bind. bind finds each child by id in a fixed order and builds an immutable holder. getRoot
 * returns the FrameLayout at the top of the row.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final TextView text1;

  private ListitemMultipleChoiceBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull TextView text1) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so the root's own
    // layout attributes are dropped until a container adds the row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true, so parent only supplies layout
    // params here; the addView below does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMultipleChoiceBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      // These are platform ids, not app ids, so the layout must give its views ids from the
      // android namespace.
      id = android.R.id.checkbox;
      AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ListitemMultipleChoiceBinding((FrameLayout) rootView, checkbox, text1);
    }
    // Reached only through a break. For example, if the check box is found but text1 is not, id
    // still holds android.R.id.text1, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
