/*
 * Wraps an inflated subscription row, exposing five text views: a discount percentage, a fee, a
 * select button, a subtitle and a title. The inflate methods build the row and pass it to bind.
 * bind looks up the five children in a fixed order, records each id before it searches, and leaves
 * the labeled block at the first miss. It then reports that id by resource name. A returned
 * binding holds all five views together with the RelativeLayout root.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvDiscountPercentage;

  @NonNull
  public final TextView tvSubscriptionFee;

  /**
   * Even the select button is typed as a plain TextView, so the layout may use any TextView
   * subclass for it.
   */
  @NonNull
  public final TextView tvSubscriptionSelectButton;

  @NonNull
  public final TextView tvSubscriptionSubtitle;

  @NonNull
  public final TextView tvSubscriptionTitle;

  private ListitemSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvDiscountPercentage, @NonNull TextView tvSubscriptionFee,
      @NonNull TextView tvSubscriptionSelectButton, @NonNull TextView tvSubscriptionSubtitle,
      @NonNull TextView tvSubscriptionTitle) {
    this.rootView = rootView;
    this.tvDiscountPercentage = tvDiscountPercentage;
    this.tvSubscriptionFee = tvSubscriptionFee;
    this.tvSubscriptionSelectButton = tvSubscriptionSelectButton;
    this.tvSubscriptionSubtitle = tvSubscriptionSubtitle;
    this.tvSubscriptionTitle = tvSubscriptionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so parent only lends layout params; the addView below attaches the row
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSubscriptionBinding bind(@NonNull View rootView) {
    // On leaving the block early, id names the child view that was not found.
    int id;
    missingId: {
      // The order of these five lookups decides which id is reported when several are missing: the
      // earliest one in this sequence wins, and the later ones are never searched.
      id = R.id.tv_discount_percentage;
      TextView tvDiscountPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPercentage == null) {
        break missingId;
      }

      id = R.id.tv_subscription_fee;
      TextView tvSubscriptionFee = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionFee == null) {
        break missingId;
      }

      id = R.id.tv_subscription_select_button;
      TextView tvSubscriptionSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionSelectButton == null) {
        break missingId;
      }

      id = R.id.tv_subscription_subtitle;
      TextView tvSubscriptionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_subscription_title;
      TextView tvSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTitle == null) {
        break missingId;
      }

      // The root is cast only after all five lookups, so a root that is not a RelativeLayout
      // surfaces as ClassCastException only when every child exists.
      return new ListitemSubscriptionBinding((RelativeLayout) rootView, tvDiscountPercentage,
          tvSubscriptionFee, tvSubscriptionSelectButton, tvSubscriptionSubtitle,
          tvSubscriptionTitle);
    }
    // Example: the first four views are found but tv_subscription_title is not, so id still holds
    // R.id.tv_subscription_title, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
