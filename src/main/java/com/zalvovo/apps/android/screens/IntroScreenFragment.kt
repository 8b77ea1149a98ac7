/*
 * Shows the intro screen with routes to login, registration and onboarding, and on creation
 * requests a new CMS session to learn the app configuration and update state. The flags
 * hasAppConfig, isGettingAppConfig and isWantingToStart link that startup request to the
 * onboarding button. With configuration loaded, onboarding opens directly. Otherwise a fresh fetch
 * is made, or, while one is running, the wish is recorded for the session callback. Failures and
 * compelled updates reach the user through showErrorDialog. While resumed, a balloon image is
 * animated, and seven taps on it by a user with debugging privileges open a server connection
 * dialog.
 */
package com.zalvovo.apps.android.screens

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.EAppUpdateState
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.FragmentIntroScreenBinding
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.screens.onboarding.OnboardingActivity
import com.zalvovo.apps.android.screens.onboarding.OnboardingLanguagesActivity
import kotlin.math.cos

class IntroScreenFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment does not keep the
     * destroyed view hierarchy alive.
     */
    private var _binding: FragmentIntroScreenBinding? = null

    /**
     * Throws if read outside that window, for example from a network callback that arrives after
     * the view is gone.
     */
    private val binding get() = _binding!!

    var animator : ValueAnimator? = null
    /**
     * Set when onboarding is tapped while a configuration request is still running, so the session
     * callback can start onboarding once it completes.
     */
    var isWantingToStart = false
    var hasAppConfig = false
    /**
     * Prevents parallel configuration requests; it is set before each request and cleared in both
     * success and error callbacks.
     */
    var isGettingAppConfig = false
    var adminDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIntroScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.loginButton.setOnClickListener {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
        binding.registerButton.setOnClickListener {
            startActivity(Intent(activity, RegisterActivity::class.java))
        }
        binding.onboardingButton.setOnClickListener {
            showLanguagesDialog()
        }
        // Set before the request so that an onboarding tap during it is deferred instead of
        // starting a second fetch.
        this.isGettingAppConfig = true
        ZalvoVoApplication.getInstance().cmsConnection.requestNewSession(object :
            ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                hasAppConfig = true
                isGettingAppConfig = false
                ZalvoVoApplication.getInstance().appUpdateString
                // Onboarding starts only if the user already asked for it and no update is
                // compelled. The activity check covers the fragment being detached by the time the
                // callback runs.
                if (isWantingToStart && !isUpdateCompelled()) {
                    if (activity != null) {
                        this@IntroScreenFragment.startActivity(
                            Intent(
                                activity,
                                OnboardingActivity::class.java
                            )
                        )
                    }
                } else {
                    // showErrorDialog returns without a dialog when configuration is present and
                    // the update state is Current, so this branch only shows something for other
                    // states.
                    showErrorDialog()
                }
            }

            // Clearing hasAppConfig makes the next onboarding tap retry through
            // updateAppConfiguration.
            override fun onError(id: String, errorCode: Int, message: String) {
                hasAppConfig = false
                isGettingAppConfig = false
                // Show error message saying server is not reachable
                showErrorDialog()
            }
        })
    }

    /**
     * Handles three cases. Configuration loaded opens onboarding at once. No request running
     * starts a fetch that opens the language screen on success. A request already running only
     * records the wish.
     */
    private fun showLanguagesDialog() {
        if (hasAppConfig) {
            startActivity(Intent(activity, OnboardingActivity::class.java))
        } else {
            if (!isGettingAppConfig) {
                isGettingAppConfig = true
                ZalvoVoApplication.getInstance()
                    .updateAppConfiguration(object :
                        ComposeCmsConnectionListener() {
                        override fun onSuccess(id: String, result: String) {
                            hasAppConfig = true
                            isGettingAppConfig = false
                            // Even after a successful fetch, a compelled update blocks onboarding
                            // and shows the update dialog instead.
                            if (isUpdateCompelled()) {
                                showErrorDialog()
                            } else if (activity != null) {
                                startActivity(
                                    Intent(
                                        activity,
                                        OnboardingLanguagesActivity::class.java
                                    )
                                )
                            }
                        }

                        override fun onError(id: String, errorCode: Int, message: String) {
                            hasAppConfig = false
                            isGettingAppConfig = false
                            // Show error message saying server is not reachable
                            showErrorDialog()
                        }
                    })
            } else {
                // No second request is sent; the session callback in onViewCreated reads this
                // flag.
                isWantingToStart = true
            }
        }
    }

    /**
     * onResume builds a new animator each time, so the current one is cancelled here to stop it
     * updating a hidden view.
     */
    override fun onPause() {
        super.onPause()
        clearAnimations()
    }

    override fun onStop() {
        super.onStop()
        clearAnimations()
    }

    override fun onResume() {
        super.onResume()
        // Reattached on each resume, but the listener is a single field, so its tap count carries
        // over between resumes.
        binding.ivWelcomeBalloon.setOnClickListener(_adminClickListener)
        initAnimations()
    }

    private fun clearAnimations() {
        animator?.let {
            it.cancel()
            // Removing the update listeners keeps the lambda from touching binding after the view
            // may be destroyed.
            it.removeAllUpdateListeners()
        }
        binding.ivWelcomeBalloon.clearAnimation()
    }

    /**
     * Replaces the animator on each call, so the previous one must already be cleared, which
     * onPause does.
     */
    private fun initAnimations() {
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.let {
            it.duration = 10_000L
            // REVERSE with INFINITE sweeps the value 0→1→0 endlessly, taking ten seconds per leg.
            it.repeatMode = ValueAnimator.REVERSE
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener { valueAnimator ->
                valueAnimator.animatedValue.let { value ->
                    value as Float
                    // At value 0 the balloon sits at translationX -15 with rotation -5; at 0.5
                    // both are 0; at 1 they are 15 and 5.
                    binding.ivWelcomeBalloon.let { balloon ->
                        balloon.translationX = (30 * value - 15)
                        // cos(value·π²) gives a bob of 5 at value 0, about 1.10 at 0.5 and about
                        // -4.51 at 1.
                        balloon.translationY = (5 * cos(value * Math.PI * Math.PI)).toFloat()
                        balloon.rotation = (10 * value - 5)
                    }
                }
            }
        }
        animator?.start()
    }

    /**
     * The tap count lives in this object and resets at the seventh tap whether or not the
     * privilege check passes, so every seventh tap checks again.
     */
    private val _adminClickListener = object : View.OnClickListener {
        private var count = 0

        override fun onClick(view: View) {
            count++
            if (count == 7) {
                if (LicenceManager.getInstance().userHasDebuggingPrivileges()) {
                    showConnectionConfiguration()
                }
                count = 0
            }
        }
    }

    /**
     * The fields are filled after show(), once the dialog's content view exists and findViewById
     * can find them.
     */
    private fun showConnectionConfiguration() {
        // show dialog and assign listeners for general administration

        val builder = AlertDialog.Builder(activity)
        adminDialog = builder.setView(layoutInflater.inflate(R.layout.dialog_connection_settings, null))
        // Add action buttons
            .setPositiveButton(R.string.app_general_ok,
            DialogInterface.OnClickListener { _, _ ->
                val etServerUrl = adminDialog!!.findViewById<EditText>(R.id.et_url)
                val etHtaUser = adminDialog!!.findViewById<EditText>(R.id.et_username)
                val etHtaPass = adminDialog!!.findViewById<EditText>(R.id.et_password)
                // Logs the user out first. Only in the completion block are the entered URL and
                // credentials applied and MainActivity restarted.
                ZalvoVoApplication.getInstance().logoutUser(true) {
                    ZalvoVoApplication.getInstance().cmsConnection
                        .setServerAdminConfiguration(
                            etServerUrl.text.toString(),
                            etHtaUser.text.toString(),
                            etHtaPass.text.toString())
                    val intent = Intent(ZalvoVoApplication.getInstance().applicationContext, MainActivity::class.java)
                    // CLEAR_TASK, which needs NEW_TASK, drops the existing back stack so the app
                    // restarts against the new server settings.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                adminDialog = null
            })
            .setNeutralButton("Clear",
                DialogInterface.OnClickListener { _, _ ->
                    val url = resources.getString(R.string.composecms_server_url)
                    ZalvoVoApplication.getInstance().logoutUser(false) {
                        ZalvoVoApplication.getInstance().cmsConnection
                            .clearServerAdminConfiguration(url)
                        val intent = Intent(ZalvoVoApplication.getInstance().applicationContext, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                    adminDialog = null
                })
            .setNegativeButton(R.string.app_general_cancel, DialogInterface.OnClickListener { _, _ ->
            })
            .create()

        adminDialog?.show()
        adminDialog?.let { dialog ->
            val etUrl = dialog.findViewById<EditText>(R.id.et_url)
            val etUsername = dialog.findViewById<EditText>(R.id.et_username)
            val etPassword = dialog.findViewById<EditText>(R.id.et_password)
            val cms = ZalvoVoApplication.getInstance().cmsConnection
            // In admin mode the current overrides are shown for editing; otherwise the default
            // test server is suggested with empty credentials.
            if (cms.isInAdminMode) {
                etUrl.setText(cms.siteRedirect)
                etUsername.setText(cms.htAccessUsername)
                etPassword.setText(cms.htAccessPassword)
            } else {
                etUrl.setText(ZalvoVoApplication.defaultTestServerUrl())
                etUsername.setText("")
                etPassword.setText("")
            }
        }
    }

    /** An unsupported app version or OS compels the update. */
    private fun isUpdateCompelled(): Boolean {
        val updateState = ZalvoVoApplication.getInstance().appUpdateState
        return updateState == EAppUpdateState.VersionUnsupported ||
                updateState == EAppUpdateState.OSUnsupported
    }

    private fun showErrorDialog() {

        // No dialog is needed when configuration is loaded and the app version is current.
        if (hasAppConfig && ZalvoVoApplication.getInstance().appUpdateState == EAppUpdateState.Current) {
            return // no need to show error
        }

        try {
            if (activity?.isFinishing != true) {
                val appUpdateInfo = ZalvoVoApplication.getInstance().appUpdateString
                // With configuration loaded, the message is just the update text. Without it, the
                // message is the no-connection text, followed by a blank line and the update text
                // when one exists.
                val dialogMessage: String = when {
                    hasAppConfig -> {
                        appUpdateInfo.ifEmpty { "" }
                    }
                    else -> {
                        if (appUpdateInfo.isEmpty()) getString(R.string.app_error_noConnection)
                        else
                            getString(R.string.app_error_noConnection) + "\n\n" + appUpdateInfo
                    }
                }

                val compelledUpdate = isUpdateCompelled()

                val builder = AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
                builder.setMessage(dialogMessage)

                // A compelled update disables all three buttons and leaves a dialog with no
                // buttons that cannot be cancelled, blocking further use of this screen.
                if (compelledUpdate) {
                    binding.onboardingButton.isEnabled = false
                    binding.registerButton.isEnabled = false
                    binding.loginButton.isEnabled = false
                    builder.setCancelable(false)
                } else {
                    builder.setNegativeButton(
                        R.string.app_general_ok,
                        DialogInterface.OnClickListener { _, _ -> }
                    )
                }

                val alert = builder.create()
                // Outside-touch dismissal follows the same rule as cancelability.
                alert.setCanceledOnTouchOutside(!compelledUpdate)
                alert.show()
            }

        } catch (e: Exception) {
            // Any failure while building or showing the dialog is reported to Crashlytics, and the
            // hosting activity is closed.
            FirebaseCrashlytics.getInstance().recordException(e)
            if (activity != null) {
                activity!!.finish()
            }
        }
    }
}
