package com.zalvovo.apps.android.models

/**
 * Per-user switches sent by the CMS with the course list (the settings element, "1" = true).
 * A setting the server does not send keeps the default given here.
 */
class LtvSettings {
    var showProductList: Boolean = true
    var canPurchaseSubscriptions: Boolean = true
    var canAddCourses: Boolean = true
    var canEditProfile: Boolean = true
    var enableUnreleasedFeatures: Boolean = false
    var hideUnavailableCourses: Boolean = false
    var canLoginManually: Boolean = true
    var canLoginWithQRCode: Boolean = true

    /**
     * The user's own opt-in to unreleased features; they show only when they are enabled as well.
     */
    var userEnabledUnreleasedFeatures: Boolean = false

    val shouldShowUnreleasedFeatures: Boolean
        get() = enableUnreleasedFeatures && userEnabledUnreleasedFeatures
}
