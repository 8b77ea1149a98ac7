package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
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

/**
 * Settings: the server switch, offered to users with debugging privileges, logs out and points the
 * app at the other server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsServerSwitchTest {
    @Test
    public void switchServer() {
        Activity main = LoggedInApp.start("en", "dev@example.com", "Dev-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);
        Toolbar toolbar = settings.findViewById(R.id.toolbar_actionbar);
        assertTrue(toolbar.getMenu().findItem(R.id.connection).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.connection, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String otherServer = AppHost.cms().mandatorUrl("north") + "/";
        ((EditText) dialog.findViewById(R.id.et_url)).setText(otherServer);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);

        ZalvoVoCmsConnection connection = ZalvoVoApplication.getInstance().getCmsConnection();
        assertFalse(connection.isLoggedIn());
        assertTrue(connection.isInAdminMode());
        assertEquals(otherServer, connection.getServerRoot());
        assertEquals(MainActivity.class.getName(),
                shadowOf(ZalvoVoApplication.getInstance()).peekNextStartedActivity().getComponent().getClassName());
    }
}
