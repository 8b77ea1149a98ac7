package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import standin.cms.Store;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's tests one after the other (quiz, matching, audio quiz): the answers update the
 * spaced-repetition records, the results show known and unknown words, the group's score is stored
 * and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VocabularyTestsTest {
    @Test
    public void quizMatchingAndAudioQuizOfAGroup() {
        Activity course = LessonContent.download();
        Activity groups = LessonContent.openVocabulary(course);
        ((RecyclerView) groups.findViewById(R.id.rv_vocabulary_groups)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.follow(groups).get();
        AppHost.settle(1500);
        ComposeTaps.tap(detail, "START");
        Activity quiz = AppHost.follow(detail).get();
        AppHost.settle(2000);

        // The quiz of group 1: one answer wrong, three right.
        Screen.answerAll(quiz, true);
        assertTrue(Screen.shows(quiz, "Well done!"));
        RecyclerView results = quiz.findViewById(R.id.rv_unknown_vocables);
        int known = 0;
        int unknown = 0;
        for (int i = 1; i <= 4; i++) {
            ImageView mark = results.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_image);
            int drawable = shadowOf(mark.getDrawable()).getCreatedFromResId();
            known += drawable == R.drawable.checkmark_correct ? 1 : 0;
            unknown += drawable == R.drawable.checkmark_incorrect ? 1 : 0;
        }
        assertEquals(3, known);
        assertEquals(1, unknown);
        // The spaced-repetition records: the wrong word is due again now, the others in a while.
        List<Vocable> words = VocabularyManager.getInstance().getPopulatedLessonVocables(LessonContent.LESSON, LessonContent.COLLECTION);
        int due = 0;
        for (Vocable word : words.subList(0, 4)) {
            assertTrue(word.isTested());
            assertEquals(word.isKnown() ? 1 : 0, word.getRepetitionCount());
            due += word.getRepetitionTime() <= System.currentTimeMillis() ? 1 : 0;
        }
        assertEquals(1, due);
        // The group's quiz score: 3 of 4 known gives 8 of 10 points, stored and sent.
        assertEquals(8f, score("111"), 0);

        // Next: the matching of the same group.
        Screen.tap(quiz, "Next");
        Activity matching = AppHost.follow(quiz).get();
        AppHost.settle(2000);
        List<ExerciseAnswer> pairs = Screen.exercise(matching).getAnswers();
        ListView rows = matching.findViewById(R.id.gv_answers);
        for (int row = 0; row < pairs.size(); row++) {
            View left = rows.getChildAt(row + rows.getHeaderViewsCount()).findViewById(R.id.fl_matching_row_item_left);
            Screen.tap(left.findViewById(R.id.iv_content));
            Screen.tap(Screen.find(rows, ((ExerciseMatchingAnswer) pairs.get(row)).getPostText()));
        }
        Screen.tap(matching.findViewById(R.id.tv_continue));
        Screen.pass(1000);
        assertTrue(Screen.shows(matching, "Perfect!"));
        assertEquals(10f, score("112"), 0);

        // Next: the audio quiz.
        Screen.tap(matching, "Next");
        Activity audioQuiz = AppHost.follow(matching).get();
        AppHost.settle(2000);
        Screen.answerAll(audioQuiz, false);
        assertTrue(Screen.shows(audioQuiz, "Perfect!"));
        assertEquals(10f, score("113"), 0);
    }

    /** The score of group 1's test as the server has it. */
    private static float score(String part) {
        AppHost.waitFor("the score on the server", () -> user().scores.containsKey(LessonContent.COLLECTION + "|" + part), 10000);
        return user().scores.get(LessonContent.COLLECTION + "|" + part).points;
    }

    private static Store.User user() {
        return AppHost.cms().store().usersWithEmail("anna@example.com").get(0);
    }
}
