package com.zalvovo.apps.android.content;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Open a course, its content comes down, and its detail screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseDetailTest {
    @Test
    public void courseOpensWithLessonsProgressAndTheServersCompetences() {
        CourseJourney.logIn();
        // Anna did the first practice fully on another device.
        Store.User anna = AppHost.cms().store().usersWithEmail("anna@example.com").get(0);
        AppHost.cms().store().putScore(anna, "1021005", null, 1000, 1000, System.currentTimeMillis());

        Activity detail = CourseJourney.openCourse();

        assertEquals("English A1", ((androidx.appcompat.app.AppCompatActivity) detail).getSupportActionBar().getTitle().toString());
        RecyclerView lessons = detail.findViewById(R.id.lv_lessons);
        for (String title : new String[]{"Food", "Places", "Interim test 1"}) {
            assertNotNull(CourseJourney.row(lessons, R.id.tv_listLabel, title));
        }
        assertEquals("0% completed", AppHost.text(detail, R.id.tv_totalpc));
        assertEquals("START", AppHost.text(detail, R.id.btn_continue).toUpperCase());

        // The competences come from the course file first, then from the server with her points.
        detail.findViewById(R.id.iv_details_toggle).performClick();
        AppHost.waitFor("the server's competences", () -> !AppHost.text(detail, R.id.tv_vocabulary_percent).startsWith("0"), 30000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_competencies).getVisibility());
        assertTrue(AppHost.text(detail, R.id.tv_vocabulary_percent).endsWith("%"));
    }
}
