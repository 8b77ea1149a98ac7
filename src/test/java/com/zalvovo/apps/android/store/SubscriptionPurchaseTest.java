package com.zalvovo.apps.android.store;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.landetor.composecms.api.network.CmsJwtInfo;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.drawer.LoggedInApp;
import com.zalvovo.apps.android.drawer.SettingsActivity;
import com.zalvovo.apps.android.network.LicenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscription, with a store put in by the test: the screen lists the store's offers; a purchase
 * the store answers unpaid changes nothing, a paid one is registered with the server before it is
 * acknowledged, and the user then has the subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TestStore.ShadowBuilder.class,
        instrumentedPackages = "com.android.billingclient.api.BillingClient$Builder")
public class SubscriptionPurchaseTest {
    @Test
    public void buySubscription() throws Exception {
        TestStore.open(token -> registeredPurchases().stream().anyMatch(p -> token.equals(p.get("token"))));
        Activity main = LoggedInApp.start("en", "ben@example.com", "Ben-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);
        settings.findViewById(R.id.ll_subscriptions).performClick();
        SubscriptionActivity subscription = AppHost.<SubscriptionActivity>follow(settings).get();
        ListView list = subscription.findViewById(R.id.lv_subscriptions);
        AppHost.waitFor("the offers", () -> list.getAdapter().getCount() == 2, 10000);
        View yearly = list.getAdapter().getView(1, null, list);
        assertEquals("59.99 € / 12 months", ((TextView) yearly.findViewById(R.id.tv_subscription_fee)).getText().toString());
        assertEquals("5.00 € per month", ((TextView) yearly.findViewById(R.id.tv_subscription_subtitle)).getText().toString());
        assertEquals("Save 50%", ((TextView) yearly.findViewById(R.id.tv_discount_percentage)).getText().toString());

        TestStore.sOpen.answerNextPurchase(BillingClient.BillingResponseCode.USER_CANCELED, null);
        yearly.findViewById(R.id.tv_subscription_select_button).performClick();
        AppHost.settle(500);
        assertTrue(registeredPurchases().isEmpty());
        assertFalse(subscription.isFinishing());

        String session = CmsJwtInfo.parse(ZalvoVoApplication.getInstance().getCmsConnection().getJwt()).getSession();
        TestStore.sOpen.answerNextPurchase(BillingClient.BillingResponseCode.OK, TestStore.purchase("premium_yearly", "tok-7781", session));
        yearly.findViewById(R.id.tv_subscription_select_button).performClick();
        AppHost.waitFor("the purchase registered", subscription::isFinishing, 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(subscription).getResultCode());
        assertEquals("premium_yearly", registeredPurchases().get(0).get("sku"));
        assertEquals(List.of("tok-7781"), TestStore.sOpen.acknowledgedAfterRegistration);
        assertTrue(TestStore.sOpen.acknowledgedBeforeRegistration.isEmpty());
        assertTrue(LicenceManager.getInstance().hasActiveSubscription());
    }

    private static List<Map<String, String>> registeredPurchases() {
        return AppHost.cms().store().usersWithEmail("ben@example.com").get(0).purchases;
    }
}
