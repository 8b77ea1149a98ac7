package com.zalvovo.apps.android.screens;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The server switch: in a debug build, seven taps on the intro's balloon open the
 * connection settings; a server entered there restarts the launcher against it, and Clear goes
 * back to the app's own server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {
    @Test
    public void serverDialogChangesTheConnectionsAddress() {
        String ownServer = AppHost.cms().url();
        String otherServer = AppHost.cms().mandatorUrl("north");
        AppHost.chooseLanguage("en");
        ZalvoVoApplication.getInstance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ZalvoVoCmsConnection connection = ZalvoVoApplication.getInstance().getCmsConnection();
        FragmentActivity main = AppHost.<FragmentActivity>launch().get();
        assertEquals(ownServer, connection.getServerRoot());

        AlertDialog dialog = openConnectionSettings(main);
        assertEquals(ownServer, text(dialog, R.id.et_url));
        ((EditText) dialog.findViewById(R.id.et_url)).setText(otherServer);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        FragmentActivity restarted = AppHost.<FragmentActivity>follow(main).get();
        assertEquals(otherServer + "/", connection.getServerRoot());
        assertTrue(connection.isInAdminMode());

        dialog = openConnectionSettings(restarted);
        assertEquals(otherServer, text(dialog, R.id.et_url));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AppHost.follow(restarted);
        assertEquals(ownServer, connection.getServerRoot());
        assertFalse(connection.isInAdminMode());
    }

    private static AlertDialog openConnectionSettings(FragmentActivity main) {
        IntroScreenFragment intro = (IntroScreenFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        AppHost.waitFor("the intro's session", intro::getHasAppConfig, 20000);
        View balloon = main.findViewById(R.id.iv_welcome_balloon);
        for (int i = 0; i < 7; i++) {
            balloon.performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }
}
