/*
 * A lifecycle ViewModel, kept across configuration changes, that receives a course id through
 * setCourse.
 */
package com.zalvovo.apps.android.screens.course_detail

import androidx.lifecycle.ViewModel

class CourseDetailViewModel : ViewModel() {

  fun setCourse(courseId: String) {
  }
}
