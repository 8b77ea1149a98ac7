package com.zalvovo.apps.android.vocabulary;

import com.zalvovo.apps.android.models.Vocable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * The spaced-repetition rules the vocabulary trainer rests on: the easiness factor's steps and its
 * floor, the intervals, the selection of due words with the top-up by unseen ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {
    @Test
    public void easinessIntervalsAndDueSelection() {
        LessonContent.download();
        VocabularyManager manager = VocabularyManager.getInstance();
        List<Vocable> words = manager.getPopulatedLessonVocables(LessonContent.LESSON, LessonContent.COLLECTION);
        assertEquals(8, words.size());

        // Right answers raise the easiness factor by 0.1 and space the repetitions 1, 6, then the
        // last interval times the factor (rounded); a wrong answer keeps the factor, starts the
        // count over and makes the word due now.
        Vocable word = words.get(0);
        long unit = step(manager, word, true);
        assertEquals(2.6f, word.getRepetitionEasinessFactor(), 1e-5);
        assertEquals(6, units(step(manager, word, true), unit));
        assertEquals(Math.round(2.8f * 6), units(step(manager, word, true), unit));
        assertEquals(2.8f, word.getRepetitionEasinessFactor(), 1e-5);
        assertEquals(0, units(step(manager, word, false), unit));
        assertEquals(2.8f, word.getRepetitionEasinessFactor(), 1e-5);
        assertEquals(0, word.getRepetitionCount());
        assertEquals(1, units(step(manager, word, true), unit));

        // Due: words 3 and 4, answered wrong; not due: word 1, answered right; unseen: the others.
        // A revision takes due words up to the number asked for, and tops up with unseen ones.
        manager.setVocableScore(words.get(2), false);
        manager.setVocableScore(words.get(3), false);
        assertEquals(1, manager.getRepetitionVocablesForCourses(List.of(LessonContent.COURSE), 1, true).size());
        List<Vocable> revision = manager.getRepetitionVocablesForCourses(List.of(LessonContent.COURSE), 21, true);
        Set<String> ids = new HashSet<>();
        for (Vocable v : revision) {
            ids.add(v.getId());
        }
        assertEquals(Set.of("2", "3", "4", "5", "6", "7", "8"), ids);
        assertEquals(7, revision.size());
        // The unseen words' rows were there for the selection only: two words are due.
        assertEquals(2, manager.countCourseRepetitionVocables(List.of(LessonContent.COURSE)));

        // The factor never drops below 1.3: unseen words come with 1.0, a right answer lifts it
        // to the floor.
        manager.insertUnseenVocableDataForVocabularyCollection(LessonContent.COLLECTION, false, 0);
        manager.updateVocableScores(words);
        assertEquals(1.0f, words.get(1).getRepetitionEasinessFactor(), 1e-5);
        step(manager, words.get(1), true);
        assertEquals(1.3f, words.get(1).getRepetitionEasinessFactor(), 1e-5);
    }

    private static long units(long time, long unit) {
        return Math.round((double) time / unit);
    }

    /** Answers the word once; returns the time until it is due again. */
    private static long step(VocabularyManager manager, Vocable word, boolean knewIt) {
        long before = System.currentTimeMillis();
        manager.setVocableScore(word, knewIt);
        return word.getRepetitionTime() - before;
    }
}
