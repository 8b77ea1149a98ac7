package com.zalvovo.apps.android.screens.exercise;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGapsAnswer;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfall;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfallAnswer;
import com.zalvovo.apps.android.screens.exercise.multiple_choice.MultipleChoiceAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checking rules the exercise screens rest on. */
public class ExerciseRulesTest {
    @Test
    public void multipleChoiceIsRightOnlyWhenTheChosenSetIsTheSetOfRightAnswers() {
        MultipleChoiceAdapter adapter = new MultipleChoiceAdapter(null, R.layout.listitem_multiple_choice,
                Arrays.asList("a", "b", "c", "d"), new HashSet<>(Arrays.asList(0, 2)), null);
        adapter.setSelectedIndices(Arrays.asList(0));
        assertEquals(1, adapter.countRequiredAnswers());
        assertFalse(adapter.isRightAnswerSelected());
        adapter.setSelectedIndices(Arrays.asList(0, 1));
        assertFalse(adapter.isRightAnswerSelected());
        adapter.setSelectedIndices(Arrays.asList(2, 0));
        assertTrue(adapter.isRightAnswerSelected());
    }

    @Test
    public void gapsMatchAnyAcceptedValueWithItsCaseAndEitherApostrophe() {
        ExerciseGapsAnswer gap = new ExerciseGapsAnswer(1, "", "");
        gap.addValue("it’s");
        gap.addValue("It is");
        assertTrue(gap.testAnswer(" it's "));
        assertTrue(gap.testAnswer("It is"));
        assertFalse(gap.testAnswer("it is"));
        assertFalse(gap.testAnswer("its"));
        assertFalse(gap.testAnswer(null));
    }

    @Test
    public void wordfallWordsBelongToTheirCategoryAndScoreTheirPoints() {
        ExerciseWordfall wordfall = new ExerciseWordfall();
        wordfall.addCategory("Essen");
        wordfall.addCategory("Orte");
        wordfall.addAnswer(new ExerciseWordfallAnswer(5, "Brot", "Essen"));
        wordfall.addAnswer(new ExerciseWordfallAnswer(3, "Schule", "Orte"));
        wordfall.addAnswer(new ExerciseWordfallAnswer(2, "Käse", "Essen"));
        assertEquals(Arrays.asList("Brot", "Käse"), wordfall.getWordsForCategory("Essen"));
        assertEquals(Arrays.asList("Schule"), wordfall.getWordsForCategory("Orte"));
        assertEquals(3, wordfall.getScoreForValue("Schule"), 0);
        assertEquals(0, wordfall.getScoreForValue("Bank"), 0);
    }
}
