package com.zalvovo.apps.android.screens

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.landetor.composecms.api.model.MandatorInfo
import com.landetor.composecms.api.network.ComposeCmsConnection
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.tools.Analytics
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

/**
 * Log in with e-mail and password. On success the credentials are kept (the launcher logs in
 * with them next time), the licences are refreshed and the course list opens.
 */
class LoginActivity : LtvBaseActivityWithToolbar() {

    private lateinit var userEmail: EditText
    private lateinit var userPassword: EditText
    private lateinit var loginButton: Button
    private lateinit var tvError: TextView
    private lateinit var ivError: ImageView
    private var mChosenMandatorIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)
        setStatusBarColor(Color.rgb(109, 163, 220))
        setContentView(R.layout.activity_login)
        initToolbarAndActionbar()
        userEmail = findViewById(R.id.userEmail)
        userPassword = findViewById(R.id.user_password)
        loginButton = findViewById(R.id.loginButton)
        tvError = findViewById(R.id.tvError)
        ivError = findViewById(R.id.ivError)

        val cmsConnection = ZalvoVoApplication.getInstance().cmsConnection
        findViewById<TextView>(R.id.tv_connect_to).text = cmsConnection.siteRedirect
        userEmail.setText(cmsConnection.username)
        loginButton.setOnClickListener { login() }
        // The recovery screen starts with the e-mail entered here.
        val forgotPasswordListener = View.OnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            intent.putExtra("email", userEmail.text.toString().trim())
            startActivity(intent)
        }
        findViewById<View>(R.id.forgot_password).setOnClickListener(forgotPasswordListener)
        findViewById<View>(R.id.recover_password).setOnClickListener(forgotPasswordListener)
        val fastLoginListener = View.OnClickListener {
            startActivity(Intent(this, QRCodeLoginActivity::class.java))
        }
        findViewById<View>(R.id.iv_fast_login).setOnClickListener(fastLoginListener)
        findViewById<View>(R.id.tv_fast_login).setOnClickListener(fastLoginListener)
        hideError()
    }

    private fun showError(text: String) {
        tvError.text = text
        tvError.visibility = View.VISIBLE
        ivError.visibility = View.VISIBLE
        val color = ContextCompat.getColor(this, R.color.LtvErrorRed)
        userEmail.background.mutate()
            .colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

    private fun hideError() {
        tvError.text = ""
        tvError.visibility = View.INVISIBLE
        ivError.visibility = View.INVISIBLE
        userEmail.background.clearColorFilter()
    }

    private fun enableUI(enabled: Boolean) {
        userEmail.isEnabled = enabled
        userPassword.isEnabled = enabled
        loginButton.isEnabled = enabled
    }

    private fun login() {
        val email = userEmail.text.toString().trim()
        val password = userPassword.text.toString()
        hideError()
        enableUI(false)

        val cmsConnection = ZalvoVoApplication.getInstance().cmsConnection
        cmsConnection.requestLogin(email, password, true, object : ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                Analytics.logEventLogin(this@LoginActivity, true, -1)
                cmsConnection.setUserCredentials(email, password)
                // The course list opens with the licences stored so far if they cannot be
                // refreshed now.
                LicenceManager.getInstance().refreshLicences(object : ComposeCmsConnectionListener() {
                    override fun onSuccess(id: String, result: String) {
                        Navigation.startCourseListActivity(this@LoginActivity)
                    }

                    override fun onError(id: String, errorCode: Int, message: String) {
                        Navigation.startCourseListActivity(this@LoginActivity)
                    }
                })
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                Analytics.logEventLogin(this@LoginActivity, false, errorCode)
                onLoginFailure(errorCode, message)
            }
        })
    }

    private fun onLoginFailure(errorCode: Int, text: String?) {
        if (isFinishing) return
        enableUI(true)
        // The account exists on more than one server: the user picks one and the login is retried
        // there.
        if (errorCode == ComposeCmsConnection.E_MORE_THAN_ONE_ACCOUNT) {
            showMandatorSelectionDialog()
        } else {
            val errorMessageStringId = Utils.getErrorMessageStringResId(baseContext, errorCode)
            var newText = text
            if (errorMessageStringId != R.string.app_error_unknown || text.isNullOrEmpty()) {
                newText = baseContext.resources.getString(errorMessageStringId)
            }
            showError(newText ?: "")
        }
    }

    private fun showMandatorSelectionDialog() {
        val mandators = ZalvoVoApplication.getInstance().cmsConnection.mandators
        Logging.d("LoginActivity", "We have mandators: $mandators")
        if (mandators != null && mandators.isNotEmpty()) {
            val mandatorNames = arrayOfNulls<String>(mandators.size)
            for (i in mandators.indices) {
                mandatorNames[i] = mandators[i].name
            }
            mChosenMandatorIndex = 0
            val builder = AlertDialog.Builder(this, R.style.DialogTheme)
            builder.setTitle("Please select the server to log into")
            builder.setCancelable(false)
            builder.setSingleChoiceItems(mandatorNames, 0) { _, which ->
                mChosenMandatorIndex = which
            }
            builder.setPositiveButton(R.string.app_general_ok) { dialog, _ ->
                dialog.dismiss()
                Logging.d("LoginActivity", "Chosen mandator #$mChosenMandatorIndex")
                onMandatorChosen(mandators[mChosenMandatorIndex])
            }
            builder.create().show()
        }
    }

    private fun onMandatorChosen(mandator: MandatorInfo) {
        val cmsConnection = ZalvoVoApplication.getInstance().cmsConnection
        cmsConnection.siteRedirect = mandator.url
        findViewById<TextView>(R.id.tv_connect_to).text = cmsConnection.siteRedirect
        login()
    }
}
