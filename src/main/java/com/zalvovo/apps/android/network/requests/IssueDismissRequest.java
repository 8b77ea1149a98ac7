/*
 * Builds a priority request of datatype p_Issue with action 16 for a given parent. It is marked as
 * needing both a session and a login, and its failures are reported as non-fatal.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class IssueDismissRequest extends ComposeCmsApiRequest {


    public IssueDismissRequest(String productBaseUrl, String lessonNumber, Response.Listener<ComposeCmsResponse> responses, Response.ErrorListener errorListener, ComposeCmsConnectionListener composeCmsConnectionListener) {
        super(new ComposeRequestParams(1, productBaseUrl, new HashMap<String, String>(), new HashMap<String, String>(), responses, errorListener));
        // Stored on the base field after super, since ComposeRequestParams takes only the response
        // and error listeners.
        this.mCmsListener = composeCmsConnectionListener;
        mParams.put("mode", "ajax");
        mParams.put("action", String.valueOf(16));
        mParams.put("datatype", "p_Issue");
        // The lessonNumber argument is sent as IDParent, not as id.
        mParams.put("IDParent", lessonNumber);
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public boolean requiresLogin() {
        return true;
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
