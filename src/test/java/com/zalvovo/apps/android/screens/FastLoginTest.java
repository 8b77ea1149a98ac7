package com.zalvovo.apps.android.screens;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fast login: the link of a session in which a user is logged in elsewhere, entered on
 * the fast login screen, logs this app in as that user, registers this device with the account
 * and opens the course list.
 */
@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {
    @Test
    public void fastLoginWithASessionsLink() {
        Store store = AppHost.cms().store();
        Store.User anna = store.usersWithEmail("anna@example.com").get(0);
        Store.Session elsewhere = store.newSession();
        elsewhere.user = anna;
        store.setToken(elsewhere);
        String link = AppHost.cms().url() + "dispatcher.php?datatype=f_Course&action=1&user=" + elsewhere.id;

        AppHost.chooseLanguage("en");
        Activity main = AppHost.launch().get();
        main.findViewById(R.id.loginButton).performClick();
        Activity login = AppHost.follow(main).get();
        login.findViewById(R.id.iv_fast_login).performClick();
        Activity fastLogin = AppHost.follow(login).get();
        assertTrue(fastLogin instanceof QRCodeLoginActivity);
        ((EditText) fastLogin.findViewById(R.id.editText)).setText(link);
        fastLogin.findViewById(R.id.button).performClick();

        AppHost.waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), started.getComponent().getClassName());
        String installationId = ZalvoVoApplication.getInstance().getDevicesRepository().getInstallationId();
        AppHost.waitFor("this device among the account's", () -> anna.devices.stream().anyMatch(d -> d[0].equals(installationId)), 20000);
        assertTrue(ZalvoVoApplication.getInstance().getCmsConnection().isLoggedIn());
        assertEquals(elsewhere.token, ZalvoVoApplication.getInstance().getCmsConnection().getJwt());
        assertEquals("anna@example.com", LicenceManager.getInstance().getUserData().getEmail());
    }
}
