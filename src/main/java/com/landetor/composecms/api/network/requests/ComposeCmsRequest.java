/*
 * Base request holding what the request queue needs beyond the HTTP call itself: an id, the target
 * URL with query parameters, headers, POST body parameters, an attempt count, queued and start
 * times, a pending flag and a listener for start, success and failure callbacks. The maps are
 * taken by reference from a ComposeRequestParams at construction, so changes made through either
 * object are seen by both. The login, session, priority and fatal-error answers are fixed here and
 * overridden by DispatcherRequest.
 */
package com.landetor.composecms.api.network.requests;

import android.net.Uri;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.Map;

public class ComposeCmsRequest {
    public static final int MAX_NUM_ATTEMPTS = 3;

    protected ComposeCmsConnectionListener mCmsListener;

    protected final String mId;

    protected final boolean mHasLoginFailure;
    protected final boolean mHasSessionFailure;

    // Storage for this request.
    protected final Map<String, String> mHeaders;
    protected final Map<String, String> mParams;
    protected final Map<String, String> mPostParams;
    protected final Response.Listener<ComposeCmsResponse> mListener;
    protected final String mUrl;
    protected final boolean mUsesPostMethod;
    protected long mQueuedTime;
    protected long mStartTime;
    protected int mNumAttempts;
    protected boolean mResultPending;

    public ComposeCmsRequest(ComposeRequestParams params) {
        mHasLoginFailure = false;
        mHasSessionFailure = false;

        mId = params.getId();
        mUrl = params.getUrl();
        mUsesPostMethod = params.usesPost();
        mParams = params.getParams();
        mPostParams = params.getPostParams();
        mHeaders = params.getHeaders();

        mListener = params.getListener();

        mNumAttempts = 0;
        mQueuedTime = 0;
        mStartTime = 0;
        mResultPending = false;

        mCmsListener = null;
    }

    /**
     * Compares against getMaxAttempts, so with the default of 3 it is false at 0, 1 and 2 attempts
     * and true from the third increment on; a subclass can change the limit by overriding
     * getMaxAttempts.
     */
    public boolean hasExceededAttempts() {
        return getNumAttempts() >= getMaxAttempts();
    }

    public int getNumAttempts() {
        return mNumAttempts;
    }

    public void setNumAttempts(int attempts) {
        mNumAttempts = attempts;
    }

    public void incrementNumAttempts() {
        mNumAttempts++;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getQueuedTime() {
        return mQueuedTime;
    }

    public void setQueuedTime(long queuedTime) {
        mQueuedTime = queuedTime;
    }

    public boolean isResultPending() {
        return mResultPending;
    }

    /**
     * The no-argument form only ever sets the flag; use the boolean overload to clear it.
     */
    public void setResultPending() {
        mResultPending = true;
    }

    public void setResultPending(boolean pending) {
        mResultPending = pending;
    }

    public boolean requiresLogin() {
        return true;
    }

    public boolean hasLoginFailure() {
        return false;
    }

    public boolean requiresSession() {
        return true;
    }

    public boolean hasSessionFailure() {
        return false;
    }

    /**
     * Returns the POST body parameters, not the query parameters in mParams, which go into the URL
     * instead.
     */
    public Map<String, String> getParams() {
        return mPostParams;
    }

    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public void addParams(Map<String, String> params) {
        mParams.putAll(params);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addHeaders(Map<String, String> params) {
        mHeaders.putAll(params);
    }

    public String getUrl() {
        return getFormattedUrl();
    }

    protected String getFormattedUrl() {
        Uri.Builder urlBuilder = Uri.parse(mUrl).buildUpon();
        if (mParams != null && mParams.size() > 0) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return urlBuilder.build().toString();
    }

    public ComposeCmsConnectionListener getListener() {
        return mCmsListener;
    }

    public void setListener(ComposeCmsConnectionListener listener) {
        mCmsListener = listener;
    }

    public boolean isFatalError() {
        return true;
    }

    public boolean hasPriority() {
        return false;
    }

    public void deliverStart() {
        if (mCmsListener != null) mCmsListener.onStart();
    }

    /**
     * Hands this request's id and the response body to the static helper on
     * ComposeCmsConnectionListener, passing the listener along even when it is null.
     */
    public void deliverSuccess(String url, String response) {
        ComposeCmsConnectionListener.deliverSuccess(mCmsListener, mId, response);
    }

    public void deliverFailure(String url, int errorCode, String errorMessage) {
        ComposeCmsConnectionListener.deliverError(mCmsListener, mId, errorCode, errorMessage);
    }

    public String getId() {
        return mId;
    }

    public int getMaxAttempts() {
        return MAX_NUM_ATTEMPTS;
    }
}
