/*
 * Wraps a layout whose only bound view is its FrameLayout root, so no children are looked up.
 * inflate inflates the layout, adds it to the parent when asked, and passes it to bind, which
 * checks for null and casts.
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

public final class ListitemVocabularyOverviewFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListitemVocabularyOverviewFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyOverviewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyOverviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true fails at the addView call.
    View root = inflater.inflate(R.layout.listitem_vocabulary_overview_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyOverviewFooterBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with the message rootView. A root that is not a
    // FrameLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListitemVocabularyOverviewFooterBinding((FrameLayout) rootView);
  }
}
