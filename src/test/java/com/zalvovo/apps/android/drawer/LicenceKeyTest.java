package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: a licence key typed in is refused by the licence server; the refusal shows as the
 * message, and the form is usable again after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LicenceKeyTest {
    @Test
    public void keyIsRefused() {
        Activity main = LoggedInApp.start("en", "ben@example.com", "Ben-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);
        settings.findViewById(R.id.fl_license_button).performClick();
        LicenceKeyActivity licenceKey = AppHost.<LicenceKeyActivity>follow(settings).get();
        EditText key = licenceKey.findViewById(R.id.et_key);
        assertFalse(licenceKey.findViewById(R.id.btn_redeem).isEnabled());
        key.setText("FRA1-7Q2M-KX4D");

        licenceKey.findViewById(R.id.btn_redeem).performClick();
        AppHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The licence key FRA1-7Q2M-KX4D cannot be checked: the licence server is not reachable.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(licenceKey).getNextStartedActivity());
        assertFalse(key.isEnabled());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);

        AppHost.settle(200);
        assertTrue(key.isEnabled());
    }
}
