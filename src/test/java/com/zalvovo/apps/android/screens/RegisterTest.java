package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register: an e-mail address that has an account shows the server's error; a new one
 * creates the account, shows the server's welcome and restarts the launcher, which logs in with
 * it and opens the course list.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void registerANewAccount() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        Activity main = AppHost.launch().get();
        main.findViewById(R.id.registerButton).performClick();
        Activity register = AppHost.follow(main).get();

        ((Spinner) register.findViewById(R.id.salutationSpinner)).setSelection(2);
        ((EditText) register.findViewById(R.id.Name)).setText("Cleo");
        ((EditText) register.findViewById(R.id.SurName)).setText("Fischer");
        ((EditText) register.findViewById(R.id.Email)).setText("ben@example.com");
        ((EditText) register.findViewById(R.id.Password)).setText("Cleo-123");
        assertFalse(register.findViewById(R.id.registerButton).isEnabled());
        ((CheckBox) register.findViewById(R.id.cb_Terms)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.cb_Privacy)).setChecked(true);
        register.findViewById(R.id.registerButton).performClick();
        TextView error = register.findViewById(R.id.tvError);
        AppHost.waitFor("the server's error", () -> error.getText().length() > 0, 20000);
        assertEquals(register.getString(register.getResources().getIdentifier("_E_REGISTER_LOGIN.E_210002", "string",
                register.getPackageName())), error.getText().toString());

        ((EditText) register.findViewById(R.id.Email)).setText("cleo@example.com");
        register.findViewById(R.id.registerButton).performClick();
        AppHost.waitFor("the welcome", () -> ShadowDialog.getLatestDialog() != null, 20000);
        Store.User cleo = AppHost.cms().store().usersWithEmail("cleo@example.com").get(0);
        assertEquals("Fischer", cleo.name);
        assertEquals(3, cleo.title);
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) welcome.findViewById(android.R.id.message)).getText().toString().contains("Welcome, Cleo"));
        welcome.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(register.isFinishing());

        AppHost.follow(register);
        AppHost.waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ZalvoVoApplication.getInstance().getCmsConnection().isLoggedIn());
        assertEquals("cleo@example.com", ZalvoVoApplication.getInstance().getCmsConnection().getUsername());
        assertEquals("Mrs", LicenceManager.getInstance().getUserData().getTitle(register.getResources()));
    }
}
