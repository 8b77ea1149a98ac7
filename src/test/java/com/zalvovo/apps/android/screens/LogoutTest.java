package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.landetor.composecms.api.network.CmsJwtInfo;
import com.landetor.composecms.api.network.ComposeCmsConnection;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.drawer.SettingsActivity;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log out: from the course list's Settings; the app goes back to the intro with the
 * stored credentials and token gone, so the next start does not log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutReturnsToTheIntro() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("ben@example.com", "Ben-123");
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        assertEquals(CourseListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Settings as the course list's drawer starts it (a plain intent).
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.fl_logout).performClick();
        AlertDialog query = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        query.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        FragmentActivity restarted = AppHost.<FragmentActivity>follow(settings).get();

        assertTrue(restarted.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof IntroScreenFragment);
        ComposeCmsConnection connection = ZalvoVoApplication.getInstance().getCmsConnection();
        assertFalse(connection.isLoggedIn());
        assertEquals("", connection.getUsername());
        SharedPreferences preferences = restarted.getSharedPreferences("zalvovo_preferences", Context.MODE_PRIVATE);
        for (String key : new String[]{ComposeCmsConnection.USERNAME_PREFERENCE_KEY_LEGACY, ComposeCmsConnection.PASSWORD_PREFERENCE_KEY_LEGACY,
                ComposeCmsConnection.USER_IDENTIFIER_KEY}) {
            assertEquals(key, "", preferences.getString(key, ""));
        }
        String jwt = preferences.getString(ComposeCmsConnection.JWT_KEY, null);
        assertTrue(jwt == null || CmsJwtInfo.parse(jwt).getAnonymous());
    }
}
