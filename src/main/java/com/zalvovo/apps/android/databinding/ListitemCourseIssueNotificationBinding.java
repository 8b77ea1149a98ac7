/*
 * Binds a notification list item whose ConstraintLayout root holds two buttons, a background view,
 * an image, a shadow view and two text views. inflate produces the tree and passes it to bind.
 * bind looks up each child in field order and either constructs the holder or throws on the first
 * missing view. The frameLayout7 field is the root itself, not a looked-up child, so it always
 * matches getRoot.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemCourseIssueNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionDismiss;

  @NonNull
  public final Button actionView;

  @NonNull
  public final View background;

  /**
   * Same object as rootView, because bind fills it from the root cast rather than from an ID
   * lookup.
   */
  @NonNull
  public final ConstraintLayout frameLayout7;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final View sectionShadow;

  @NonNull
  public final AppCompatTextView tvText;

  @NonNull
  public final AppCompatTextView tvText2;

  private ListitemCourseIssueNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionDismiss, @NonNull Button actionView, @NonNull View background,
      @NonNull ConstraintLayout frameLayout7, @NonNull ImageView imageView2,
      @NonNull View sectionShadow, @NonNull AppCompatTextView tvText,
      @NonNull AppCompatTextView tvText2) {
    this.rootView = rootView;
    this.actionDismiss = actionDismiss;
    this.actionView = actionView;
    this.background = background;
    this.frameLayout7 = frameLayout7;
    this.imageView2 = imageView2;
    this.sectionShadow = sectionShadow;
    this.tvText = tvText;
    this.tvText2 = tvText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseIssueNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseIssueNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the notification view itself comes back. When attaching is
    // requested, addView does it below.
    View root = inflater.inflate(R.layout.listitem_course_issue_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCourseIssueNotificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.action_dismiss;
      Button actionDismiss = ViewBindings.findChildViewById(rootView, id);
      if (actionDismiss == null) {
        break missingId;
      }

      id = R.id.action_view;
      Button actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // Taken from the root, so it adds no missing-view case. A root of another type fails here
      // with ClassCastException.
      ConstraintLayout frameLayout7 = (ConstraintLayout) rootView;

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.sectionShadow;
      View sectionShadow = ViewBindings.findChildViewById(rootView, id);
      if (sectionShadow == null) {
        break missingId;
      }

      // Both text views are required. tv_text is checked before tv_text2, so with both missing the
      // error names tv_text.
      id = R.id.tv_text;
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_text2;
      AppCompatTextView tvText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvText2 == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The root is passed twice, once as rootView and
      // once as frameLayout7.
      return new ListitemCourseIssueNotificationBinding((ConstraintLayout) rootView, actionDismiss,
          actionView, background, frameLayout7, imageView2, sectionShadow, tvText, tvText2);
    }
    // id is the last ID assigned before the break. For example, if only sectionShadow is missing,
    // the message ends with sectionShadow's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
