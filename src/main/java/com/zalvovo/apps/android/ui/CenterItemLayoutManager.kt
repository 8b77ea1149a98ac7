/*
 * Lays items out horizontally, with left and right padding sized so that an item of itemWidth sits
 * centred within parentWidth.
 */
package com.zalvovo.apps.android.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.roundToInt

class CenterItemLayoutManager constructor(
    context: Context?,
    private val parentWidth: Int,
    private val itemWidth: Int
) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    /**
     * For parentWidth 1080 and itemWidth 301, the spare 779 splits into a left of 390 (389.5
     * rounded) and a right of 389.
     */
    private val _leftPadding = (0.5f * (parentWidth - itemWidth)).roundToInt()
    private val _rightPadding = (parentWidth - itemWidth) - _leftPadding

    override fun getPaddingLeft(): Int {
        return _leftPadding
    }

    override fun getPaddingRight(): Int {
        return _rightPadding
    }
}
