package com.zalvovo.apps.android.content;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A score reached on the device goes to the server through the score service, and the
 * time spent in a course is logged there when the user is back in the course list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeAndScoresTest {
    @Test
    public void pendingScoreIsPushedAndTimeInTheCourseIsLogged() {
        CourseJourney.logIn();
        // A practice done offline: its score waits on the device.
        ExerciseDatabaseHandler scores = ExerciseDatabaseHandler.getInstance();
        scores.addScore(new ExerciseDatabaseHandler.Score("1021005", "", 12, 20, false, new Date()), true);
        Store.User anna = AppHost.cms().store().usersWithEmail("anna@example.com").get(0);

        // The course list, as the app opens it after the login; the course is opened from it.
        ActivityController<CourseListActivity> list = Robolectric.buildActivity(CourseListActivity.class).setup();
        AppHost.settle(2000);
        list.get().findViewById(R.id.ll_english).performClick();
        AppHost.settle(1000);
        card(list.get()).performClick();
        AppHost.waitFor("the course content", () -> CourseJourney.content().contentIsAvailable(CourseJourney.COURSE), 60000);
        AppHost.settle(500);
        card(list.get()).performClick();
        ActivityController<Activity> detail = AppHost.follow(list.get());
        list.pause().stop();

        AppHost.waitFor("the pushed score", () -> anna.scores.containsKey("1021005|"), 30000);
        assertEquals(12f, anna.scores.get("1021005|").points, 0.01f);
        AppHost.waitFor("the score marked as pushed", () -> scores.getScoresToPush().isEmpty(), 10000);

        // Some time in the course, then back to the course list.
        AppHost.settle(11000);
        detail.pause().stop().destroy();
        list.restart().start().resume();
        String key = CourseJourney.COURSE + "|" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        AppHost.waitFor("the logged time", () -> anna.timeLog.containsKey(key), 30000);
        assertTrue(anna.timeLog.get(key) >= 10000);
    }

    private static View card(Activity list) {
        RecyclerView courses = AppHost.find(list.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < courses.getChildCount(); i++) {
            TextView title = courses.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().equals("English A1")) {
                return courses.getChildAt(i).findViewById(R.id.fl_course_item);
            }
        }
        throw new AssertionError("No card of the course");
    }
}
