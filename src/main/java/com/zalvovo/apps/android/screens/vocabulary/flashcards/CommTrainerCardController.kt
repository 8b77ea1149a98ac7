/*
 * Shows a vocabulary flashcard with a word or example sentence, its translation and its audio
 * clip, and lets the learner record and replay their own pronunciation. Binding fills the views
 * and wires a press-and-hold record button that moves through RecordingState, stored in
 * _recordState. Recording and playback happen in the constructor callbacks: the start callback
 * returns a filename that the play callback later receives, and whoever plays the file calls
 * onPlaybackComplete to return to HasRecording. After each state change, updateButtonsForState
 * must run so the button images and visibility stay in sync.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.cards.GenericCardController
import com.zalvovo.apps.android.ui.cards.GenericCardView

/**
 * The start callback gets the vocable id, this controller and the bound holder, and returns the
 * recording filename or null. Both layout ids are the same, so front and back inflate identical
 * views.
 */
class CommTrainerCardController @JvmOverloads constructor(val vocable: Vocable,
                                var translatedLanguage: String,
                                title: String = "",
                                val onLanguageSelectedListener: () -> Unit = {},
                                val onStartRecordingListener: (String, CommTrainerCardController, ViewHolder?) -> String? = { _, _, _ -> null },
                                val onStopRecordingListener: () -> Unit = {},
                                val onPlayRecordingListener: (String, CommTrainerCardController, ViewHolder?) -> Unit = { _, _, _ -> }) :
        GenericCardController(1, R.layout.card_vocabularycommcard_front, R.layout.card_vocabularycommcard_front, title) {

    companion object {
        /**
         * A press on the record button while recording must last strictly longer than this to end
         * the recording. For example, a press held from 0 to 1500 ms does not end it, but a
         * release at 3000 ms does.
         */
        private const val TOUCH_MIN_THRESHOLD = 2000 // ms
        private const val TAG = "CommTrainerCardController"
    }

    // Idle is the only state that hides the record button, and the touch listener does not consume
    // events in it.
    enum class RecordingState {
        Idle,
        ReadyToRecord,
        Recording,
        HasRecording,
        PlayingRecording
    }

    private var _recorder: MediaRecorder? = null
    private var _player: MediaPlayer? = null

    var filename: String? = null
    private var _startTouchTime: Long = 0
    // Worked out once at construction, this chooses whether text, translation and clip come from
    // the example or from the basic form.
    private val showExample = vocable.hasExample()
    // The state lives in the controller, not in the holder, so it survives rebinding and starts
    // ready to record.
    private var _recordState = RecordingState.ReadyToRecord
    // Stays null until the start callback returns a name, and while it is null, playback requests
    // do nothing.
    var recordingFilename: String? = null
    // Remembers the most recently bound holder so that stopMedia can reach its audio view without
    // needing a holder argument.
    private var _boundHolder: ViewHolder? = null

    private val onClickLanguageListener = View.OnClickListener {
    }

    // The view is inflated without a parent, so match-parent layout params are set here before it
    // is wrapped in a ViewHolder.
    override fun onCreateViewHolder(parent: ViewGroup, front: Boolean): GenericCardView.GenericCardViewHolder {
        val view = if (front) {
            ConstraintLayout.inflate(parent.context, this.frontLayout, null)
        } else {
            ConstraintLayout.inflate(parent.context, this.backLayout, null)
        }
        view.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    // Holders of any other type are ignored, which leaves _boundHolder and the listeners
    // unchanged.
    override fun onBindViewHolder(holder: GenericCardView.GenericCardViewHolder, front: Boolean) {
        if (holder is CommTrainerCardController.ViewHolder) {
            _boundHolder = holder
            val vocable = this.vocable
            val vocableText = if (showExample) {
                vocable.example
            } else {
                vocable.basicForm
            }
            val translationText = if (showExample) {
                vocable.getExampleIn(this.translatedLanguage)
            } else {
                vocable.getBasicFormIn(this.translatedLanguage)
            }
            val clip = if (showExample) {
                vocable.exampleClip
            } else {
                vocable.clip
            }
            holder.text.text = vocableText
            holder.translationText.text = translationText
            // Without a clip, the audio view's visibility is left as the layout set it and no
            // listeners are added to the text.
            if (clip != null) {
                holder.basicFormAudio?.visibility = View.VISIBLE
                holder.basicFormAudio?.setClip(clip)
                holder.text.setOnClickListener {
                    holder.basicFormAudio?.play()
                }
                holder.text.setOnTouchListener { _, _ ->
                    // Returning false lets the TextView's own touch handling continue; it performs
                    // the click, which plays the clip once.
                    false
                }
            }

            // Language selection UI
            holder.languageText?.apply {
                text = Utils.getLanguageNameFromCode(context, translatedLanguage)
            }
            holder.rerecordButton?.apply {
                // Going back to ReadyToRecord only resets the UI, and the old recordingFilename
                // stays until the next start callback replaces it.
                setOnClickListener {
                    _recordState = RecordingState.ReadyToRecord
                    updateButtonsForState(holder)
                }
            }
            holder.recordButton?.apply {
                // All states except Idle return true and consume every event, so the button gets
                // no default click handling and performClick is called by hand.
                setOnTouchListener { view, event ->
                    when (_recordState) {
                        RecordingState.ReadyToRecord -> {
                            Logging.d(TAG, "TouchUP: Ready to Record")
                            // Only the press starts a recording. The state is set first so that
                            // the pressed image shows before the start callback runs.
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                _recordState = RecordingState.Recording
                                _startTouchTime = System.currentTimeMillis()
                                updateButtonsForState(holder)
                                startRecording(holder)
                            }
                            true
                        }

                        RecordingState.Recording -> {
                            Logging.d(TAG, "Touch: Recording")
                            // A short tap does not end recording. Later presses are ignored, and a
                            // later release is measured from the original press time.
                            if (event.action == MotionEvent.ACTION_UP) {
                                val deltaTime = System.currentTimeMillis() - _startTouchTime
                                Logging.d(TAG, "TouchUP: deltatime: $deltaTime")
                                if (deltaTime > TOUCH_MIN_THRESHOLD) { //threshold for long press
                                    stopRecording()
                                    _recordState = RecordingState.HasRecording
                                    updateButtonsForState(holder)
                                } else {
                                    view.performClick()
                                }
                            }
                            true
                        }

                        RecordingState.HasRecording -> {
                            Logging.d(TAG, "Touch: Has Recording")
                            // The state changes before playRecording so that a callback finishing
                            // at once can call onPlaybackComplete and have its HasRecording state
                            // win.
                            if (event.action == MotionEvent.ACTION_UP) {
                                _recordState = RecordingState.PlayingRecording
                                playRecording(holder)
                                updateButtonsForState(holder)
                                view.performClick()
                            }
                            true
                        }

                        RecordingState.PlayingRecording -> {
                            Logging.d(TAG, "TouchUP: Playing Recording")
                            // A release during playback only switches the state and buttons back
                            // to HasRecording, without invoking any stop callback.
                            if (event.action == MotionEvent.ACTION_UP) {
                                _recordState = RecordingState.HasRecording
                                updateButtonsForState(holder)
                                view.performClick()
                            }
                            true
                        }

                        else -> {
                            Logging.d(TAG, "TouchUP: Unexpected State")
                            false
                        }
                    }
                }
            }
            // Syncs the buttons on every bind, so a rebound view matches the state that was kept
            // from before.
            updateButtonsForState(holder)
        }
    }

    // INVISIBLE rather than GONE keeps the buttons' space in the layout, so hiding the re-record
    // button does not move the record button.
    private fun updateButtonsForState(holder: ViewHolder) {
        when (_recordState) {

            RecordingState.ReadyToRecord -> {
                Logging.d(TAG, "Recorder State: Ready to Record")
                holder.recordButton?.visibility = View.VISIBLE
                holder.recordButton?.setImageResource(R.drawable.btn_pron_trainer_idle)
                holder.rerecordButton?.visibility = View.INVISIBLE
            }

            RecordingState.Recording -> {
                Logging.d(TAG, "Recorder State: Recording")
                holder.recordButton?.visibility = View.VISIBLE
                holder.recordButton?.setImageResource(R.drawable.btn_pron_trainer_pressed)
                holder.rerecordButton?.visibility = View.INVISIBLE
            }

            RecordingState.HasRecording -> {
                Logging.d(TAG, "Recorder State: Has Recording")
                holder.recordButton?.visibility = View.VISIBLE
                holder.recordButton?.setImageResource(R.drawable.btn_pron_trainer_playing)
                holder.rerecordButton?.visibility = View.VISIBLE
            }


            RecordingState.PlayingRecording -> {
                Logging.d(TAG, "Recorder State: Playing Recording")
                holder.recordButton?.visibility = View.VISIBLE
                holder.recordButton?.setImageResource(R.drawable.btn_pron_trainer_disabled_button)
                holder.rerecordButton?.visibility = View.VISIBLE
            }

            RecordingState.Idle -> {
                Logging.d(TAG, "Recorder State: Idle")
                holder.recordButton?.visibility = View.INVISIBLE
                holder.recordButton?.setImageResource(R.drawable.btn_pron_trainer_idle)
                holder.rerecordButton?.visibility = View.INVISIBLE
            }
        }
    }

    private fun playVocableAudio(holder: ViewHolder? = null) {
        holder?.basicFormAudio?.play()
    }

    // With a null holder, or a layout without the audio view, this does nothing.
    private fun stopVocableAudio(holder: ViewHolder? = null) {
        holder?.basicFormAudio?.stop()
    }

    // Does nothing if no holder of this type has been bound yet.
    fun stopMedia() {
        stopVocableAudio(_boundHolder)
    }

    private fun startRecording(holder: ViewHolder) {
        // A null result is stored as well, which leaves later playback requests without a
        // filename.
        recordingFilename = onStartRecordingListener(vocable.id, this, holder)
    }

    private fun stopRecording() {
        onStopRecordingListener()
    }

    // If no filename is set, no callback runs, but the caller has already switched the state to
    // PlayingRecording.
    private fun playRecording(holder: ViewHolder? = null) {
        val recordingFilename = this.recordingFilename
        if (recordingFilename != null) {
            onPlayRecordingListener(recordingFilename, this, holder)
        }
    }

    // With no holder, only the state changes, and the buttons catch up on the next bind or state
    // update.
    fun onPlaybackComplete(holder: ViewHolder? = null) {
        _recordState = RecordingState.HasRecording
        holder?.let {
            updateButtonsForState(it)
        }
    }

    // Releases the player and clears it, so a second call does nothing.
    private fun stopPlaying() {
        _player?.let {
            it.release()
            _player = null
        }
    }

    // The stop callback runs whatever the current state is, even when nothing is recording, and
    // _recordState is not changed.
    override fun onCardHidden() {
        stopRecording()
        stopPlaying()
    }

    // Views that a layout might not contain are looked up as nullable, while the two text views
    // are declared non-null and must exist.
    inner class ViewHolder(itemView: View) : GenericCardView.GenericCardViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_vocable)
        val translationText: TextView = itemView.findViewById(R.id.tv_translation)
        val basicFormAudio = itemView.findViewById<SimpleAudioPlayerView?>(R.id.ivPlay1)
        val languageText = itemView.findViewById<AppCompatTextView?>(R.id.tv_language)
        val recordButton = itemView.findViewById<ImageView?>(R.id.iv_action_button)
        val rerecordButton = itemView.findViewById<ImageView?>(R.id.btn_rerecord)
    }
}
