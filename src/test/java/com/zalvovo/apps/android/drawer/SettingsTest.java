package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.view.View;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.network.LicenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.host.AppHost.text;

/** Settings: the account rows follow the licences the server gave (Anna has a subscription). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    @Test
    public void rowsShowTheSubscription() {
        Activity main = LoggedInApp.start("en", "anna@example.com", "Anna-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);

        assertEquals("anna@example.com", text(settings, R.id.tv_email_input));
        assertEquals("Premium", text(settings, R.id.tv_account_type));
        // A year's subscription (counted in months by the server) that renews at its end.
        String renewal = DateFormat.getDateInstance().format(new Date(LicenceManager.getInstance().getActiveSubscription().getEndUtc()));
        assertEquals("12 months subscription, renews on " + renewal, text(settings, R.id.tv_subscriptions_button));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_subscriptions).getVisibility());

        // While it runs, the row only shows it: no store.
        settings.findViewById(R.id.ll_subscriptions).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
