package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyTestActivity;
import com.zalvovo.linguatvwidgets.SegmentedCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson's vocabulary groups with known/total and test scores, and the revision card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VocabularyGroupsTest {
    @Test
    public void groupsShowProgressAndRevisionStartsDueWords() {
        Activity course = LessonContent.download();
        // Earlier on this device: all three tests of group 1 passed; group 2's matching and audio
        // quiz passed, but 9 points in its quiz.
        ExerciseDatabaseHandler scores = ExerciseDatabaseHandler.getInstance();
        for (String part : new String[]{"111", "112", "113"}) {
            scores.addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, part, 10, 10, true, new Date()), false);
        }
        scores.addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, "121", 9, 10, true, new Date()), false);
        scores.addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, "122", 10, 10, true, new Date()), false);
        scores.addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, "123", 10, 10, true, new Date()), false);

        Activity groups = LessonContent.openVocabulary(course);
        RecyclerView list = groups.findViewById(R.id.rv_vocabulary_groups);
        assertEquals(3, list.getAdapter().getItemCount());

        // Group 1 is done: its card says so instead of showing progress.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1 of 2", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_complete).getVisibility());
        // Group 2 is not: the segments of its two passed tests shown, and a passed test counts
        // all its words known.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_complete).getVisibility());
        assertEquals("4 / 4", ((TextView) second.findViewById(R.id.tv_progress_text)).getText().toString());
        assertEquals(2 + 4, ((SegmentedCircleView) second.findViewById(R.id.segmentedView)).getVisibleSegments());

        // The revision card starts a revision test of the lesson's due words.
        list.scrollToPosition(2);
        AppHost.settle(500);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(groups).peekNextStartedActivity();
        assertEquals(VocabularyTestType.DYNAMIC_TEST.getValue(), started.getIntExtra(VocabularyTestActivity.ARG_TYPE, -1));
        assertEquals(1, started.getIntExtra("mode", 0));
        Activity revision = AppHost.follow(groups).get();
        AppHost.settle(2000);
        TextView count = revision.findViewById(R.id.tv_exercise_mc_questioncount);
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("Exercise 1 of"));
    }
}
