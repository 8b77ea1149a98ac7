/*
 * Holds one timed line of speech: who spoke, what was said, and its start and end in milliseconds,
 * plus the range of the conversation it belongs to. The three constructors differ only in how much
 * of that conversation range they are given, and any end not given is taken from the caption's own
 * start or end. Captions sort by start time alone, while equality and hashing use all six fields.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable

class Caption : Serializable, Comparable<Caption> {

    var speaker: String = ""
    var text: String = ""
    var startTimeMs: Int = 0
    var endTimeMs: Int = 0

    // Default to the caption's own time range unless given explicitly
    var conversationStartTimeMs: Int = 0
        set(value) {
            field = value
        }
    var conversationEndTimeMs: Int = 0
        set(value) {
            field = value
        }

    constructor(speaker: String, text: String, startTimeMs: Int, endTimeMs: Int) {
        this.speaker = speaker
        this.text = text
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs

        this.conversationStartTimeMs = startTimeMs
        this.conversationEndTimeMs = endTimeMs
    }

    /**
     * Only the conversation start is given here, so the conversation end is copied from endTimeMs.
     */
    constructor(speaker: String, text: String, startTimeMs: Int, endTimeMs: Int, conversationStartTimeMs: Int) {
        this.speaker = speaker
        this.text = text
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs

        this.conversationStartTimeMs = conversationStartTimeMs
        this.conversationEndTimeMs = endTimeMs
    }

    constructor(speaker: String, text: String, startTimeMs: Int, endTimeMs: Int, conversationStartTimeMs: Int, conversationEndTimeMs: Int) {
        this.speaker = speaker
        this.text = text
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs

        this.conversationStartTimeMs = conversationStartTimeMs
        this.conversationEndTimeMs = conversationEndTimeMs
    }

    /**
     * Only startTimeMs is compared, so two captions starting at 1500 ms return 0 even when their
     * speaker, text or end differ.
     */
    override fun compareTo(other: Caption): Int {
        return if (this.startTimeMs > other.startTimeMs) 1 else if (this.startTimeMs < other.startTimeMs) -1 else 0
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is Caption) {
            false
        } else (this.speaker == other.speaker
                && this.text == other.text
                && this.startTimeMs == other.startTimeMs
                && this.endTimeMs == other.endTimeMs
                && this.conversationStartTimeMs == other.conversationStartTimeMs
                && this.conversationEndTimeMs == other.conversationEndTimeMs)
    }

    /**
     * Mixes exactly the six fields that equals compares, so captions that are equal always get the
     * same hash.
     */
    override fun hashCode(): Int {
        var hash = speaker.hashCode()
        hash = 31 * hash + text.hashCode()
        hash = 31 * hash + startTimeMs
        hash = 31 * hash + endTimeMs
        hash = 31 * hash + conversationStartTimeMs
        hash = 31 * hash + conversationEndTimeMs
        return hash
    }

}
