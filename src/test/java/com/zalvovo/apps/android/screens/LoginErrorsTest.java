package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 4, log in: a wrong password and empty fields show the server's error in the login
 * screen's error view, and the screen stays usable for the next try.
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
