/*
 * Holds a speaker's name, image string and selectable flag, Java-serializable.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable

data class ConversationSpeaker(
    val name: String,
    val image: String,
    val selectable: Boolean,
) : Serializable
