/*
 * Describes one uploaded file of an object as a downloadable element that can be parcelled or
 * serialized.
 */
package com.zalvovo.apps.android.models

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class DownloadableObjectFile(
    val id: String,
    val idObject: String,
    val filename: String,
    val uploadUTC: Long
) : DownloadableElement(), Parcelable, Serializable
