/*
 * Binds the widget_word_of_day_configure layout, a LinearLayout root holding an add button, a
 * language RadioGroup and six RadioButtons. The inflate overloads create the tree and delegate to
 * bind. bind fetches every child by ID from the root, stops at the first one absent, and throws
 * with its resource name. If all are found, the private constructor stores the eight references in
 * fields that never change afterwards.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class WidgetWordOfDayConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  /**
   * Stored alongside the buttons but not used to find them. bind searches each RadioButton from
   * the root, so a button only has to sit somewhere below the root.
   */
  @NonNull
  public final RadioGroup groupLanguage;

  /**
   * Each radio field comes from its own ID lookup. The binding does not check that the buttons are
   * inside groupLanguage or that only one is checked.
   */
  @NonNull
  public final RadioButton radioDynamic;

  @NonNull
  public final RadioButton radioEnglish;

  @NonNull
  public final RadioButton radioFrench;

  @NonNull
  public final RadioButton radioGerman;

  @NonNull
  public final RadioButton radioItalian;

  @NonNull
  public final RadioButton radioSpanish;

  /**
   * bind calls this only after all eight lookups succeed, so every stored reference is non-null.
   */
  private WidgetWordOfDayConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull Button addButton, @NonNull RadioGroup groupLanguage,
      @NonNull RadioButton radioDynamic, @NonNull RadioButton radioEnglish,
      @NonNull RadioButton radioFrench, @NonNull RadioButton radioGerman,
      @NonNull RadioButton radioItalian, @NonNull RadioButton radioSpanish) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.groupLanguage = groupLanguage;
    this.radioDynamic = radioDynamic;
    this.radioEnglish = radioEnglish;
    this.radioFrench = radioFrench;
    this.radioGerman = radioGerman;
    this.radioItalian = radioItalian;
    this.radioSpanish = radioSpanish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWordOfDayConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching mean the returned root has no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWordOfDayConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that inflate returns this layout's root, which bind
    // needs, rather than the parent. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.widget_word_of_day_configure, parent, false);
    if (attachToParent) {
      // This line runs only when attachToParent is true, and then the parent must be non-null or
      // addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWordOfDayConfigureBinding bind(@NonNull View rootView) {
    // Records the ID under test, so an early break leaves the missing view's ID for the message
    // after the block.
    int id;
    // Every failed check breaks out of this labelled block to the shared error path. The checks
    // run in the written order, from add_button to radioSpanish.
    missingId: {
      id = R.id.add_button;
      // The lookup's generic result is cast to Button on assignment, so a view of another class
      // under add_button throws ClassCastException instead of the missing-view error.
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.group_language;
      RadioGroup groupLanguage = ViewBindings.findChildViewById(rootView, id);
      if (groupLanguage == null) {
        break missingId;
      }

      id = R.id.radioDynamic;
      // The six RadioButton checks are independent. If, say, radioFrench and radioSpanish are both
      // absent, the error names radioFrench because it is checked first.
      RadioButton radioDynamic = ViewBindings.findChildViewById(rootView, id);
      if (radioDynamic == null) {
        break missingId;
      }

      id = R.id.radioEnglish;
      RadioButton radioEnglish = ViewBindings.findChildViewById(rootView, id);
      if (radioEnglish == null) {
        break missingId;
      }

      id = R.id.radioFrench;
      RadioButton radioFrench = ViewBindings.findChildViewById(rootView, id);
      if (radioFrench == null) {
        break missingId;
      }

      id = R.id.radioGerman;
      RadioButton radioGerman = ViewBindings.findChildViewById(rootView, id);
      if (radioGerman == null) {
        break missingId;
      }

      id = R.id.radioItalian;
      RadioButton radioItalian = ViewBindings.findChildViewById(rootView, id);
      if (radioItalian == null) {
        break missingId;
      }

      id = R.id.radioSpanish;
      RadioButton radioSpanish = ViewBindings.findChildViewById(rootView, id);
      if (radioSpanish == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all eight lookups. A root of another
      // type fails with ClassCastException.
      return new WidgetWordOfDayConfigureBinding((LinearLayout) rootView, addButton, groupLanguage,
          radioDynamic, radioEnglish, radioFrench, radioGerman, radioItalian, radioSpanish);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the NullPointerException message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
