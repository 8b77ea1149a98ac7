package com.zalvovo.apps.android.screens.tests_certificate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.host.AppHost;

import static standin.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * When the server cannot say whether a test is open, its intro stays locked, tells of the lost
 * connection, and closes with the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseInfoErrorTest {
    @Test
    public void withoutTheServerTheTestStaysLockedAndTheIntroCloses() {
        LessonList.anna();
        Activity detail = LessonList.open();
        AppHost.cms().stop();

        Activity intro = LessonList.tap(detail, "Interim test 1");
        AppHost.waitFor("the connection message", () -> ShadowDialog.getLatestDialog() != null, 30000);
        assertEquals("The interim test is locked", text(intro, R.id.tv_heading));
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btnStart).getVisibility());
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.app_error_noConnection), ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(500);
        assertTrue(intro.isFinishing());
    }
}
