/*
 * Binds view_generic_card, a ConstraintLayout root with a ViewPager2 child. bind uses the root
 * itself as rlVocabularyCard and finds the pager by the id viewPager, so rootView and
 * rlVocabularyCard are the same object. A missing pager ends in a NullPointerException naming that
 * id.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvovo.apps.android.R;

public final class ViewGenericCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final ViewPager2 viewPager;

  private ViewGenericCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rlVocabularyCard, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.rlVocabularyCard = rlVocabularyCard;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGenericCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGenericCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_generic_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGenericCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast without setting id, because it is not looked up. A root of another type
      // fails with ClassCastException before the pager search.
      ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ViewGenericCardBinding((ConstraintLayout) rootView, rlVocabularyCard, viewPager);
    }
    // Only the viewPager lookup can break out of the block, so id is R.id.viewPager here, and
    // getResourceName turns it into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
