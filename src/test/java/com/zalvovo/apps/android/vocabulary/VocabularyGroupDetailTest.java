package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A group's detail with its test tiles and scores, the vocable list and its translation language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VocabularyGroupDetailTest {
    @Test
    public void detailShowsScoresWordsAndSwitchesTranslation() {
        Activity course = LessonContent.download();
        // Earlier on this device: 7 points in group 2's quiz, its matching passed.
        ExerciseDatabaseHandler.getInstance().addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, "121", 7, 10, true, new Date()), false);
        ExerciseDatabaseHandler.getInstance().addScore(new ExerciseDatabaseHandler.Score(LessonContent.COLLECTION, "122", 10, 10, true, new Date()), false);
        Activity groups = LessonContent.openVocabulary(course);
        RecyclerView list = groups.findViewById(R.id.rv_vocabulary_groups);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = AppHost.follow(groups).get();
        AppHost.settle(1500);

        // Tiles (flashcards, quiz, matching, audio quiz) with their scores, the button for the
        // first test below 10, the language and the group's words with their translations.
        assertEquals(List.of("", "7 Quiz", "10 Matching", "Audio quiz", "START", "de",
                "station der Bahnhof", "school die Schule", "bank die Bank", "museum das Museum", ""), texts(detail));

        // The translation language switch offers the words' other languages.
        ComposeTaps.tap(detail, "de");
        AppHost.settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            View row = languages.getAdapter().getView(i, null, languages);
            if (Screen.find(row, "Spanish") != null) {
                Screen.find(row, "Spanish").performClick();
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(500);
        assertEquals(List.of("", "7 Quiz", "10 Matching", "Audio quiz", "START", "es",
                "station la estación", "school la escuela", "bank el banco", "museum el museo", ""), texts(detail));

        // A tile starts its test of this group in the chosen language.
        ComposeTaps.tap(detail, "7 Quiz");
        Intent test = shadowOf(detail).getNextStartedActivity();
        assertEquals(VocabularyTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(VocabularyTestType.QUIZ.getValue(), test.getIntExtra(VocabularyTestActivity.ARG_TYPE, -1));
        assertEquals(1, test.getIntExtra("vocablesetIndex", -1));
        assertEquals("es", test.getStringExtra("activeLanguage"));
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : ComposeTaps.clickables(activity)) {
            texts.add(ComposeTaps.text(node));
        }
        return texts;
    }
}
