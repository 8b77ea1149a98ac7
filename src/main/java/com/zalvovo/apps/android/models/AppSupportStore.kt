/*
 * Stores a support rule can target; fromString turns stored text into a constant and never throws
 * on unknown input.
 */
package com.zalvovo.apps.android.models

import com.zalvovo.apps.android.tools.Logging

        enum class AppSupportStore(var value: String) {
            Unknown(""),
            Apple("apple"),
            Google("google");
            companion object {
                        @JvmStatic
            fun fromString(rhs: String?) : AppSupportStore {
                return try {
                    // Exact, case-sensitive match on value; a null or unmatched input is logged as
                    // unrecognised and yields Unknown.
                    values().first { it.value == rhs }
                } catch (nse: NoSuchElementException) {
                    Logging.e("AppSupportStore", "Unrecognised value: $rhs")
                    Unknown
                }
            }
        }
}
