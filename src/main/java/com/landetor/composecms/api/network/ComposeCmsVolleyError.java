/*
 * Volley error that carries a numeric CMS error code next to the raw network response, whose body
 * can be read back as text.
 */
package com.landetor.composecms.api.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

public class ComposeCmsVolleyError extends VolleyError {
    int mErrorCode;

    /**
     * The response and its data must not be null, because the constructor dereferences both.
     */
    public ComposeCmsVolleyError(int errorCode, NetworkResponse response) {
        super(response);
        mErrorCode = errorCode;
        response.data.toString();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Decodes the body as UTF-8, or returns an empty string when there is no response or no body.
     */
    public String getResponseData() {
        if (networkResponse != null && networkResponse.data != null) {
            return new String(networkResponse.data, StandardCharsets.UTF_8);
        }

        return "";
    }
}
