/*
 * Enumerates content kinds, from none through text, picture, audio and video.
 */
package com.zalvovo.apps.android.models.exercises

enum class ContentType {
    None,
    String,
    Picture,
    VariableLeft,
    Audio,
    AudioWithPicture,
    Video
}
