package com.zalvovo.apps.android.screens.exercise;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.ClientRecommendationRecord;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer;
import com.zalvovo.apps.android.screens.course_list.CourseListRowType;
import com.zalvovo.apps.android.screens.exercise.results.PlacementTestResultsFragment;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestLessonResultActivity;
import com.zalvovo.apps.android.xml.LtvXmlParserTClientRecommendation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import standin.cms.Store;
import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The placement test of a language, from the course list's placement row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacementTestJobTest {
    @Test
    public void answersGiveTheServersLevelWhichGoesBackToTheCourseList() {
        AppHost.cms();
        AppHost.settle(1500);
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("anna@example.com", "Anna-123");
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 30000);
        Activity list = AppHost.follow(main).get();
        RecyclerView rows = list.findViewById(R.id.course_list_recyclerview);
        AppHost.waitFor("the placement row", () -> placementRow(rows) >= 0, 30000);
        rows.scrollToPosition(placementRow(rows));
        AppHost.settle(100);
        rows.findViewHolderForAdapterPosition(placementRow(rows)).itemView.findViewById(R.id.btn_single_button).performClick();
        ShadowActivity.IntentForResult toTest = Shadows.shadowOf(list).peekNextStartedActivityForResult();
        Activity testStart = AppHost.follow(list).get();
        AppHost.waitFor("the placement test", () -> shown(testStart, R.id.btnStart), 10000);
        tap(testStart, R.id.btnStart);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(testStart).peekNextStartedActivityForResult();
        assertEquals(Navigation.REQUEST_PLACEMENT_TEST, request.requestCode);
        ExerciseCollectionActivity ex = (ExerciseCollectionActivity) AppHost.follow(testStart).get();
        AppHost.waitFor("the first question", () -> ex.mCurrentFragment != null, 10000);
        pass(1000);

        // Eight questions of a point: five right, one skipped, two wrong give level A2 (from 3).
        for (int i = 0; i < 8; i++) {
            assertTrue(shown(ex, R.id.tv_skip));
            if (i == 5) {
                tap(ex, R.id.tv_skip);
                continue;
            }
            String right = null;
            for (ExerciseAnswer a : answers(ex)) {
                if (((ExerciseMultipleChoiceAnswer) a).isRightAnswer()) {
                    right = ((ExerciseMultipleChoiceAnswer) a).getText();
                }
            }
            tap(i < 5 ? text(ex.findViewById(R.id.lv_answers), right) : wrongOption(ex, right));
            check(ex);
        }
        AppHost.waitFor("the placement result", () -> ex.mCurrentFragment instanceof PlacementTestResultsFragment, 10000);
        pass(2000);
        assertEquals("A", textOf(ex, R.id.tvCurrentLevel1));
        assertEquals("2", textOf(ex, R.id.tvCurrentLevel2));
        List<Store.Recommendation> recommendations = AppHost.cms().store().usersWithEmail("anna@example.com").get(0).recommendations;
        AppHost.waitFor("the server's result", () -> !recommendations.isEmpty(), 10000);
        assertEquals("deab02", recommendations.get(0).productShortCode());

        tap(ex, R.id.btnShowExercises);
        assertTrue(ex.isFinishing());
        Intent result = Shadows.shadowOf(ex).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ex).getResultCode());
        assertEquals(2, result.getIntExtra("current_niveau", 0));
        assertEquals("A2", result.getStringExtra("recommended_niveau_string"));
        assertEquals("deab02", result.getStringExtra("recommended_product_shortcode"));
        Shadows.shadowOf(testStart).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(testStart.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(testStart).getResultCode());
        // The course list goes on to the result screen with the recommended level.
        Shadows.shadowOf(list).receiveResult(toTest.intent, Activity.RESULT_OK, Shadows.shadowOf(testStart).getResultIntent());
        Intent resultScreen = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(OnboardingTestLessonResultActivity.class.getName(), resultScreen.getComponent().getClassName());
        assertEquals("A2", resultScreen.getStringExtra("EXTRA_LEVEL"));

        // Two results of one recommendation both carry its time.
        List<ClientRecommendationRecord> two = LtvXmlParserTClientRecommendation.getClientRecommendations("<response>"
                + "<f_ClientRecommendation tCreatedUTC=\"1700000000\"><placementTestResult IDObjectNiveau=\"2\" productShortCode=\"deab02\"/>"
                + "<placementTestResult IDObjectNiveau=\"1\" productShortCode=\"enab01\"/></f_ClientRecommendation></response>");
        assertEquals(1700000000L, two.get(1).getTimestamp());
    }

    private static int placementRow(RecyclerView rows) {
        RecyclerView.Adapter<?> adapter = rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == CourseListRowType.PLACEMENT_TEST.getValue()) {
                return i;
            }
        }
        return -1;
    }

    private static TextView wrongOption(Activity ex, String right) {
        for (TextView option : all(ex.findViewById(R.id.lv_answers), TextView.class)) {
            if (option.getId() == android.R.id.text1 && !option.getText().toString().equals(right)) {
                return option;
            }
        }
        throw new AssertionError("No wrong option");
    }
}
