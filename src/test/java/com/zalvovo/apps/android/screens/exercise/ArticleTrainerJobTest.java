package com.zalvovo.apps.android.screens.exercise;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyResultsFragment;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The timed article trainer over the downloaded lesson's nouns, from its intro to its results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleTrainerJobTest {
    @Test
    public void theIntroLeadsToTimedArticlesWhereOnlyTheRightOneScoresUntilTheTimeIsUp() {
        start("anna@example.com", "Anna-123");
        Activity course = openCourse();
        download(course, "Food", LESSON);
        // As the vocabulary home's article trainer button starts it, for 30 seconds.
        Navigation.startVocabularyArticleTrainerActivity(course, false, 30, Collections.singletonList(COURSE));
        ExerciseCollectionActivity ex = (ExerciseCollectionActivity) AppHost.follow(course).get();
        assertTrue(ex instanceof VocabularyTestActivity);
        AppHost.waitFor("the intro", () -> ex.mCurrentFragment != null, 20000);
        assertEquals(Exercise.ExerciseType.INTRO_ARTICLE_TRAINER, type(ex));
        tap(ex.mCurrentFragment.getView());
        pass(2000);
        assertEquals(Exercise.ExerciseType.ARTICLE_TRAINER, type(ex));

        tap(article(ex, true));
        pass(1500);
        assertEquals(1, ex.mRunScore.getPoints(), 0);
        tap(article(ex, false));
        assertTrue(ex.findViewById(R.id.tv_article).isShown());
        pass(5000);
        assertEquals(1, ex.mRunScore.getPoints(), 0);
        assertEquals(Exercise.ExerciseType.ARTICLE_TRAINER, type(ex));

        // The time runs out on the third noun: the results list the two answered, half of them known.
        // (The timer counts real time; the results come 4 s after it ends.)
        AppHost.waitFor("the results", () -> {
            pass(200);
            return ex.mCurrentFragment instanceof VocabularyResultsFragment;
        }, 45000);
        pass(1000);
        String title = ex.getString(R.string.app_vocabularyTrainer_performanceTitle2);
        assertTrue(texts(ex), find(ex.getWindow().getDecorView(), title) != null);
        tap(ex, R.id.tv_continue);
        assertTrue(ex.isFinishing());
    }

    private static String texts(Activity ex) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : all(ex.getWindow().getDecorView(), TextView.class)) {
            texts.append(view.getText()).append(" | ");
        }
        return texts.toString();
    }

    /** The article button that names the noun's article, or one that does not. */
    private static Button article(Activity ex, boolean right) {
        String article = textOf(ex, R.id.tv_article);
        for (int id : new int[]{R.id.btn_article1, R.id.btn_article2, R.id.btn_article3}) {
            Button button = ex.findViewById(id);
            if (button.isShown() && button.isEnabled() && article.contains(button.getText()) == right) {
                return button;
            }
        }
        throw new AssertionError("No " + (right ? "right" : "wrong") + " article for " + article);
    }
}
