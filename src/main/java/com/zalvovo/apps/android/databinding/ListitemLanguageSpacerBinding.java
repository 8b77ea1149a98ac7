/*
 * Binds the language spacer item, whose root FrameLayout is itself the horizontal rule, so no
 * child lookup is needed. bind checks for null and exposes the same view both through getRoot and
 * as horizontalRule.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ListitemLanguageSpacerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Always the same object as rootView, set from one cast in bind.
   */
  @NonNull
  public final FrameLayout horizontalRule;

  private ListitemLanguageSpacerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout horizontalRule) {
    this.rootView = rootView;
    this.horizontalRule = horizontalRule;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLanguageSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLanguageSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.listitem_language_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLanguageSpacerBinding bind(@NonNull View rootView) {
    // Needed because the casts below accept null, and the holder would otherwise carry a null root
    // and rule.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout horizontalRule = (FrameLayout) rootView;
    return new ListitemLanguageSpacerBinding((FrameLayout) rootView, horizontalRule);
  }
}
