/*
 * Video lesson model that adds a clip, slide presentation, conversations, downloads and
 * per-language captions to Lesson. Captions live in a private map keyed by language id, and
 * getCaptions returns an empty list for a language with no entry. equals and hashCode build on
 * Lesson's and also compare clip, captions, slide presentation and conversations, while downloads
 * take no part.
 */
package com.zalvovo.apps.android.models

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable

class VideoLesson(id: String?, idObjectType: String?, title: String = "", language: String = ""):
    Lesson(id, idObjectType, title, language, "", ""), Serializable {
    var clip: Clip? = null
    var slidePresentation: SlidePresentation? = null
    var conversations: List<Conversation>? = null
    var downloads: List<DownloadsGroup>? = null

    // Map language id to caption
    private var captionsMap: Map<String, List<Caption>>? = null

    /**
     * Treats null conversations as empty, so this is false for both null and an empty list.
     */
    val hasConversation: Boolean
        get() = conversations.orEmpty().size > 0

    /**
     * Gives an empty set while no captions map has been set.
     */
    val captionLanguages: Set<String>
        get() = captionsMap?.keys ?: HashSet<String>()

    override fun hashCode(): Int {
        var result = super.hashCode()
        // The clip hash is scaled by 100000 before the other hashes are summed, and Int overflow
        // simply wraps.
        result += (clip?.hashCode() ?: 0) * 100000
        result += captionsMap?.hashCode() ?: 0
        result += slidePresentation?.hashCode() ?: 0
        result += conversations?.hashCode() ?: 0
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is VideoLesson) return false

        if (!super.equals(other)) return false

        if (super.equals(other) &&
                clip == other.clip &&
                captionsMap == other.captionsMap &&
                slidePresentation == other.slidePresentation &&
                conversations == other.conversations) return true
        return false
    }

    fun hasConversation(): Boolean {
        return hasConversation
    }

    fun getCaptions(language: String): List<Caption> {
        return captionsMap?.get(language) ?: ArrayList()
    }

    /** Set the captions map to enable lookup of captions based on the language code
     *
     * @param captions The captions map
     */
    fun setCaptions(captions: Map<String, List<Caption>>?) {
        var map = captions
        if (captions == null) {
            // A null map is logged as a non-fatal exception and replaced with an empty map, so
            // later lookups find no captions rather than an unset map.
            FirebaseCrashlytics.getInstance().recordException(Exception("VideoLesson - trying to set caption map to null for Object Id: " + id))
            map = HashMap()
        }
        captionsMap = map
    }
}
