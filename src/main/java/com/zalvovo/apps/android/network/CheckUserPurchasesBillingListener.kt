/*
 * Checks a user's subscription purchases once the billing client has finished setup. An OK
 * response launches a coroutine on the main dispatcher that hands the client, listener and context
 * to the licence manager's purchase handling. Any other response is logged and reported to the
 * optional listener as an error.
 */
package com.zalvovo.apps.android.network

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.tools.Logging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckUserPurchasesBillingListener(
    private val listener: ComposeCmsConnectionListener?,
    private val billingClient: BillingClient,
    private val manager: LicenceManager,
    private val context: Context
) :
    BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // handleBillingReady is a suspend function, so it needs a coroutine, and this one is
            // started in a fresh scope.
            CoroutineScope(Dispatchers.Main).launch {
                handleBillingReady(billingClient, listener, manager, context)
            }
        } else {
            Logging.d("LicenceManager", "checkUserPurchases - Problem with Billing Client")
            // The error has an empty id, zero code and empty message, so the listener does not
            // learn the billing response code.
            listener?.onError("", 0, "")
        }
    }

    override fun onBillingServiceDisconnected() {
    }
}

/**
 * Runs the subscription purchase check once the billing client is connected.
 */
suspend fun handleBillingReady(
    billingClient: BillingClient,
    listener: ComposeCmsConnectionListener?,
    manager: LicenceManager,
    context: Context
) {
    manager.handleSubscriptionPurchases(billingClient, listener, context)
}
