/*
 * Pairs a progress count with its maximum. It counts as complete only when the two are exactly
 * equal.
 */
package com.zalvovo.apps.android.models

data class ProgressInfo(
    var progress: Int,
    var max: Int
) {
    fun isComplete(): Boolean {
        return progress == max
    }
}
