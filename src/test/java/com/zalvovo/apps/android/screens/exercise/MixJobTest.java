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

/** Putting the words of a sentence in order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MixJobTest {
    @Test
    public void eachWrongWordHalvesTheRestUntilTheTriesRunOutThenRedoStartsAfresh() {
        ExerciseCollectionActivity ex = openPractice();
        solveUntil(ex, Exercise.ExerciseType.MIX);
        float before = ex.mRunScore.getPoints();
        View words = ex.findViewById(R.id.fl_exercise_container).findViewById(R.id.fl_lower);

        // "Die Suppe ist sehr heiß.", a point a word: Die 1, a wrong word, Suppe 0.5, two more
        // wrong words end the exercise with the rest at 0.
        for (String word : new String[]{"Die", "ist", "Suppe", "sehr", "heiß."}) {
            touch(text(words, word));
        }
        assertEquals("2 of 5 correct", textOf(ex, R.id.tv_success));
        assertEquals("Die Suppe ist sehr heiß.", textOf(ex, R.id.tv_mistake_feedback));
        assertEquals(before + 1.5f, ex.mRunScore.getPoints(), 0.001);

        // Redo starts with every word's full point again: one wrong word halves all five.
        tap(ex, R.id.tv_redo);
        touch(text(words, "ist"));
        answer(ex);
        assertEquals("Correct!", textOf(ex, R.id.tv_success));
        assertEquals(before + 2.5f, ex.mRunScore.getPoints(), 0.001);
        proceed(ex);
        assertEquals(Exercise.ExerciseType.MATCHING, type(ex));
    }
}
