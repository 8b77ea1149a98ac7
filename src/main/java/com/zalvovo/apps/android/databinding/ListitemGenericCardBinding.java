/*
 * Binds the generic card list item, a FrameLayout root wrapping one GenericCardView with id
 * genericCard. The static inflate methods build the view tree and pass its root to bind. Whether
 * the card is found decides the result: a holder with both views, or a NullPointerException that
 * names the missing id.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.cards.GenericCardView;

public final class ListitemGenericCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GenericCardView genericCard;

  private ListitemGenericCardBinding(@NonNull FrameLayout rootView,
      @NonNull GenericCardView genericCard) {
    this.rootView = rootView;
    this.genericCard = genericCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_generic_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.genericCard;
      // findChildViewById returns the view already typed as GenericCardView by inference; a view
      // of another class under that id surfaces as ClassCastException at this assignment.
      GenericCardView genericCard = ViewBindings.findChildViewById(rootView, id);
      if (genericCard == null) {
        break missingId;
      }

      return new ListitemGenericCardBinding((FrameLayout) rootView, genericCard);
    }
    // Reached only when the card lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
