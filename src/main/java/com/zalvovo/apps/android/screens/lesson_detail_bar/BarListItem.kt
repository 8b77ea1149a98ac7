/*
 * Holds the text of one entry in a lesson's detail bar.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar

data class BarListItem(
    val text: String = ""
)
