/*
 * Requests the appSettings system object, passing the server choice and all three listeners
 * unchanged to SystemObjectRequest.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsResponse;

public class AppConfigRequest extends SystemObjectRequest {

    public AppConfigRequest(String useProductionServer, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener, ComposeCmsConnectionListener connectionListener) {
        super(useProductionServer, "appSettings", listener, errorListener, connectionListener);
    }

}
