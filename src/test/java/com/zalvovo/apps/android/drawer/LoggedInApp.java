package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import standin.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its start with a login stored at an earlier start: the launcher logs in and opens
 * the course list, whose drawer starts the screens of these tests.
 */
public final class LoggedInApp {
    private LoggedInApp() {
    }

    /**
     * Starts the app in the UI language chosen before, as the user; returns the launcher once it
     * has opened the course list.
     */
    public static Activity start(String language, String email, String password) {
        AppHost.cms();
        AppHost.chooseLanguage(language);
        AppHost.storeLogin(email, password);
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** A drawer entry's screen, started with the intent the course list's drawer builds. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
        AppHost.settle(300);
        return activity;
    }
}
