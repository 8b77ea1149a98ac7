/*
 * Holds a label and its value as a data class that can be written to a Parcel.
 */
package com.zalvovo.apps.android.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LabelValuePair(val label : String, val value : String) : Parcelable
