/*
 * Runs the registration screen, which collects a salutation, names, email, password and two
 * consent checkboxes and sends them to the CMS connection to create a user. The register button is
 * enabled only while every field is valid: one shared text watcher and one checkbox listener
 * re-check the inputs after each change. Spinner selections and text edits also rebuild a
 * salutation preview, using the stored spinner position. doRegister locks the form before the
 * request is sent. A success stores the credentials, shows the server's message and restarts at
 * the main screen, while a failure unlocks the form and shows an error text.
 */
package com.zalvovo.apps.android.screens

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.databinding.ActivityRegisterBinding
import com.zalvovo.apps.android.screens.legal.LegalTextActivity
import com.zalvovo.apps.android.tools.Analytics
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar
import com.zalvovo.apps.android.xml.LtvXmlParser
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RegisterActivity : LtvBaseActivityWithToolbar(), AdapterView.OnItemSelectedListener {
    private lateinit var binding: ActivityRegisterBinding
    /**
     * salutationTexts, salutationExamples and salutationValues are parallel arrays indexed by
     * spinner position, so all three must keep the same length and order.
     */
    private lateinit var salutationTexts: Array<String>
    private lateinit var salutationExamples: Array<String>
    /**
     * Holds the gender ids sent to the server, one per spinner entry.
     */
    private lateinit var salutationValues: Array<Int>

    /**
     * A value of -1 means no spinner item has been selected yet, so the preview stays empty and
     * getGenderId returns 0.
     */
    private var salutationPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)
        setStatusBarColor(Color.rgb(109, 163, 220))
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initToolbarAndActionbar()
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white))
        setTitle(R.string.app_register_title)

        // The button stays off until allOptionsAreSet first returns true after an edit or checkbox
        // change.
        binding.registerButton.isEnabled = false

        // Fills the lateinit arrays before any listener can read them.
        initSalutationSpinner()

        binding.Name.addTextChangedListener(textWatcher)
        binding.SurName.addTextChangedListener(textWatcher)
        binding.Email.addTextChangedListener(textWatcher)
        binding.Password.addTextChangedListener(textWatcher)

        binding.cbTerms.setOnCheckedChangeListener(checkedChangeListener)
        binding.cbPrivacy.setOnCheckedChangeListener(checkedChangeListener)
    }

    private fun initSalutationSpinner() {
        val lc = Utils.getUserLanguageCode()
        // English gets four options; every other language gets three, without gender id 4.
        if (lc == "en") {
            salutationValues = arrayOf(5,2,3,4)
            salutationTexts = arrayOf(
                getString(R.string.c_Title_name_5),
                getString(R.string.c_Title_name_2),
                getString(R.string.c_Title_name_3),
                getString(R.string.c_Title_name_4)
            )
            salutationExamples = arrayOf(
                getString(R.string.c_Title_titleFormal_5),
                getString(R.string.c_Title_titleFormal_2),
                getString(R.string.c_Title_titleFormal_3),
                getString(R.string.c_Title_titleFormal_4)
            )
        } else {
            salutationValues = arrayOf(5,2,3)
            salutationTexts = arrayOf(
                getString(R.string.c_Title_name_5),
                getString(R.string.c_Title_name_2),
                getString(R.string.c_Title_name_3)
            )
            salutationExamples = arrayOf(
                getString(R.string.c_Title_titleFormal_5),
                getString(R.string.c_Title_titleFormal_2),
                getString(R.string.c_Title_titleFormal_3)
            )
        }

        // The adapter shows salutationTexts, and the selected position later indexes the example
        // and value arrays.
        val adapter: ArrayAdapter<*> = ArrayAdapter(this, R.layout.simple_spinner_item, salutationTexts)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        binding.salutationSpinner.adapter = adapter
        binding.salutationSpinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        Logging.d("RegisterActivity", "Item selected! $pos")
        // The position is kept so that later name edits can rebuild the preview without a new
        // selection.
        salutationPos = pos
        updateSalutation()
    }

    private fun updateSalutation() {
        // For example, at position 1 with an empty surname, the preview becomes the second example
        // text followed by "...".
        val salutation = if(salutationPos != -1) salutationExamples[salutationPos] else ""
        val name = binding.Name.text.toString()
        val surname = binding.SurName.text.toString()
        // The first salutation uses the full name, the others only the surname
        val lastName = if (salutationPos ==-1)
            ""
        else if(salutationPos == 0)
            ("$name $surname").trim().ifEmpty { "..." }
        else
            surname.ifEmpty { "..." }
        // With position 0, name "Ann" and an empty surname, the trimmed full name gives the first
        // example text followed by "Ann".
        binding.salutationExample.text = if (salutationPos ==-1) "" else "$salutation $lastName"
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        Logging.d("RegisterActivity", "Nothing selected!")
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // The enable state is recomputed on every keystroke in any of the four watched fields.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            binding.registerButton.isEnabled = allOptionsAreSet()
        }
        // Each edit refreshes the preview, because the preview includes the name and surname.
        override fun afterTextChanged(s: Editable) {
            updateSalutation()
        }
    }

    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _ , _ ->
        binding.registerButton.isEnabled = allOptionsAreSet()
    }

    /**
     * Returns true only when all four fields are non-blank, the email matches
     * Patterns.EMAIL_ADDRESS, and both checkboxes are checked.
     */
    private fun allOptionsAreSet(): Boolean = with(binding) {
        !(Name.text.isNullOrBlank() ||
                SurName.text.isNullOrBlank() ||
                Email.text.isNullOrBlank() ||
                !Patterns.EMAIL_ADDRESS.matcher(Email.text).matches() ||
                Password.text.isNullOrBlank() ||
                !cbTerms.isChecked ||
                !cbPrivacy.isChecked)
    }

    private fun getGenderId(): Int {
        return if (salutationPos != -1) salutationValues[salutationPos] else 0
    }

    /**
     * Called with false while a request is running and with the default true after a failure; true
     * also turns the register button back on directly.
     */
    fun enableUI(enabled: Boolean = true) {
        binding.salutationSpinner.isEnabled = enabled
        binding.Name.isEnabled = enabled
        binding.SurName.isEnabled = enabled
        binding.Email.isEnabled = enabled
        binding.Password.isEnabled = enabled
        binding.cbTerms.isEnabled = enabled
        binding.cbPrivacy.isEnabled = enabled
        binding.registerButton.isEnabled = enabled
        binding.llLogin.isEnabled = enabled
    }

    /**
     * Clears any earlier error and locks the form before the request so that it cannot be sent
     * twice; every value is trimmed, including the password.
     */
    fun doRegister(v: View) {
        binding.tvError.text = ""
        enableUI(false)
        val email = binding.Email.text.toString().trim()
        val password = binding.Password.text.toString().trim()
        val firstName = binding.Name.text.toString().trim()
        val lastName = binding.SurName.text.toString().trim()
        doRequestRegister(email, firstName, lastName, password, getGenderId())
    }

    fun doLogin(v: View) = startActivity(Intent(this, LoginActivity::class.java))

    fun clickTermsAndConditions(v: View) {
        val intent = Intent(this, LegalTextActivity::class.java)
        // The "systemObject" extra tells LegalTextActivity which legal text to load: "terms" here
        // and "dataPrivacy" below.
        intent.putExtra("systemObject", "terms")
        startActivity(intent)
    }

    fun clickPrivacyPolicy(v: View) {
        val intent = Intent(this, LegalTextActivity::class.java)
        intent.putExtra("systemObject", "dataPrivacy")
        startActivity(intent)
    }

    private fun doRequestRegister(
        email: String,
        firstName: String,
        lastName: String,
        password: String,
        genderId: Int
    ) {
        // The listener sends the callbacks on to onRegisterSuccess or onRegisterFailure, and the
        // email and password are kept so that they can be stored after a success.
        ZalvoVoApplication.getInstance().cmsConnection.registerNewUser(
            email,
            genderId,
            firstName,
            lastName,
            password,
            object : ComposeCmsConnectionListener() {
                override fun onStart() {}

                override fun onSuccess(id: String, result: String) {
                    onRegisterSuccess(result, email, password)
                }

                override fun onError(id: String, errorCode: Int, message: String) {
                    onRegisterFailure(errorCode)
                }
            })
    }

    fun onRegisterSuccess(result: String?, userEmail: String, userPassword: String) {
        // The analytics event and the stored credentials come before the isFinishing check, so
        // both happen even when the screen is already closing.
        Analytics.logEventRegister(this, true, -1)
        ZalvoVoApplication.getInstance().cmsConnection.setUserCredentials(userEmail, userPassword)

        if (isFinishing) return

        // The not-null assertion throws if the result is null; the message is taken from the
        // result for the user's language codes.
        val message = LtvXmlParser.getRegisterMessage(result!!, Utils.getUserLanguageCodes())
        val dialog_builder = AlertDialog.Builder(this, R.style.DialogTheme)
        // The dialog text is read as HTML and cannot be cancelled, so it closes only through OK,
        // whose dismissal leads to onCloseRegisterDialog.
        dialog_builder.setMessage(HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY))
            .setCancelable(false)
            .setOnDismissListener { onCloseRegisterDialog() }
            .setPositiveButton(R.string.app_general_ok, null)

        val alertD = dialog_builder.create()
        alertD.show()
    }

    private fun onCloseRegisterDialog() {
        finish()
        val intent = Intent(applicationContext, MainActivity::class.java)
        // Clearing the task removes this screen and everything beneath it, so MainActivity starts
        // as the only entry in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun onRegisterFailure(errorCode: Int) {
        Analytics.logEventRegister(this, false, errorCode)
        // The failure is logged to analytics first; the UI is updated only while the activity is
        // still active.
        if (isFinishing) return
        // Maps the server error code to a string resource, which is shown in tvError once the form
        // is unlocked.
        val resId = Utils.getErrorMessageStringResId(baseContext, errorCode)
        val message = baseContext.resources.getString(resId)
        enableUI()
        binding.tvError.text = message
    }
}
