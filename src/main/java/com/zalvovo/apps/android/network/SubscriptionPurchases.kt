/*
 * Queries the user's subscription purchases and hands the first purchased, unacknowledged one to
 * registerGoogleSubscription. From there, PurchaseRegistrationListener acknowledges it and
 * delivers the result. Purchases that are already acknowledged, pending or in any other state are
 * only logged. If nothing is handed over, the listener gets an error with an empty id, code 0 and
 * an empty message.
 */
package com.zalvovo.apps.android.network

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.tools.Logging

private const val TAG = "LicenceManager"

/**
 * This suspends while the purchase query runs, so it must be called from a coroutine.
 */
suspend fun LicenceManager.handleSubscriptionPurchases(
    billingClient: BillingClient,
    listener: ComposeCmsConnectionListener?,
    context: Context,
) {
    val params =
        QueryPurchasesParams.newBuilder()
            .setProductType(
                BillingClient.ProductType.SUBS,
            ).build()
    val purchasesResult =
        billingClient.queryPurchasesAsync(
            params,
        )
    // An empty list falls through to the trailing error, the same as a list with nothing to
    // register.
    if (purchasesResult.purchasesList.isEmpty()) {
        Logging.d(TAG, "checkUserPurchases - No purchases")
    } else {
        val purchases = purchasesResult.purchasesList
        for (purchase in purchases) {
            Logging.d(
                TAG,
                "handlePurchase: ACK " + purchase.isAcknowledged + " package: " + purchase.packageName + "    id: " + purchase.products.first(),
            )
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    Logging.d(TAG, "handlePurchase: is in PURCHASED STATE")
                    // Purchase time is in milliseconds; integer division gives whole seconds, for
                    // example 1700000000123 becomes 1700000000.
                    val epochTime: Long = purchase.purchaseTime / 1000
                    // The order id is passed as the token argument, separately from the purchase
                    // token.
                    val token = purchase.orderId
                    if (!purchase.isAcknowledged) {
                        // Fall back to the obfuscated account id when no payload was set
                        val developerPayload =
                            purchase.developerPayload.ifEmpty {
                                purchase.accountIdentifiers?.obfuscatedAccountId
                                    ?: ""
                            }
                        val productId = purchase.products.first()
                        Logging.d(
                            TAG,
                            "handlePurchase: Will Register with LTV",
                        )
                        registerGoogleSubscription(
                            productId,
                            developerPayload,
                            token,
                            purchase.purchaseToken,
                            epochTime,
                            PurchaseRegistrationListener(
                                context,
                                purchase,
                                billingClient,
                                listener,
                            ),
                        )
                        // Returning here ends the loop after one registration and skips the
                        // trailing error, so the outcome comes only from
                        // PurchaseRegistrationListener.
                        return
                    } else {
                        // Acknowledged purchases need no registration, and the loop moves on to
                        // the next one.
                        Logging.d(
                            TAG,
                            "checkUserPurchases - SUCCESSFULLY ACKED",
                        )
                    }
                }
                // Pending purchases are logged but not registered.
                Purchase.PurchaseState.PENDING -> {
                    Logging.d(
                        TAG,
                        "checkUserPurchases - PENDING PURCHASE",
                    )
                }
                else -> {
                    Logging.d(
                        TAG,
                        "checkUserPurchases - NEITHER PURCHASED NOR PENDING",
                    )
                }
            }
        }
    }
    // This is reached when nothing was registered, including when the list is empty or every
    // purchase is already acknowledged or not yet purchased.
    listener?.onError("", 0, "")
}
