/*
 * Maps proficiency level ids to enum values and to display labels such as "A2-B1".
 */
package com.landetor.composecms.api.model

import java.util.NoSuchElementException

enum class IDNiveau(val id: Int) {
    A0(0),
    A1(1),
    A2(2),
    /**
     * Each range id is the sum of the ids of its two ends, e.g. A2_B1 is 2 + 4 = 6, while single
     * levels double from A1 upward.
     */
    A1_A2(3),
    B1(4),
    A2_B1(6),
    B2(8),
    B1_B2(12),
    C1(16),
    B2_C1(24),
    C2(32),
    Unknown(64);

    companion object {
        @JvmStatic
        fun fromInt(value: Int?): IDNiveau {
            try {
                // A null or unmatched value returns Unknown, because null never equals an id.
                return values().first { it.id == value }
            } catch (e: NoSuchElementException) {
                return Unknown
            }
        }
    }


    override fun toString(): String {
        return when (this) {
            // A0 shows the same label as A1, so the label alone cannot tell them apart.
            A0 -> "A1"
            A1 -> "A1"
            A2 -> "A2"
            A1_A2 -> "A1-A2"
            B1 -> "B1"
            A2_B1 -> "A2-B1"
            B2 -> "B2"
            B1_B2 -> "B1-B2"
            C1 -> "C1"
            B2_C1 -> "B2-C1"
            C2 -> "C2"
            else -> ""
        }
    }
}
