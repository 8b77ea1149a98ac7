/*
 * Declares the typed view fields of the lesson detail header data binding, plus static factories
 * that inflate or bind the header layout. Each factory routes through ViewDataBinding, which
 * builds the concrete subclass for R.layout.lesson_detail_header. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). A subclass supplies all ten views to the
 * constructor, which stores them in the final fields.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.CustomProgressBar;

public abstract class LessonDetailHeaderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flCourseHeaderBalloon;

  @NonNull
  public final ImageView ivCourseHeaderCloud1;

  @NonNull
  public final ImageView ivCourseHeaderCloud2;

  @NonNull
  public final ImageView ivCourseHeaderCloud3;

  @NonNull
  public final ImageView ivDetailLayerLeft;

  @NonNull
  public final ImageView ivDetailLayerRight;

  @NonNull
  public final FrameLayout lessonInfoHeader;

  @NonNull
  public final CustomProgressBar pbProgress;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvProgressPc;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. The view fields are
   * final, so a binding stays tied to the one view tree it was built from.
   */
  protected LessonDetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flCourseHeaderBalloon, ImageView ivCourseHeaderCloud1,
      ImageView ivCourseHeaderCloud2, ImageView ivCourseHeaderCloud3, ImageView ivDetailLayerLeft,
      ImageView ivDetailLayerRight, FrameLayout lessonInfoHeader, CustomProgressBar pbProgress,
      TextView tvPoints, TextView tvProgressPc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flCourseHeaderBalloon = flCourseHeaderBalloon;
    this.ivCourseHeaderCloud1 = ivCourseHeaderCloud1;
    this.ivCourseHeaderCloud2 = ivCourseHeaderCloud2;
    this.ivCourseHeaderCloud3 = ivCourseHeaderCloud3;
    this.ivDetailLayerLeft = ivDetailLayerLeft;
    this.ivDetailLayerRight = ivDetailLayerRight;
    this.lessonInfoHeader = lessonInfoHeader;
    this.pbProgress = pbProgress;
    this.tvPoints = tvPoints;
    this.tvProgressPc = tvProgressPc;
  }

  @NonNull
  public static LessonDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LessonDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the header layout and returns the binding created for it. It
    // attaches to root only when attachToRoot is true.
    return ViewDataBinding.<LessonDetailHeaderBinding>inflateInternal(inflater, R.layout.lesson_detail_header, root, attachToRoot, component);
  }

  @NonNull
  public static LessonDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LessonDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout is inflated detached, and the root's layout_ attributes
    // are not turned into layout params.
    return ViewDataBinding.<LessonDetailHeaderBinding>inflateInternal(inflater, R.layout.lesson_detail_header, null, false, component);
  }

  @NonNull
  public static LessonDetailHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LessonDetailHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind creates the binding for an existing view from the layout id.
    // The cast holds as long as the view was inflated from lesson_detail_header.
    return (LessonDetailHeaderBinding)bind(component, view, R.layout.lesson_detail_header);
  }
}
