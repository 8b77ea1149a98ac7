/*
 * Callback that receives the name of a chosen speaker; the speaker selection fragment implements
 * it and passes the choice on to its own listener.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

interface SpeakerSelectionListener {
    fun onSpeakerSelected(speaker: String)
}
