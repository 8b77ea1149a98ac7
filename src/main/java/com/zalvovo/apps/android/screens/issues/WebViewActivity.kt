/*
 * Shows a URL in a JavaScript-enabled WebView, using the URL, optional Basic Auth credentials and
 * a JWT from the launching Intent. The page can close the activity in two ways: by navigating to a
 * URL with command=close, or through the "Android" JavaScript object, a WebAppInterface that calls
 * back here. A placement test command starts another screen through Navigation. Any activity
 * result then triggers customer.onPlacementTestDone() in the page.
 */
package com.zalvovo.apps.android.screens.issues

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landetor.composecms.api.network.CmsJwtInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar
import java.util.HashMap

/**
 * This Activity can be used for displaying an Issue or an other URL/Website as
 * a WebView.
 */
class WebViewActivity : LtvBaseActivityWithToolbar(), WebAppCommandListener {

    var url: String? = null//The URL to open. Can contain ?query=params&etc.
    /**
     * When CmsJwtInfo.parse accepts this token, its session is appended to the URL as the user
     * query parameter.
     */
    var jwt: String? = null
    var username: String? = null//User name for HTTP Basic Auth
    var password: String? = null//Password for HTTP Basic Auth


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Generic Setup
        setContentView(R.layout.activity_issue_process)
        initToolbarAndActionbar()

        //Setup
        url = intent.getStringExtra("url")
        username = intent.getStringExtra("username")
        password = intent.getStringExtra("password")
        jwt = intent.getStringExtra("jwt")

        // Open Issue URL if no other state restored
        if (savedInstanceState == null) {
            // This is skipped on recreation, so the page restored by onRestoreInstanceState is not
            // replaced by a fresh load.
            openInWebkitView()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // saveState writes the WebView's navigation history into the bundle, and
        // onRestoreInstanceState reads it back.
        findViewById<WebView>(R.id.webView)?.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        findViewById<WebView>(R.id.webView)?.restoreState(savedInstanceState)
    }

    /**
     * Shows the WebView with extended capabilities.
     */
    private fun openInWebkitView() {
        try {
            Logging.d("WebViewActivity", "Opening URL: $url")

            //Clear cache
            val webView = findViewById<WebView>(R.id.webView)
            // Passing true also removes cached disk files, so each open fetches the page fresh.
            webView.clearCache(true)

            //Enable JS
            webView.settings.javaScriptEnabled = true

            webView.webViewClient = object : WebViewClient() {
                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    Logging.d("WebViewActivity", "doUpdateVisitHistory: $url")
                    // This check runs on every history update, so any navigation to a URL such as
                    // page.html?command=close closes the activity.
                    val uri = Uri.parse(url)
                    val command = uri.getQueryParameter("command")
                    if (command == "close") {
                        this@WebViewActivity.finish()
                    }
                    super.doUpdateVisitedHistory(view, url, isReload)
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    // Cancelling refuses the load on certificate errors, and the activity closes
                    // instead of showing the page.
                    handler?.cancel()
                    finish()//Close the activity
                }

                override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                    // Credentials come only from the Intent; if either is missing, the request is
                    // cancelled and the activity closes.
                    if(username != null && password != null) {
                        handler?.proceed(username, password)
                    }
                    else {
                        handler?.cancel()
                        finish()//Close the activity
                    }
                }

                // Load and HTTP errors are only logged, and unlike SSL and auth failures they
                // leave the activity open.
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    Logging.e("WebViewActivity", "Received Error: \n" + error + "\n")
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    Logging.e("WebViewActivity", "HTTP Error: \n" + request + "\n")
                }
            }

            // Link WebAppInterface with Webpage
            webView.addJavascriptInterface(WebAppInterface(this, this), "Android")

            // Load Issue URL
            if(url != null) {
                val extraHeaders = HashMap<String, String>()
                var modUrl = url!!

                if(jwt != null) {
                    val jwtInfo = CmsJwtInfo.parse(jwt!!)

                    if (jwtInfo != null) {
                        modUrl = Uri.parse(url).buildUpon()
                                .appendQueryParameter("user", jwtInfo.session)
                                .build()
                                .toString()
                    }
                }

                webView.loadUrl(modUrl, extraHeaders)
            }
        } catch (ex: Exception) {
            // Any setup or load failure is reported to Crashlytics and printed, and the activity
            // stays open.
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }

    }

    override fun onLaunchPlacementTestCommand(objectId: String, issueId: String, issueXml: String) {
        // The issue XML is passed on under the key "xml".
        val courseXml = HashMap<String, String>()
        courseXml["xml"] = issueXml

        Navigation.startPlacementTestExerciseCollectionActivity(
            this,
            null,
            objectId,
            courseXml)
    }

    override fun onCloseCommand() {
        finish()
    }

    private fun onPlacementTestComplete() {
        // The script runs on the UI thread, where WebView calls must run, and the view then
        // scrolls back to the top.
        runOnUiThread {
            findViewById<WebView>(R.id.webView)?.let {webview ->
                webview.evaluateJavascript("customer.onPlacementTestDone();", null)
                webview.scrollTo(0, 0)
            }
        }
    }

    override fun lockOrientation() {
        //Orientation is left unlocked in this activity
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request or result code, tells the page that the placement
        // test is done.
        onPlacementTestComplete()
    }


}
