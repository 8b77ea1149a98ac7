/*
 * Fetches a system object by its package name. The constructor fills the inherited mParams map
 * with fixed ajax fields plus the package, and keeps a connection listener alongside the Volley
 * success and error listeners. The overrides give the request priority, non-fatal errors and no
 * login requirement.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class SystemObjectRequest extends ComposeCmsApiRequest {

    public SystemObjectRequest(String url, String systemPackage, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener, ComposeCmsConnectionListener cmsListener) {
        super(new ComposeRequestParams(1, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        // The ComposeRequestParams constructor used here takes no connection listener, so this one
        // is stored in the inherited field once the base constructor has run.
        mCmsListener = cmsListener;
        mParams.put("mode", "ajax");
        mParams.put("action", String.valueOf(2));
        mParams.put("datatype", "f_Object");
        mParams.put("systemObject", systemPackage);
    }

    @Override
    public boolean hasPriority() {
        return true;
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
