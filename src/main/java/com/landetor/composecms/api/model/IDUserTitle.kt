/*
 * Converts numeric user title codes to enum constants and back; unknown codes are logged and, like
 * null or non-numeric strings, become Unknown.
 */
package com.landetor.composecms.api.model

import com.zalvovo.apps.android.tools.Logging
import java.util.NoSuchElementException

enum class IDUserTitle(var value: Int) {
    Unknown(0),
    Company(1),
    Mr(2),
    Mrs(3),
    Ms(4),
    Hello(5);

    /**
     * Numeric code, not the constant name: Mrs prints as 3.
     */
    override fun toString() = value.toString()

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): IDUserTitle {
            return try {
                // Linear search by value; no match throws NoSuchElementException, which is caught
                // below.
                values().first { it.value == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("IDUserTitle", "Unrecognised User Title: $rhs")
                Unknown
            }
        }

        @JvmStatic
        fun fromString(string: String?): IDUserTitle {
            return try {
                string?.toInt()?.let {
                    fromInt(it)
                }
            } catch (e: NumberFormatException) {
                null
            } ?: Unknown
        }
    }
}
