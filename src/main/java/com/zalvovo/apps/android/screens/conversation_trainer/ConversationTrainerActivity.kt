/*
 * Hosts the conversation exercise. It asks for microphone access, loads the lesson's exercise and
 * trims it to one conversation, then swaps the fragment in R.id.container from speaker selection
 * to the conversation itself and finally to results. Every step after the permission request waits
 * on onRequestPermissionsResult, which calls startConversation, and try-again runs that same
 * method again. Fragments report back through listener interfaces that onAttachFragment sets on
 * each fragment as it attaches. The run score and the stored best score are prepared in
 * startConversation and compared in commitResults when the conversation finishes.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.transition.TransitionInflater
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Caption
import com.zalvovo.apps.android.models.Conversation
import com.zalvovo.apps.android.models.exercises.ExerciseCollection
import com.zalvovo.apps.android.models.exercises.conversation.ExerciseConversationTrainer
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class ConversationTrainerActivity : LtvBaseActivityWithToolbar(),
    ConversationTrainerSpeakerSelectionFragment.OnSpeakerSelectedListener,
    ConversationTrainerFragment.OnConversationCompleteListener,
    ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener {

    /**
     * Score for the current attempt. Its points are filled in by onConversationComplete.
     */
    private var mRunScore: ExerciseDatabaseHandler.Score? = null
    /**
     * Best stored score for the lesson, or null for lesson id "0". When it is null, commitResults
     * compares the run against 0.
     */
    private var mDbScore: ExerciseDatabaseHandler.Score? = null
    private var mDbHandler: ExerciseDatabaseHandler? = null

    var exercise : ExerciseConversationTrainer? = null
    var conversation : Conversation? = null
    var exerciseCollection: ExerciseCollection? = null

    private val permissions = arrayOf("android.permission.RECORD_AUDIO")
    private var permissionToRecordAccepted = false
    /**
     * True only between a recreating onCreate and the next startConversation, which consumes it.
     */
    private var keepRestoredFragment = false

    var courseId = ""
    var pllId = ""
    var lessonId = ""
    /**
     * Last fragment to attach. onSpeakerSelected sets its return and exit transitions.
     */
    var currentFragment : Fragment? = null


    /**
     * Results arrive after the request made in onCreate. If grantResults is empty, index 0 throws
     * and the activity finishes; the flag then stays false, so the settings screen is opened as
     * well. For any other request code the flag keeps its previous value.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_RECORD_AUDIO_PERMISSION -> try {
                permissionToRecordAccepted = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            } catch (exc: ArrayIndexOutOfBoundsException) {
                finish()
            }

        }
        // Without microphone access the exercise cannot run, so the user is sent to this app's
        // details page in system settings and the activity closes.
        if (!permissionToRecordAccepted) {
            Toast.makeText(this, R.string.app_permissions_microphoneUsageDenied, Toast.LENGTH_LONG).show()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            this.startActivity(intent)
            finish()
        } else {
            startConversation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remembered so that startConversation can keep the fragment the system restored instead
        // of replacing it.
        keepRestoredFragment = savedInstanceState != null
        Utils.updateLocale(this)
        setContentView(R.layout.activity_conversation_trainer)
        initToolbarAndActionbar()
        setActionBarButtonColor(
            ResourcesCompat.getColor(
                resources,
                R.color.medium_light_grey,
                null
            )
        )

        // set statusbar color
        setStatusBarColor(Color.rgb(224, 224, 224))

        // check permissions

        ActivityCompat.requestPermissions(
            this as Activity,
            permissions,
            REQUEST_RECORD_AUDIO_PERMISSION
        )

        // continue conversation in permission request response
    }

    /**
     * Everything here needs courseId, pllId and lessonId from the intent. A null extras bundle
     * finishes the activity, while a missing id returns before any content is loaded.
     */
    private fun startConversation() {

        // Load conversation and conversation speakers



        val extras = intent.extras
        if (extras == null) {
            finish()
            return
        } else {
            courseId = extras.getString("courseId") ?: return
            pllId = extras.getString("pllId") ?: return
            lessonId = extras.getString("lessonId") ?: return
        }

        val contentManager = ZalvoVoApplication.instance.contentManager
        // Only the first exercise of the lesson's collection is used, and it must be an
        // ExerciseConversationTrainer. Its conversationIndex picks which conversation is trained.
        val collection = contentManager.loadExerciseCollection(lessonId)
        exercise = collection?.getExercise(0) as ExerciseConversationTrainer
        // The language is copied from the collection because the conversation fragment maps it to
        // a recognizer locale.
        exercise!!.language = collection!!.language
        conversation = exercise!!.conversations[exercise!!.conversationIndex]

        conversation?.let {
            // condense captions
            val captions = exercise!!.captions
            // find captions of conversation

            val captionsOfConv = condenseCaptions(captions, it.startTimeMs, it.endTimeMs)
            // The exercise keeps only the merged captions, so every fragment built from it sees
            // this conversation's lines and no others.
            exercise!!.captions = captionsOfConv

            // only keep speakers with at least 2 lines
            val speakerDict = HashMap<String, Int>()

            // create dict
            for (caption in captionsOfConv) {
                val speaker = caption.speaker
                if (speakerDict[speaker] == null) {
                    speakerDict[speaker] = 0
                }
                // Counts condensed lines per speaker name. Consecutive captions by one speaker
                // were already merged, so a speaker who talks twice in a row counts once.
                speakerDict[speaker] = speakerDict[speaker]!! + 1
            }

            // filter speakers with less si line count
            val speakersToRemove = conversation!!.speakers.filter {
                val lineCount = speakerDict[it.name] ?: 0
                lineCount < 2
            }

            // remove speakers
            for (speaker in speakersToRemove) {
                it.removeSpeakerNamed(speaker.name)
            }

            // only if we have captions
            if (captionsOfConv.isEmpty() || it.speakers.isEmpty()) {
                // Nothing is left to practise, so the activity closes.
                finish()
                return
            }
        }



        // Points start at 0 and the limit comes from the collection; onConversationComplete sets
        // the points.
        mRunScore =
            ExerciseDatabaseHandler.Score(lessonId, "", 0f, collection.maxPoints, false, Date())
        // Load best score

        this.mDbHandler = ExerciseDatabaseHandler.getInstance()

        // A missing stored score is replaced by a zero-point score, so commitResults always has a
        // baseline. Lesson id "0" gets no stored score at all.
        this.mDbScore = if (lessonId != "0") {
            this.mDbHandler?.getScore(lessonId) ?: ExerciseDatabaseHandler.Score(
                lessonId,
                "",
                0f,
                collection.maxPoints,
                false,
                Date()
            )
        } else {
            null
        }

        // startConversation

        // A fragment restored after recreation keeps its place; only the data above is reloaded.
        val restoring = keepRestoredFragment
        // Cleared at once, so a later call such as try-again always replaces the fragment.
        keepRestoredFragment = false
        if (restoring && supportFragmentManager.findFragmentById(R.id.container) != null) {
            return
        }

        // Uses the same tag as the later fragments, and each one replaces the one before it in the
        // container.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                ConversationTrainerSpeakerSelectionFragment.newInstance(exercise!!),
                "conversationTrainer"
            )
            .commit()
    }

    /**
     * Keeps captions whose conversationStartTimeMs lies in [startTimeMs, endTimeMs) and skips
     * those whose end is not after their start. Runs of the same speaker, in list order, are
     * merged: the text is joined with a newline and the end time extended, both written onto the
     * run's first caption object itself. Example for the window 0 to 3000: A 0–1000, A 1000–2000
     * and B 2000–2500 become A, holding both texts and ending at 2000, and B.
     */
    private fun condenseCaptions(captions: List<Caption>, startTimeMs: Int, endTimeMs: Int): List<Caption> {
        // loop through captions
        val condensedCaptions = ArrayList<Caption>()
        var tmpCaption: Caption? = null

        // Find start caption
        for (caption in captions) {
            if (caption.conversationEndTimeMs <= caption.conversationStartTimeMs) {
                continue
            }

            val captionStartTime = caption.conversationStartTimeMs

            if (startTimeMs <= captionStartTime && captionStartTime < endTimeMs) {
                // ok we are in our timerange
                if (tmpCaption != null) {
                    // check if speaker is the same
                    if (caption.speaker == tmpCaption.speaker) {
                        // ok it is the same -> let's just append text
                        tmpCaption.text = tmpCaption.text + "\n" + caption.text

                        // update end time and continue
                        tmpCaption.conversationEndTimeMs = caption.conversationEndTimeMs
                        continue
                    } else {
                        // different speaker, append
                        condensedCaptions.add(tmpCaption)
                    }
                }
                // update with new caption
                tmpCaption = caption
            }
        }
        if (tmpCaption != null) {
            // add last calption
            condensedCaptions.add(tmpCaption)
            // Only the last kept caption gets endTimeMs set to the window's end. Its
            // conversationEndTimeMs stays as merged.
            tmpCaption.endTimeMs = endTimeMs
        }

        return condensedCaptions
    }

    companion object {
        const val REQUEST_RECORD_AUDIO_PERMISSION = 200
    }

    /**
     * Reloads the lesson and replaces whatever fragment is shown with speaker selection, because
     * keepRestoredFragment is already false at this point.
     */
    override fun onTryAgainSelected() {
        startConversation()
    }

    override fun onBackToOverviewSelected() {
        finish()
    }

    /**
     * Sets each fragment's callback to this activity as it attaches, including fragments the
     * system restores, so the listeners survive recreation.
     */
    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        currentFragment = fragment
        // set as listener
        when (fragment) {
            is ConversationTrainerSpeakerSelectionFragment -> {
                fragment.setOnSpeakerSelectedListener(this)
            }
            is ConversationTrainerFragment -> {
                fragment.setOnConversationCompleteListener(this)
            }
            is ExerciseResultsFragment -> {
                fragment.setListener(this)
            }
        }
    }


    /**
     * The outgoing fragment gets no exit animation, so only the shared views move. Each shared
     * view is paired with the transition name already set on it.
     */
    override fun onSpeakerSelected(speaker: String, sharedViews: List<View>) {
        // start new Fragment with selected speaker
        val conversationFragment = ConversationTrainerFragment.newInstance(this.exercise!!, speaker)

        this.currentFragment?.sharedElementReturnTransition = TransitionInflater.from(this).inflateTransition(R.transition.default_transition)
        this.currentFragment?.exitTransition = TransitionInflater.from(this).inflateTransition(R.transition.no_transition);

        conversationFragment.sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(R.transition.default_transition)
        conversationFragment.enterTransition = TransitionInflater.from(this).inflateTransition(R.transition.no_transition)
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, conversationFragment, "conversationTrainer")
        // shared elements
        for (view in sharedViews) {
            transaction.addSharedElement(view, view.transitionName)
        }
        transaction.commit()
    }

    override fun onConversationComplete(scoreRatio: Float) {
        // finish and go to score display
        val points = scoreRatio * (exercise?.maxPoints ?: 10f)
        if (mRunScore != null) {
            mRunScore!!.points = points
        }
        // Saves before building the results screen, which is shown the best score from before this
        // run.
        val lastHighScore = commitResults()

        val resultsFragment =
            ExerciseResultsFragment.newInstance(points, lastHighScore, points, courseId, lessonId, "")
        try {
            // A state-loss-tolerant commit, so results still show if completion arrives after the
            // state was saved. Any failure is only printed.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, resultsFragment, "conversationTrainer")
                .commitAllowingStateLoss()
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Returns the best stored points from before this run, or 0 if there are none. With 7 stored
     * and a run of 5, the stored score is written back with a fresh timestamp and the flag false,
     * and 7 is returned. With a run of 8, only the run is written, with the flag true, and 7 is
     * returned. A tie also saves the run.
     */
    private fun commitResults(): Float {
        var highScore = 0f
        // Checking if the student's score for this run is higher than any previous ones for the current exercise.
        if (mDbScore != null) {
            if (mDbScore != null) {
                highScore = mDbScore!!.points
            }
            if (highScore > (mRunScore?.points ?: 0f)) {
                if (mDbScore != null) {
                    mDbScore!!.timestamp = Date()
                }
                mDbHandler?.addScore(mDbScore, false)
            }
        }
        if ((mRunScore?.points ?: 0f) >= highScore) {
            mDbHandler?.addScore(mRunScore, true)
        }

        return highScore
    }
}
