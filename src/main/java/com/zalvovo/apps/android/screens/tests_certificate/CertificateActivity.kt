/*
 * Drives the certificate screen for one lesson: it reads the course and lesson ids from the
 * launching intent, hands them to CertificateViewModel.loadLesson, and reacts to three of the view
 * model's LiveData streams. A non-empty result text opens a dialog that cannot be cancelled, and
 * its OK button closes the activity. A network error event opens a dialog that closes the activity
 * when dismissed. Each change of the active lock rebuilds the lock message and writes it back into
 * the view model, where the layout binding reads it.
 */
package com.zalvovo.apps.android.screens.tests_certificate

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.databinding.ActivityCertificateBinding
import com.zalvovo.apps.android.models.ObjectActivationLock
import com.zalvovo.apps.android.screens.kotlinext.getLockRequirementsString
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

class CertificateActivity : LtvBaseActivityWithToolbar() {

    private lateinit var binding: ActivityCertificateBinding
    private lateinit var viewModel: CertificateViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Set the context locale before calling setContentView
        Utils.updateLocale(this)
        binding = ActivityCertificateBinding.inflate(
            layoutInflater
        )
        setContentView(binding.getRoot())
        initToolbarAndActionbar()
        this.setActionBarButtonColor(ContextCompat.getColor(this, R.color.white))
        this.setTitle("")

        // ViewModelProvider keeps the same view model across configuration changes, but onCreate
        // runs again, so observers are registered again and loadLesson is called again.
        viewModel = ViewModelProvider(this).get(CertificateViewModel::class.java)
        binding.model = viewModel
        // The binding needs a lifecycle owner so that its layout expressions follow the view
        // model's LiveData values.
        binding.lifecycleOwner = this

        // The view model starts this value as an empty string, so the first delivery is ignored by
        // showResult.
        viewModel.getResultText().observe(this) { resultText: String ->
            showResult(
                resultText
            )
        }

        viewModel.eventShowNetworkErrorNotification.observe(
            this,
            Observer<Boolean> { show: Boolean ->
                if (show) {
                    showConnectionIssue()
                }
            })

        // The lambda ignores its argument and updateLockInfoMessage reads the current value from
        // the view model again.
        viewModel.getActiveLock().observe(this, Observer<ObjectActivationLock?> { lock: ObjectActivationLock? ->
            updateLockInfoMessage()
        })

        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // Missing ids become empty strings because loadLesson takes non-null strings; if
                // there are no extras at all, loadLesson is not called and the screen keeps the
                // view model's initial locked texts.
                val courseId = extras.getString("courseId") ?: ""
                val lessonId = extras.getString("lessonId") ?: ""
                viewModel.loadLesson(lessonId, courseId)
            }
        }
    }

    //Show the lock message if there are lock requirements, otherwise leave blank.
    private fun updateLockInfoMessage() {
        // Stays empty when there is no lock value or no requirements string, so the bound text is
        // cleared.
        var message = ""
        if (viewModel.getActiveLock() != null) {
            val value = viewModel.getActiveLock().value
            if (value != null) {
                val locksReqsString =
                    value.getLockRequirementsString(this, viewModel.getCourse())
                message = locksReqsString ?: ""
            }
            viewModel.setLockMessage(message)
        } else {
            viewModel.setLockMessage("")
        }
    }

    private fun showResult(resultText: String) {
        //Don't show the dialog if the activity is closing
        if (isFinishing() || resultText.length <= 0) {
            return
        }

        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
        // Because the dialog cannot be cancelled, the OK button is the only way out, and it
        // finishes the activity.
        builder.setCancelable(false)
        builder.setMessage(HtmlCompat.fromHtml(resultText, HtmlCompat.FROM_HTML_MODE_LEGACY))
            .setPositiveButton(
                R.string.app_general_ok
            ) { dialog: DialogInterface?, which: Int -> finish() }

        val dialog = builder.create()
        dialog.show()
    }

    private fun showConnectionIssue() {
        //Don't show the dialog if the activity is closing
        if (isFinishing()) {
            return
        }

        // The event is reset before the dialog appears, so a later delivery of the same LiveData
        // does not open a second dialog.
        viewModel.onNetworkErrorNotificationPresented()

        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
        builder.setMessage(R.string.app_error_noConnection)
            .setPositiveButton(R.string.app_general_ok, null)
            .setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? -> finish() })

        val dialog = builder.create()
        dialog.show()
    }

    companion object {
        const val EXTRA_FINAL_TEST: String = "FINAL_TEST"
    }
}
