/*
 * Holds direct references to the children of the listitem_matching row: two FrameLayouts, two
 * ImageViews and two TextViews under a LinearLayout root. inflate builds the tree and passes it to
 * bind. bind looks up each child by id and throws NullPointerException naming the first absent id,
 * so no field of a returned binding is null.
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

public final class ListitemMatchingBinding implements ViewBinding {
  /**
   * The root is held privately and returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMatchingRowItemLeft;

  @NonNull
  public final FrameLayout flMatchingRowItemRight;

  @NonNull
  public final ImageView ivContent1CorrectIcon;

  @NonNull
  public final ImageView ivContent2CorrectIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent2;

  private ListitemMatchingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMatchingRowItemLeft, @NonNull FrameLayout flMatchingRowItemRight,
      @NonNull ImageView ivContent1CorrectIcon, @NonNull ImageView ivContent2CorrectIcon,
      @NonNull TextView tvContent, @NonNull TextView tvContent2) {
    this.rootView = rootView;
    this.flMatchingRowItemLeft = flMatchingRowItemLeft;
    this.flMatchingRowItemRight = flMatchingRowItemRight;
    this.ivContent1CorrectIcon = ivContent1CorrectIcon;
    this.ivContent2CorrectIcon = ivContent2CorrectIcon;
    this.tvContent = tvContent;
    this.tvContent2 = tvContent2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards lets the parent shape the
    // root's layout params while attaching stays optional; a null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMatchingBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // The first check here is fl_matching_row_item_left; if only tv_content is missing, the four
    // earlier lookups pass and the message names tv_content.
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

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root of any type other than LinearLayout
      // throws ClassCastException on this cast.
      return new ListitemMatchingBinding((LinearLayout) rootView, flMatchingRowItemLeft,
          flMatchingRowItemRight, ivContent1CorrectIcon, ivContent2CorrectIcon, tvContent,
          tvContent2);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
