/*
 * Binds the view_select_entry layout, whose root TextView is the only view it holds; inflate
 * delegates to bind, which null-checks and casts it.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ViewSelectEntryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewSelectEntryBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and no attachment: the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_select_entry, parent, false);
    if (attachToParent) {
      // Reached with a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectEntryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-TextView root throws ClassCastException, and the returned binding keeps only this one
    // reference.
    return new ViewSelectEntryBinding((TextView) rootView);
  }
}
