package com.zalvovo.apps.android.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;

/**
 * The way into a course for the content tests: Anna logs in, her English course's content comes
 * down as a tap on its card in the course list starts it, and its detail screen opens as that
 * list opens it. Also finds the rows of the screens.
 */
final class CourseJourney {
    static final String COURSE = "10210";
    static final String LESSON_1 = "1021001";

    private CourseJourney() {
    }

    static ZalvoVoContentManager content() {
        return ZalvoVoApplication.getInstance().getContentManager();
    }

    /** Logs Anna in (as the login screen does) and brings her licences. */
    static void logIn() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        // The requests the app sent at its start, before the stand-in listened, come back first.
        AppHost.settle(3000);
        boolean[] done = new boolean[1];
        ZalvoVoApplication.getInstance().getCmsConnection().requestLogin("anna@example.com", "Anna-123", true, new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                LicenceManager.getInstance().refreshLicences(new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String id, String result) {
                        done[0] = true;
                    }
                });
            }
        });
        AppHost.waitFor("the login", () -> done[0], 30000);
    }

    /** The course's content downloaded and its detail screen open, as the course list does on taps. */
    static Activity openCourse() {
        Course course = null;
        for (Course active : LicenceManager.getInstance().getActiveCourses(null)) {
            if (active.getId().equals(COURSE)) {
                course = active;
            }
        }
        content().downloadCourse(course, null);
        AppHost.waitFor("the course content", () -> content().contentIsAvailable(COURSE), 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("courseId", COURSE);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        AppHost.settle(1000);
        return detail;
    }

    /** The first lesson ("Food") downloaded from the course detail, then opened with a tap on its row. */
    static Activity openLesson(Activity detail) {
        RecyclerView lessons = detail.findViewById(R.id.lv_lessons);
        row(lessons, R.id.tv_listLabel, "Food").findViewById(R.id.iv_download).performClick();
        AppHost.waitFor("the lesson", () -> content().getContentState(LESSON_1) == 1, 60000);
        AppHost.settle(500);
        row(lessons, R.id.tv_listLabel, "Food").performClick();
        Activity lesson = AppHost.follow(detail).get();
        AppHost.settle(2000);
        return lesson;
    }

    /** The row of a list whose text view shows the text. */
    static View row(RecyclerView list, int textViewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textViewId);
            if (label != null && label.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row \"" + text + "\"");
    }
}
