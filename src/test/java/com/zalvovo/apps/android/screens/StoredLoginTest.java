package com.zalvovo.apps.android.screens;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.ZalvoVoApplication;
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
 * With a login stored at an earlier start the launcher logs in by itself and goes on to
 * the course list, without the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {
    @Test
    public void storedLoginGoesStraightToTheCourseList() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("ben@example.com", "Ben-123");
        FragmentActivity main = AppHost.<FragmentActivity>launch().get();

        AppHost.waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ZalvoVoApplication.getInstance().getCmsConnection().isLoggedIn());
        assertFalse(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof IntroScreenFragment);
    }
}
