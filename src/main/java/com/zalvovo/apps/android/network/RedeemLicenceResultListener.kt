/*
 * Wraps a listener so that both the success and the error of a follow-up call deliver the stored
 * redeem result as a success, ignoring the call's own outcome.
 */
package com.zalvovo.apps.android.network

import com.landetor.composecms.api.network.ComposeCmsConnectionListener

class RedeemLicenceResultListener(
    private val listener: ComposeCmsConnectionListener,
    private val redeemLicenceResult: String
) :
    ComposeCmsConnectionListener() {

    override fun onSuccess(id: String, result: String) {
        listener.deliverSuccess(id, redeemLicenceResult)
    }

    override fun onError(id: String, errorCode: Int, message: String) {
        listener.deliverSuccess(id, redeemLicenceResult)
    }

}
