/*
 * Receives callbacks from Android's speech recognizer and only writes them to the log under "CTR:"
 * tags; it keeps no state and passes nothing on. For final results it logs the number of matches,
 * the match list itself and, when present, each confidence score with its index.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

import com.zalvovo.apps.android.tools.Logging

class ConversationTrainerRecognitionListener : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) {
        Logging.d("CTR:", "onReadyForSpeech ")
    }

    override fun onBeginningOfSpeech() {
        Logging.d("CTR:", "onBeginningOfSpeech")
    }

    /**
     * Left empty, so input level changes produce no log output.
     */
    override fun onRmsChanged(rmsdB: Float) {
    }

    override fun onBufferReceived(buffer: ByteArray?) {
        Logging.d("CTR:", "onBufferReceived ")
    }

    override fun onEndOfSpeech() {
        Logging.d("CTR:", "onEndOfSpeech")
    }

    override fun onError(error: Int) {
        Logging.d("CTR:", "error $error")
    }

    override fun onResults(results: Bundle?) {
        var matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        var scores = results?.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
        Logging.d("CTR:", "Number of results: ${matches?.size}")
        Logging.d("CTR:recog", matches?.toString() ?: null)

        // The results bundle may carry no confidence scores, so in that case only the match count
        // and list are logged.
        if(scores == null) {
            return
        }
        Logging.d("CTR:", "Number of confidence scores: ${scores.count()}")
        for(i in scores.indices) {
            val score = scores[i]
            Logging.d("CTR:", " $i = $score")
        }
    }

    override fun onPartialResults(partialResults: Bundle?) {
        Logging.d("CTR:", "onPartialResults ")

    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        Logging.d("CTR:", "onEvent $eventType")

    }
}
