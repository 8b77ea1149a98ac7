/*
 * Volley request built from a ComposeRequestParams. The CMS method code becomes a Volley method,
 * query parameters go in the URL and POST parameters form the body. The response becomes a
 * ComposeCmsResponse or, when a CMS error header is present, a ComposeCmsVolleyError. The maps are
 * the params object's own, so later edits to them reach the request.
 */
package com.landetor.composecms.api.network.requests;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.ComposeCmsVolleyError;

import java.util.Map;

public class ComposeCmsVolleyRequest extends Request<ComposeCmsResponse> {
    /**
     * Every thread sees the same map, the one given to the constructor.
     */
    protected final Map<String, String> mParams;

    // Storage for this request.
    protected final boolean mUsesPostMethod;
    protected final Map<String, String> mHeaders;
    protected final Map<String, String> mPostParams;
    protected final Response.Listener<ComposeCmsResponse> mListener;
    protected final Response.ErrorListener mErrorListener;

    protected int mNumAttempts;
    protected boolean mResultPending;

    /**
     * The URL passed to super already carries the query parameters. The retry policy gives each
     * try 10 seconds and allows one retry with no timeout growth.
     */
    public ComposeCmsVolleyRequest(ComposeRequestParams params) {
        super(getVolleyMethod(params), params.getFormattedUrl(), params.getErrorListener());

        mUsesPostMethod = params.getMethod() == Method.POST;
        mParams = params.getParams();
        mPostParams = params.getPostParams();
        mHeaders = params.getHeaders();
        mListener = params.getListener();
        mErrorListener = params.getErrorListener();

        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
    }

    /**
     * METHOD_POST (2) becomes Volley's POST; METHOD_GET (1) and any other value fall back to GET.
     */
    protected static int getVolleyMethod(ComposeRequestParams params) {
        switch (params.getMethod()) {
            case ComposeRequestParams.METHOD_POST:
                return Method.POST;
            case ComposeRequestParams.METHOD_GET:
            default:
                return Method.GET;
        }
    }

    /**
     * Volley encodes this map as the form body of POST requests, so only the post parameters go
     * there.
     */
    @Override
    public Map<String, String> getParams() {
        return mPostParams;
    }

    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public void addParams(Map<String, String> params) {
        mParams.putAll(params);
    }

    public void removeParam(String name) {
        mParams.remove(name);
    }

    /**
     * Error headers are checked before the body is read. "composeCMS-Core: ERROR-42" yields code
     * 42 from the text after the six-character prefix, and "composeCMS-ERROR: E_17" yields 17. A
     * suffix that is not a number leaves the code at 0 but still produces an error.
     */
    @Override
    protected Response<ComposeCmsResponse> parseNetworkResponse(NetworkResponse response) {
        int errorCode = 0;
        if (response.headers.containsKey("composeCMS-Core")) {
            String coreResponse = response.headers.get("composeCMS-Core");
            if (coreResponse != null && coreResponse.startsWith("ERROR-")) {
                String errorCodeString = coreResponse.substring(6);
                try {
                    errorCode = Integer.parseInt(errorCodeString);
                } catch (NumberFormatException e) {
                }
                ComposeCmsVolleyError error = new ComposeCmsVolleyError(errorCode, response);
                return Response.error(error);
            }
        }
        else if (response.headers.containsKey("composeCMS-ERROR")) {
            // This header is read only when there is no composeCMS-Core header; a Core header
            // without the ERROR- prefix skips it and the response counts as a success.
            String errorCodeString = response.headers.get("composeCMS-ERROR");
            if (errorCodeString.startsWith("E_")) {
                try {
                    errorCode = Integer.parseInt(errorCodeString.substring(2));
                } catch (NumberFormatException e) {
                }
                ComposeCmsVolleyError error = new ComposeCmsVolleyError(errorCode, response);
                return Response.error(error);
            }
        }

        // Any other response is a success; the body is decoded with the platform default charset,
        // and Volley's cache entry is derived from the response headers.
        final ComposeCmsResponse parsed = new ComposeCmsResponse(new String(response.data), response.headers);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void addHeaders(Map<String, String> params) {
        mHeaders.putAll(params);
    }

    @Override
    protected void deliverResponse(ComposeCmsResponse response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        return getFormattedUrl();
    }

    protected String getFormattedUrl() {
        Uri baseUri = Uri.parse(super.getUrl());
        Uri.Builder urlBuilder = baseUri.buildUpon();
        if (mParams != null && mParams.size() > 0) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (!baseUri.getQueryParameters(entry.getKey()).contains(entry.getValue())) {
                    urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        return urlBuilder.build().toString();
    }
}
