/*
 * Bridges JavaScript in a web page to the app. The page calls executeCommand with a command name
 * and a JSON string of parameters. "close" and "placementTest" are passed on to the
 * WebAppCommandListener given at construction, and any other name is ignored.
 */
package com.zalvovo.apps.android.screens.issues

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast
import org.json.JSONException
import org.json.JSONObject

/**
 * WebAppCmmands can be used to execute Commands from HTML Pages displayed
 * within webviews.
 */
class WebAppInterface(
        private val mContext: Context,
        private val listener: WebAppCommandListener
) {
    /** Show a toast from the web page  */
    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun executeCommand(command: String, params: String) {
        // Every command name, known or not, is first shown as a short toast.
        showToast(command)

        var paramsJson: JSONObject? = null

        try {
            paramsJson = JSONObject(params)
        } catch (e: JSONException) {
            // Unparseable params leave paramsJson as null
        }

        if (command == "close") {
            listener.onCloseCommand()
        } else if (command == "placementTest") {
            // Once params have parsed, each getString throws JSONException if its key is missing,
            // so the null results come only from params that failed to parse.
            val objectId = if (paramsJson != null) paramsJson.getString("IDObject") else null
            val issueId = if (paramsJson != null) paramsJson.getString("IDIssue") else null
            val issueXml = if (paramsJson != null) paramsJson.getString("strIssueXML") else null
            if (objectId == null || issueId == null || issueXml == null) {
                return
            }
            else listener.onLaunchPlacementTestCommand(objectId, issueId, issueXml)
        }
    }

    private fun onComplexCommand() {
    }
}
