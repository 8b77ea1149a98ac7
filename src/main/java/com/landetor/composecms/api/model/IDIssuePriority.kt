/*
 * Converts issue priorities from numeric ids or upper-case names into enum values, with Unknown
 * for anything unmatched.
 */
package com.landetor.composecms.api.model

import com.zalvovo.apps.android.tools.Logging

import java.util.NoSuchElementException

enum class IDIssuePriority(val id: Int) {
    Unknown(0),
    Blocking(1),
    Critical(2),
    Major(3),
    Medium(4),
    Minor(5),
    Low(6);

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): IDIssuePriority {
            try {
                // An unmatched id such as 9 is logged as an error and maps to Unknown.
                return values().first { it.id == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("IDPriority", "Unrecognised IDPriority: " + rhs)
                return Unknown
            }
        }

        @JvmStatic
        fun fromString(string: String?): IDIssuePriority {
            // Matching is exact and case-sensitive: "major" or null gives Unknown, and unlike
            // fromInt nothing is logged.
            return when (string) {
                "BLOCKING" -> Blocking
                "CRITICAL" -> Critical
                "MAJOR" -> Major
                "MEDIUM" -> Medium
                "MINOR" -> Minor
                "LOW" -> Low
                else -> Unknown
            }
        }
    }
}
