package com.zalvovo.apps.android

/**
 * Current --> is updated
 * VersionUnsupported --> new version available, current not supported
 * OSUnsupported --> new OS version available, current not supported
 * OSSupportToExpire --> new OS version available, current will not be supported in near future
 */
enum class EAppUpdateState {
    /**
     * Reordering these constants changes their ordinals.
     */
    Current,
    VersionUnsupported,
    OSUnsupported,
    OSSupportToExpire
}
