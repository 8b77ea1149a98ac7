/*
 * Models a heading row in the download list, holding only its text.
 */
package com.zalvovo.apps.android.screens.lesson_detail

data class DownloadListTitle(override val text: String) : DownloadListItem()
