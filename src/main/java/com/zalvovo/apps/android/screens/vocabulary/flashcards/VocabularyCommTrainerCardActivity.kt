/*
 * Drives a swipeable stack of vocabulary cards on which the learner records their own
 * pronunciation and plays it back. On creation it asks for microphone access, picks the card to
 * open, and builds one CommTrainerCardController per vocable once vocables are available, handing
 * each card the start, stop and play callbacks below. One MediaRecorder and one MediaPlayer are
 * shared by all cards. Switching cards stops recording and playback, and destruction releases both
 * and deletes cached files named with the "temp_vocab_commtrainer_" prefix. The visible card index
 * is kept across saved state and passed back as the activity result.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.audio_player.AudioPlayer
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupBaseActivity
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.cards.CardStackView
import com.zalvovo.apps.android.ui.cards.GenericCardController
import java.io.File
import java.io.IOException

class VocabularyCommTrainerCardActivity : VocabularyGroupBaseActivity(), CardStackView.CardStackEventListener {
    override fun onCompleted() {}

    /**
     * Set only from the permission result; a denial or an empty result finishes the activity.
     */
    private var permissionToRecordAccepted = false
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Non-null only while a recording runs, so a second start request reuses the running
     * recording; onStopRecording releases it and sets it back to null.
     */
    private var _recorder: MediaRecorder? = null
    private var _player: MediaPlayer? = null

    /**
     * File the player is loaded with; a play request for the same file resumes instead of
     * reloading, and setting this to null forces the next play to reload.
     */
    private var _currentPlaybackFilename: String? = null
    private var _currentRecordingFilename: String? = null

    /**
     * Card to show, where -1 means none was chosen; it is seeded from the "activeIndex" extra,
     * overridden by saved state and updated on every card change.
     */
    private var mVocableIndex = -1

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result is read because RECORD_AUDIO is the only permission
            // requested.
            REQUEST_RECORD_AUDIO_PERMISSION -> permissionToRecordAccepted =
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
        if (!permissionToRecordAccepted) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Switch language right here
        Utils.updateLocale(this)

        setContentView(R.layout.activity_vocabulary_card)
        initToolbarAndActionbar()

        supportActionBar!!.title = ""

        //Request permissions
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION)

        mVocableIndex = intent.getIntExtra("activeIndex", -1)

        if(savedInstanceState != null) {
            // Saved state takes precedence over the intent extra, so a recreated activity reopens
            // the card that was showing.
            mVocableIndex = savedInstanceState.getInt(STATE_PROGRESS)
            Logging.d("VocabularyCardActivity", "vocable Index: $mVocableIndex")
            savedInstanceState.getSerializable(STATE_VOCABLES) as java.util.ArrayList<*>?
        }

        if(vocables.isEmpty()){
            courseId = intent.getStringExtra("courseId")
            pllId = intent.getStringExtra("pllId")
            lessonId = intent.getStringExtra("lessonId")
            vocableSetIndex = intent.getIntExtra("vocablesetIndex", 0)

            activeTranslation = intent.getStringExtra("activeLanguage")

            // With an empty list this builds no cards, so no card reads activeTranslation before
            // the fallback below fills it in.
            onVocablesLoaded()
            if (activeTranslation == null) {
                activeTranslation = Utils.getUserLanguageCode()
            }
            updateActiveTranslation(activeTranslation)
        }else{
            initVocabActivity()
        }
    }

    override fun onVocablesLoaded() {
        Logging.d("VocabularyCardActivity","onVocablesLoaded: ${vocables.size}")
        val cardStackView = findViewById<CardStackView>(R.id.cardStackView)
        cardStackView.swipeAwayLastCard = false

        val cardItems = ArrayList<CommTrainerCardController>()

        //Create Cards here:
        for ((i, word) in vocables.withIndex()) {
            // For the third of ten vocables, "%%n%%" becomes 3 and "%%max%%" becomes 10 in the
            // counter label.
            val sIndex = resources.getString(R.string.app_vocabularyTrainer_nOfMax)
                .replace("%%n%%", "${i + 1}")
                .replace("%%max%%", "${vocables.size}")
            cardItems.add(CommTrainerCardController(
                word,
                activeTranslation!!, sIndex,
                ::showLanguageSelector,
                // onRecord, onRecordStop and onPlay
                // onRecord gets id, sender, holder and returns the recording filename
                ::onStartRecording,
                ::onStopRecording,
                ::onPlayRecording))
        }
        cardStackView.cards = cardItems

        //Activity Callbacks
        cardStackView.setEventListener(this)

        //Open specific card
        if(mVocableIndex != -1) cardStackView.setCurrentItem(mVocableIndex, false)
    }

    //By selecting a language
    override fun onLanguageChanged(langShort: String?) {
        // A null selection changes nothing; otherwise every comm-trainer card takes the new code
        // and the current card is redrawn.
        if(langShort == null) return
        val cardStackView = findViewById<CardStackView>(R.id.cardStackView)

        if(cardStackView != null) {
            for (card in cardStackView.cards) {
                if (card is CommTrainerCardController) {
                    card.translatedLanguage = langShort
                }
            }
            cardStackView.refreshCard()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because putSerializable needs a Serializable value.
        val list = ArrayList<Vocable>()
        list.addAll(vocables)
        outState.putInt(STATE_PROGRESS, mVocableIndex)
        outState.putSerializable(STATE_VOCABLES, list)
    }

    override fun onPause() {
        // Only the shared AudioPlayer is released here; the activity's own recorder and player
        // keep running until a card change or destruction.
        AudioPlayer.getInstance().releasePlayer()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recording is stopped first so its output file is closed before the temporary files are
        // deleted.
        onStopRecording()
        _player?.release()
        _player = null
        _currentPlaybackFilename = null
        //remove temporary recordings
        val cacheDir = File(externalCacheDir!!.absolutePath)
        // The prefix matches the names built in onStartRecording, so only recordings from this
        // screen are removed, for example temp_vocab_commtrainer_42.mp4.
        val files = cacheDir.listFiles {
            _, filename-> filename.startsWith( "temp_vocab_commtrainer_" )
        }
        files?.forEach { it.delete() }
    }

    private fun updateActionBarTitle(title: String?){
        supportActionBar?.title = title ?: ""
    }

    override fun onCardChanged(index: Int) {
        Logging.d("VocabularyCardActivity", "onCardChanged: $index")
        // Any recording on the previous card ends here. Clearing the playback file means the next
        // play always reloads, since a stopped MediaPlayer has to be prepared again before it can
        // start.
        onStopRecording()
        if (_player != null) { _player!!.stop() }
        _currentPlaybackFilename = null
        mVocableIndex = index

        val cardStackView = findViewById<CardStackView>(R.id.cardStackView)
        if (cardStackView != null) {
            updateActionBarTitle((cardStackView.cards[index] as GenericCardController).title)
            // The card index itself is used as the result code.
            setResult(index)
        }
    }

    //--------------------------------------------------------------
    // COMM TRAINER CARD CALLBACKS
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //--------------------------------------------------------------
    private fun onStartRecording(vocableID: String, sender : CommTrainerCardController, holder: CommTrainerCardController.ViewHolder?): String? {
        // reset playback
        _currentPlaybackFilename = null

        if (_recorder == null) {
            // start recording
            _currentRecordingFilename = externalCacheDir!!.absolutePath + "/" + "temp_vocab_commtrainer_" + vocableID + ".mp4"
            _recorder = MediaRecorder()
            // MediaRecorder needs the source, then the output format, then the file and encoder
            // before prepare. The settings give 16 kHz AAC at 64 kbit/s in an MPEG-4 container.
            _recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            _recorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            _recorder!!.setOutputFile(_currentRecordingFilename)
            _recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            _recorder!!.setAudioSamplingRate(16000)
            _recorder!!.setAudioEncodingBitRate(64000)

            try {
                _recorder!!.prepare()
                _recorder!!.start()
            } catch (e: Exception) {
                Logging.recordException(e)
                _recorder?.release()
                _recorder = null
                return null
            }
        }
        return _currentRecordingFilename
    }

    private fun onStopRecording() {
        // MediaRecorder.stop throws when no valid audio was captured, for example when it is
        // called right after start. The error is logged and the recorder is still released, so a
        // new recording can begin.
        try {
            _recorder?.apply {
                stop()
            }
        } catch (e: Exception) {
            Logging.recordException(e)
        }
        _recorder?.release()
        _recorder = null
    }

    private fun onPlayRecording(filename: String, sender: CommTrainerCardController?, holder: CommTrainerCardController.ViewHolder?) {
        if (_player == null) {
            Logging.d("VocabularyCommTrainerCardActivity", "Initialising Player")
            _player = MediaPlayer()
        }
        try {
            // A new file resets the player, loads it and prepares it asynchronously, and playback
            // then starts in the prepared listener. The same file only resumes when it is paused
            // or finished.
            if (_currentPlaybackFilename != filename) {
                _player?.apply {
                    reset()
                    setDataSource(filename)
                    setOnPreparedListener {
                        if (_player != null) { start() }
                    }
                    setOnCompletionListener {
                        // Lets the card that asked for playback update its own view when the audio
                        // ends.
                        sender?.onPlaybackComplete(holder)
                    }
                    prepareAsync()
                }
            } else {
                // Same recording: resume if it is not playing
                _player?.apply {
                    if (!isPlaying) {
                        try { start() } catch (_: IllegalStateException) {
                            Logging.e("CommTrainerCardController", "start() not possible in current state")
                        }
                    }
                }
            }
        } catch (_: IOException) {
            Logging.e("CommTrainerCardController", "prepare() failed")
            return
        }
        _currentPlaybackFilename = filename
    }

    companion object {
        private const val REQUESTCODE_COMMTRAINER = 1
        /**
         * The request code that onRequestPermissionsResult matches.
         */
        private const val REQUEST_RECORD_AUDIO_PERMISSION = 200
        const val VOCABULARY_CARD_ONBOARDED = "VocabularyCard_Onboarded"
        /**
         * Bundle keys for the card index and the vocable list in saved state.
         */
        private const val STATE_PROGRESS = "progress"
        private const val STATE_VOCABLES = "vocables"
    }
}
