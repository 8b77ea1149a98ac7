package com.zalvovo.apps.android.screens.exercise;

import android.app.Activity;
import android.widget.EditText;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.Map;

import standin.cms.Store;
import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The results screen at the end of a collection, and the best score kept and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResultsJobTest {
    /** The second lesson's collection: four gaps (a point each), one multiple choice (a point). */
    private static final String GAPS_AND_CHOICE = "1011014";

    @Test
    public void resultsShowTheRunWhileTheBestScoreIsKeptAndSent() {
        start("anna@example.com", "Anna-123");
        Activity course = openCourse();
        ExerciseDatabaseHandler db = ExerciseDatabaseHandler.getInstance();
        // An earlier run that has not reached the server yet.
        db.addScore(new ExerciseDatabaseHandler.Score(GAPS_AND_CHOICE, "", 3, 5, false, new Date()), true);
        ExerciseCollectionActivity ex = openFromLessonBar(course, "Places", LESSON_2, "Fill in the gaps");
        Map<String, Store.Score> sent = AppHost.cms().store().usersWithEmail("anna@example.com").get(0).scores;

        play(ex, false);
        assertEquals("2", textOf(ex, R.id.tvUserScore));
        assertEquals("of 5 points", textOf(ex, R.id.tvMaxUserScore));
        assertEquals(3, db.getScore(GAPS_AND_CHOICE).getPoints(), 0);
        AppHost.waitFor("the stored score at the server", () -> sent.containsKey(GAPS_AND_CHOICE + "|"), 10000);
        assertEquals(3, sent.get(GAPS_AND_CHOICE + "|").points, 0);

        tap(ex, R.id.btnTryAgain);
        play(ex, true);
        assertEquals("5", textOf(ex, R.id.tvUserScore));
        AppHost.waitFor("the new best score at the server", () -> sent.get(GAPS_AND_CHOICE + "|").points == 5, 10000);

        tap(ex, R.id.btnTryAgain);
        play(ex, false);
        assertEquals(5, db.getScore(GAPS_AND_CHOICE).getPoints(), 0);
        AppHost.settle(1000);
        assertEquals(5, sent.get(GAPS_AND_CHOICE + "|").points, 0);
        assertTrue(db.getScoresToPush().isEmpty());
    }

    /** A run: every answer right, or two gaps and the question wrong (2 points). */
    private static void play(ExerciseCollectionActivity ex, boolean allRight) {
        if (allRight) {
            answer(ex);
        } else {
            type(all(ex.findViewById(R.id.lv_answers), EditText.class).get(0), "Bahnhof");
            type(all(ex.findViewById(R.id.lv_answers), EditText.class).get(1), "Schule");
            type(all(ex.findViewById(R.id.lv_answers), EditText.class).get(2), "Park");
            type(all(ex.findViewById(R.id.lv_answers), EditText.class).get(3), "Tag");
            check(ex);
        }
        proceed(ex);
        tap(ex, allRight ? "Bahnhof" : "Käse");
        check(ex);
        proceed(ex);
        pass(4000);
        assertTrue(ex.mCurrentFragment instanceof ExerciseResultsFragment);
    }
}
