/*
 * Describes one lesson row; everything but the label can change after creation.
 */
package com.zalvovo.apps.android.screens.course_detail

data class CourseDetailLessonListItem(
  val label: String,
  var circleText: String?,
  var circleImageResourceId: Int?,
  var progress: Float,
  var downloadState: DownloadState
)
