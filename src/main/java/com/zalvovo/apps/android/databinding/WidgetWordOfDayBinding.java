/*
 * Binds the widget_word_of_day layout, a RelativeLayout root with three ImageViews, two TextViews
 * and a LinearLayout container. inflate builds the tree, optionally adds it to a parent, and
 * passes the new root to bind. bind resolves the six children in a fixed order. It stops at the
 * first absent ID and throws with its resource name. Only when all six are found does it construct
 * the binding, so the public fields are never null.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class WidgetWordOfDayBinding implements ViewBinding {
  /**
   * Backs getRoot. It is kept separate from widgetContainer, which bind finds below the root
   * rather than taking it from the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appwidgetImageStart;

  @NonNull
  public final ImageView appwidgetImageTop;

  @NonNull
  public final ImageView appwidgetRefresh;

  @NonNull
  public final TextView appwidgetText;

  @NonNull
  public final TextView appwidgetText2;

  @NonNull
  public final LinearLayout widgetContainer;

  /**
   * Private constructor: bind fills it only after all six lookups return non-null views.
   */
  private WidgetWordOfDayBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appwidgetImageStart, @NonNull ImageView appwidgetImageTop,
      @NonNull ImageView appwidgetRefresh, @NonNull TextView appwidgetText,
      @NonNull TextView appwidgetText2, @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.appwidgetImageStart = appwidgetImageStart;
    this.appwidgetImageTop = appwidgetImageTop;
    this.appwidgetRefresh = appwidgetRefresh;
    this.appwidgetText = appwidgetText;
    this.appwidgetText2 = appwidgetText2;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWordOfDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that passes a null parent and no attaching, leaving placement in a container to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWordOfDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens on the next lines, because
    // inflate with attach set to true would return the parent instead of this root.
    View root = inflater.inflate(R.layout.widget_word_of_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the whole tree, so a layout that lacks a required view already throws from
    // inflate.
    return bind(root);
  }

  @NonNull
  public static WidgetWordOfDayBinding bind(@NonNull View rootView) {
    // Updated before each lookup; after an early exit it still holds the ID that was not found,
    // which the message then names.
    int id;
    missingId: {
      // Lookups run in the order written, so if appwidget_image_start and appwidget_text are both
      // absent, only appwidget_image_start is reported.
      id = R.id.appwidget_image_start;
      ImageView appwidgetImageStart = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetImageStart == null) {
        break missingId;
      }

      id = R.id.appwidget_image_top;
      ImageView appwidgetImageTop = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetImageTop == null) {
        break missingId;
      }

      id = R.id.appwidget_refresh;
      ImageView appwidgetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetRefresh == null) {
        break missingId;
      }

      id = R.id.appwidget_text;
      TextView appwidgetText = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetText == null) {
        break missingId;
      }

      id = R.id.appwidget_text2;
      TextView appwidgetText2 = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetText2 == null) {
        break missingId;
      }

      id = R.id.widget_container;
      // Searched among rootView's descendants like the others, so widget_container must be a
      // LinearLayout below the root, not the root itself.
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The root is cast only now, after all six lookups. A root that is not a RelativeLayout
      // gives ClassCastException instead of the missing-view error.
      return new WidgetWordOfDayBinding((RelativeLayout) rootView, appwidgetImageStart,
          appwidgetImageTop, appwidgetRefresh, appwidgetText, appwidgetText2, widgetContainer);
    }
    // getResourceName expands the failing ID to package:type/entry form, so the exception names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
