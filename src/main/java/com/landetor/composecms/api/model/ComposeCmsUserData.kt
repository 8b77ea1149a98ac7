/*
 * Holds the signed-in user's session and profile fields, and derives from them the language to use
 * and a localized title.
 */
package com.landetor.composecms.api.model

import android.content.res.Resources
import com.zalvovo.apps.android.ZalvoVoApplication

class ComposeCmsUserData {
    var sessionId: String = ""
    var obfuscatedClientId: String = ""
    var userShort: String = ""
    var name: String = ""
    var firstName: String = ""
    var email: String = ""
    var idTitle: IDUserTitle = IDUserTitle.Unknown
    var idRole: IDUserRole = IDUserRole.Guest
    var sessionIssueTime: Long = 0
    var deviceTimeDiff: Long = 0        //time difference between local device time and server time
    var platformLanguage: IDLanguage = IDLanguage.Unknown
    var selectedLanguage: IDLanguage = IDLanguage.Unknown

    fun getPreferredLanguage(): IDLanguage {
        // The user's selection wins; platformLanguage is used only while selectedLanguage is
        // Unknown.
        return if (selectedLanguage == IDLanguage.Unknown) platformLanguage else selectedLanguage
    }

    fun getTitle(res: Resources): String {
        val idString = "c_Title.name." + idTitle.toString()
        // Looks the string resource up by a name built from idTitle, in the application's package;
        // getIdentifier returns 0 when no such resource exists, which yields an empty string.
        val stringId = res.getIdentifier(idString, "string", ZalvoVoApplication.getInstance().packageName)
        return if (stringId != 0) res.getString(stringId)  else ""
    }

    fun getFullName(): String {
        // Always joins the two parts with one space, even when either part is empty.
        return firstName+" "+name
    }
}
