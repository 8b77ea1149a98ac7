package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.widget.EditText;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Help: the contact form reaches the server with the user's data, the category and the message;
 * the server refuses an empty message, and the form stays open to be sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpTest {
    @Test
    public void sendContactForm() {
        Activity main = LoggedInApp.start("en", "anna@example.com", "Anna-123");
        HelpActivity help = LoggedInApp.open(main, HelpActivity.class);
        List<Map<String, String>> received = AppHost.cms().store().contactMessages;

        help.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor("the refusal", () -> help.findViewById(R.id.btn_submit).isEnabled(), 10000);
        assertFalse(help.isFinishing());
        assertTrue(received.isEmpty());

        ((EditText) help.findViewById(R.id.et_content)).setText("The video of lesson 2 does not start.");
        help.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor("the form sent", help::isFinishing, 10000);
        assertEquals(1, received.size());
        Map<String, String> form = received.get(0);
        assertEquals("anna@example.com", form.get("email"));
        assertEquals("Anna", form.get("firstName"));
        assertEquals("Category: " + help.getString(R.string.f_ContactSubject_name_11) + "\n\nThe video of lesson 2 does not start.",
                form.get("message"));
    }
}
