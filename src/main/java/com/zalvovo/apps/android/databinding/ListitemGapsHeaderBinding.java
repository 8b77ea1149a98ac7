/*
 * Binds the gaps header item, a FrameLayout root with one required FrameLayout child,
 * fl_content_target, which it exposes as flContentTarget. Construction goes through inflate and
 * then bind. bind resolves the child and either returns the holder or throws an exception naming
 * the absent id.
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

public final class ListitemGapsHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContentTarget;

  private ListitemGapsHeaderBinding(@NonNull FrameLayout rootView,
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
  public static ListitemGapsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGapsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_gaps_header, parent, false);
    // Attachment is done here rather than by the inflater, so the caller decides; passing true
    // with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGapsHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_content_target;
      FrameLayout flContentTarget = ViewBindings.findChildViewById(rootView, id);
      if (flContentTarget == null) {
        break missingId;
      }

      return new ListitemGapsHeaderBinding((FrameLayout) rootView, flContentTarget);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
