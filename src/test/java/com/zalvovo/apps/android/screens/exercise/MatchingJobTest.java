package com.zalvovo.apps.android.screens.exercise;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.screens.exercise.matching.MatchingContainerFragment;
import com.zalvovo.apps.android.screens.exercise.matching.MatchingHorizontalContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Matching pairs, as a two-column list and as a carousel over the answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchingJobTest {
    @Test
    public void wrongPairsHalveThePointsTheTriesRunOutAndRedoStartsAfresh() {
        ExerciseCollectionActivity ex = openPractice();
        solveUntil(ex, Exercise.ExerciseType.MATCHING);
        float before = ex.mRunScore.getPoints();

        // Three word pairs of 2 points: one wrong pair leaves 1 point a pair.
        assertTrue(ex.mCurrentFragment instanceof MatchingContainerFragment);
        tap(ex, "Apfel");
        tap(ex, "bread");
        pass(1000);
        answer(ex);
        assertEquals("Correct!", textOf(ex, R.id.tv_success));
        assertEquals(before + 3, ex.mRunScore.getPoints(), 0.001);
        tap(ex, R.id.tv_redo);
        // A pair's right cell tapped twice quickly counts once: out of tries it is "1 of 3", 2 points.
        tap(ex, "Apfel");
        AppHost.tap(text(ex, "apple"));
        AppHost.tap(text(ex, "apple"));
        pass(1000);
        for (int i = 0; i < 3; i++) {
            tap(ex, "Brot");
            tap(ex, "cheese");
        }
        assertEquals("1 of 3 correct", textOf(ex, R.id.tv_success));
        assertEquals(before + 2, ex.mRunScore.getPoints(), 0.001);
        tap(ex, R.id.tv_redo);
        answer(ex);
        assertEquals(before + 6, ex.mRunScore.getPoints(), 0.001);
        proceed(ex);

        // Three sentence pairs of 1 point: three wrong answers end the exercise with nothing.
        before = ex.mRunScore.getPoints();
        assertTrue(ex.mCurrentFragment instanceof MatchingHorizontalContainerFragment);
        for (int i = 0; i < 3; i++) {
            tap(ex, "We buy cheese at the market.");
        }
        assertEquals("0 of 3 correct", textOf(ex, R.id.tv_success));
        assertEquals(before, ex.mRunScore.getPoints(), 0.001);
        tap(ex, R.id.tv_redo);
        answer(ex);
        assertEquals("Correct!", textOf(ex, R.id.tv_success));
        assertEquals(before + 3, ex.mRunScore.getPoints(), 0.001);
        proceed(ex);
        assertEquals(Exercise.ExerciseType.WORDFALL, type(ex));
    }
}
