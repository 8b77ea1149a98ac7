/*
 * Tracks a value within a min–max range, which defaults to 0–100, and reports where the value sits
 * as a fraction.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable

class Progress(var progress: Int, var min: Int, var max: Int) : Serializable {
    constructor() : this(0, 0, 100)
    constructor(progress: Int) : this(progress, 0, 100)
    constructor(progress: Int, min: Int) : this(progress, min, 100)

    fun getPercentage(): Float {
        // Returns a fraction, not a percent. For example, progress 30 in the range 0–100 gives
        // 0.3.
        return (progress - min).toFloat() / (max - min)
    }
}
