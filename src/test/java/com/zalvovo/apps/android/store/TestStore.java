package com.zalvovo.apps.android.store;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A test double of the app store's billing service, put in by the tests (Robolectric builds every
 * BillingClient through it, see ShadowBuilder): it sells a monthly and a yearly subscription and
 * answers a purchase the way a test sets.
 */
public final class TestStore extends BillingClient {
    static TestStore sOpen;

    private final PurchasesUpdatedListener mListener;
    final List<Purchase> purchases = new ArrayList<>();
    private int mNextAnswer = BillingClient.BillingResponseCode.USER_CANCELED;
    private Purchase mNextPurchase;
    /** Tells whether a purchase was registered with the app's server (by its token). */
    Predicate<String> registered = token -> false;
    final List<String> acknowledgedAfterRegistration = new ArrayList<>();
    final List<String> acknowledgedBeforeRegistration = new ArrayList<>();

    private TestStore(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** From now on the app finds this store. */
    static void open(Predicate<String> registered) {
        sOpen = new TestStore(null);
        sOpen.registered = registered;
    }

    /** What the store answers to the next purchase: a result code, and a purchase for OK. */
    void answerNextPurchase(int responseCode, Purchase purchase) {
        mNextAnswer = responseCode;
        mNextPurchase = purchase;
    }

    static Purchase purchase(String sku, String token, String accountId) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.3391-0711\",\"packageName\":\"com.zalvovo.apps.android\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"" + accountId + "\",\"acknowledged\":false,\"autoRenewing\":true}", "signature");
    }

    private static ProductDetails product(String sku, String title, long priceMicros, String price, String period) {
        String json = "{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"title\":\"" + title + "\",\"name\":\"" + title
                + "\",\"description\":\"\",\"skuDetailsToken\":\"t-" + sku + "\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"base\","
                + "\"offerIdToken\":\"offer-" + sku + "\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":" + priceMicros
                + ",\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"" + price + "\",\"billingPeriod\":\"" + period
                + "\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}";
        try {
            Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        later(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int getConnectionState() {
        return ConnectionState.CONNECTED;
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> products = new ArrayList<>();
        products.add(product("premium_monthly", "Premium, monthly", 9_990_000L, "€9.99", "P1M"));
        products.add(product("premium_yearly", "Premium, yearly", 59_990_000L, "€59.99", "P1Y"));
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), products);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        synchronized (sOpen.purchases) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(sOpen.purchases));
        }
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int answer = sOpen.mNextAnswer;
        Purchase purchase = sOpen.mNextPurchase;
        if (purchase != null && answer == BillingResponseCode.OK) {
            synchronized (sOpen.purchases) {
                sOpen.purchases.add(purchase);
            }
        }
        List<Purchase> bought = purchase != null && answer == BillingResponseCode.OK ? List.of(purchase) : null;
        later(() -> mListener.onPurchasesUpdated(result(answer), bought));
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        (sOpen.registered.test(token) ? sOpen.acknowledgedAfterRegistration : sOpen.acknowledgedBeforeRegistration).add(token);
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        queryPurchasesAsync((QueryPurchasesParams) null, listener);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    /** Builds each BillingClient of the app as a client of the open TestStore. */
    @Implements(BillingClient.Builder.class)
    public static class ShadowBuilder {
        @RealObject
        private BillingClient.Builder mRealBuilder;
        private PurchasesUpdatedListener mListener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return mRealBuilder;
        }

        @Implementation
        protected BillingClient build() {
            TestStore client = new TestStore(mListener);
            client.registered = sOpen.registered;
            return client;
        }
    }
}
