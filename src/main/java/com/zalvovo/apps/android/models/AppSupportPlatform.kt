/*
 * Platforms a support rule can target; fromString maps stored text back to a constant.
 */
package com.zalvovo.apps.android.models

import com.zalvovo.apps.android.tools.Logging

enum class AppSupportPlatform(var value: String) {
    Unknown(""),
    Android("android"),
    IOS("ios");
    companion object {
        @JvmStatic
        fun fromString(rhs: String?) : AppSupportPlatform {
            return try {
                // Exact, case-sensitive match on value; a null or unmatched input is logged and
                // returns Unknown.
                values().first { it.value == rhs }
            } catch (nse: NoSuchElementException) {
                Logging.e("AppSupportPlatform", "Unrecognised value: $rhs")
                Unknown
            }
        }
    }
}
