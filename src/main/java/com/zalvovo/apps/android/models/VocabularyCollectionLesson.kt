/*
 * Groups VocablePracticeSet objects under a Lesson whose type is always OBJECT_TYPE.
 */
package com.zalvovo.apps.android.models

class VocabularyCollectionLesson @JvmOverloads constructor(
    id: String,
    language: String,
    var vocableSets: MutableList<VocablePracticeSet> = mutableListOf()
) : Lesson(id, OBJECT_TYPE, "", language, "", "") {

    fun addVocableSet(vocableSet: VocablePracticeSet) {
        vocableSets.add(vocableSet)
    }

    companion object {
        const val OBJECT_TYPE: String = "307"
    }
}
