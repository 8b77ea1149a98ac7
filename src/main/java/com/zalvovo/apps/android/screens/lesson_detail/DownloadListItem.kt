/*
 * Sealed base of the download list rows; because its subtypes are closed, the adapter's
 * when-branches stay exhaustive.
 */
package com.zalvovo.apps.android.screens.lesson_detail

sealed class DownloadListItem(private val baseText: String = "") {
    open val text: String get() = baseText
}
