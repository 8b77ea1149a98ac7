package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.webkit.WebView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.legal.LegalTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the legal texts come from the server, in the app's language (here German). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LegalTextTest {
    @Test
    public void termsInTheAppLanguage() {
        Activity main = LoggedInApp.start("de", "anna@example.com", "Anna-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);

        settings.findViewById(R.id.ll_terms).performClick();
        LegalTextActivity legal = AppHost.<LegalTextActivity>follow(settings).get();
        WebView webView = legal.findViewById(R.id.wv_legal);
        AppHost.waitFor("the terms", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null, 10000);
        String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Nutzungsbedingungen"));
        assertTrue(shown, shown.contains("Lizenzen sind persönlich."));
    }
}
