/*
 * Declares a module-internal 0.75 scale that DepthPageTransformer uses as its smallest page scale.
 */
package com.zalvovo.apps.android.ui.cards

internal const val MIN_SCALE = 0.75f
