/*
 * Maps each test type to a fixed integer code, and fromInt converts codes back into types.
 */
package com.zalvovo.apps.android.models

import com.zalvovo.apps.android.tools.Logging
import java.util.NoSuchElementException

enum class VocabularyTestType(val value: Int) {
    DYNAMIC_TEST(value = 0),
    ARTICLE_TRAINER (value = 1),
    QUIZ(value = 2),
    AUDIO_QUIZ(value = 3),
    MATCHING (value = 4),
    FLASHCARDS(value = 5);


    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): VocabularyTestType {
            // An unmatched code is logged and falls back to DYNAMIC_TEST instead of throwing.
            try {
                return entries.first { it.value == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("VocabularyTestType","Unrecognised VocabularyTestType: $rhs")
            }
            return DYNAMIC_TEST
        }
    }
}
