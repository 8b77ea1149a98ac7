package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.screens.IntroScreenFragment;
import com.zalvovo.apps.android.screens.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: Log out, confirmed, forgets the login and starts the app anew at the intro. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsLogoutTest {
    @Test
    public void logOut() {
        Activity main = LoggedInApp.start("en", "anna@example.com", "Anna-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);

        settings.findViewById(R.id.fl_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.app_settings_logoutQuery), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);

        ZalvoVoCmsConnection connection = ZalvoVoApplication.getInstance().getCmsConnection();
        assertFalse(connection.isLoggedIn());
        assertTrue(connection.getUsername().isEmpty());
        Intent restart = shadowOf(ZalvoVoApplication.getInstance()).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        MainActivity again = AppHost.<MainActivity>follow(settings).get();
        AppHost.settle(500);
        assertTrue(again.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof IntroScreenFragment);
    }
}
