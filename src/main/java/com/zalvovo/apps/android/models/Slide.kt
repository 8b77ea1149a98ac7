/*
 * Describes one slide by its number and start time, with optional file and image paths and a
 * cached bitmap.
 */
package com.zalvovo.apps.android.models

import android.graphics.Bitmap
import java.io.Serializable

class Slide(val slideNr: Int, val startTimeMs: Int) : Serializable, Comparable<Slide> {
    var filepath: String? = null
    var imagePath: String? = null
    /**
     * The bitmap is skipped by Java serialization and is left out of equals and hashCode.
     */
    @Transient
    var bitmap: Bitmap? = null

    override fun compareTo(other: Slide): Int {
        // Ordering uses the start time alone. Two slides at 2000 ms compare as 0 even when their
        // numbers or paths differ, although equals reports them as unequal.
        return when {
            this.startTimeMs > other.startTimeMs -> 1
            this.startTimeMs < other.startTimeMs -> -1
            else -> 0
        }
    }

    override fun equals(other: Any?): Boolean {
        return other != null &&
                other is Slide &&
                this.slideNr == other.slideNr &&
                this.startTimeMs == other.startTimeMs &&
                this.filepath == other.filepath &&
                this.imagePath == other.imagePath
    }

    override fun hashCode(): Int {
        // Combines the same four fields that equals compares, so equal slides get equal hashes. A
        // null path contributes 0.
        var result = slideNr
        result = 31 * result + startTimeMs
        result = 31 * result + (filepath?.hashCode() ?: 0)
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        return result
    }
}
