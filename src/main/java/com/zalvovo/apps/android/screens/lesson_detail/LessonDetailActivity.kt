/*
 * Hosts the lesson detail screen. It resolves a course from the launching intent's course id,
 * inflates the layout and sets the action bar title from the title extra. While the screen is
 * resumed and a course was found, the application's time tracker logs time against that course's
 * id, and it pauses on every pause. Returning from any activity that this screen started pushes
 * the user's scores.
 */
package com.zalvovo.apps.android.screens.lesson_detail

import android.content.Intent
import android.os.Bundle
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.repo.ContentRepository
import com.zalvovo.apps.android.vocabulary.VocabularyManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LessonDetailActivity : Hilt_LessonDetailActivity() {
    @Inject lateinit var repository: ContentRepository

    private var mCourse: Course? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)

        // Runs before the layout is inflated; mCourse stays null when the intent carries no course
        // id, which turns off time tracking in onPause and onResume.
        initCourse()

        setContentView(R.layout.activity_lesson_detail)
        initToolbarAndActionbar()

        val title = intent.getStringExtra("title") ?: ""
        supportActionBar?.title = title
    }

    private fun initCourse() {
        val showId = intent.getStringExtra("courseId")
        if (showId != null) {
            mCourse = repository.getCourseFromShowInfo(showId)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every returning activity, whatever its request or result code.
        ZalvoVoApplication.getInstance().cmsConnection.pushUserScores()
    }

    override fun onPause() {
        if (mCourse != null) {
            ZalvoVoApplication.getInstance().timeTracker.pauseLogging()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mCourse != null) {
            ZalvoVoApplication.getInstance().timeTracker.startLogging(mCourse!!.id)
        }
        VocabularyManager.getInstance().clearTempLanguages()
    }
}
