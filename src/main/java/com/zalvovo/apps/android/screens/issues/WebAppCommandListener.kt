package com.zalvovo.apps.android.screens.issues

/**
 * A WebAppCommandListener is used to handle executed commands by the WebAppInterface.
 */
interface WebAppCommandListener {
    fun onLaunchPlacementTestCommand(objectId: String, issueId: String, issueXml: String)
    fun onCloseCommand()
}
