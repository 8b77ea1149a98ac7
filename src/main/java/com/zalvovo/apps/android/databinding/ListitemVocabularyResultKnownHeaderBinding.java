/*
 * Binds the listitem_vocabulary_result_known_header layout, a LinearLayout root holding an
 * ImageView and two TextViews. Both inflate overloads end in bind, which looks up iv_known,
 * iv_known_title and tv_text1 in that order and builds the binding only when all three exist.
 * Unlike the feedback row, the root is not exposed as a separate public field, and the cast to
 * LinearLayout happens only after every lookup succeeds.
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

public final class ListitemVocabularyResultKnownHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivKnown;

  @NonNull
  public final TextView ivKnownTitle;

  @NonNull
  public final TextView tvText1;

  private ListitemVocabularyResultKnownHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivKnown, @NonNull TextView ivKnownTitle, @NonNull TextView tvText1) {
    this.rootView = rootView;
    this.ivKnown = ivKnown;
    this.ivKnownTitle = ivKnownTitle;
    this.tvText1 = tvText1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyResultKnownHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyResultKnownHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_vocabulary_result_known_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyResultKnownHeaderBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds exactly the ID that was missing; the
    // order of the checks decides which ID is reported when several are absent.
    int id;
    missingId: {
      id = R.id.iv_known;
      ImageView ivKnown = ViewBindings.findChildViewById(rootView, id);
      if (ivKnown == null) {
        break missingId;
      }

      id = R.id.iv_known_title;
      TextView ivKnownTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivKnownTitle == null) {
        break missingId;
      }

      id = R.id.tv_text1;
      TextView tvText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvText1 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException only here, after every child
      // was found.
      return new ListitemVocabularyResultKnownHeaderBinding((LinearLayout) rootView, ivKnown,
          ivKnownTitle, tvText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
