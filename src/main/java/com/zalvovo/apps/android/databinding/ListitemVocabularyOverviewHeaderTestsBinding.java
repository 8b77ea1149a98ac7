/*
 * Holds the views of the overview header row that lists tests: a ConstraintLayout root plus five
 * children found by id. These are two plain Views, a Button, a TextView and a RecyclerView. The
 * inflate overloads inflate the layout, optionally attach it to a parent, and pass the result to
 * bind. bind looks up the five children in a fixed order and constructs the holder only when all
 * are found. Otherwise it throws with the resource name of the first missing one.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * Construction happens only inside bind.
 */
public final class ListitemVocabularyOverviewHeaderTestsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class under this id passes the lookup.
   */
  @NonNull
  public final View background;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final View vBottom;

  /**
   * Only the reference is held; no adapter or layout manager is set in this holder.
   */
  @NonNull
  public final RecyclerView vocabTestsRecyclerView;

  private ListitemVocabularyOverviewHeaderTestsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull Button btnContinue, @NonNull TextView tvComplete,
      @NonNull View vBottom, @NonNull RecyclerView vocabTestsRecyclerView) {
    this.rootView = rootView;
    this.background = background;
    this.btnContinue = btnContinue;
    this.tvComplete = tvComplete;
    this.vBottom = vBottom;
    this.vocabTestsRecyclerView = vocabTestsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemVocabularyOverviewHeaderTestsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemVocabularyOverviewHeaderTestsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use the parent only for layout parameters. The addView below
    // attaches the view and throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_vocabulary_overview_header_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Freshly inflated views go through the same checks, so a layout missing one of the five ids
    // fails here.
    return bind(root);
  }

  @NonNull
  public static ListitemVocabularyOverviewHeaderTestsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Each null lookup leaves the labeled block at once, skipping the remaining lookups and the
    // return. For example, if btn_continue is absent, tv_complete is never searched, and id stays
    // R.id.btn_continue.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      id = R.id.vocabTestsRecyclerView;
      RecyclerView vocabTestsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vocabTestsRecyclerView == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all children were found.
      return new ListitemVocabularyOverviewHeaderTestsBinding((ConstraintLayout) rootView,
          background, btnContinue, tvComplete, vBottom, vocabTestsRecyclerView);
    }
    // getResourceName gives the package:type/name string of the id, and the holder is never built
    // with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
