/*
 * Declares the entry point a component uses to fill a CourseListFragment's dependencies.
 */
package com.zalvovo.apps.android.screens.course_list;

public interface CourseListFragment_GeneratedInjector {
  void injectCourseListFragment(CourseListFragment courseListFragment);
}
