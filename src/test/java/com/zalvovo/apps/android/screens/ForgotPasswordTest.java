package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Forgot password: from the login screen with the e-mail entered there; an address
 * without an account shows the server's error, an account's address gets the reset mail (the
 * stand-in records the request) and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Test
    public void requestAPasswordReset() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        Activity main = AppHost.launch().get();
        main.findViewById(R.id.loginButton).performClick();
        Activity login = AppHost.follow(main).get();
        ((EditText) login.findViewById(R.id.userEmail)).setText("nobody@example.com");
        login.findViewById(R.id.forgot_password).performClick();
        Activity forgot = AppHost.follow(login).get();
        EditText email = forgot.findViewById(R.id.userEmail);
        assertEquals("nobody@example.com", email.getText().toString());

        forgot.findViewById(R.id.btn_requestPassword).performClick();
        TextView error = forgot.findViewById(R.id.tvError);
        AppHost.waitFor("the server's error", () -> error.getText().length() > 0, 20000);
        assertEquals(forgot.getString(forgot.getResources().getIdentifier("_E_REGISTER_LOGIN.E_730008", "string",
                forgot.getPackageName())), error.getText().toString());

        email.setText("anna@example.com");
        forgot.findViewById(R.id.btn_requestPassword).performClick();
        AppHost.waitFor("the answer", forgot::isFinishing, 20000);
        assertEquals(forgot.getString(R.string.p_Register_resetPasswordEmailSent), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.cms().store().passwordResetRequests.contains("anna@example.com"));
    }
}
