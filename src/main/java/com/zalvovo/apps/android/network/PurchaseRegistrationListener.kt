/*
 * Runs after a purchase has been registered. It acknowledges the purchase with the billing client
 * and reports success to the wrapped listener only if that acknowledgement returns OK. A
 * registration failure is forwarded unchanged and the purchase is not acknowledged.
 */
package com.zalvovo.apps.android.network

import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.DebugToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This uses the same tag as the subscription handling, so both sets of logs appear under one
 * filter.
 */
private const val TAG = "LicenceManager"

class PurchaseRegistrationListener(
    private val context: Context,
    private val purchase: Purchase,
    private val billingClient: BillingClient?,
    private val listener: ComposeCmsConnectionListener?,
) : ComposeCmsConnectionListener() {
    override fun onSuccess(id: String, result: String) {
        DebugToast.showDToast(context, "Success")
        // Acknowledge the purchase with Google Play once it has been registered
        CoroutineScope(Dispatchers.Main).launch {
            // The builder stays unbuilt here and is built just before the call on the IO
            // dispatcher.
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
            val ackPurchaseResult =
                withContext(Dispatchers.IO) {
                    // With no billing client the result is null, which leads to the failure branch
                    // below.
                    billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build())
                }
            withContext(Dispatchers.Main) {
                // Success needs both a result and an OK response code. Any other outcome reaches
                // the listener as code 0 with an empty message, so the billing response code is
                // not passed on.
                if (ackPurchaseResult !=
                    null &&
                    ackPurchaseResult.responseCode == BillingResponseCode.OK
                ) {
                    Logging.d(TAG, "checkUserPurchases - SUCCESSFULLY ACKED")
                    listener?.onSuccess(id, result)
                } else {
                    Logging.d(TAG, "checkUserPurchases - Error registering with LTV")
                    listener?.onError(id, 0, "")
                }
            }
        }
    }

    /**
     * A registration failure skips acknowledgement and forwards the original code and message.
     */
    override fun onError(id: String, errorCode: Int, message: String) {
        Logging.d(TAG, "checkUserPurchases - Error registering with LTV")
        listener?.onError(id, errorCode, message)
    }

}
