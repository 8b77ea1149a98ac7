/*
 * Declares the entry point that Hilt_CourseListActivity reaches by casting its component to this
 * type.
 */
package com.zalvovo.apps.android.screens.course_list;

public interface CourseListActivity_GeneratedInjector {
  void injectCourseListActivity(CourseListActivity courseListActivity);
}
