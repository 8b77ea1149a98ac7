/*
 * Plain value holding one video row's title, preview image, URI and lesson id.
 */
package com.zalvovo.apps.android.screens.lesson_detail

data class VideoListItem(val title : String = "", val imagePath: String = "", val uri: String, val lessonId: String)
