package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.processing.ProcessingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The processing screen at the start: the migrations over the vocabulary scores that an earlier
 * version's data needs run once, after the login, before the course list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProcessingTest {
    @Test
    public void earlierVersionsVocabularyDataIsMigratedOnce() {
        // What an earlier version left on the device: the English course with its first lesson,
        // words answered in its card tests (no test scores for them), and a score stored under the
        // earlier form of a set's part (set 4's quiz as "211").
        AppHost.cms();
        AppHost.chooseLanguage("en");
        LessonContent.downloadContent(LessonContent.ENGLISH);
        VocabularyManager manager = VocabularyManager.getInstance();
        List<Vocable> words = manager.getPopulatedLessonVocables(LessonContent.LESSON, LessonContent.COLLECTION);
        for (int i = 0; i < 2; i++) {
            manager.setVocableScore(words.get(0), true);
            manager.setVocableScore(words.get(1), true);
        }
        manager.setVocableScore(words.get(2), true);
        manager.setVocableScore(words.get(3), false);
        ExerciseDatabaseHandler scores = ExerciseDatabaseHandler.getInstance();
        scores.addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, "211", 6, 10, true, new Date()), false);

        AppHost.storeLogin("anna@example.com", "Anna-123");
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> shadowOf(main).peekNextStartedActivity() != null, 30000);

        // The processing screen showed what it worked on.
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof ProcessingFragment);
        assertEquals("Vocabulary", ((TextView) shown.getView().findViewById(R.id.textView)).getText().toString());
        // Set 4's score under its current part.
        assertNull(scores.getScore(LessonContent.COLLECTION, "211"));
        assertEquals(6f, scores.getScore(LessonContent.COLLECTION, "241").getPoints(), 0);
        // Group 1's scores from its words' repetitions: 3 of 4 known gives the quiz 8 of 10, the 2
        // known at the second repetition give the matching 5 of 10, none at the third.
        assertEquals(8f, scores.getScore(LessonContent.COLLECTION, "111").getPoints(), 0);
        assertEquals(10f, scores.getScore(LessonContent.COLLECTION, "111").getMaxPoints(), 0);
        assertEquals(5f, scores.getScore(LessonContent.COLLECTION, "112").getPoints(), 0);
        assertNull(scores.getScore(LessonContent.COLLECTION, "113"));
        // Both ran once: they are not run again.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("process_tasks", Context.MODE_PRIVATE).getAll().size());
    }
}
