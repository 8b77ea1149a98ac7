package com.zalvovo.apps.android.store;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.drawer.LoggedInApp;
import com.zalvovo.apps.android.drawer.SettingsActivity;
import com.zalvovo.apps.android.network.LicenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Subscription without a store (none is bound under Robolectric): a user without a subscription
 * finds the offer in the settings; the screen opens and lists what the store gives (nothing), and
 * the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionTest {
    @Test
    public void noStoreNoPurchase() {
        Activity main = LoggedInApp.start("en", "ben@example.com", "Ben-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);
        assertEquals(settings.getString(R.string.app_settings_subscriptions),
                ((TextView) settings.findViewById(R.id.tv_subscriptions_button)).getText().toString());

        settings.findViewById(R.id.ll_subscriptions).performClick();
        SubscriptionActivity subscription = AppHost.<SubscriptionActivity>follow(settings).get();
        AppHost.settle(2000);
        assertFalse(subscription.isFinishing());
        assertEquals(0, ((ListView) subscription.findViewById(R.id.lv_subscriptions)).getAdapter().getCount());
        assertTrue(LicenceManager.getInstance().userCanPurchaseSubscription());
        assertTrue(AppHost.cms().store().usersWithEmail("ben@example.com").get(0).purchases.isEmpty());
    }
}
