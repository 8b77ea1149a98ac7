/*
 * Holds a vocabulary set keyed by vocable id, together with playback timing options, and picks
 * distractor vocables for a given entry. setOptions and addVocable fill the state that
 * fetchInterferenceVocablesFor later reads from the shared vocables map. That method copies the
 * map rather than changing it. equals and hashCode compare every field except
 * defaultIconExtension.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable
import java.util.Collections

class VocabularyObject(val id: String) : Serializable {
    var clip: Clip? = null
    var skip: Int = 0
    var icons: Boolean = false
    var defaultIconExtension = "png"
    var interval: Int = 20000
    var exampleSentenceOffset: Int = 10000
    var autoPause: Int = 9000

    var vocables: MutableMap<String, Vocable> = HashMap()

    /**
     * Sets the four timing values in one call and leaves icons, clip and defaultIconExtension
     * unchanged.
     */
    fun setOptions(skip: Int, intervalMs: Int, exampleOffsetMs: Int, autoPauseMs: Int) {
        this.skip = skip
        this.interval = intervalMs
        this.exampleSentenceOffset = exampleOffsetMs
        this.autoPause = autoPauseMs
    }

    fun getVocable(id: String): Vocable? {
        return this.vocables[id]
    }

    fun addVocable(id: String, vocable: Vocable) {
        this.vocables[id] = vocable
    }

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is VocabularyObject) {
            this.id == other.id
                    && this.clip == other.clip
                    && this.skip === other.skip
                    && this.icons == other.icons
                    && this.interval === other.interval
                    && this.exampleSentenceOffset === other.exampleSentenceOffset
                    && this.autoPause === other.autoPause
                    && this.vocables == other.vocables
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (clip?.hashCode() ?: 0)
        result = 31 * result + skip
        result = 31 * result + icons.hashCode()
        result = 31 * result + interval
        result = 31 * result + exampleSentenceOffset
        result = 31 * result + autoPause
        result = 31 * result + vocables.hashCode()
        return result
    }

    // Collects the vocable's own interference vocables first, then fills up to desiredSize with
    // random other vocables, preferring those that match in having an article.
    fun fetchInterferenceVocablesFor(vocableId: String, desiredSize: Int? = null): Collection<Vocable> {
        val interferenceVocables = mutableListOf<Vocable>()

        // An unknown vocableId yields an empty list whatever desiredSize is.
        val mainVocable = vocables[vocableId] ?: return interferenceVocables
        // Works on a copy so removals below never touch this.vocables, and removing the main id
        // keeps it from being its own distractor.
        val mainVocables = HashMap(vocables)
        mainVocables.remove(vocableId)

        // Ids missing from the copy, equal to vocableId, or repeated are skipped, because each hit
        // is removed after it is taken.
        mainVocable.interferenceIds.forEach { interferenceId ->
            mainVocables[interferenceId]?.let {
                interferenceVocables.add(it)
                mainVocables.remove(interferenceId)
            }
        }

        // Without a positive size, the vocable's own interference list is returned untrimmed.
        if (desiredSize == null || (desiredSize <= 0)) {
            return interferenceVocables
        }

        val allVocableIds = mainVocables.keys.toMutableList().also { it.shuffle() }
        val perfectInterferenceVocables = mutableListOf<Vocable>()

        // Each pass consumes one shuffled key that is still in the copy, so the loop ends once
        // desiredSize entries exist or the pool is empty.
        while (interferenceVocables.size < desiredSize && mainVocables.size > 0) {
            mainVocables.remove(allVocableIds.removeFirst())?.let { vocable ->
                if (isGoodInterferenceVocable(mainVocable, vocable)) {
                    interferenceVocables.add(vocable)
                } else {
                    perfectInterferenceVocables.add(vocable)
                }
            }

        }
        interferenceVocables.shuffle()

        // Non-matching vocables only fill a shortfall: with desiredSize 4, 1 own and 2 matching,
        // one slot comes from the shuffled fallback list.
        if (interferenceVocables.size < desiredSize) {
            perfectInterferenceVocables.shuffle()

            while (interferenceVocables.size < desiredSize && perfectInterferenceVocables.size > 0) {
                interferenceVocables.add(perfectInterferenceVocables.removeFirst())
            }
        }

        // Needed when the own interference ids alone exceed desiredSize; the earlier shuffle makes
        // the dropped ones random.
        while (interferenceVocables.size > desiredSize) {
            interferenceVocables.removeLast()
        }

        return interferenceVocables
    }

    private fun isGoodInterferenceVocable(mainVocable: Vocable, interferenceVocable: Vocable): Boolean {
        return mainVocable.hasArticle() == interferenceVocable.hasArticle()
    }
}
