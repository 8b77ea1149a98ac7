/*
 * Binds the view_wordfall_result_word layout, a LinearLayout root with one image and one text
 * view. The inflate overloads build the tree and then call bind. bind looks up both children by
 * ID, image first. It throws as soon as one is missing, naming that resource. Otherwise it casts
 * the root and stores the two references.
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

public final class ViewWordfallResultWordBinding implements ViewBinding {
  /**
   * Backs getRoot. Unlike some bindings, no public field repeats the root here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWordfallResultImage;

  @NonNull
  public final TextView tvWordfallResultText;

  /**
   * Callers cannot use this directly; bind is the only path, and it passes only views it has
   * already found.
   */
  private ViewWordfallResultWordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWordfallResultImage, @NonNull TextView tvWordfallResultText) {
    this.rootView = rootView;
    this.ivWordfallResultImage = ivWordfallResultImage;
    this.tvWordfallResultText = tvWordfallResultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWordfallResultWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWordfallResultWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used only for layout params, so that bind receives this
    // layout's root rather than the parent.
    View root = inflater.inflate(R.layout.view_wordfall_result_word, parent, false);
    // With attachToParent set to true, a null parent throws a NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWordfallResultWordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are missing the message names iv_wordfall_result_image.
      id = R.id.iv_wordfall_result_image;
      ImageView ivWordfallResultImage = ViewBindings.findChildViewById(rootView, id);
      if (ivWordfallResultImage == null) {
        break missingId;
      }

      id = R.id.tv_wordfall_result_text;
      TextView tvWordfallResultText = ViewBindings.findChildViewById(rootView, id);
      if (tvWordfallResultText == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed. A non-LinearLayout root therefore
      // fails with ClassCastException and never with the missing-view error.
      return new ViewWordfallResultWordBinding((LinearLayout) rootView, ivWordfallResultImage,
          tvWordfallResultText);
    }
    // At this point id holds whichever of the two lookups failed, and getResourceName expands it
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
