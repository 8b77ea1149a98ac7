/*
 * Immutable pair of strings with generated equality, hashing and copying.
 */
package com.zalvovo.apps.android.models

data class CmsResult(
    val status: String,
    val t: String
)
