/*
 * Binds the listitem_vocabulary_result_unknown_header layout, a LinearLayout root with ImageView
 * iv_unknown and TextViews iv_unknown_title and tv_text1. It follows the known-header binding with
 * different IDs. inflate detaches the root and can attach it, then bind resolves the three
 * children in order or throws with the first missing ID.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemVocabularyResultUnknownHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivUnknown;

  @NonNull
  public final TextView ivUnknownTitle;

  @NonNull
  public final TextView tvText1;

  private ListitemVocabularyResultUnknownHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivUnknown, @NonNull TextView ivUnknownTitle, @NonNull TextView tvText1) {
    this.rootView = rootView;
    this.ivUnknown = ivUnknown;
    this.ivUnknownTitle = ivUnknownTitle;
    this.tvText1 = tvText1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyResultUnknownHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyResultUnknownHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is built detached; parent only lends layout params, and the addView call
    // below needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_vocabulary_result_unknown_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyResultUnknownHeaderBinding bind(@NonNull View rootView) {
    int id;
    // If iv_unknown and tv_text1 are both missing, id still holds iv_unknown's ID at the break, so
    // only that one is reported.
    missingId: {
      id = R.id.iv_unknown;
      ImageView ivUnknown = ViewBindings.findChildViewById(rootView, id);
      if (ivUnknown == null) {
        break missingId;
      }

      id = R.id.iv_unknown_title;
      TextView ivUnknownTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivUnknownTitle == null) {
        break missingId;
      }

      id = R.id.tv_text1;
      TextView tvText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvText1 == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a root of the wrong type fails with
      // ClassCastException only after all three IDs resolve.
      return new ListitemVocabularyResultUnknownHeaderBinding((LinearLayout) rootView, ivUnknown,
          ivUnknownTitle, tvText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
