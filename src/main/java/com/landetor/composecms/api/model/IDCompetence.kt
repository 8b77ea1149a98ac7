/*
 * Maps competence codes to enum values; toString yields the numeric code, not the constant name.
 */
package com.landetor.composecms.api.model

import java.util.NoSuchElementException

enum class IDCompetence(val value : Int) {
    Unknown(0),
    Grammar(1),
    Vocabulary(2),
    Reading(3),
    Writing(4),
    Listening(5),
    Speaking(6),
    FinalTest(100),
    IntermediateTest(101);

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): IDCompetence {
            try {
                // Any code without a match, e.g. 7, returns Unknown instead of throwing.
                return values().first { it.value == rhs }
            } catch (e: NoSuchElementException) {
                return Unknown
            }
        }
    }
}
