/*
 * Binds listitem_vocabulary_revision, a LinearLayout root carrying two ImageViews, a ProgressBar
 * and three TextViews, one of them startRevisionButton. inflate creates the root detached, adds it
 * to parent when asked, and passes it to bind. bind fetches the six children in a fixed order and
 * records each ID before its lookup, throwing a NullPointerException that names the first one
 * absent. Only when all six exist does it cast the root and build the binding.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemVocabularyRevisionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBalloon;

  @NonNull
  public final ImageView ivRepetitionInfo;

  @NonNull
  public final ProgressBar revisionProgressBar;

  /**
   * Held as a TextView, not a Button, and the binding sets no listeners, so callers attach any
   * click handling themselves.
   */
  @NonNull
  public final TextView startRevisionButton;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTitle;

  private ListitemVocabularyRevisionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBalloon, @NonNull ImageView ivRepetitionInfo,
      @NonNull ProgressBar revisionProgressBar, @NonNull TextView startRevisionButton,
      @NonNull TextView tvText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBalloon = ivBalloon;
    this.ivRepetitionInfo = ivRepetitionInfo;
    this.revisionProgressBar = revisionProgressBar;
    this.startRevisionButton = startRevisionButton;
    this.tvText = tvText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyRevisionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyRevisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_vocabulary_revision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyRevisionBinding bind(@NonNull View rootView) {
    // With six lookups, a root lacking both revisionProgressBar and tv_title reports only
    // revisionProgressBar, because the break comes at the third check and later IDs are never
    // tried.
    int id;
    missingId: {
      id = R.id.iv_balloon;
      ImageView ivBalloon = ViewBindings.findChildViewById(rootView, id);
      if (ivBalloon == null) {
        break missingId;
      }

      id = R.id.iv_repetition_info;
      ImageView ivRepetitionInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivRepetitionInfo == null) {
        break missingId;
      }

      id = R.id.revisionProgressBar;
      ProgressBar revisionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (revisionProgressBar == null) {
        break missingId;
      }

      id = R.id.startRevisionButton;
      TextView startRevisionButton = ViewBindings.findChildViewById(rootView, id);
      if (startRevisionButton == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor order: two ImageViews, the ProgressBar, then three
      // TextViews. Swapping same-typed arguments such as tvText and tvTitle would still compile
      // but bind the wrong views.
      return new ListitemVocabularyRevisionBinding((LinearLayout) rootView, ivBalloon,
          ivRepetitionInfo, revisionProgressBar, startRevisionButton, tvText, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
