package com.zalvovo.apps.android.models

/**
 * A licence key code the user has received (licenceKeyCodesReceived). Times are in milliseconds.
 */
class LicenceKey(
    val id: String,
    val productId: String,
    val code: String,
    val productName: String,
    val durationUtc: Long,
    val durationUtcFactor: Int,
    val timeShort: String,
    val isOwned: Boolean,
    val timeSentUtc: Long
)
