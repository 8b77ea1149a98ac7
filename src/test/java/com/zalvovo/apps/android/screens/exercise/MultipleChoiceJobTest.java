package com.zalvovo.apps.android.screens.exercise;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A multiple choice question of the lesson's exercise collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultipleChoiceJobTest {
    @Test
    public void wrongChoiceShowsTheAnswerThenRedoAndRightChoiceScores() {
        ExerciseCollectionActivity ex = openPractice();
        assertEquals("Exercise 1 of 8", textOf(ex, R.id.tv_exercise_mc_questioncount));
        assertFalse(shown(ex, R.id.check_panel));

        tap(ex, "Suppe");
        assertTrue(shown(ex, R.id.check_panel));
        check(ex);
        assertTrue(shown(ex, R.id.tv_error));
        assertEquals(" - Apfel\n", textOf(ex, R.id.tv_mistake_feedback));
        assertEquals(0, ex.mRunScore.getPoints(), 0);

        tap(ex, R.id.tv_redo);
        assertFalse(shown(ex, R.id.exercise_result_panel));
        tap(ex, "Apfel");
        check(ex);
        assertEquals("Correct!", textOf(ex, R.id.tv_success));
        assertEquals(2, ex.mRunScore.getPoints(), 0);

        proceed(ex);
        assertEquals("Exercise 2 of 8", textOf(ex, R.id.tv_exercise_mc_questioncount));
    }
}
