package com.zalvovo.apps.android.screens.tests_certificate;

import android.app.Activity;
import android.view.View;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.exercise.ExerciseCollectionActivity;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cms.Store;
import standin.host.AppHost;

import static standin.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the lesson list the interim test's intro shows its lock; once the first part is done
 * (on another device: the server knows it) Start runs the test, and its score counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InterimTestJobTest {
    @Test
    public void introShowsTheLockThenStartRunsTheTestAndItsScoreCounts() throws Exception {
        Store.User anna = LessonList.anna();
        Activity detail = LessonList.open();

        Activity locked = LessonList.tap(detail, "Interim test 1");
        assertEquals("The interim test is locked", text(locked, R.id.tv_heading));
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.btnStart).getVisibility());
        locked.finish();

        // The first part done on another device.
        AppHost.cms().store().putScore(anna, "1021005", null, 1000, 1000, System.currentTimeMillis());
        AppHost.cms().store().putScore(anna, "1021006", null, 1000, 1000, System.currentTimeMillis());
        Activity intro = LessonList.tap(detail, "Interim test 1");
        assertEquals("Interim test", text(intro, R.id.tv_title));
        assertEquals("Reach at least 50% of the points in the part \"Food\"", text(intro, R.id.tv_info));
        assertEquals("0%", text(intro, R.id.tv_percentage));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btnStart).getVisibility());

        intro.findViewById(R.id.btnStart).performClick();
        assertTrue(intro.isFinishing());
        ExerciseCollectionActivity test = LessonList.<ExerciseCollectionActivity>tap(intro);
        // Three of the four questions right.
        LessonList.answerChoices(test, 1, false);
        LessonList.answerChoices(test, 3, true);

        assertEquals(3, ExerciseDatabaseHandler.getInstance().getScore("1021021").getPoints(), 0);
        AppHost.waitFor("the test's score at the server", () -> anna.scores.containsKey("1021021|"), 20000);
        assertEquals(3, anna.scores.get("1021021|").points, 0);
        test.finish();
        assertEquals("75%", text(LessonList.tap(detail, "Interim test 1"), R.id.tv_percentage));
        // The final test needs 60% of the interim test's points: it is open now.
        assertEquals(View.VISIBLE, LessonList.tap(detail, "Final test").findViewById(R.id.btnStart).getVisibility());
    }
}
