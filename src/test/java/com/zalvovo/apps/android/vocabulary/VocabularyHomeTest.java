package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.host.AppHost.text;

/** The vocabulary home of a course (from the course's vocabulary menu): statistics, revision, and from there the article trainer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VocabularyHomeTest {
    @Test
    public void courseStatisticsAndRevision() {
        // Anna is in the content team: she sees the features not yet released (the article trainer).
        Store.User anna = AppHost.cms().store().usersWithEmail("anna@example.com").get(0);
        anna.role = Store.ROLE_CONTENT_EDITOR;
        anna.settings.put("enableUnreleasedFeatures", "1");
        Activity course = LessonContent.download(LessonContent.GERMAN);
        // She knows two words of the German course (answered right in a test).
        List<Vocable> words = VocabularyManager.getInstance().getPopulatedLessonVocables(
                LessonContent.lesson(LessonContent.GERMAN), LessonContent.collection(LessonContent.GERMAN));
        VocabularyManager.getInstance().setVocableScore(words.get(0), true);
        VocabularyManager.getInstance().setVocableScore(words.get(1), true);

        // The course detail's vocabulary menu.
        shadowOf(course).clickMenuItem(R.id.action_vocabulary_home);
        Activity home = AppHost.follow(course).get();
        AppHost.settle(1000);

        assertEquals("1", text(home, R.id.courseCountView));
        assertEquals("2", text(home, R.id.lessonCountView));
        assertEquals("8", text(home, R.id.vocabularyCountView));
        ProgressBar known = home.findViewById(R.id.knownProgress);
        assertEquals(8, known.getMax());
        assertEquals(2, known.getProgress());
        // Only due words: none are due yet, so there is nothing to revise.
        TextView start = home.findViewById(R.id.startRevisionButton);
        assertFalse(start.isEnabled());

        // All words: the revision takes the unseen words too, but not those learnt and not due.
        SwitchCompat onlyDue = home.findViewById(R.id.revisionSwitch);
        onlyDue.performClick();
        assertTrue(start.isEnabled());
        start.performClick();
        Intent revision = shadowOf(home).peekNextStartedActivity();
        assertEquals(VocabularyTestType.DYNAMIC_TEST.getValue(), revision.getIntExtra(VocabularyTestActivity.ARG_TYPE, -1));
        List<String> ids = new ArrayList<>();
        for (Vocable v : (ArrayList<Vocable>) revision.getSerializableExtra(VocabularyTestActivity.ARG_VOCABLES)) {
            ids.add(v.getId());
        }
        assertEquals(6, ids.size());
        assertEquals(Set.of("3", "4", "5", "6", "7", "8"), new HashSet<>(ids));
        Activity test = AppHost.follow(home).get();
        AppHost.settle(1000);
        assertTrue(text(test, R.id.tv_exercise_mc_questioncount).startsWith("Exercise 1 of"));

        // The article trainer: a timed test of the course's words with their articles. After its
        // intro she picks the right article for each word but the second one.
        test.finish();
        home.findViewById(R.id.testArticlesButton).performClick();
        Activity trainer = AppHost.follow(home).get();
        AppHost.settle(1000);
        Screen.tap(trainer.findViewById(R.id.tv_der));
        Screen.pass(1500);
        String wrong = null;
        for (int n = 0; n < 8; n++) {
            Vocable word = Screen.exercise(trainer).getAnswers().get(0).getRelatedVocable();
            wrong = n == 1 ? word.getId() : wrong;
            for (int id : new int[]{R.id.btn_article1, R.id.btn_article2, R.id.btn_article3}) {
                Button article = trainer.findViewById(id);
                if (article.isShown() && word.getArticle().contains(article.getText()) == (n != 1)) {
                    Screen.tap(article);
                    break;
                }
            }
            Screen.pass(4500);
        }
        assertTrue(Screen.shows(trainer, "Well done!"));
        // Every word's record is updated: the one she got wrong is due now, the others are not.
        for (Vocable word : VocabularyManager.getInstance().getPopulatedLessonVocables(
                LessonContent.lesson(LessonContent.GERMAN), LessonContent.collection(LessonContent.GERMAN))) {
            assertTrue(word.isTested());
            assertEquals(word.getId(), word.getId().equals(wrong), word.getRepetitionTime() <= System.currentTimeMillis());
        }
    }
}
