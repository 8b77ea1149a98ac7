package com.landetor.composecms.api.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;

/**
 * A plain GET of a URI; it needs no logged-in user.
 */
public class GetRequest extends ComposeCmsApiRequest {
    public GetRequest(String url, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_GET, url, new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean isFatalError() {
        return false;
    }
}
