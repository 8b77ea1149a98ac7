/*
 * Declares a file-private scale constant, 0.75, visible only within this file.
 */
package com.zalvovo.apps.android.ui.cards

private const val MIN_SCALE = 0.75f
