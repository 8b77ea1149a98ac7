package com.zalvovo.apps.android.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import java.io.Serializable

/**
 * This class represents a String that can either be a string or textset string
 * A TextsetString contains parameters needed to fetch the translation from
 */
@Parcelize
data class TextsetString(
    val dataType: String,
    val name: String
) : CmsString(), Parcelable, Serializable
