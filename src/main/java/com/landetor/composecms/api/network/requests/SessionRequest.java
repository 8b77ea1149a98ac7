package com.landetor.composecms.api.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;

/**
 * Opens an anonymous session: GET dispatcher.php?mode=xml&datatype=p_Session&action=2. The answer
 * holds the session's user element, and its composeCMS-JWT header the anonymous token.
 */
public class SessionRequest extends ComposeCmsApiRequest {
    public SessionRequest(String url, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_GET, url, new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mParams.put("mode", "xml");
        mParams.put("datatype", "p_Session");
        mParams.put("action", String.valueOf(2));
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean requiresSession() {
        return false;
    }

    @Override
    public boolean hasPriority() {
        return true;
    }
}
