package com.landetor.composecms.api.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.CmsConstants;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;

/**
 * Logs in within the current session: POST dispatcher.php?mode=xml&datatype=p_Login&action=16
 * with either user and password or a login token (jwt), plus the client identifier known for this
 * device, the device's installation id and name, and whether the login is to be kept.
 */
public class LoginRequest extends ComposeCmsApiRequest {
    public LoginRequest(String url, String username, String password, String jwtToken, String clientIdentifier,
                        String installationId, String deviceName, boolean stayLoggedIn,
                        Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_POST, url, new HashMap<String, String>(), new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mParams.put("mode", "xml");
        mParams.put("datatype", "p_Login");
        mParams.put("action", String.valueOf(CmsConstants.c_Store));
        mPostParams.put("subaction", String.valueOf(CmsConstants.SUBACTION_LOGIN));
        if (jwtToken != null) {
            mPostParams.put("jwt", jwtToken);
        } else {
            mPostParams.put("user", username != null ? username : "");
            mPostParams.put("password", password != null ? password : "");
        }
        mPostParams.put("cid", clientIdentifier != null ? clientIdentifier : "");
        mPostParams.put("uuid", installationId != null ? installationId : "");
        mPostParams.put("deviceName", deviceName != null ? deviceName : "");
        mPostParams.put("stayLoggedIn", stayLoggedIn ? "1" : "0");
    }

    /**
     * A login needs a session but, being the login itself, no logged-in user.
     */
    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public boolean hasPriority() {
        return true;
    }
}
