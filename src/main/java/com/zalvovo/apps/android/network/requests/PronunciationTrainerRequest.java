/*
 * Uploads recorded audio bytes to a speech service URL as a multipart request, together with
 * language, gender, file name and file type parameters. It needs a session but no login.
 * getVolleyRequest builds the Volley request once from the parameter object and the stored bytes,
 * then reuses it on later calls.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeCmsVolleyMultipartRequest;
import com.landetor.composecms.api.network.requests.ComposeCmsVolleyRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;

import java.util.HashMap;

public class PronunciationTrainerRequest extends ComposeCmsApiRequest {
    /**
     * Volley's DefaultRetryPolicy adds the timeout times the multiplier after each failure, so
     * 10000 ms with one retry and multiplier 1.0 gives the retry 20000 ms.
     */
    protected final int PRONUNCIATION_TRAINER_TIMEOUT_MS = 10 * 1000;
    protected byte[] mData;

    public PronunciationTrainerRequest(String serviceUrl, String language, String gender, String postID,
                                       String fileType, byte[] data, Response.Listener<ComposeCmsResponse> listener,
                                       Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, serviceUrl,
                new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener));
        mParams.put("svlang", language);
        mParams.put("gender", gender);
        mParams.put("filename", postID);
        mParams.put("filetype", fileType);
        mParams.put("mode", "xml");
        // The bytes are held here until getVolleyRequest hands them to the multipart request.
        mData = data;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public ComposeCmsVolleyRequest getVolleyRequest() {
        // Built lazily so the data and retry policy are set once; later calls return the same
        // object.
        if(mVolleyRequest == null) {
            mVolleyRequest = new ComposeCmsVolleyMultipartRequest(mParamsObject, "", mData);
            mVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(PRONUNCIATION_TRAINER_TIMEOUT_MS, 1, 1.0f));
        }
        return mVolleyRequest;
    }
}
