package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in: a wrong password and empty fields show the server's error in the login
 * screen's error view, and the screen stays usable for the next try; an e-mail address with
 * accounts on two sites asks which site and logs in there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {
    @Test
    public void wrongPasswordAndEmptyFieldsShowTheError() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        Activity main = AppHost.launch().get();
        main.findViewById(R.id.loginButton).performClick();
        Activity login = AppHost.follow(main).get();
        TextView error = login.findViewById(R.id.tvError);
        assertEquals(View.INVISIBLE, error.getVisibility());

        logIn(login, "anna@example.com", "wrong");
        assertEquals(message(login, 730002), error.getText().toString());

        logIn(login, "", "");
        assertEquals(message(login, 730001), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(ZalvoVoApplication.getInstance().getCmsConnection().isLoggedIn());

        logIn(login, "sam@example.com", "Sam-456");
        AlertDialog sites = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, sites.getListView().getCount());
        shadowOf(sites).clickOnItem(1);
        sites.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        assertEquals(CourseListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ZalvoVoApplication.getInstance().getCmsConnection().isLoggedIn());
        assertEquals(AppHost.cms().mandatorUrl("south") + "/", ZalvoVoApplication.getInstance().getCmsConnection().getServerRoot());
    }

    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.userEmail)).setText(email);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        View button = login.findViewById(R.id.loginButton);
        button.performClick();
        assertFalse(button.isEnabled());
        AppHost.waitFor("the login's answer", button::isEnabled, 20000);
        assertTrue(login.findViewById(R.id.userEmail).isEnabled());
    }

    private static String message(Activity activity, int errorCode) {
        return activity.getString(activity.getResources().getIdentifier("_E_REGISTER_LOGIN.E_" + errorCode, "string", activity.getPackageName()));
    }
}
