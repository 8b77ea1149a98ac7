/*
 * Request that builds its Volley counterpart lazily from a shared ComposeRequestParams and caches
 * it. Every mutator writes into the inherited maps and the params object, then drops the cached
 * Volley request, so the next getVolleyRequest call rebuilds it with the current URL, query
 * parameters and headers.
 */
package com.landetor.composecms.api.network.requests;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;

import java.util.Map;

public class ComposeCmsApiRequest extends ComposeCmsRequest{
    protected ComposeCmsVolleyRequest mVolleyRequest;
    protected ComposeRequestParams mParamsObject;

    public ComposeCmsApiRequest(ComposeRequestParams paramsObject) {
        super(paramsObject);
        mParamsObject = paramsObject;
        mVolleyRequest = null;
    }

    public ComposeCmsApiRequest(ComposeRequestParams paramsObject, ComposeCmsConnectionListener listener) {
        super(paramsObject);
        mParamsObject = paramsObject;
        mVolleyRequest = null;
        mCmsListener = listener;
    }

    /**
     * Builds the Volley request on the first call and returns that same instance afterwards, until
     * a mutator clears it.
     */
    public ComposeCmsVolleyRequest getVolleyRequest() {
        if (mVolleyRequest == null) {
            mVolleyRequest = new ComposeCmsVolleyRequest(mParamsObject);
        }

        return mVolleyRequest;
    }

    @Override
    public void addParam(String name, String value) {
        // The superclass constructor took mParams from this same params object, so unless
        // setParams replaced it there, both puts land in one map.
        mParams.put(name, value);
        mParamsObject.addParam(name, value);
        if (mVolleyRequest != null) {
            mVolleyRequest = null;
        }
    }

    @Override
    public void addParams(Map<String, String> params) {
        mParams.putAll(params);
        mParamsObject.addParams(params);
        if (mVolleyRequest != null) {
            mVolleyRequest = null;
        }
    }

    public void removeParam(String name) {
        mParams.remove(name);
        mParamsObject.removeParam(name);
        if (mVolleyRequest != null) {
            mVolleyRequest = null;
        }
    }

    /**
     * Only mHeaders is written; it is the params object's header map, which the rebuilt Volley
     * request reads, so the new header still reaches it.
     */
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
        if (mVolleyRequest != null) {
            mVolleyRequest = null;
        }
    }

    @Override
    public void addHeaders(Map<String, String> params) {
        mHeaders.putAll(params);
        mParamsObject.addHeaders(params);
        if (mVolleyRequest != null) {
            mVolleyRequest = null;
        }
    }

    @Override
    public String toString() {
        return mParamsObject != null ?
                mParamsObject.getFormattedUrl() :
                "";
    }
}
