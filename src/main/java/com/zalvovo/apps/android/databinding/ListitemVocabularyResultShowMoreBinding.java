/*
 * Binds the listitem_vocabulary_result_show_more layout, a LinearLayout root with a TextView
 * tv_show_more and a plain View v_separator. inflate creates the root detached, can add it to
 * parent, and hands it to bind. bind fails with a NullPointerException naming the first of the two
 * IDs it cannot find.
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

public final class ListitemVocabularyResultShowMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvShowMore;

  /**
   * Typed as plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View vSeparator;

  private ListitemVocabularyResultShowMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvShowMore, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.tvShowMore = tvShowMore;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyResultShowMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyResultShowMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_vocabulary_result_show_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyResultShowMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_show_more;
      TextView tvShowMore = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMore == null) {
        break missingId;
      }

      id = R.id.v_separator;
      // Any View subclass satisfies this lookup, since the result is only assigned to View.
      View vSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vSeparator == null) {
        break missingId;
      }

      return new ListitemVocabularyResultShowMoreBinding((LinearLayout) rootView, tvShowMore,
          vSeparator);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message,
    // ending in id/tv_show_more if the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
