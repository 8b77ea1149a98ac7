/*
 * Holds references to the children of the listitem_matching_picture row, under a LinearLayout
 * root: two FrameLayouts, a content ImageView, two further ImageViews and one TextView. inflate
 * builds the tree and passes it to bind. bind looks each child up by id in a fixed order and
 * throws NullPointerException naming the first missing one, so every field of a returned binding
 * is non-null.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemMatchingPictureBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMatchingRowItemLeft;

  @NonNull
  public final FrameLayout flMatchingRowItemRight;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ImageView ivContent1CorrectIcon;

  @NonNull
  public final ImageView ivContent2CorrectIcon;

  @NonNull
  public final TextView tvContent2;

  private ListitemMatchingPictureBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMatchingRowItemLeft, @NonNull FrameLayout flMatchingRowItemRight,
      @NonNull ImageView ivContent, @NonNull ImageView ivContent1CorrectIcon,
      @NonNull ImageView ivContent2CorrectIcon, @NonNull TextView tvContent2) {
    this.rootView = rootView;
    this.flMatchingRowItemLeft = flMatchingRowItemLeft;
    this.flMatchingRowItemRight = flMatchingRowItemRight;
    this.ivContent = ivContent;
    this.ivContent1CorrectIcon = ivContent1CorrectIcon;
    this.ivContent2CorrectIcon = ivContent2CorrectIcon;
    this.tvContent2 = tvContent2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMatchingPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMatchingPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens below through
    // addView, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.listitem_matching_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMatchingPictureBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // The order is left frame, right frame, iv_content, the two icons, then tv_content2; example:
    // if iv_content and tv_content2 are both missing, the two frame lookups pass and the message
    // names iv_content.
    missingId: {
      id = R.id.fl_matching_row_item_left;
      FrameLayout flMatchingRowItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (flMatchingRowItemLeft == null) {
        break missingId;
      }

      id = R.id.fl_matching_row_item_right;
      FrameLayout flMatchingRowItemRight = ViewBindings.findChildViewById(rootView, id);
      if (flMatchingRowItemRight == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_content1_correct_icon;
      ImageView ivContent1CorrectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContent1CorrectIcon == null) {
        break missingId;
      }

      id = R.id.iv_content2_correct_icon;
      ImageView ivContent2CorrectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContent2CorrectIcon == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ListitemMatchingPictureBinding((LinearLayout) rootView, flMatchingRowItemLeft,
          flMatchingRowItemRight, ivContent, ivContent1CorrectIcon, ivContent2CorrectIcon,
          tvContent2);
    }
    // The numeric id left by the break is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
