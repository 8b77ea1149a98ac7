/*
 * Packages a licence key code into a request: the constructor fills the inherited mParams map with
 * fixed ajax fields and puts the code into mPostParams. The overrides mark the request as
 * prioritised and its errors as non-fatal.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class RedeemLicenceKeyRequest extends ComposeCmsApiRequest {

    public RedeemLicenceKeyRequest(String url, String licencekeycode, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("mode", "ajax");
        mParams.put("action", String.valueOf(16));
        mParams.put("datatype", "p_LicenceKey");
        // The parameter is a String, so String.valueOf only matters for null, which becomes the
        // text "null" rather than failing.
        mPostParams.put("licenceKeyCode", String.valueOf(licencekeycode));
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
