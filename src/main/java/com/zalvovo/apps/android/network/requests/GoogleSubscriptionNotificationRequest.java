/*
 * Builds a priority request that forwards a Google Play purchase to productBaseUrl, sending sku,
 * payload, order id, purchase token and purchase time only as post parameters.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class GoogleSubscriptionNotificationRequest extends ComposeCmsApiRequest {
    public GoogleSubscriptionNotificationRequest(String productBaseUrl, String sku, String payload,
                                                 String orderId, String purchaseToken, long purchaseTime,
                                                 Response.Listener<ComposeCmsResponse> listener,
                                                 Response.ErrorListener errorListener){
        super(new ComposeRequestParams(2,productBaseUrl,
                new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));

        // mParams gets no mode, action or datatype entries here; all values go into mPostParams.
        mPostParams.put("sku", sku);
        mPostParams.put("payload", payload);
        mPostParams.put("orderID", orderId);
        mPostParams.put("token", purchaseToken);
        // The long purchase time is sent as its decimal string, so 1500 becomes "1500".
        mPostParams.put("purchaseTime", String.valueOf(purchaseTime));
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
