/*
 * Binds view_cardstack, a FrameLayout root containing one ViewPager2 found by the id
 * cardStackViewPager. inflate creates the tree, optionally adds it to parent, and hands the root
 * to bind. bind either returns the holder or throws naming the missing id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.zalvovo.apps.android.R;

public final class ViewCardstackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 cardStackViewPager;

  private ViewCardstackBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 cardStackViewPager) {
    this.rootView = rootView;
    this.cardStackViewPager = cardStackViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardstackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardstackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. attachToParent true with a null parent makes the
    // addView call below throw.
    View root = inflater.inflate(R.layout.view_cardstack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardstackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardStackViewPager;
      ViewPager2 cardStackViewPager = ViewBindings.findChildViewById(rootView, id);
      if (cardStackViewPager == null) {
        break missingId;
      }

      return new ViewCardstackBinding((FrameLayout) rootView, cardStackViewPager);
    }
    // With a single lookup, id here is always cardStackViewPager. getResourceName expands it to
    // its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
