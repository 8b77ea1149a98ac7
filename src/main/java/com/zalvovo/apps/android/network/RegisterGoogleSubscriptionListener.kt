/*
 * Wraps a listener so that the success and the error of a follow-up call both report the stored
 * Google result as a success, discarding the call's own result.
 */
package com.zalvovo.apps.android.network

import com.landetor.composecms.api.network.ComposeCmsConnectionListener

class RegisterGoogleSubscriptionListener(
    private val listener: ComposeCmsConnectionListener,
    private val googleResult: String
) :
    ComposeCmsConnectionListener() {

    override fun onSuccess(id: String, result: String) {
        listener.deliverSuccess(id, googleResult)
    }

    override fun onError(id: String, errorCode: Int, message: String) {
        listener.deliverSuccess(id, googleResult)
    }

}
