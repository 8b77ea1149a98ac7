package com.zalvovo.apps.android.screens.tests_certificate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.cms.Store;
import standin.host.AppHost;

import static standin.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The certificate is refused with the lock's message before the final test is passed;
 * after it, the request brings the server's certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CertificateJobTest {
    @Test
    public void refusedBeforeTheFinalTestThenRequestShowsTheCertificate() {
        Store.User anna = LessonList.anna();
        Activity detail = LessonList.open();

        Activity locked = LessonList.tap(detail, "Certificate");
        assertEquals("Certificate not yet available", text(locked, R.id.tv_heading));
        assertEquals("Reach at least 60% of the points in the part \"Final test\"", text(locked, R.id.tv_info));
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.btnStart).getVisibility());
        locked.finish();

        // The final test passed on another device.
        AppHost.cms().store().putScore(anna, "1021022", null, 1000, 1000, System.currentTimeMillis());
        Activity open = LessonList.tap(detail, "Certificate");
        assertEquals(View.VISIBLE, open.findViewById(R.id.btnStart).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        open.findViewById(R.id.btnStart).performClick();
        AppHost.waitFor("the certificate", () -> ShadowDialog.getLatestDialog() != null, 20000);
        Dialog certificate = ShadowDialog.getLatestDialog();
        String shown = ((TextView) certificate.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.startsWith("Certificate"));
        assertTrue(shown, shown.contains("Anna Berger has completed the course English A1"));
        assertEquals(1, anna.certificates.size());
    }
}
