package com.zalvovo.apps.android.screens.exercise;

import android.view.View;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Choosing the word for each sentence's slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectJobTest {
    @Test
    public void oneWrongSlotCostsItsPointThenRedoGetsBoth() {
        ExerciseCollectionActivity ex = openPractice();
        solveUntil(ex, Exercise.ExerciseType.SELECT);
        float before = ex.mRunScore.getPoints();
        View screen = ex.findViewById(R.id.fl_exercise_container);

        // The first slot is open: a word for "apple =", then the second row and its word.
        tap(text(screen.findViewById(R.id.flow_select_values), "Suppe"));
        assertFalse(shown(ex, R.id.check_panel));
        tap(row(screen, 1));
        tap(text(screen.findViewById(R.id.flow_select_values), "Brot"));
        assertTrue(shown(ex, R.id.check_panel));
        check(ex);
        assertEquals("1 of 2 correct", textOf(ex, R.id.tv_success));
        assertEquals(" - Apfel\n", textOf(ex, R.id.tv_mistake_feedback));
        assertNotNull(find(row(screen, 0), "Apfel"));
        assertEquals(before + 1, ex.mRunScore.getPoints(), 0);

        tap(ex, R.id.tv_redo);
        answer(ex);
        assertEquals("Correct!", textOf(ex, R.id.tv_success));
        assertEquals(before + 2, ex.mRunScore.getPoints(), 0);
        proceed(ex);
        assertEquals(Exercise.ExerciseType.GAPS, type(ex));
    }
}
