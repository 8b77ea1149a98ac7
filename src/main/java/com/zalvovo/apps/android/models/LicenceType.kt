package com.zalvovo.apps.android.models

import com.zalvovo.apps.android.tools.Logging

import java.util.NoSuchElementException

/**
 * The CMS licence type (IDLicenceType). The app tells only subscriptions apart; any other number
 * reads as Unknown.
 */
enum class LicenceType(val id: Int) {
    Unknown(0),
    Subscription(3);

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): LicenceType {
            try {
                return values().first { it.id == rhs }
            } catch (e: NoSuchElementException) {
                Logging.d("LicenceType", "Unrecognised IDLicenceType: " + rhs)
                return Unknown
            }
        }
    }
}
