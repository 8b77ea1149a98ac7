package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.landetor.composecms.api.network.CmsJwtInfo;
import com.landetor.composecms.api.network.ComposeCmsConnection;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in: from the intro's Log in, e-mail and password of an account open the course
 * list; the app is logged in, keeps the session's token and the e-mail for the next start, and
 * stores no password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginOpensTheCourseList() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        Activity main = AppHost.launch().get();
        main.findViewById(R.id.loginButton).performClick();
        Activity login = AppHost.follow(main).get();

        ((EditText) login.findViewById(R.id.userEmail)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.user_password)).setText("Anna-123");
        login.findViewById(R.id.loginButton).performClick();

        AppHost.waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), started.getComponent().getClassName());
        ComposeCmsConnection connection = ZalvoVoApplication.getInstance().getCmsConnection();
        assertTrue(connection.isLoggedIn());
        SharedPreferences preferences = login.getSharedPreferences("zalvovo_preferences", Context.MODE_PRIVATE);
        String jwt = preferences.getString(ComposeCmsConnection.JWT_KEY, "");
        assertEquals(connection.getJwt(), jwt);
        assertFalse(CmsJwtInfo.parse(jwt).getAnonymous());
        assertEquals("anna@example.com", preferences.getString(ComposeCmsConnection.USERNAME_PREFERENCE_KEY_LEGACY, ""));
        assertFalse(preferences.contains(ComposeCmsConnection.PASSWORD_PREFERENCE_KEY_LEGACY));
        assertEquals("anna@example.com", LicenceManager.getInstance().getUserData().getEmail());
    }
}
