/*
 * Lets a logged-in user pick and buy a subscription through Google Play Billing, and registers
 * each completed purchase with LicenceManager before acknowledging it. onCreate connects the list
 * adapter, and ensureLoggedInSession then takes a session id from the CMS JWT and starts the
 * billing client. Once setup succeeds, one coroutine first handles subscriptions the user already
 * owns and then loads product details into mSubscriptions for the adapter. A tapped row reaches
 * onSubscriptionSelected, which launches the billing flow tagged with the session id. Play answers
 * through onPurchasesUpdated, and handlePurchase registers and acknowledges the purchase, then
 * finishes with RESULT_OK or shows an error dialog.
 */
package com.zalvovo.apps.android.store

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ListView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.landetor.composecms.api.network.CmsJwtInfo
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.DebugToast
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as its own PurchasesUpdatedListener, passed to setListener in initBillingClient, and as
 * the adapter's selection listener, passed to SubscriptionListAdapter in onCreate.
 */
class SubscriptionActivity : LtvBaseActivityWithToolbar(), SubscriptionListAdapter.SubscriptionSelectionListener,
    PurchasesUpdatedListener {

    // session id obtained after login
    private var mSessionId: String? = null

    /**
     * Wall-clock milliseconds at which the session id was taken from the JWT.
     */
    private var mSessionTime: Long = 0
    private val purchasesUpdatedListener = PurchasesUpdatedListener { _, _ -> }
    /**
     * Backing list shared with mAdapter; onCreate replaces it with a new ArrayList before building
     * the adapter, and after that it is only changed in place on the main dispatcher, so the
     * adapter keeps seeing the same instance.
     */
    private var mSubscriptions = mutableListOf<SubscriptionInfo>()
    private var mAdapter: SubscriptionListAdapter? = null
    private var mHasNewLoginSuccess = false
    private val mSkuDetailsList = mutableListOf<SkuDetails>()

    /**
     * Null until initBillingClient runs; every use goes through ?., so calls made before then do
     * nothing.
     */
    private var billingClient: BillingClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)
        this.setContentView(R.layout.activity_subscription)
        initToolbarAndActionbar()
        supportActionBar!!.setTitle(getString(R.string.app_subscription_title))
        setStatusBarColor(Color.rgb(109, 163, 220))

        mSubscriptions = ArrayList()
        mAdapter = SubscriptionListAdapter(this, mSubscriptions, this)
        val subscriptionList = findViewById<ListView>(R.id.lv_subscriptions)
        subscriptionList.adapter = mAdapter
        // Runs after the adapter is attached, because billing setup later fills mSubscriptions and
        // notifies the adapter.
        ensureLoggedInSession()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the Play billing connection opened in initBillingClient; the null-safe call
        // covers a screen that finished before any client was built.
        billingClient?.endConnection()
    }
    private fun ensureLoggedInSession() {
        val app = ZalvoVoApplication.getInstance()
        val connection = app.cmsConnection

        // Without a CMS login there is no session id to tag a purchase with, so the screen closes
        // at once.
        if (connection.isLoggedIn) {
            mHasNewLoginSuccess = true
            val jwt = connection.jwt
            val jwtInfo = CmsJwtInfo.parse(jwt)
            // A JWT that fails to parse or has no session claim gives an empty id, and
            // onSubscriptionSelected then closes the screen instead of starting a purchase.
            mSessionId = if (jwtInfo?.session != null) jwtInfo.session else ""
            mSessionTime = System.currentTimeMillis()

            initBillingClient()
        } else {
            finish()
        }
    }

    private fun initBillingClient() {
        /** STEP 1
         * Setup a billing client.
         *  enablePendingPurchases flag will allow purchase methods to work with pending purchases.
         */
        billingClient = BillingClient.newBuilder(this.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        /* STEP 2
        Start the connection after initializing the billing client.
         */
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only a successful setup goes on; with any other response code nothing is loaded
                // and the list stays empty.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    /* STEP 2.1
                        Retrieve the purchases of the user, then load the products.
                     */
                    GlobalScope.launch {
                        // Runs before updateProductList in the same coroutine, so purchases the
                        // user already holds are handled before offers are loaded.
                        checkUserPurchases()
                        updateProductList()
                    }

                }
            }

            override fun onBillingServiceDisconnected() {}
        })

    }

    /**
     * Asks Play for the user's current subscription purchases and passes each one to
     * handlePurchase, which skips acknowledged ones, so only paid but unacknowledged purchases get
     * registered here. A null result, when there is no client, or an empty list returns without
     * doing anything.
     */
    suspend fun checkUserPurchases() {
        val queryPurchasesParams = QueryPurchasesParams
            .newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
        val purchasesResult = billingClient?.queryPurchasesAsync(queryPurchasesParams.build())
        if (purchasesResult == null || purchasesResult.purchasesList.isEmpty()) {
            return
        }

        purchasesResult.purchasesList.forEach { purchase ->
            handlePurchase(purchase)
        }

    }

    /**
     * Queries the subscription products and shows them in the list.
     */
    suspend fun updateProductList() {

        val licenceManger = LicenceManager.getInstance()
        // Product ids come from LicenceManager, and each one becomes a SUBS entry in the details
        // query.
        val skuList = licenceManger.getActiveInAppSubscriptionSkus()
        val productList  = mutableListOf<QueryProductDetailsParams.Product>()
        skuList.forEach {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        }
        // With no ids there is nothing to offer, so the case is recorded to Crashlytics and the
        // screen closes.
        if (productList.isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(Exception("SubscriptionActivity::updateProductList has an empty product list."))
            finish()
            return
        }

        val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
        // The details query runs on the IO dispatcher; a null client gives a null result.
        val skuDetailsResult =  withContext(Dispatchers.IO) {
            val rc = billingClient?.queryProductDetails(params.build())
            return@withContext rc
        }
        // A missing result or product list leaves mSubscriptions and the adapter as they were.
        val productDetailsList = skuDetailsResult?.productDetailsList ?: return
        Logging.d(TAG, "Processing Products")
        withContext(Dispatchers.Main) {
            mSubscriptions.clear()
            // Carries the price of the latest 1-month plan across iterations, so the discount of a
            // longer plan depends on the monthly plan coming earlier in productDetailsList.
            var monthlyBasePrice = 0F
            productDetailsList.forEach { skuDetails ->
                Logging.d(TAG, "id: ${skuDetails.productId}    title: ${skuDetails.title}")
                // Only the first offer of each product, and the first pricing phase of that offer,
                // are used; the offer token is kept so that a later purchase buys exactly this
                // offer.
                val offerDetails = skuDetails.subscriptionOfferDetails?.first()
                offerDetails?.let { offer ->
                    Logging.d(TAG, "id: ${skuDetails.productId}    token: ${offer.offerToken}")
                    val priceInfo = offer.pricingPhases.pricingPhaseList.first()
                    priceInfo?.let {
                        // Converts micros to currency units, e.g. 4990000 becomes 4.99.
                        val priceNumber = it.priceAmountMicros / 1000000F
                        val billingPeriod = it.billingPeriod
                        val months = subscriptionPeriodInMonths(billingPeriod)
                        val currencyCode = it.priceCurrencyCode

                        // A period that subscriptionPeriodInMonths does not know gives 0, and that
                        // product is left out of the list.
                        if (months > 0) {
                            if (months == 1)
                                monthlyBasePrice = priceNumber
                            val monthPrice = priceNumber / months
                            val fullPrice = monthlyBasePrice * months
                            // Percentage saved against paying the monthly price every month. With
                            // a 1-month plan at 5.00 seen first and a 12-month plan at 48.00,
                            // monthPrice is 4.00, fullPrice is 60.00 and discount is (60 - 48) *
                            // 100 / 60 = 20; the 1-month plan itself gets 0.
                            val discount = ((fullPrice - priceNumber) * 100) / fullPrice
                            // fee holds the price per month, while discountedFee holds the full
                            // charge for the whole period.
                            mSubscriptions.add(
                                SubscriptionInfo(
                                    productCode = skuDetails.productId,
                                    productDetails = skuDetails,
                                    offerToken = offer.offerToken,
                                    title = "",
                                    currencyCode = currencyCode,
                                    discount = discount,
                                    periodMonths = months,
                                    fee = monthPrice,
                                    discountedFee = priceNumber
                                )
                            )
                            Logging.d(TAG, "price: ${it.formattedPrice}     ${it.priceAmountMicros}")
                        }
                    }
                }
                // Runs inside the loop after each product, so the list refreshes as rows are
                // added.
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Called by the adapter with the row's product details and the offer token stored in
     * updateProductList.
     */
    override fun onSubscriptionSelected(productId: String, productDetails: ProductDetails, offerToken: String) {

        val app = ZalvoVoApplication.getInstance()
        val connection = app.cmsConnection
        val user = connection.userAccountData

        // When LicenceManager refuses a purchase, the tap is ignored without any message.
        if (!LicenceManager.getInstance().userCanPurchaseSubscription())
            return

        val billingFlowParamsList = mutableListOf<BillingFlowParams.ProductDetailsParams>()

        billingFlowParamsList.add(
            BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )
        val sessionId = mSessionId ?: ""
        if (sessionId.isEmpty()) {
            Logging.e(TAG, "Purchase condition failure")
            finish()
            return
        }
        val builder = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(billingFlowParamsList)
            .setObfuscatedAccountId(sessionId)

        // The outcome arrives later through onPurchasesUpdated, not as the result of this call.
        billingClient?.launchBillingFlow(this, builder.build())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only OK results are processed; cancelled or failed flows change nothing on this screen.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Each purchase gets its own coroutine, and handlePurchase runs on the IO dispatcher.
            purchases!!.forEach { purchase ->
                CoroutineScope(Dispatchers.Main).launch { // Use the main dispatcher for coroutine
                    withContext(Dispatchers.IO) {
                        handlePurchase(purchase)
                    }
                }
            }
        }

    }

    /**
     * If the state is PURCHASED and the purchase is not acknowledged yet, register it with the
     * licence manager and acknowledge it once the registration succeeded.
     */
    private suspend fun handlePurchase(purchase: Purchase) {
        val licenceManager = LicenceManager.getInstance()
        Logging.d(TAG, "handlePurchase: ACK ${purchase.isAcknowledged} package: ${purchase.packageName}    id: ${purchase.products.first()}")
        // Only PURCHASED is handled; pending and other states fall through with no action here.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // Play reports milliseconds, while the licence call takes seconds, e.g. 1234567
                // becomes 1234.
                val purchaseTime = purchase.purchaseTime / 1000
                var orderId = purchase.orderId ?: ""
                if (orderId.isEmpty()) {
                    Logging.d(TAG, "  Setting TestPurchase")
                    orderId = orderId.replace(orderId, "TESTPurchase")
                }
                // Skipping acknowledged purchases keeps the startup pass in checkUserPurchases
                // from registering the same purchase again.
                if (!purchase.isAcknowledged) {
                    val obfuscatedAccountId = if (purchase.developerPayload.isNotEmpty())
                        purchase.developerPayload
                    else
                        purchase.accountIdentifiers?.obfuscatedAccountId ?: ""
                    licenceManager.registerGoogleSubscription(
                        productId = purchase.products.first(),
                        sessionId = obfuscatedAccountId,
                        transactionId = orderId,
                        purchaseToken = purchase.purchaseToken,
                        purchaseTime = purchaseTime,
                        listener = object : ComposeCmsConnectionListener() {
                            // Acknowledgement happens only after LicenceManager reports success,
                            // so a purchase whose registration fails stays unacknowledged and
                            // reaches handlePurchase again on the next checkUserPurchases.
                            override fun onSuccess(id: String, result: String) {
                                DebugToast.showDToast(baseContext, "Success")
                                CoroutineScope(Dispatchers.Main).launch {
                                    val params =
                                        AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                    val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
                                        billingClient?.acknowledgePurchase(params.build())
                                    }


                                    withContext(Dispatchers.Main) {
                                        // A null client also counts as a failure here, and it is
                                        // reported with error code 0 and an empty message.
                                        if (acknowledgePurchaseResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                                            Logging.d(TAG, "The purchase is acknowledged")
                                            onRegisterPurchaseSuccess(id, result)
                                        } else {
                                            Logging.d(TAG, "An error occurred acknowledging the purchase")
                                            onRegisterPurchaseFailure(id, 0, "")
                                        }
                                    }
                                }
                            }

                            // Errors are moved to the main dispatcher because the failure path
                            // shows a dialog.
                            override fun onError(id: String, errorCode: Int, message: String) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    // Handle the error cases.
                                    onRegisterPurchaseFailure(id, errorCode, message)
                                }
                            }
                        }
                    )
                }
            }
        }

    }

    private fun onRegisterPurchaseSuccess(id: String, xml: String?) {
        DebugToast.showDToast(this, "Success")
        // Sends RESULT_OK back to the activity that started this screen before closing it.
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * Every failure, whatever its code or message, leads to the same dialog.
     */
    private fun onRegisterPurchaseFailure(id: String, errorCode: Int, message: String) {
        showRegisterError()
    }

    private fun showRegisterError() {
        // A failure that arrives after the screen has begun closing shows no dialog; otherwise the
        // dialog's OK button closes the screen.
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this, R.style.DialogTheme)
            builder.setMessage(R.string.app_error_purchase)
                .setTitle(R.string.app_error_purchase_title)
                .setNegativeButton(R.string.app_general_ok) { _, _ -> finish() }
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun showNoValidLoginError() {
        try {
            if (!isFinishing) {
                val builder = AlertDialog.Builder(this, R.style.DialogTheme)
                builder.setMessage(R.string.app_error_noConnection)
                    .setNegativeButton(R.string.app_general_ok) { _, _ -> finish() }
                val dialog = builder.create()
                dialog.show()
            }
        } catch (e: Exception) {
            Logging.recordException(e)
            finish()
        }
    }

    companion object {
        const val TAG = "SubscriptionActivity"

        private fun getPurchaseFromList(
            sku: String,
            purchases: List<Purchase>,
        ) : Purchase? {
            return null
        }

        private fun getSkuDetailsFromList(
            sku: String,
            list: List<SkuDetails?>?,
        ): SkuDetails? {
            list!!.forEach {
                if (it!!.sku == sku)
                    return it
            }
            return null
        }

        /**
         * Maps the ISO 8601 billing period strings that Play uses to months. Any other value, such
         * as a period in weeks or days, returns 0, and updateProductList treats that as
         * unsupported.
         */
        fun subscriptionPeriodInMonths(subscriptionPeriodString: String) : Int {

            var months = 0
            when (subscriptionPeriodString) {
                "P1M" -> months = 1
                "P3M" -> months = 3
                "P6M" -> months = 6
                "P1Y" -> months = 12
                "P12M" -> months = 12
            }
            return months
        }
    }

}
