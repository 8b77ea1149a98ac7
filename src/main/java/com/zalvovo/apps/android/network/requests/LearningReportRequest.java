/*
 * Builds a request for the f_ClientReport list in xml mode with action 1, id 0 and notab 1,
 * filtered by IDParent set to sno. It requires a login, has priority and allows one attempt at
 * most.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class LearningReportRequest extends ComposeCmsApiRequest {
    public LearningReportRequest(String productBaseUrl, String sno, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, productBaseUrl,
                new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("mode","xml");
        mParams.put("action", String.valueOf(1));
        mParams.put("datatype", "f_ClientReport");
        mParams.put("id", "0");
        mParams.put("notab", "1");
        mParams.put("IDParent", sno);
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

    /**
     * Caps attempts at one for this request only; the other requests here keep the base value.
     */
    @Override
    public int getMaxAttempts() {
        return 1;
    }
}
