/*
 * Fetches one f_Object as xml with action 2, using lessonNumber as the id. It needs a session but
 * not a login, has priority and treats errors as non-fatal.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class ObjectRequest extends ComposeCmsApiRequest {

    public ObjectRequest(String productBaseUrl, String lessonNumber, Response.Listener<ComposeCmsResponse> responses, Response.ErrorListener errorListener, ComposeCmsConnectionListener composeCmsConnectionListener) {
        super(new ComposeRequestParams(1, productBaseUrl, new HashMap<String, String>(), new HashMap<String, String>(), responses, errorListener));
        // Set after super because ComposeRequestParams carries only the response and error
        // listeners.
        this.mCmsListener = composeCmsConnectionListener;
        mParams.put("mode", "xml");
        mParams.put("action", String.valueOf(2));
        // Here lessonNumber goes into id, whereas IssueDismissRequest sends it as IDParent.
        mParams.put("id", lessonNumber);
        mParams.put("datatype", "f_Object");
    }

    @Override
    public boolean requiresSession() {
        return true;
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
