/*
 * Binds the course_detail_header layout, a LinearLayout root holding a continue button, a download
 * switch, a custom progress bar, several FrameLayout containers, image views and text labels, to
 * typed fields. The inflate overloads inflate that layout and pass its root to bind. bind resolves
 * seventeen child views by id in a fixed order and builds an instance only when all are found;
 * otherwise it throws with the first absent view's resource name. The root is also exposed as
 * courseInfo, taken straight from the root rather than looked up.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.CustomProgressBar;

/**
 * Instances are created only by bind, so all eighteen public fields are non-null and belong to the
 * tree under getRoot().
 */
public final class CourseDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  /**
   * Refers to the same object as rootView, since bind fills it by casting the root; changes
   * through either reference affect the same view.
   */
  @NonNull
  public final LinearLayout courseInfo;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final FrameLayout flCourseHeaderBalloon;

  @NonNull
  public final FrameLayout flDownloadbar;

  @NonNull
  public final FrameLayout flHeader;

  @NonNull
  public final FrameLayout flProgressOverview;

  @NonNull
  public final ImageView ivCourseHeaderBalloon;

  @NonNull
  public final ImageView ivDetailLayerLeft;

  @NonNull
  public final ImageView ivDetailLayerRight;

  @NonNull
  public final ImageView ivDetailsToggle;

  @NonNull
  public final CustomProgressBar pbProgress;

  @NonNull
  public final SwitchCompat swDownload;

  @NonNull
  public final TextView tvDetailsLabel;

  @NonNull
  public final TextView tvDownloadLabel;

  @NonNull
  public final TextView tvExpired;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvTotalpc;

  /**
   * Receives views that bind has already checked; argument order must match the field order
   * exactly, as many parameters share a type.
   */
  private CourseDetailHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue,
      @NonNull LinearLayout courseInfo, @NonNull FrameLayout flBackground,
      @NonNull FrameLayout flCourseHeaderBalloon, @NonNull FrameLayout flDownloadbar,
      @NonNull FrameLayout flHeader, @NonNull FrameLayout flProgressOverview,
      @NonNull ImageView ivCourseHeaderBalloon, @NonNull ImageView ivDetailLayerLeft,
      @NonNull ImageView ivDetailLayerRight, @NonNull ImageView ivDetailsToggle,
      @NonNull CustomProgressBar pbProgress, @NonNull SwitchCompat swDownload,
      @NonNull TextView tvDetailsLabel, @NonNull TextView tvDownloadLabel,
      @NonNull TextView tvExpired, @NonNull TextView tvPoints, @NonNull TextView tvTotalpc) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.courseInfo = courseInfo;
    this.flBackground = flBackground;
    this.flCourseHeaderBalloon = flCourseHeaderBalloon;
    this.flDownloadbar = flDownloadbar;
    this.flHeader = flHeader;
    this.flProgressOverview = flProgressOverview;
    this.ivCourseHeaderBalloon = ivCourseHeaderBalloon;
    this.ivDetailLayerLeft = ivDetailLayerLeft;
    this.ivDetailLayerRight = ivDetailLayerRight;
    this.ivDetailsToggle = ivDetailsToggle;
    this.pbProgress = pbProgress;
    this.swDownload = swDownload;
    this.tvDetailsLabel = tvDetailsLabel;
    this.tvDownloadLabel = tvDownloadLabel;
    this.tvExpired = tvExpired;
    this.tvPoints = tvPoints;
    this.tvTotalpc = tvTotalpc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container layout params apply and the returned root is not
   * attached anywhere.
   */
  @NonNull
  public static CourseDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, which bind needs, instead of
    // parent; parent only supplies layout params.
    View root = inflater.inflate(R.layout.course_detail_header, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseDetailHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // The lookups follow field order, so the reported id is always the earliest absent one: if
    // fl_background is present but fl_course_header_balloon is not, id ends as
    // R.id.fl_course_header_balloon.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // findChildViewById searches only beneath the root, so the root's own view cannot be found
      // that way; it is taken by casting instead, and this step never breaks out of the block.
      LinearLayout courseInfo = (LinearLayout) rootView;

      id = R.id.fl_background;
      FrameLayout flBackground = ViewBindings.findChildViewById(rootView, id);
      if (flBackground == null) {
        break missingId;
      }

      id = R.id.fl_course_header_balloon;
      FrameLayout flCourseHeaderBalloon = ViewBindings.findChildViewById(rootView, id);
      if (flCourseHeaderBalloon == null) {
        break missingId;
      }

      id = R.id.fl_downloadbar;
      FrameLayout flDownloadbar = ViewBindings.findChildViewById(rootView, id);
      if (flDownloadbar == null) {
        break missingId;
      }

      id = R.id.fl_header;
      FrameLayout flHeader = ViewBindings.findChildViewById(rootView, id);
      if (flHeader == null) {
        break missingId;
      }

      id = R.id.fl_progress_overview;
      FrameLayout flProgressOverview = ViewBindings.findChildViewById(rootView, id);
      if (flProgressOverview == null) {
        break missingId;
      }

      id = R.id.iv_course_header_balloon;
      ImageView ivCourseHeaderBalloon = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseHeaderBalloon == null) {
        break missingId;
      }

      id = R.id.iv_detail_layer_left;
      ImageView ivDetailLayerLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailLayerLeft == null) {
        break missingId;
      }

      id = R.id.iv_detail_layer_right;
      ImageView ivDetailLayerRight = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailLayerRight == null) {
        break missingId;
      }

      id = R.id.iv_details_toggle;
      ImageView ivDetailsToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailsToggle == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      // The found view is cast to the declared type, so a view with this id that is not a
      // CustomProgressBar throws ClassCastException rather than being reported as absent.
      CustomProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.sw_download;
      SwitchCompat swDownload = ViewBindings.findChildViewById(rootView, id);
      if (swDownload == null) {
        break missingId;
      }

      id = R.id.tv_details_label;
      TextView tvDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsLabel == null) {
        break missingId;
      }

      id = R.id.tv_download_label;
      TextView tvDownloadLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadLabel == null) {
        break missingId;
      }

      id = R.id.tv_expired;
      TextView tvExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvExpired == null) {
        break missingId;
      }

      id = R.id.tv_points;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tv_totalpc;
      TextView tvTotalpc = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalpc == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new CourseDetailHeaderBinding((LinearLayout) rootView, btnContinue, courseInfo,
          flBackground, flCourseHeaderBalloon, flDownloadbar, flHeader, flProgressOverview,
          ivCourseHeaderBalloon, ivDetailLayerLeft, ivDetailLayerRight, ivDetailsToggle, pbProgress,
          swDownload, tvDetailsLabel, tvDownloadLabel, tvExpired, tvPoints, tvTotalpc);
    }
    // id holds the failing id, turned into its package-qualified resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
