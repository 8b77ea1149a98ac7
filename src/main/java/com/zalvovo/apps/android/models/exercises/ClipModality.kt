/*
 * Enumerates the forms a clip can take: default, audio or video.
 */
package com.zalvovo.apps.android.models.exercises

enum class ClipModality {
    Default,
    Audio,
    Video
}
