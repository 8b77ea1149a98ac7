package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.landetor.composecms.api.network.CmsJwtInfo;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.screens.issues.WebAppInterface;
import com.zalvovo.apps.android.screens.issues.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the account's page (deleting the account) opens in the web view for the session of
 * the app's token, and the page's close command reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountPageTest {
    @Test
    public void openAccountPage() throws Exception {
        Activity main = LoggedInApp.start("en", "anna@example.com", "Anna-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);

        settings.findViewById(R.id.fl_delete_account).performClick();
        WebViewActivity page = AppHost.<WebViewActivity>follow(settings).get();
        WebView webView = page.findViewById(R.id.webView);
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String session = CmsJwtInfo.parse(ZalvoVoApplication.getInstance().getCmsConnection().getJwt()).getSession();
        assertEquals(AppHost.cms().url() + "p_DeleteAccount/8/0", loaded.buildUpon().clearQuery().build().toString());
        assertEquals(session, loaded.getQueryParameter("user"));

        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).executeCommand("close", "{}");
        assertTrue(page.isFinishing());
    }
}
