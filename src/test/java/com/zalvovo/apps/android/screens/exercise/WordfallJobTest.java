package com.zalvovo.apps.android.screens.exercise;

import android.view.View;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sorting falling words into their two groups, the last exercise of the collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordfallJobTest {
    @Test
    public void wordsDroppedOnTheirGroupScoreAndTheResultListsEveryWord() {
        ExerciseCollectionActivity ex = openPractice();
        solveUntil(ex, Exercise.ExerciseType.WORDFALL);
        float before = ex.mRunScore.getPoints();
        assertEquals("Essen", textOf(ex, R.id.tv_top_text));

        // "Bank" goes to the food at the top: the only wrong drop.
        List<String> food = List.of("Apfel", "Brot", "Käse", "Suppe", "Bank");
        sortWords(ex, 8, word -> food.contains(word.getText()));
        assertEquals(before + 7 * 5, ex.mRunScore.getPoints(), 0.001);
        View result = ex.getSupportFragmentManager().findFragmentByTag("big").getView();
        for (String word : food) {
            assertNotNull(find(result.findViewById(R.id.flow_category1), word));
        }

        touch(result.findViewById(R.id.tv_continue));
        pass(2000);
        assertTrue(ex.mCurrentFragment instanceof ExerciseResultsFragment);
    }
}
