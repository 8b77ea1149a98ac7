/*
 * Binds the view_vocabularycard layout, a ConstraintLayout root, also exposed as rlVocabularyCard,
 * holding a ViewPager2 found by id viewPager. Inflate defers to bind, which casts the root, looks
 * up the pager, and then either builds the binding or throws naming the missing id.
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

public final class ViewVocabularycardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, and bind fills both from one cast.
   */
  @NonNull
  public final ConstraintLayout rlVocabularyCard;

  @NonNull
  public final ViewPager2 viewPager;

  private ViewVocabularycardBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewVocabularycardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVocabularycardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_vocabularycard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVocabularycardBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type throws ClassCastException even
    // when viewPager is also missing; there is no explicit null check as in the other binds.
    ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

    String missingId;
    missingId: {
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null) {
        // Here the name is resolved before the break, so the string instead of the id carries out
        // of the block.
        missingId = rootView.getResources().getResourceName(R.id.viewPager);
        break missingId;
      }

      return new ViewVocabularycardBinding((ConstraintLayout) rootView, rlVocabularyCard, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
