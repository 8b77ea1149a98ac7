/*
 * Lists the five states a recording can be in, from idle to playback.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards

enum class RecordingState {
    Idle,
    ReadyToRecord,
    Recording,
    HasRecording,
    PlayingRecording
}
