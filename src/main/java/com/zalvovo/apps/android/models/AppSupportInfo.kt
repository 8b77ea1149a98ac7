/*
 * Immutable support rule with store, platform, minimum app version, minimum OS, and an
 * end-of-support time in UTC milliseconds that defaults to 0.
 */
package com.zalvovo.apps.android.models

data class AppSupportInfo(val store: AppSupportStore, val platform: AppSupportPlatform, val minVersion: Int, val minOS: Float, val endOsSupportUtcMs: Long = 0)
