/*
 * Holds the views of the vocabulary result row: a FrameLayout root, an ImageView and two
 * TextViews. Both inflate overloads feed the inflated root into bind, which is also the entry
 * point for an already inflated view. bind finds the three children in order and constructs the
 * holder only if all are present. Otherwise it throws with the first missing id's resource name.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * The private constructor leaves bind as the only way to get an instance.
 */
public final class ListitemVocabularyResultElementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvText1;

  @NonNull
  public final TextView tvText2;

  private ListitemVocabularyResultElementBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivImage, @NonNull TextView tvText1, @NonNull TextView tvText2) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvText1 = tvText1;
    this.tvText2 = tvText2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyResultElementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyResultElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_vocabulary_result_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyResultElementBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a failed one it names the view that was not found.
    int id;
    // Breaking out on the first null skips the rest of the lookups and the return.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_text1;
      TextView tvText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvText1 == null) {
        break missingId;
      }

      id = R.id.tv_text2;
      TextView tvText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvText2 == null) {
        break missingId;
      }

      // The FrameLayout cast is the last step, so a root of another type fails with
      // ClassCastException only after all three children were found.
      return new ListitemVocabularyResultElementBinding((FrameLayout) rootView, ivImage, tvText1,
          tvText2);
    }
    // For example, if only tv_text2 is missing, id holds R.id.tv_text2, and its package:type/name
    // string ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
