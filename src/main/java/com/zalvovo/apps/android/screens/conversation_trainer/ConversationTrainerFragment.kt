/*
 * Plays a conversation caption by caption and has the learner speak the chosen speaker's lines,
 * rating each spoken line with up to three stars. loadNextCaption drives the flow. For other
 * speakers it plays the caption's audio clip, and audioListener.onStop calls it again. For the
 * chosen speaker it starts the SpeechRecognizer, and onResults calls it three seconds after a line
 * rates at least one star. mCurrentCaptionIndex points past the caption being handled, so scores
 * go to index minus one. Pausing stops audio, delayed callbacks and recognition, and resuming
 * replays the interrupted caption.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.audio_player.AudioPlaybackListener
import com.zalvovo.apps.android.audio_player.AudioPlayer
import com.zalvovo.apps.android.databinding.FragmentConversationTrainerBinding
import com.zalvovo.apps.android.models.Caption
import com.zalvovo.apps.android.models.Clip
import com.zalvovo.apps.android.models.Conversation
import com.zalvovo.apps.android.models.ConversationSpeaker
import com.zalvovo.apps.android.models.exercises.conversation.ExerciseConversationTrainer
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.DebugToast
import java.util.Locale

private val TAG = "ConvTrainFrag"

// Score thresholds
private const val THRESHOLD_ONE_STAR = 0.1f
/**
 * A closeness, the share of target words heard, of 0.7 or more earns three stars, 0.4 earns two
 * and 0.1 earns one. Below one star the learner must retry or skip.
 */
private const val THRESHOLD_TWO_STARS = 0.40f
private const val THRESHOLD_THREE_STARS = 0.70f


private const val ARG_EXERCISEOBJECT = "conversation"
private const val ARG_CONVERSATION_INDEX = "conversationIndex"
private const val ARG_SPEAKER = "speaker"

class ConversationTrainerFragment : Fragment(), RecognitionListener, CaptionAdapterListener {
    
    interface OnConversationCompleteListener {
        fun onConversationComplete(scoreRatio: Float)
    }
    
    /**
     * closeness lies in 0..1 for a non-empty target, and nextIndex is always 0 as built below.
     */
    data class SpeechRating(
        val closeness: Float,
        val correctWords: Int,
        val nextIndex: Int
    )

    /**
     * One entry per caption: -1 until rated, then 0 to 3 stars. Skipped lines get 0.
     */
    private var captionScores: MutableList<Int>? = null
    private val mAutostartSpeech = true
    private var mHandler: Handler = Handler()
    /**
     * Set in onPause so loadNextCaption does nothing until onResume clears it and restarts the
     * interrupted caption.
     */
    private var closing = false

    // View Binding
    private var _binding: FragmentConversationTrainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; using it outside that span throws.
     */
    val binding get() = _binding!!
    
    var listener: OnConversationCompleteListener? = null

    fun setOnConversationCompleteListener(listener: OnConversationCompleteListener) {
        this.listener = listener
    }

    private var mCurrentExercise: ExerciseConversationTrainer? = null
    private var chosenSpeakerName: String = ""
    private var captions: List<Caption>? = null
    private var conversation: Conversation? = null
    private var nextSpeaker: String = ""
    /**
     * Index of the next caption to handle. loadNextCaption increments it after dispatching, so the
     * caption in progress is at this value minus one.
     */
    private var mCurrentCaptionIndex = 0
    private var mEndTime = 0

    private var mSpeechRecognizer: SpeechRecognizer? = null
    private var mDbHandler: ExerciseDatabaseHandler? = null

    private var adapter: ConversationCaptionAdapter? = null
    private var portraitsAdapter: SpeakerPortraitsAdapter? = null
    private var currentCaption = ""
    /**
     * Set just before startListening and cleared by the first onResults, so only one result set is
     * rated per listen.
     */
    private var isWaitingOnListenerResults = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mDbHandler = ExerciseDatabaseHandler.getInstance()
        // Arguments come from newInstance. A missing speaker name falls back to a placeholder,
        // which initConversation will not find unless a speaker has that name.
        arguments?.let { bundle ->
            mCurrentExercise = bundle.getSerializable(ARG_EXERCISEOBJECT) as ExerciseConversationTrainer
            chosenSpeakerName = bundle.getString(ARG_SPEAKER, "INVALID SPEAKER")
            captions = mCurrentExercise!!.captions
            conversation = mCurrentExercise!!.conversations[mCurrentExercise!!.conversationIndex]
        }
    }

    override fun onReadyForSpeech(params: Bundle?) {
        if (LicenceManager.getInstance().userHasDebuggingPrivileges()) {
            Toast.makeText(context, "Ready for Speech", Toast.LENGTH_LONG).show()
        }
        // The volume circle starts small, and onRmsChanged scales it while the user talks.
        binding.volumeFeedback.scaleX = 0.25f
        binding.volumeFeedback.scaleY = 0.25f
        binding.volumeFeedback.visibility = View.VISIBLE
        binding.recorderView.visibility = View.INVISIBLE
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onBeginningOfSpeech() {
    }

    override fun onRmsChanged(rmsdB: Float) {
        // Maps the level to a scale: 0 dB gives 0.5, 10 dB gives 0.8 and -2 dB gives 0.44.
        val r: Float = (0.5f + ((rmsdB / 10f) * 0.3f))
        binding.volumeFeedback.scaleX = r
        binding.volumeFeedback.scaleY = r
    }

    override fun onBufferReceived(buffer: ByteArray?) {

    }

    override fun onEndOfSpeech() {
        binding.volumeFeedback.visibility = View.INVISIBLE
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Every error, including no match and speech timeout, ends the attempt by showing the record
     * and skip buttons again. Only codes not listed below are logged for all users.
     */
    override fun onError(error: Int) {
        if (LicenceManager.getInstance().userHasDebuggingPrivileges()) {
            val errorMessage: String = getString(R.string.app_error_unknown) + ": Recognition " + error
            Logging.d(TAG, errorMessage)
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
        }

        when (error) {
            SpeechRecognizer.ERROR_CLIENT -> {}
            SpeechRecognizer.ERROR_NO_MATCH -> {}
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> {}
            else -> Logging.d(TAG, "RecognitionListener, Error occurred: $error")
        }
        binding.volumeFeedback.visibility = View.INVISIBLE
        binding.recorderView.visibility = View.VISIBLE
        binding.skip.visibility = View.VISIBLE
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Rates the best of the recognizer's alternatives against the current line. At one star or
     * more the stars show for three seconds and the conversation moves on. Below that the stars
     * show, and then record and skip return so the user can retry. An empty result brings the
     * buttons back at once.
     */
    override fun onResults(results: Bundle?) {
        if (!isWaitingOnListenerResults) {
            return
        }

        isWaitingOnListenerResults = false

        val recognised: List<String>? = results?.getStringArrayList("results_recognition")
        if (recognised != null && recognised.isNotEmpty()) {
            val rating: SpeechRating = rateSpeechInput(recognised, currentCaption)
            showFeedback(rating.closeness)
            Logging.d(TAG, "Closeness: ${rating.closeness} correct: ${rating.correctWords}")
            if (rating.closeness >= THRESHOLD_ONE_STAR) {
                // Posted through mHandler so that releasePlayer in onPause can drop it.
                mHandler.postDelayed({
                    hideFeedback()
                    loadNextCaption()
                }, 3000)
            } else {
                mHandler.postDelayed({
                    hideFeedback()
                    binding.recorderView.visibility = View.VISIBLE
                    binding.skip.visibility = View.VISIBLE
                }, 3000)
            }
        } else {
            binding.recorderView.visibility = View.VISIBLE
            binding.skip.visibility = View.VISIBLE
        }
    }

    override fun onPartialResults(partialResults: Bundle?) {
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConversationTrainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The third argument, true, lays items out from the bottom up.
        val llm = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        binding.recyclerView.layoutManager = llm

        binding.playView.setOnClickListener(progressButtonClickListener)
        binding.recorderView.setOnClickListener(recordButtonClickListener)
        binding.tvContinueButton.setOnClickListener {
            activity?.finish()
        }
        binding.skip.setOnClickListener(skipButtonClickListener)

        // The recognizer is created before initConversation because the conversation may go
        // straight to listening when the chosen speaker talks first.
        initSpeech()
        initConversation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // The player comes from the shared getInstance and is not owned by this fragment, so its
        // clip is stopped here when the fragment leaves.
        AudioPlayer.getInstance().stop()
        super.onDetach()
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an absent package, which becomes false.
     * A null name is looked up as an empty one.
     */
    fun isPackageInstalled(ctx: Context, packageName: String?): Boolean {
        return try {
            ctx.applicationContext.packageManager.getApplicationInfo(packageName ?: "", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun initSpeech() {
        // Without a recognition service mSpeechRecognizer stays null, and later calls on it are
        // skipped by safe calls.
        if (!SpeechRecognizer.isRecognitionAvailable(ZalvoVoApplication.getInstance().applicationContext)) {
            if (context != null && !isPackageInstalled(context as Context, "com.google.android.googlequicksearchbox")) {
                DebugToast.showDToast(context, "Google Search is not installed!")
            }
            DebugToast.showDToast(context, "Speech isn't available!")
        } else {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
        }
    }

    private fun startSpeechRecognizer() {
        // Stops any clip still playing before listening starts.
        AudioPlayer.getInstance().stop()
        val langugageModel = getLessonLocaleLanguage()
        val recognizer: Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, langugageModel)
            // Asks for up to two alternatives, and rateSpeechInput keeps the best of them.
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 2)
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false)
        }

        Logging.d("CTR:", "setting listener")
        try {
            mSpeechRecognizer?.setRecognitionListener(this)
            Logging.d("CTR:", "START LISTENING")
            // Set before startListening so the results of this listen are accepted.
            isWaitingOnListenerResults = true
            mSpeechRecognizer?.startListening(recognizer)
            binding.recorderView.visibility = View.INVISIBLE
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun onCloseMissingPermissionDialog() {
        activity?.finish()
    }

    /**
     * Passing no listener detaches this fragment, so the stopped listen's results are not
     * delivered here.
     */
    private fun stopSpeechRecognizer(listener: RecognitionListener? = null) {
        mSpeechRecognizer?.setRecognitionListener(listener)
        mSpeechRecognizer?.stopListening()
        binding.recorderView.visibility = View.VISIBLE
        binding.volumeFeedback.visibility = View.INVISIBLE
    }

    private val recordButtonClickListener = View.OnClickListener {
        startSpeechRecognizer()
        binding.recorderView.visibility = View.INVISIBLE
        binding.skip.visibility = View.INVISIBLE
    }
    private val skipButtonClickListener = View.OnClickListener { v: View ->
        binding.skip.visibility = View.INVISIBLE
        // The skipped caption is the one before the current index
        if (mCurrentCaptionIndex >= 1 && mCurrentCaptionIndex <= captionScores?.size ?: 0) {
            captionScores?.set(mCurrentCaptionIndex - 1, 0)
        }
        // Only an index in range is scored; at index 0 no caption has been dispatched yet.
        loadNextCaption()
    }

    fun updateResults(data: String) {
        DebugToast.showDToast(context, "Language results: $data")
    }

    /**
     * Maps the exercise's language code to a recognizer locale tag. Other codes use the device
     * default in Locale.toString form, such as en_US with an underscore.
     */
    private fun getLessonLocaleLanguage(): String {
        return when (mCurrentExercise?.language) {
            "en" -> "en-US"
            "de" -> "de-DE"
            "it" -> "it-IT"
            "fr" -> "fr-FR"
            "es" -> "es-ES"
            else -> Locale.getDefault().toString()
        }
    }

    override fun onPause() {
        // Set first so that any loadNextCaption reached during teardown returns early.
        closing = true
        AudioPlayer.getInstance().stop()
        releasePlayer()
        try {
            // Destroyed here, and recreated by initSpeech on resume.
            mSpeechRecognizer?.destroy()
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only a resume after a pause restarts anything, because on the first resume closing is
        // still false.
        if (closing) {
            closing = false
            initSpeech()
            hideFeedback()
            binding.volumeFeedback.visibility = View.INVISIBLE
            // loadNextCaption already stepped past the caption that the pause cut off: start it again
            if (mCurrentCaptionIndex > 0) mCurrentCaptionIndex--
            loadNextCaption()
        }
    }

    private fun startConversation() {
        Logging.d(TAG, "startConversation")
        // Every caption starts unrated at -1.
        captionScores = captions?.indices?.map { -1 }?.toMutableList()
        // The caption adapter gets the other speakers that have a portrait image.
        val speakerNames = conversation?.speakers?.filter {
            it.image.isNotEmpty() && it.name != chosenSpeakerName
        }?.map { it.name } ?: ArrayList()
        adapter = ConversationCaptionAdapter(captions, captionScores, speakerNames, chosenSpeakerName, requireContext(), this)
        binding.recyclerView.adapter = adapter
        loadNextCaption()
    }

    fun loadNextCaption() {
        Logging.d(TAG, "loadNextCaption")
        if (closing) {
            return
        }

        val captionList: List<Caption> = captions ?: return

        // An index past the last caption completes the conversation.
        if (mCurrentCaptionIndex < 0 || mCurrentCaptionIndex >= captionList.size) {
            onConversationComplete()
        } else {
            val currCaption: Caption = captionList[mCurrentCaptionIndex]
            portraitsAdapter?.currentSpeaker = currCaption.speaker
            if (currCaption.speaker == chosenSpeakerName) {
                showChosenSpeakerConversation()
            } else {
                playNextCaption()
            }
            // Incremented after dispatch, so the audio stop, speech result and skip handlers all
            // find the handled caption at index minus one.
            mCurrentCaptionIndex++
        }
    }

    private fun showChosenSpeakerConversation() {
        Logging.d(TAG, "showChosenSpeakerConversation")
        val captionList: List<Caption>? = captions
        if (captionList == null) return
        if (mCurrentCaptionIndex < 0 || mCurrentCaptionIndex >= captionList.size) {
            onConversationComplete()
        } else {
            // The chosen speaker's line is spoken, not played, and its text becomes the target for
            // rating.
            mEndTime = captionList[mCurrentCaptionIndex].conversationEndTimeMs
            adapter?.updateLastIndex(mCurrentCaptionIndex)
            currentCaption = captionList[mCurrentCaptionIndex].text ?: ""
            binding.playView.visibility = View.GONE
            startSpeechRecognizer()
        }
    }

    private fun playNextCaption() {
        val captionList: List<Caption> = captions ?: return
        if (mCurrentCaptionIndex < 0 || mCurrentCaptionIndex >= captionList.size) {
            onConversationComplete()
        } else {
            val currCaption: Caption = captionList[mCurrentCaptionIndex]
            val startTime: Int = currCaption.conversationStartTimeMs
            val endTime: Int = currCaption.conversationEndTimeMs
            mEndTime = endTime
            if (endTime > startTime) {
                val seekAmount: Int = (endTime - startTime) / 4
            }

            // Plays only this caption's slice of the exercise clip. audioListener.onStop then
            // loads the next caption, so other speakers' lines follow one another without user
            // input.
            val clip = Clip(mCurrentExercise?.clip?.id ?: "0", "", startTime, endTime)
            AudioPlayer.getInstance().playClip(clip, audioListener)
            // Both buttons stay hidden while the clip plays.
            binding.recorderView.visibility = View.GONE
            binding.playView.visibility = View.GONE

            adapter?.updateLastIndex(mCurrentCaptionIndex)
        }
    }

    private val audioListener: AudioPlaybackListener = object : AudioPlaybackListener {
        override fun onResume() {
        }

        override fun onPause() {
        }

        override fun onStart() {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        override fun onStop() {
            Logging.d(TAG, "AudioListener::onStop")
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            loadNextCaption()
        }

        override fun onProgress(progress_ms: Int, duration_ms: Int) {
        }
    }

    private val progressButtonClickListener = View.OnClickListener {
        loadNextCaption()
    }

    /**
     * The ratio passed is always 1.0, so the activity awards maxPoints whatever stars
     * captionScores holds.
     */
    private fun onConversationComplete() {
        listener?.onConversationComplete(1.0f)
    }

    /**
     * Finishes the activity if the chosen speaker is not in the conversation. The portraits list
     * the chosen speaker first, then every other speaker with an image, in conversation order. The
     * conversation starts only after the portraits adapter exists, because loadNextCaption sets
     * its current speaker.
     */
    private fun initConversation() {
        conversation?.let {
            val currSpeaker: ConversationSpeaker? = it.speakers.find { speaker -> speaker.name == chosenSpeakerName }
            if (currSpeaker == null) {
                activity?.finish()
                return
            }

            val contentMgr = ZalvoVoApplication.getInstance().contentManager
            val portraits = ArrayList<SpeakerPortrait>()

            val existingPortraits: MutableSet<String> =
                HashSet(mCurrentExercise?.captions
                    ?.map { caption -> caption.speaker.trim() }
                    ?.filter { speaker -> speaker.isNotEmpty() && !speaker.contains("/") })

            val imgPath: Uri = contentMgr.getImageUsedByMedia(conversation?.mediaId, currSpeaker.image, "jpg")
            val speakerPortrait = SpeakerPortrait(currSpeaker.name, imgPath, null, null)
            portraits.add(speakerPortrait)

            existingPortraits.remove(chosenSpeakerName)

            for (speaker in it.speakers) {
                if (speaker != currSpeaker && speaker.image.isNotEmpty()) {
                    val imgPath = contentMgr.getImageUsedByMedia(conversation?.mediaId, speaker.image, "jpg")
                    val speakerPortrait = SpeakerPortrait(speaker.name, imgPath, null, null)
                    portraits.add(speakerPortrait)
                    existingPortraits.remove(speaker.name)
                }
            }

            binding.portraitsRecyclerView.layoutManager = PortraitLayoutManager()
            portraitsAdapter = SpeakerPortraitsAdapter(portraits)
            binding.portraitsRecyclerView.adapter = portraitsAdapter
            startConversation()
        }
    }

    /**
     * Rates each alternative and keeps the first one with the highest closeness. If none scores
     * above 0, including when every closeness is NaN, the result is all zeros.
     */
    private fun rateSpeechInput(recognisedPhrases: List<String>, targetPhrase: String): SpeechRating {
        var bestRating = 0.0f
        var correctWords = 0
        var nextIndex = 0
        for (recognised in recognisedPhrases) {
            val rating = rateSpeechInput(recognised, targetPhrase)
            if (rating.closeness > bestRating) {
                bestRating = rating.closeness
                correctWords = rating.correctWords
                nextIndex = rating.nextIndex
            }
        }
        return SpeechRating(bestRating, correctWords, nextIndex)
    }

    /**
     * Lowercases the text and turns sentence punctuation into spaces; apostrophes and other
     * symbols stay.
     */
    private fun normalizeSpeechText(source: String): String {
        return source.lowercase(Locale.getDefault())
            .replace(".", " ")
            .replace(",", " ")
            .replace("?", " ")
            .replace("!", " ")
            .replace("\u00bf", " ")
            .replace("\u00a1", " ")
            .trim()
    }

    /**
     * Counts the target words found anywhere in the recognised text as substrings, ignoring order,
     * so "are" also matches inside "care". Closeness is that count over the number of target
     * words. Example: the target "Hello, how are you?" gives hello, how, are and you; hearing
     * "hello how are" finds 3 of 4, a closeness of 0.75 and three stars. An empty target divides 0
     * by 0 and gives NaN.
     */
    private fun rateSpeechInput(recognisedPhrase: String, targetPhrase: String): SpeechRating {
        val formattedRecognised = normalizeSpeechText(recognisedPhrase)
        val target = normalizeSpeechText(targetPhrase.lowercase(Locale.getDefault())).split(" ").filter { s -> s.isNotEmpty() }
        val length = target.size
        val indices = IntArray(length) { -1 }

        for ((i, currTarget) in target.withIndex()) {
            indices[i] = formattedRecognised.indexOf(currTarget)
        }

        var correctCount = 0
        for (i in 0 until length) {
            if (indices[i] > -1) {
                correctCount++
            }
        }

        val ratio: Float = correctCount.toFloat() / target.size
        return SpeechRating(ratio, correctCount, 0)
    }

    private fun hideFeedback() {
        binding.star1.visibility = View.INVISIBLE
        binding.star2.visibility = View.INVISIBLE
        binding.star3.visibility = View.INVISIBLE
    }

    /**
     * Stores the stars for the caption just handled at index minus one, since this runs only from
     * onResults after that caption was dispatched. Example: a closeness of 0.5 gives 2 stars,
     * filling star1 and star2.
     */
    private fun showFeedback(rating: Float) {
        val score = when {
            rating >= THRESHOLD_THREE_STARS -> 3
            rating >= THRESHOLD_TWO_STARS -> 2
            rating >= THRESHOLD_ONE_STAR -> 1
            else -> 0
        }
        captionScores?.set(mCurrentCaptionIndex - 1, score)

        binding.star3.setImageResource(
            if (score > 2) R.drawable.ic_star_black_48dp 
            else R.drawable.ic_star_border_black_48dp
        )
        binding.star2.setImageResource(
            if (score > 1) R.drawable.ic_star_black_48dp 
            else R.drawable.ic_star_border_black_48dp
        )
        binding.star1.setImageResource(
            if (score > 0) R.drawable.ic_star_black_48dp 
            else R.drawable.ic_star_border_black_48dp
        )

        binding.star1.visibility = View.VISIBLE
        binding.star2.visibility = View.VISIBLE
        binding.star3.visibility = View.VISIBLE
    }

    private fun releasePlayer() {
        // Drops pending delayed hide-and-advance callbacks so that none runs while paused or after
        // the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Replays a tapped caption. Listening stops and is detached first, and the clip plays without
     * the audioListener that advances the conversation.
     */
    override fun onCaptionSelected(position: Int, caption: Caption) {
        val clip = Clip(mCurrentExercise?.clip?.id ?: "0", "",
            caption.conversationStartTimeMs, caption.conversationEndTimeMs)
        stopSpeechRecognizer()
        AudioPlayer.getInstance().playClip(clip)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            conversationTrainerExercise: ExerciseConversationTrainer,
            speaker: String
        ): ConversationTrainerFragment {
            // The exercise goes into the arguments as a Serializable so the fragment can be
            // rebuilt after recreation, and onCreate reads both values back.
            return ConversationTrainerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_EXERCISEOBJECT, conversationTrainerExercise)
                    putString(ARG_SPEAKER, speaker)
                }
            }
        }
    }
}
