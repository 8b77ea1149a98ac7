/*
 * Sealed root: every subclass must sit in this package and module and is Parcelable and
 * Serializable.
 */
package com.zalvovo.apps.android.models

import android.os.Parcelable

import java.io.Serializable

sealed class CmsString : Parcelable, Serializable
