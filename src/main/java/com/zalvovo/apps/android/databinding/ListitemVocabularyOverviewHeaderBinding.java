/*
 * Holds the views of the overview header row: a ConstraintLayout root, an ImageView and a
 * TextView. Inflating goes through bind, just as passing an existing view does. bind casts the
 * root first, then looks up the two children in order. It returns a holder only when both exist,
 * and otherwise throws with the missing id's resource name. The root is exposed twice, as
 * getRoot() and as the public constraintLayout field.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * The constructor is private, so instances come only from bind.
 */
public final class ListitemVocabularyOverviewHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivOverviewIcn;

  @NonNull
  public final TextView textView9;

  private ListitemVocabularyOverviewHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView ivOverviewIcn,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.ivOverviewIcn = ivOverviewIcn;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyOverviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyOverviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is done by the explicit addView, which
    // throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_vocabulary_overview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyOverviewHeaderBinding bind(@NonNull View rootView) {
    // The root view itself is the constraintLayout binding.
    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

    // Because the cast above runs first, a root that is not a ConstraintLayout throws
    // ClassCastException before any child lookup. id then records each id as it is tried.
    int id;
    // A null lookup breaks out of this block, so the return is reached only if both
    // iv_overview_icn and textView9 were found.
    missingId: {
      id = R.id.iv_overview_icn;
      ImageView ivOverviewIcn = ViewBindings.findChildViewById(rootView, id);
      if (ivOverviewIcn == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // rootView and constraintLayout are the same object, so getRoot() and the constraintLayout
      // field refer to one view.
      return new ListitemVocabularyOverviewHeaderBinding((ConstraintLayout) rootView,
          constraintLayout, ivOverviewIcn, textView9);
    }
    // For example, if textView9 is missing, id holds R.id.textView9, and its package:type/name
    // string ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
