/*
 * Maps numeric object type category codes to enum constants and back, returning Unknown for any
 * code or text it cannot match.
 */
package com.landetor.composecms.api.model

import com.zalvovo.apps.android.tools.Logging
import java.util.NoSuchElementException

/**
 * Declaration order does not follow value, so ordinal and value differ: Gaps has ordinal 4 but
 * value 3.
 */
enum class IDObjectTypeCategory(val value: Int) {
    Unknown(0), Wordfall(1), Mix(2), VideoDictation(4), Gaps(3), Crossword(5), Quiz(6), VideoQuiz(7),
    EGame(8), Roleplay(9), Matching(10), Wordfall2(11), AudioQuiz(12), AudioDictation(13), MatchingAudio(14),
    Conversation(15), PlacementTest(10008), InterimTest(10009), FinalTest(10010);

    /**
     * Prints the numeric code, so fromString(x.toString()) returns x.
     */
    override fun toString() = value.toString()

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): IDObjectTypeCategory {
            return try {
                values().first { it.value == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("IDObjectTypeCategory","Unrecognised Object Type Category: $rhs")
                Unknown
            }
        }

        @JvmStatic
        fun fromString(string: String?): IDObjectTypeCategory {
            return try {
                // Null input and non-numeric text such as "abc" both end as Unknown; unmatched
                // numbers are logged by fromInt.
                string?.toInt()?.let {
                    fromInt(it)
                }
            } catch (e: NumberFormatException) {
                null
            } ?: Unknown
        }
    }
}
