/*
 * Declares the single call that fills LessonDetailActivity's injected fields.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

public interface LessonDetailActivity_GeneratedInjector {
  void injectLessonDetailActivity(LessonDetailActivity lessonDetailActivity);
}
