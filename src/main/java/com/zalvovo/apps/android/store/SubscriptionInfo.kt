/*
 * Holds one purchasable subscription offer: its identifiers, billing details, title, currency,
 * fees, discount and period in months.
 */
package com.zalvovo.apps.android.store

import com.android.billingclient.api.ProductDetails

class SubscriptionInfo(
    val productCode: String,
    val offerToken: String,
    val productDetails: ProductDetails,
    val title: String,
    val currencyCode: String,
    val fee: Float,
    val discountedFee: Float,
    val discount: Float,
    val periodMonths: Int
)
