/*
 * Immutable description of one portrait: the speaker's name plus an optional image, label and
 * color.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.graphics.Color
import android.net.Uri

data class SpeakerPortrait (
    val name: String,
    val imageUri: Uri?,
    val label: String?,
    val color: Color?
)
