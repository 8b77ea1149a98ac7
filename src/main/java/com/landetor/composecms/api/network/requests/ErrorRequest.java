package com.landetor.composecms.api.network.requests;

import android.util.Log;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;

/**
 * Reports an exception to the server: POST dispatcher.php?mode=ajax&datatype=p_ErrorReport with
 * the message and the stack trace.
 */
public class ErrorRequest extends ComposeCmsApiRequest {
    public ErrorRequest(String url, Exception ex, Response.Listener<ComposeCmsResponse> listener,
                        Response.ErrorListener errorListener, ComposeCmsConnectionListener cmsListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_POST, url, new HashMap<String, String>(), new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mCmsListener = cmsListener;
        mParams.put("mode", "ajax");
        mParams.put("datatype", "p_ErrorReport");
        mPostParams.put("message", String.valueOf(ex.getMessage()));
        mPostParams.put("stack", Log.getStackTraceString(ex));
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
    public boolean isFatalError() {
        return false;
    }
}
