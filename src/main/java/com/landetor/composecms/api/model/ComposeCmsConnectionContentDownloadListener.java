/*
 * Adapts a connection listener to a single ComposeCmsObject, updating the object's download state
 * as callbacks arrive and relaying each callback with the object's id in place of the url. The
 * object is held weakly, so once it has been collected, success and error callbacks are dropped
 * without reaching the wrapped listener.
 */
package com.landetor.composecms.api.model;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;

import java.lang.ref.WeakReference;

public class ComposeCmsConnectionContentDownloadListener extends ComposeCmsConnectionListener {
    public ComposeCmsConnectionContentDownloadListener(ComposeCmsObject object, ComposeCmsConnectionListener l) {
        mObject = new WeakReference<>(object);
        // The state becomes DOWNLOADING as soon as this listener is constructed, before any
        // callback arrives.
        object.setDownloadState(ComposeCmsObject.DLSTATE_DOWNLOADING);
        mListener = l;
    }

    public ComposeCmsObject getCmsObject() {
        return mObject.get();
    }

    @Override
    public void onStart() {
        if (mListener!=null) {
            mListener.onStart();
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        ComposeCmsObject object = mObject.get();
        if (object == null) {
            return;
        }
        object.setDownloadState(ComposeCmsObject.DLSTATE_AVAILABLE);
        if (mListener!=null) {
            // The id is passed as both url and response, so the server response itself is not
            // forwarded.
            mListener.onSuccess(object.getId(), object.getId());
        }
    }

    @Override
    public void onError(String url, int code, String message) {
        ComposeCmsObject object = mObject.get();
        if (object == null) {
            return;
        }
        object.setDownloadState(ComposeCmsObject.DLSTATE_ERROR);
        if (mListener!=null) {
            mListener.onError(object.getId(), code, message);
        }
    }

    @Override
    public void onProgress(String url) {
        ComposeCmsObject object = mObject.get();
        if (mListener!=null && object != null) {
            mListener.onProgress(object.getId());
        }
    }

    protected final ComposeCmsConnectionListener mListener;
    protected final WeakReference<ComposeCmsObject> mObject;
}
