package com.zalvovo.apps.android.screens

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.FragmentSplashScreenBinding
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.screens.onboarding.OnboardingLanguagesActivity
import kotlin.math.cos

class SplashScreenFragment : Fragment() {
    private var _binding: FragmentSplashScreenBinding? = null

    private val binding get() = _binding!!
    var animator: ValueAnimator? = null
    var adminDialog: Dialog? = null
    var isGettingAppConfig = false
    var hasAppConfig = false
    var isWantingToStart = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentSplashScreenBinding.inflate(inflater, container, false)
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

        // precache app conf
        isGettingAppConfig = true
        ZalvoVoApplication.getInstance().cmsConnection.requestNewSession(object: ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                hasAppConfig = true
                isGettingAppConfig = false

                if(isWantingToStart){
                    activity?.let {
                        startActivity(Intent(it, OnboardingLanguagesActivity::class.java))
                    }
                }
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                showAppConfigError()
                hasAppConfig = false
                isGettingAppConfig = false
            }
        })

    }

    fun showLanguagesDialog(){
        val cms = ZalvoVoApplication.getInstance().cmsConnection

        if(hasAppConfig == true){
            startActivity(Intent(activity, OnboardingLanguagesActivity::class.java))
        }
        else if(isGettingAppConfig == true){
            isWantingToStart = true;
        }
        else {
            // do the request again
            isGettingAppConfig = true;
            cms.requestAppConfigInfo(object: ComposeCmsConnectionListener() {

                override fun onSuccess(id: String, result: String) {
                    activity?.let {
                        startActivity(Intent(it, OnboardingLanguagesActivity::class.java))
                    }
                    hasAppConfig = true
                    isGettingAppConfig = false
                }

                override fun onError(id: String, errorCode: Int, message: String) {
                    showAppConfigError()
                    hasAppConfig = false
                    isGettingAppConfig = false
                }

            })
        }

    }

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
        binding.ivWelcomeBalloon.setOnClickListener(adminClickListener)
        initAnimations()
    }

    private fun clearAnimations() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        binding.ivWelcomeBalloon.clearAnimation()
    }

    private fun initAnimations() {
        animator = ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = 10_000
            it.repeatMode = ValueAnimator.REVERSE
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener { a ->
                val t = a.animatedValue as Float
                binding.ivWelcomeBalloon.apply {
                    translationX = (t * 30) - 15
                    translationY = (5 * cos(t * Math.PI * Math.PI)).toFloat()
                    rotation = t * 10 - 5f
                }
            }
        }
        animator?.start()
    }

    protected var adminClickListener: View.OnClickListener = object : View.OnClickListener {
        private var count = 0
        override fun onClick(view: View) {
            if (++count == 7) {
                if (LicenceManager.getInstance().userHasAlphaAccess()) {
                    showConnectionConfiguration()
                }
                count = 0
            }
        }
    }

    private fun showConnectionConfiguration() {
        val builder = AlertDialog.Builder(activity)
        val inflater = layoutInflater

        builder.setView(inflater.inflate(R.layout.dialog_connection_settings, null))
            // Add action buttons
            .setPositiveButton(R.string.app_general_ok) { dialog, id ->
                val adminDialog = this.adminDialog!!
                val urlEdit = adminDialog.findViewById<EditText>(R.id.et_url)
                val userEdit = adminDialog.findViewById<EditText>(R.id.et_username)
                val passwordEdit = adminDialog.findViewById<EditText>(R.id.et_password)
                val url = urlEdit.text.toString()
                val user = userEdit.text.toString()
                val password = passwordEdit.text.toString()
                ZalvoVoApplication.getInstance().logoutUser()
                ZalvoVoApplication.getInstance().cmsConnection.setServerAdminConfiguration(
                    url,
                    user,
                    password
                )
                val intent = Intent(
                    ZalvoVoApplication.getInstance().applicationContext,
                    MainActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                this.adminDialog = null
            }
            .setNeutralButton("Clear") { dialog, id ->
                val url = resources.getString(R.string.composecms_server_url)
                ZalvoVoApplication.getInstance().logoutUser()
                ZalvoVoApplication.getInstance().cmsConnection.clearServerAdminConfiguration(url)
                val intent = Intent(
                    ZalvoVoApplication.getInstance().applicationContext,
                    MainActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                this.adminDialog = null
            }
            .setNegativeButton(R.string.app_general_cancel) { dialog, id ->
            }
        adminDialog = builder.create()
        if (adminDialog != null) {
            adminDialog!!.show()
            val adminDialog = this.adminDialog!!
            val urlEdit = adminDialog.findViewById<EditText>(R.id.et_url)
            val userEdit = adminDialog.findViewById<EditText>(R.id.et_username)
            val passwordEdit = adminDialog.findViewById<EditText>(R.id.et_password)
            val cms = ZalvoVoApplication.getInstance().cmsConnection
            if (cms.isInAdminMode) {
                urlEdit.setText(cms.siteRedirect)
                userEdit.setText(cms.htAccessUsername)
                passwordEdit.setText(cms.htAccessPassword)
            } else {
                urlEdit.setText(ZalvoVoApplication.defaultTestServerUrl())
                userEdit.setText("")
                passwordEdit.setText("")
            }
        }
    }

    private fun showAppConfigError() {

        try {
            if (activity?.isFinishing != true) {
                val builder = AlertDialog.Builder(
                    activity,
                    R.style.DialogTheme
                )
                // Add the buttons.
                builder.setMessage(R.string.app_error_noConnection)
                    .setNegativeButton(R.string.app_general_ok) { dialog, which -> }

                // Create the AlertDialog.
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            activity?.finish()
        }
    }


}
