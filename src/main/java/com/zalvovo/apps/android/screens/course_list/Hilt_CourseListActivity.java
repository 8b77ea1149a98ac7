/*
 * Base for CourseListActivity that injects its dependencies once the activity's context becomes
 * available. The constructor registers a context-available listener that calls inject(). The
 * injected flag makes later calls do nothing. The component is cast to
 * CourseListActivity_GeneratedInjector to reach injectCourseListActivity.
 */
package com.zalvovo.apps.android.screens.course_list;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_CourseListActivity extends LtvBaseActivityWithToolbar {
  private boolean injected = false;

  Hilt_CourseListActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((CourseListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
          .generatedComponent()).injectCourseListActivity((CourseListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
