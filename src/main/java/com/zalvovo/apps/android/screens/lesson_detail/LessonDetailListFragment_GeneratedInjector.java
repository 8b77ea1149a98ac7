/*
 * Declares the single call that fills LessonDetailListFragment's injected fields.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

public interface LessonDetailListFragment_GeneratedInjector {
  void injectLessonDetailListFragment(LessonDetailListFragment lessonDetailListFragment);
}
