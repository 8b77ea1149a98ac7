/*
 * Binds view_gaps_entry, whose root is a single GapsEditText, to a holder that exposes it both as
 * getRoot and as edit. inflate creates the view, and bind casts it without any id lookup.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.exercise.gaps.GapsEditText;

public final class ViewGapsEntryBinding implements ViewBinding {
  @NonNull
  private final GapsEditText rootView;

  @NonNull
  public final GapsEditText edit;

  private ViewGapsEntryBinding(@NonNull GapsEditText rootView, @NonNull GapsEditText edit) {
    this.rootView = rootView;
    this.edit = edit;
  }

  @Override
  @NonNull
  public GapsEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGapsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGapsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_gaps_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGapsEntryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // edit and rootView are the same object. A root that is not a GapsEditText fails this cast
    // with ClassCastException, which is the only check besides the null test.
    GapsEditText edit = (GapsEditText) rootView;

    return new ViewGapsEntryBinding((GapsEditText) rootView, edit);
  }
}
