/*
 * Mutable tree node of downloadable elements that is itself a downloadable element, so groups can
 * nest; language, selector and label are optional.
 */
package com.zalvovo.apps.android.models

import android.os.Parcelable

import com.landetor.composecms.api.model.IDLanguage

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
class DownloadsGroup(
    var children: MutableList<DownloadableElement> = mutableListOf(),
    val language: IDLanguage? = null,
    var selector: Selector? = null,
    var label: CmsString? = null
) : DownloadableElement(), Parcelable, Serializable
