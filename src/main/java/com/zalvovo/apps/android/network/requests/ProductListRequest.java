/*
 * Requests the p_Product list in xml mode with action 1 and id 0. It is filtered by target
 * language and level, localised by the lang code, and needs no login.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class ProductListRequest extends ComposeCmsApiRequest {
    public ProductListRequest(String productBaseUrl, String displayLanguageCode,
                              int targetLanguageIds, int targetLevel,
                              Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, productBaseUrl,
                new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mParams.put("mode","xml");
        mParams.put("lang", displayLanguageCode);
        mParams.put("action", String.valueOf(1));
        mParams.put("datatype", "p_Product");
        mParams.put("id", "0");
        // The integer filters are sent as decimal strings, so targetLanguageIds 3 and targetLevel
        // 2 become IDLanguage=3 and IDNiveau=2.
        mParams.put("IDLanguage", String.valueOf(targetLanguageIds));
        mParams.put("IDNiveau", String.valueOf(targetLevel));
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
