/*
 * Reports the client's clock reading and a date to the server in xml mode, with every value in the
 * inherited mParams map. The overrides make it a prioritised, login-only request with non-fatal
 * errors that reports a single attempt through getMaxAttempts.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class TimeLogRequest extends ComposeCmsApiRequest {

    public TimeLogRequest(String url, String clientId, long clientTime, String testDate, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("mode", "xml");
        mParams.put("a", "0");
        mParams.put("c", clientId);
        // The long clock value becomes a plain decimal string, so 12345 is sent as "12345".
        mParams.put("ct", String.valueOf(clientTime));
        // testDate is already a String, so String.valueOf only matters for null, which is sent as
        // the text "null".
        mParams.put("date", String.valueOf(testDate));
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
    public int getMaxAttempts() {
        return 1;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
