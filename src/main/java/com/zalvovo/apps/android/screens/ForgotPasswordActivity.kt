/*
 * Lets a user request a password-reset email. The address field can be prefilled from the "email"
 * extra, and it enables the request button while it holds text. Pressing the button locks the
 * inputs and sends the request through the application's CMS connection. On success a toast is
 * shown and the screen closes; on failure the field shows a red error state. When the server
 * reports more than one account, a dialog asks for a mandator, points the connection at that
 * mandator's URL and sends the request again, with mChosenMandatorIndex kept across retries.
 */
package com.zalvovo.apps.android.screens

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.landetor.composecms.api.model.MandatorInfo
import com.landetor.composecms.api.network.ComposeCmsConnection
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.databinding.ActivityForgotPasswordBinding
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

class ForgotPasswordActivity : LtvBaseActivityWithToolbar() {

    private lateinit var binding: ActivityForgotPasswordBinding
    /**
     * Holds the mandator index picked in the dialog, or -1 when none has been picked yet; it
     * decides whether a request asks for mandators.
     */
    private var mChosenMandatorIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)
        setStatusBarColor(Color.rgb(109, 163, 220))
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbarAndActionbar()
        binding.btnRequestPassword.setOnClickListener {
            forgotPassword()
        }
        // Every edit and every focus change re-checks the button, so the setText from the extra
        // below also enables it.
        binding.userEmail.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateButton()
            }
            override fun afterTextChanged(s: Editable) {
                updateButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        binding.userEmail.setOnFocusChangeListener { _, _ -> updateButton() }
        // The error views are made INVISIBLE rather than GONE, so they keep their space and the
        // layout does not shift when an error appears.
        hideError()
        if (intent.getStringExtra("email") != null) {
            binding.userEmail.setText(intent.getStringExtra("email"))
        }
        initToolbarAndActionbar()
    }

    private fun updateButton() {
        // Null text counts as empty, while text of only spaces still enables the button.
        val hasText = binding.userEmail.text?.isNotEmpty() == true
        binding.btnRequestPassword.isEnabled = hasText
    }

    private fun showError(text: String) {
        binding.tvError.text = text
        binding.tvError.visibility = View.VISIBLE
        binding.ivError.visibility = View.VISIBLE
        val color = ContextCompat.getColor(this, R.color.LtvErrorRed)
        // mutate() gives this background its own drawable state, so the red tint does not spread
        // to other views that share the drawable.
        binding.userEmail.background.mutate()
            .colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

    private fun hideError() {
        binding.tvError.setText("")
        binding.tvError.visibility = View.INVISIBLE
        binding.ivError.visibility = View.INVISIBLE
        binding.userEmail.background.clearColorFilter()
    }

    /**
     * Clears any earlier error and locks both inputs; the error callbacks unlock them again.
     */
    fun forgotPassword() {
        val email = binding.userEmail.text.toString()

        hideError()
        binding.btnRequestPassword.isEnabled = false
        binding.userEmail.isEnabled = false

        // Mandators are requested only when no licenses XML file exists and none has been picked.
        // After a dialog choice the index is set, so the resend passes false.
        var getMandators = false
        if (!LicenceManager.getInstance().licensesXmlFileExists()) {
            // We don't have a licenses xml file
            if (mChosenMandatorIndex == -1) {
                getMandators = true
            }
        }

        val cmsConnection = ZalvoVoApplication.getInstance().cmsConnection
        cmsConnection.requestUserRequestPassword(email, getMandators, object : ComposeCmsConnectionListener() {
            override fun onStart() {
                // Nothing to do
            }

            override fun onSuccess(id: String, result: String) {
                val text = resources.getString(R.string.p_Register_resetPasswordEmailSent)
                onRequestSuccess(text)
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                onRequestFailure(errorCode, message)
                // The button is re-enabled here and onRequestFailure re-enables the field, so both
                // inputs unlock after any error.
                binding.btnRequestPassword.isEnabled = true
            }
        })
    }

    private fun onRequestSuccess(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun onRequestFailure(errorCode: Int, text: String?) {
        // The server asks for a mandator to be chosen first
        if (errorCode == ComposeCmsConnection.E_MORE_THAN_ONE_ACCOUNT) {
            showMandatorSelectionDialog()
        } else {
            // A mapped resource string replaces the server text. The server's own message is kept
            // only when the code maps to the unknown-error string, and a null message gives an
            // empty error.
            val errorMessageStringId = Utils.getErrorMessageStringResId(baseContext, errorCode)
            var newText = text
            if (errorMessageStringId != R.string.app_error_unknown) {
                newText = baseContext.resources.getString(errorMessageStringId)
            }
            showError(newText ?: "")
        }
        binding.userEmail.isEnabled = true
    }

    private fun showMandatorSelectionDialog() {
        val cmsConnection = ZalvoVoApplication.getInstance().cmsConnection
        val mandators = cmsConnection.mandators
        Logging.d("LoginActivity", "We have mandators: $mandators")
        // With a null or empty mandator list no dialog appears and no error is shown; only the
        // field is re-enabled.
        if (mandators != null && mandators.isNotEmpty()) {
            val mandatorNames = arrayOfNulls<String>(mandators.size)
            for (i in mandators.indices) {
                mandatorNames[i] = mandators[i].name
            }
            val builder = AlertDialog.Builder(this, R.style.DialogTheme)
            builder.setTitle("Please select the server to log into")
            builder.setCancelable(false)
            // Item 0 is checked at first, but this callback fires only on a tap, so the index can
            // still be -1 when OK is pressed.
            builder.setSingleChoiceItems(mandatorNames, 0) { _, which ->
                mChosenMandatorIndex = which
                Logging.d("LoginActivity", "Chose mandator #$mChosenMandatorIndex")
            }
            // The dialog cannot be cancelled and has only this button, so closing it always leads
            // to a resend.
            builder.setPositiveButton(R.string.app_general_ok) { dialog, _ ->
                dialog.dismiss()
                // The first item is preselected in the list
                if (mChosenMandatorIndex == -1) {
                    mChosenMandatorIndex = 0
                }
                // Now, start again
                Logging.d("LoginActivity", "Chosen mandator #$mChosenMandatorIndex")
                val mandator = mandators[mChosenMandatorIndex]
                onMandatorChosen(mandator)
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun onMandatorChosen(mandator: MandatorInfo) {
        // Setting siteRedirect changes the shared connection for every later request made through
        // it, not just this resend.
        val cmsConnection = ZalvoVoApplication.getInstance().cmsConnection as ComposeCmsConnection
        (cmsConnection).siteRedirect = mandator.url
        forgotPassword()
    }
}
