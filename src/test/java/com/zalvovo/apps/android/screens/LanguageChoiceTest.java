package com.zalvovo.apps.android.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the first start asks for the UI language; choosing one restarts the
 * launcher, which then shows the intro with Log in, Register and Try.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {
    @Test
    public void languageListThenIntro() {
        AppHost.cms();
        FragmentActivity main = AppHost.<FragmentActivity>launch().get();
        assertTrue(shown(main) instanceof SplashScreenLanguageSelectionFragment);

        main.findViewById(R.id.languageButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(Utils.supportedLocales.length, list.getCount());
        int english = Arrays.asList(Utils.supportedLocales).indexOf("en");
        assertEquals("English", list.getItemAtPosition(english));
        shadowOf(dialog).clickOnItem(english);

        assertEquals("en", Utils.getUserLanguageCode());
        assertTrue(main.isFinishing());
        FragmentActivity restarted = AppHost.<FragmentActivity>follow(main).get();
        assertTrue(shown(restarted) instanceof IntroScreenFragment);
        IntroScreenFragment intro = (IntroScreenFragment) shown(restarted);
        AppHost.waitFor("the app configuration", () -> intro.getHasAppConfig(), 20000);
        for (int id : new int[]{R.id.loginButton, R.id.registerButton, R.id.onboardingButton}) {
            View button = restarted.findViewById(id);
            assertTrue(button.isShown() && button.isEnabled());
        }
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
