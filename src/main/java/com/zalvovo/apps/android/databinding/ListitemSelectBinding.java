/*
 * Wraps an inflated selectable row, exposing a FlowLayout for its content and an image view named
 * as a check mark. A caller inflates the row through either inflate method, or passes an existing
 * row to bind. bind finds the flow layout first and the image second, then builds the holder
 * around the FrameLayout root. The first missing id is turned into an exception that carries its
 * resource name.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.FlowLayout;

public final class ListitemSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A layout class from the app's own ui package. The lookup below is generic, so a view with this
   * id but of another class would throw ClassCastException at the assignment.
   */
  @NonNull
  public final FlowLayout flowContent;

  @NonNull
  public final ImageView ivCheck;

  private ListitemSelectBinding(@NonNull FrameLayout rootView, @NonNull FlowLayout flowContent,
      @NonNull ImageView ivCheck) {
    this.rootView = rootView;
    this.flowContent = flowContent;
    this.ivCheck = ivCheck;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so parent only supplies layout params; attaching is left to the next
    // step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSelectBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      id = R.id.flow_content;
      FlowLayout flowContent = ViewBindings.findChildViewById(rootView, id);
      if (flowContent == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      // The root is cast after both lookups, so its type is checked only once both children exist.
      return new ListitemSelectBinding((FrameLayout) rootView, flowContent, ivCheck);
    }
    // Example: flow_content is present but iv_check is not, so id holds R.id.iv_check and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
