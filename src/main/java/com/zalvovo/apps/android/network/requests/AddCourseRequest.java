/*
 * Builds a priority API request that adds a course for a product. The routing values (mode, action
 * 16, datatype f_Course, product id) go into mParams. The product, client contract and both
 * licence codes go into mPostParams.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class AddCourseRequest extends ComposeCmsApiRequest {

    public AddCourseRequest(String productBaseUrl, String productId, String clientContractId,
                            String lightCode1, String lightCode2, Response.Listener<ComposeCmsResponse> listener,
                            Response.ErrorListener errorListener) {
        // Both parameter maps start empty and are filled below; the product id is set twice, as id
        // in mParams and as IDProduct in mPostParams.
        super(new ComposeRequestParams(2,productBaseUrl, new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mParams.put("mode","ajax");
        mParams.put("action", String.valueOf(16));
        mParams.put("datatype", "f_Course");
        mParams.put("id", productId);
        mPostParams.put("IDProduct", productId);
        mPostParams.put("IDClientContract", clientContractId);
        mPostParams.put("IDParentLicence", lightCode1);
        mPostParams.put("licHash", lightCode2);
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
