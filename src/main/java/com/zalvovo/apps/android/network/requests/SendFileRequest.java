/*
 * Describes a file upload for one object. The constructor puts the path and a per-object target
 * folder into the inherited mParams map, and the overrides keep the request unprioritised,
 * non-fatal and usable without login.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class SendFileRequest extends ComposeCmsApiRequest {

    public SendFileRequest(String url, String IDObject, String path, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(1, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("file", path);
        mParams.put("filename", path);
        // The target is built by concatenation, so IDObject "42" gives "xml/object_42/", and a
        // null id gives "xml/object_null/".
        mParams.put("url", "xml/object_" + IDObject + "/");
    }

    @Override
    public boolean hasPriority() {
        return false;
    }

    @Override
    public boolean isFatalError() {
        return false;
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }
}
