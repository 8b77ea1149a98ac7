/*
 * Pairs a vocabulary's vocable ids with Vocable objects that are added later, and the two lists
 * are kept separately.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable

class VocablePracticeSet(val vocabularyObjectId: String, var vocableIds: List<String>) : Serializable {

    private val _vocables: MutableList<Vocable> = mutableListOf()

    val vocables: List<Vocable> get() = _vocables

    /**
     * Counts ids, not loaded vocables, so this can be nonzero while isPopulated is false.
     */
    fun countVocables(): Int = vocableIds.size

    fun isPopulated(): Boolean = _vocables.isNotEmpty()

    fun addVocable(vocable: Vocable) {
        _vocables.add(vocable)
    }

    fun clearVocables() {
        _vocables.clear()
    }

}
