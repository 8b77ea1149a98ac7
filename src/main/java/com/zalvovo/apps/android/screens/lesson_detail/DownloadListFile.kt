/*
 * Models one downloadable file row, carrying a numeric id and its display text.
 */
package com.zalvovo.apps.android.screens.lesson_detail

data class DownloadListFile(val id: Int, override val text: String) : DownloadListItem()
