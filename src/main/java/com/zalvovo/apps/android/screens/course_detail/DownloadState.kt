/*
 * Lists the four download states a lesson item can be in, ERROR among them.
 */
package com.zalvovo.apps.android.screens.course_detail

enum class DownloadState {
  UNDOWNLOADED,
  DOWNLOADED,
  DOWNLOADING,
  ERROR
}
