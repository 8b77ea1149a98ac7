/*
 * Describes a conversation inside one media item by its id, its millisecond range and its
 * speakers. Speakers can be added, or removed by name, after construction.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable

class Conversation : Serializable {

    val mediaId: String
    var startTimeMs: Int = 0
        set(value) {
            field = value
        }
    var endTimeMs: Int = 0
        set(value) {
            field = value
        }
    var speakers: MutableList<ConversationSpeaker> = mutableListOf()
        set(value) {
            field = value
        }

    constructor(mediaId: String, startTimeMs: Int, endTimeMs: Int) {
        this.mediaId = mediaId
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs
    }

    /**
     * The given list is stored as is, so later adds and removes also change the caller's list.
     */
    constructor(mediaId: String, startTimeMs: Int, endTimeMs: Int, speakers: MutableList<ConversationSpeaker>) {
        this.mediaId = mediaId
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs
        this.speakers = speakers
    }

    /**
     * Duplicates are not checked, so the same speaker can be added twice.
     */
    fun addSpeaker(speaker: ConversationSpeaker) {
        this.speakers.add(speaker)
    }

    /**
     * Removes only the first speaker with exactly this name; when no speaker matches, nothing
     * changes.
     */
    fun removeSpeakerNamed(name: String) {
        val speakerToRemove = speakers.firstOrNull {
            it.name == name
        }
        speakerToRemove?.let {
            speakers.remove(it)
        }
    }
}
