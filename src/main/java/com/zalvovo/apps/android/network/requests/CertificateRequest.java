/*
 * Builds a priority API request for the p_ClientCertificate datatype with action 16, sending sno
 * as IDRefObject and clientID as IDObject in the post parameters.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class CertificateRequest extends ComposeCmsApiRequest {
    public CertificateRequest(String productBaseUrl,String sno,String clientID, Response.Listener<ComposeCmsResponse> listener,
                              Response.ErrorListener errorListener){
        super(new ComposeRequestParams(2,productBaseUrl,
                new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        // Unlike AddCourseRequest, no id entry goes into mParams; the object ids travel only as
        // post parameters.
        mParams.put("mode","ajax");
        mParams.put("action", String.valueOf(16));
        mParams.put("datatype", "p_ClientCertificate");
        mPostParams.put("IDRefObject", sno);
        mPostParams.put("IDObject", clientID);
    }

    @Override
    public boolean hasPriority() {
        return true;
    }

    @Override
    public boolean isFatalError() {
        return false;
    }
}
