/*
 * Models a pronunciation result as words made of syllables, which are made of phonemes. Each
 * phoneme flags distortion or substitution. Error checks bubble up the tree: a word has an error
 * if any of its syllables does, and a syllable has one if any of its phonemes does. The check can
 * be limited to one or more phoneme symbols. A null list at any level counts as having no error.
 */
package com.zalvovo.apps.android.models

class PronunciationTrainerResult(val words: List<Word>?) {
    override fun toString(): String {
        return words?.joinToString(" ") { it.toString() } ?: ""
    }

    class Word(val text: String, var syllables: List<Syllable>?) {
        override fun toString(): String {
            return text
        }

        fun hasError(): Boolean {
            // The cast selects the single-string overload. Passing null there means an error on
            // any phoneme counts.
            return hasError(null as String?)
        }

        fun hasError(phoneme: String?): Boolean {
            return syllables?.any { s -> s.hasError(phoneme) } ?: false
        }

        fun hasError(phonemes: Array<String>): Boolean {
            return syllables?.any { s -> s.hasError(phonemes) } ?: false
        }

        fun getStartTime() : Float {
            // A word's timing runs from the first phoneme of its first syllable to the last
            // phoneme of its last syllable. A null list on that path yields 0.
            return syllables?.first()?.phonemes?.first()?.startTime ?: 0.0f
        }

        fun getEndTime() : Float {
            return syllables?.last()?.phonemes?.last()?.endTime ?: 0.0f
        }
    }

    class Syllable(val phonemes: List<Phoneme>?) {
        fun hasError(phoneme: String? = null): Boolean {
            return phonemes?.any { p ->
                p.hasError() && (phoneme == null || phoneme == p.phoneme)
            } ?: false
        }

        fun hasError(phonemes: Array<String>): Boolean {
            return this.phonemes?.any { p ->
                phonemes.contains(p.phoneme) && p.hasError()
            } ?: false
        }
    }

    class Phoneme(val phoneme: String, val startTime: Float, val endTime: Float, val hasDistortion: Boolean, val hasSubstitution: Boolean) {
        val hasError: Boolean
            get() = hasDistortion || hasSubstitution

        fun hasError(): Boolean {
            return hasError
        }
    }
}
