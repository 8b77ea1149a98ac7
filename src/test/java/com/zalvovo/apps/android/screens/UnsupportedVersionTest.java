package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalvovo.apps.android.EAppUpdateState;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forced update: when the server's app configuration no longer supports this app
 * version, the intro says so and Log in, Register and Try are disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsupportedVersionTest {
    @Test
    public void unsupportedVersionDisablesTheButtons() {
        Store.minAndroidAppVersion = ZalvoVoApplication.APP_VERSION + 1000;
        AppHost.cms();
        AppHost.chooseLanguage("en");
        Activity main = AppHost.launch().get();

        AppHost.waitFor("the update message", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        assertEquals(EAppUpdateState.VersionUnsupported, ZalvoVoApplication.getInstance().getAppUpdateState());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.app_update_versionUnsupported), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        for (int id : new int[]{R.id.loginButton, R.id.registerButton, R.id.onboardingButton}) {
            assertFalse(main.findViewById(id).isEnabled());
        }
    }
}
