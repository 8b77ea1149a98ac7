/*
 * Reads session data out of a CMS token by Base64-decoding its payload segment and pulling named
 * fields from the resulting JSON. The parse function returns null rather than throwing when the
 * input is malformed.
 */
package com.landetor.composecms.api.network

import android.util.Base64
import com.zalvovo.apps.android.tools.Logging
import java.nio.charset.Charset
import org.json.JSONObject

class CmsJwtInfo(val session: String, val server: String, val anonymous: Boolean, val remoteLogin: Boolean) {
    companion object {
        @JvmStatic
        fun parse (string: String): CmsJwtInfo? {
            val fields = string.split(".")
            // One field is treated as a bare payload and three as header.payload.signature; any
            // other count returns null at once.
            if (fields.size != 1 && fields.size != 3) {
                return null
            }
            // Bad Base64, invalid JSON or a missing jti, iss or ccmsAnon key all throw, get logged
            // and end in the null return below.
            try {
                // Get session information from JWT
                val payloadString = String(Base64.decode((if (fields.size == 3) fields[1] else fields[0]).replace('-', '+').replace('_', '/'), Base64.DEFAULT), Charset.defaultCharset())
                val payload = JSONObject(payloadString)
                val session = payload.getString("jti")
                val server = payload.getString("iss")
                val anonymous = payload.getString("ccmsAnon")
                // A missing ccmsRemoteLogin key counts as false, and like ccmsAnon only the exact
                // text "1" counts as true.
                val remoteLogin = if (payload.has("ccmsRemoteLogin")) payload.getString("ccmsRemoteLogin") == "1" else false
                Logging.d("ComposeCmsConnection", "JWT JSON parsed");
                return CmsJwtInfo(session, server, anonymous == "1", remoteLogin)
            }
            catch  (e: Exception) {
                Logging.d("CmsJwtInfo", "Error parsing JWT JSON");
            }
            return null
        }
    }

}
