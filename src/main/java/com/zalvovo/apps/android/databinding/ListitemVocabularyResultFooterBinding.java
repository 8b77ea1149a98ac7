/*
 * Binds the listitem_vocabulary_result_footer layout, which exposes no child views, so the binding
 * holds only its root View of any type. inflate creates the root detached and can add it to
 * parent, and bind only checks the root and wraps it.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ListitemVocabularyResultFooterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ListitemVocabularyResultFooterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyResultFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyResultFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_vocabulary_result_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyResultFooterBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail at once with the message rootView, instead of
    // later inside getRoot() users.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListitemVocabularyResultFooterBinding(rootView);
  }
}
