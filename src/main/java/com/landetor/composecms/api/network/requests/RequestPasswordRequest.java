package com.landetor.composecms.api.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.CmsConstants;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;

/**
 * Asks for a password reset mail: POST dispatcher.php?mode=xml&datatype=p_Login&action=16 with
 * subaction 1 and the e-mail. With cidc the server answers an e-mail known to several accounts
 * with their mandators (error 730012).
 */
public class RequestPasswordRequest extends ComposeCmsApiRequest {
    public RequestPasswordRequest(String url, String username, boolean cidc,
                                  Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_POST, url, new HashMap<String, String>(), new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mParams.put("mode", "xml");
        mParams.put("datatype", "p_Login");
        mParams.put("action", String.valueOf(CmsConstants.c_Store));
        mPostParams.put("subaction", String.valueOf(CmsConstants.SUBACTION_REQUESTPW));
        mPostParams.put("user", username != null ? username : "");
        mPostParams.put("cidc", cidc ? "1" : "0");
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean isFatalError() {
        return false;
    }

    @Override
    public boolean hasPriority() {
        return true;
    }
}
