package com.zalvovo.apps.android.screens

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.screens.processing.ProcessingFragment
import com.zalvovo.apps.android.screens.processing.processTasks.ApplyVocabularyScoresTask
import com.zalvovo.apps.android.screens.processing.processTasks.ProcessTask
import com.zalvovo.apps.android.screens.processing.processTasks.UpdateVocabularyObjectPartIDsTask
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

/**
 * The launcher. On the first start the user picks the UI language; then a logged-in user (a
 * session, or credentials stored at login or registration) goes on to the course list, and
 * everyone else sees the intro with Log in, Register and Try.
 */
class MainActivity : LtvBaseActivityWithToolbar(), SplashScreenLanguageSelectionFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back, but not the fragment's listener.
        when (val shown = supportFragmentManager.findFragmentById(android.R.id.content)) {
            is SplashScreenLanguageSelectionFragment -> shown.listener = this
            is IntroScreenFragment -> {}
            else -> start()
        }
    }

    private fun start() {
        val app = ZalvoVoApplication.getInstance()
        val cmsConnection = app.cmsConnection
        if (!app.hasUserLanguage()) {
            val fragment = SplashScreenLanguageSelectionFragment()
            fragment.listener = this
            show(fragment)
        } else if (cmsConnection.isLoggedIn) {
            show(ProcessingFragment.newInstance(""))
            openCourseList()
        } else if (cmsConnection.username.isNotEmpty() && cmsConnection.password.isNotEmpty()) {
            show(ProcessingFragment.newInstance(""))
            cmsConnection.requestLogin(cmsConnection.username, cmsConnection.password, true, object : ComposeCmsConnectionListener() {
                override fun onSuccess(id: String, result: String) {
                    openCourseList()
                }

                override fun onError(id: String, errorCode: Int, message: String) {
                    show(IntroScreenFragment())
                }
            })
        } else {
            show(IntroScreenFragment())
        }
    }

    /**
     * Without fresh licences the course list shows the stored ones, as long as the user is still
     * logged in; a login the server no longer accepts leads to the intro.
     */
    private fun openCourseList() {
        LicenceManager.getInstance().refreshLicences(object : ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                runProcessTasks()
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                if (ZalvoVoApplication.getInstance().cmsConnection.isLoggedIn) {
                    Navigation.startCourseListActivity(this@MainActivity)
                } else {
                    show(IntroScreenFragment())
                }
            }
        })
    }

    private val processTasks = ArrayDeque<ProcessTask>()
    private var processingFragment: ProcessingFragment? = null

    /**
     * The data migrations over the vocabulary scores that are still due (each runs once) run one
     * after the other on the processing screen, with their progress; then the course list opens.
     */
    private fun runProcessTasks() {
        val preferences = getSharedPreferences(PROCESS_TASKS_PREFERENCES, MODE_PRIVATE)
        val label = getString(R.string.app_lessonDetail_vocabulary)
        processTasks.add(object : UpdateVocabularyObjectPartIDsTask(label, preferences) {
            override fun onProgressUpdate(vararg values: Int?) = showProcessProgress(values)

            override fun onPostExecute(result: Int?) {
                super.onPostExecute(result)
                runNextProcessTask()
            }
        })
        processTasks.add(object : ApplyVocabularyScoresTask(label, preferences) {
            override fun onProgressUpdate(vararg values: Int?) = showProcessProgress(values)

            override fun onPostExecute(result: Int?) {
                super.onPostExecute(result)
                runNextProcessTask()
            }
        })
        runNextProcessTask()
    }

    private fun runNextProcessTask() {
        if (isFinishing || isDestroyed) return
        val task = processTasks.removeFirstOrNull()
        if (task == null) {
            Navigation.startCourseListActivity(this)
        } else if (!task.checkValidity()) {
            runNextProcessTask()
        } else {
            processingFragment = ProcessingFragment.newInstance(task.getLabel()).also { show(it) }
            task.execute()
        }
    }

    private fun showProcessProgress(values: Array<out Int?>) {
        val progress = values.firstOrNull() ?: return
        // The fragment's views exist only once its transaction has run.
        processingFragment?.takeIf { it.view != null }?.updateProgress(progress)
    }

    private fun show(fragment: Fragment) {
        if (isFinishing || isDestroyed) return
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * The language is stored by then; the launcher starts anew so that every screen uses it.
     */
    override fun onLanguageSelected(langCode: String) {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        /** Where the process tasks note that they have run. */
        private const val PROCESS_TASKS_PREFERENCES = "process_tasks"
    }
}
