/*
 * Mutable description of one CMS request: method code, optional id, base URL, headers, query
 * parameters, POST parameters and the Volley success and error listeners. The request classes read
 * these maps through the getters and keep the same map objects, so additions made here after a
 * request is built still show up in it. The set methods swap in a new map, which requests built
 * earlier do not see.
 */
package com.landetor.composecms.api.network.requests;

import android.net.Uri;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;
import java.util.Map;

public class ComposeRequestParams {
    /**
     * These codes belong to this library, not to Volley's Method constants;
     * ComposeCmsVolleyRequest.getVolleyMethod translates them.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    private final String mId;
    int mMethod;
    String mUrl;
    Map<String, String> mHeaders;
    Map<String, String> mParams;
    Map<String, String> mPostParams;
    Response.Listener<ComposeCmsResponse> mListener;
    Response.ErrorListener mErrorListener;

    /**
     * The id is the empty string and the POST map starts as a new empty HashMap. Headers and
     * params are stored by reference, so they must be non-null if addHeaders, addParam, addParams
     * or removeParam will be called.
     */
    public ComposeRequestParams(int method, String url, Map<String, String> headers, Map<String, String> params, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mId = "";
        mUrl = url;
        mHeaders = headers;
        mParams = params;
        mPostParams = new HashMap<>();
        mListener = listener;
        mErrorListener = errorListener;
    }

    /**
     * The package-private constructors differ only in whether the id and the POST map are
     * supplied; where one is missing, the id is "" and the POST map is a new empty HashMap.
     */
    ComposeRequestParams(int method, String id, String url, Map<String, String> headers, Map<String, String> params, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mId = id;
        mUrl = url;
        mHeaders = headers;
        mParams = params;
        mPostParams = new HashMap<>();
        mListener = listener;
        mErrorListener = errorListener;
    }

    ComposeRequestParams(int method, String url, Map<String, String> headers, Map<String, String> params, Map<String, String> postParams, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mId = "";
        mUrl = url;
        mHeaders = headers;
        mParams = params;
        mPostParams = postParams;
        mListener = listener;
        mErrorListener = errorListener;
    }

    ComposeRequestParams(int method, String id, String url, Map<String, String> headers, Map<String, String> params, Map<String, String> postParams, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mId = id;
        mUrl = url;
        mHeaders = headers;
        mParams = params;
        mPostParams = postParams;
        mListener = listener;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    /**
     * Each is true only for its own code; any other value makes both false, whereas
     * getVolleyMethod treats it as GET.
     */
    public boolean usesGet() {
        return mMethod == METHOD_GET;
    }

    public boolean usesPost() {
        return mMethod == METHOD_POST;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFormattedUrl() {
        Uri.Builder urlBuilder = Uri.parse(mUrl).buildUpon();
        if (mParams != null && mParams.size() > 0) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return urlBuilder.build().toString();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void addHeaders(Map<String, String> params) {
        mHeaders.putAll(params);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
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

    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    public void setPostParams(Map<String, String> postParams) {
        mPostParams = postParams;
    }

    public void addPostParams(Map<String, String> params) {
        mPostParams.putAll(params);
    }

    public void addPostParam(String name, String value) {
        mPostParams.put(name, value);
    }

    public Response.Listener<ComposeCmsResponse> getListener() {
        return mListener;
    }

    public void setListener(Response.Listener<ComposeCmsResponse> listener) {
        mListener = listener;
    }

    public Response.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public String getId() {
        return mId;
    }
}
