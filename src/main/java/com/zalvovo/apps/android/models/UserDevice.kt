package com.zalvovo.apps.android.models

/**
 * Model describing a single device ('client side') a user has used to login with
 */

data class UserDevice(
    var installationId: String,
    var deviceName: String,
    var lastAccessed: Long = 0
)
