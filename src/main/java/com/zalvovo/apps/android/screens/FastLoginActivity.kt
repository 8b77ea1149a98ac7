package com.zalvovo.apps.android.screens

import android.os.Bundle
import android.view.View
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.databinding.ActivityFastLoginBinding
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

open class FastLoginActivity : LtvBaseActivityWithToolbar() {
    companion object {
        const val MY_PERMISSIONS_REQUEST_CAMERA = 1
    }

    private lateinit var binding: ActivityFastLoginBinding
    var pendingRequest = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFastLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbarAndActionbar()
    }

    private fun initialiseScanner() {

    }

    fun checkCode(code: String?) {
        if (code == null) {
            return
        }

        pendingRequest = true

        val hrefData = code.split("?")
        if (hrefData.size < 2) {
            return
        }
        val urlParameters = hrefData[1].split("&")

        val params = mutableMapOf<String, String>()
        for (param in urlParameters) {
            val p = param.split("=")
            // skip parameters without a value
            if (p.size < 2) {
                continue
            }
            params[p[0]] = p[1]
        }

        if (hrefData[0].contains("dispatcher.php") && "f_Course" == params["datatype"] && "1" == params["action"] && params.containsKey("user")) {
            val user = params["user"] ?: "0"
            val siteRedirect = hrefData[0].substringBefore("/dispatcher.php")
            val cms = ZalvoVoApplication.getInstance().cmsConnection
            binding.textView.post {
                cms.borrowSession(user, siteRedirect)
                onSessionBorrowed(user)
                Navigation.startCourseListActivity(this)
            }
        } else {
            pendingRequest = false
        }

    }

    /**
     * Called once the take-over of the link's session is queued, before the course list opens;
     * requests queued here run after it.
     */
    protected open fun onSessionBorrowed(user: String) {
    }

    fun onUseText(v: View) {
        checkCode(binding.editText.getText().toString())
    }
}
