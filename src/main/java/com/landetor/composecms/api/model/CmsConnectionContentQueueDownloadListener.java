/*
 * Merges the per-item callbacks of a batch download into one final report for the wrapped
 * listener. The remaining count starts at the queue size. Each onSuccess or onError records the
 * url and counts down, then either sends a progress update or, at zero, a single success or error.
 */
package com.landetor.composecms.api.model;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class CmsConnectionContentQueueDownloadListener extends ComposeCmsConnectionListener {

    public CmsConnectionContentQueueDownloadListener(List queue, ComposeCmsConnectionListener l) {
        mNumObjects = queue.size();
        mRemainingObjects = mNumObjects;
        mHadErrors = false;

        mListener = l;
        mSuccessfulIds = new ArrayList<>();
        mFailedIds = new ArrayList<>();
    }

    public void onStart() {
        deliverStart(mListener);
    }

    public void onSuccess(String url, String response) {
        mSuccessfulIds.add(url);
        --mRemainingObjects;
        checkQueueCompleteness();
    }

    public void onError(String url, int code, String message) {
        mFailedIds.add(url);
        mHadErrors = true;
        --mRemainingObjects;
        checkQueueCompleteness();
    }

   /**
    * At zero, if any item failed, only the failed urls are reported, joined with ";" and with code
    * 0. For a queue of three where a succeeds, b fails and c succeeds, the listener gets
    * progress("a"), progress("a"), then onError("b;", 0, "").
    */
   private void checkQueueCompleteness() {

        if (mListener != null) {
            if (mRemainingObjects==0) {
                StringBuilder ids = new StringBuilder();
                if (!mHadErrors) {
                    for (String id : mSuccessfulIds) {
                        ids.append(id).append(";");
                    }
                    mListener.onSuccess(ids.toString(), "");
                }
                else {
                    for (String id : mFailedIds) {
                        ids.append(id).append(";");
                    }
                    mListener.onError(ids.toString(), 0, "");
                }
            } else {
                if (mSuccessfulIds.size()>0) {
                    mListener.onProgress(mSuccessfulIds.get(mSuccessfulIds.size()-1));
                }
                else {
                    mListener.onProgress("");
                }
            }
        }
    }

    /**
     * Only the queue's size is kept; the list itself is not stored.
     */
    int mNumObjects;
    int mRemainingObjects;
    boolean mHadErrors;
    ComposeCmsConnectionListener mListener;
    List<String> mSuccessfulIds;
    List<String> mFailedIds;
}
