/*
 * Hosts the test intro screen. It binds the layout to TestIntroViewModel, reads the lesson id,
 * course id and final-test flag from the intent, and starts loading the lesson. It observes the
 * active lock to compose a readable lock message, which it pushes back into the view model. It
 * also observes the network error event and shows a dialog that closes the screen. The start
 * button opens the exercise collection and finishes this activity.
 */
package com.zalvovo.apps.android.screens.tests_certificate

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.databinding.ActivityTestsBinding
import com.zalvovo.apps.android.screens.kotlinext.getDependantLockRequirementsString
import com.zalvovo.apps.android.screens.kotlinext.getLockRequirementsString
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

class TestsActivity : LtvBaseActivityWithToolbar() {
    companion object {
        /**
         * Boolean extra; when it is absent, getBoolean returns false and the screen treats the
         * test as an interim test.
         */
        const val EXTRA_FINAL_TEST = "FINAL_TEST"
    }

    private lateinit var viewModel: TestIntroViewModel
    private lateinit var binding: ActivityTestsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)

        binding = ActivityTestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbarAndActionbar()
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white))
        title = ""

        // The view model is kept across recreation, but onCreate runs again with the same intent,
        // so loadLesson repeats and the state is recomputed.
        viewModel = ViewModelProvider(this).get(TestIntroViewModel::class.java)
        binding.run {
            model = viewModel
            // Without a lifecycle owner the binding would not observe the view model's LiveData
            // fields.
            lifecycleOwner = this@TestsActivity
            btnStart.setOnClickListener { startTest() }
        }
        viewModel.activeLock.observe(this, Observer { updateLockInfoMessage() })
        viewModel.eventShowNetworkErrorNotification.observe(this, Observer { showNetworkError ->
            if(showNetworkError) showConnectionIssue()
        })

        intent?.extras?.let { extras ->
            val lessonId = extras.getString("lessonId") ?: ""
            val courseId = extras.getString("courseId") ?: ""
            val isFinalTest = extras.getBoolean(EXTRA_FINAL_TEST)

            viewModel.loadLesson(lessonId, courseId, isFinalTest)
        }
    }


// region Private

    private fun updateLockInfoMessage() {
        // With an active lock, the message starts as that lock's own requirements. If that lock is
        // already satisfied for the course, the message is replaced by the requirements of the
        // first lock that depends on this lesson. Without an active lock, only the dependant lock
        // is used. The result, or an empty string, is written back unless the course is still
        // null.
        var lockInfo = ""
        if(viewModel.activeLock.value != null) {
            val course = viewModel.course ?: return
            val testActivated = viewModel.activeLock.value!!.testActivated(course)
            viewModel.activeLock.value?.let {
                val message = it.getLockRequirementsString(this, course)
                if(message != null) {
                    lockInfo = message
                }
            }

            if(testActivated) {
                val locks = course.reverseLookupLocksFor(viewModel.lessonId)
                if(locks.isNotEmpty()) {
                    val lock = locks.first()
                    lockInfo = lock.getDependantLockRequirementsString(this, viewModel.course)
                }
            }
            viewModel.setLockMessage(lockInfo)
        } else {
            viewModel.course?.let { course ->
                val locks = course.reverseLookupLocksFor(viewModel.lessonId)
                if (locks.isNotEmpty()) {
                    val lock = locks.first()
                    lockInfo = lock.getDependantLockRequirementsString(this, viewModel.course)
                }
            }
            viewModel.setLockMessage(lockInfo)
        }
    }

    private fun startTest() {
        // finish removes this screen, so going back from the exercises does not return here.
        Navigation.startExerciseCollectionActivity(this@TestsActivity, viewModel.courseId, viewModel.lessonId)
        finish()
    }

    private fun showConnectionIssue() {
        // Avoids showing a dialog on an activity that is already closing.
        if(isFinishing) return

        // The event is cleared before showing the dialog so the observer does not fire again.
        viewModel.onNetworkErrorNotificationPresented()

        val noConnAlert = AlertDialog.Builder(this, R.style.DialogTheme).apply {
            setMessage(R.string.app_error_noConnection)
            setPositiveButton(R.string.app_general_ok, null)
            // Dismissing the dialog in any way closes the screen.
            setOnDismissListener { finish() }
        }.create()
        noConnAlert.show()
    }
// endregion
}
