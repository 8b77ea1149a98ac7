/*
 * Wraps an inflated listitem_vocabulary_result_feedback layout and exposes its LinearLayout root
 * and two TextViews as final fields. Both inflate overloads end in bind, which resolves tv_text1
 * and then tv_text2 by ID and builds the binding only when both exist. The root is also published
 * as llFeedbackText, so that field and getRoot() return the same object.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemVocabularyResultFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFeedbackText;

  @NonNull
  public final TextView tvText1;

  @NonNull
  public final TextView tvText2;

  private ListitemVocabularyResultFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llFeedbackText, @NonNull TextView tvText1, @NonNull TextView tvText2) {
    this.rootView = rootView;
    this.llFeedbackText = llFeedbackText;
    this.tvText1 = tvText1;
    this.tvText2 = tvText2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyResultFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyResultFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
    // leaves attaching to the next step; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_vocabulary_result_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyResultFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so a break reports the first missing view, e.g. "Missing
    // required view with ID: com.zalvovo.apps.android:id/tv_text2".
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view exception.
      LinearLayout llFeedbackText = (LinearLayout) rootView;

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

      return new ListitemVocabularyResultFeedbackBinding((LinearLayout) rootView, llFeedbackText,
          tvText1, tvText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
