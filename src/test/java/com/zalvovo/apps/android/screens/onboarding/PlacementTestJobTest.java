package com.zalvovo.apps.android.screens.onboarding;

import android.view.View;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;
import com.zalvovo.apps.android.screens.exercise.ExerciseCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Try, the placement test, the result with the level reached and its course, the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacementTestJobTest {
    @Test
    public void placementTestLeadsToItsLevelAndCourse() throws ReflectiveOperationException {
        OnboardingTestKnownLevelActivity known = Visitor.tryLanguage("English");
        Visitor.tap(known, "Take the placement test");
        ShadowActivity.IntentForResult toStart = shadowOf(known).peekNextStartedActivityForResult();
        assertEquals(Navigation.REQUEST_PLACEMENT_TEST, toStart.requestCode);
        OnboardingTestStartActivity start = AppHost.<OnboardingTestStartActivity>follow(known).get();
        AppHost.waitFor("the placement test", () -> start.findViewById(R.id.btnStart).getVisibility() == View.VISIBLE, 20000);
        start.findViewById(R.id.btnStart).performClick();
        ShadowActivity.IntentForResult toTest = shadowOf(start).peekNextStartedActivityForResult();
        assertEquals(Navigation.REQUEST_PLACEMENT_TEST, toTest.requestCode);
        ExerciseCollectionActivity test = AppHost.<ExerciseCollectionActivity>follow(start).get();
        // The question on the screen (the activity keeps it for its own package).
        Field exercise = ExerciseCollectionActivity.class.getDeclaredField("mCurrentExercise");
        exercise.setAccessible(true);
        AppHost.waitFor("the first question", () -> get(exercise, test) != null, 20000);
        pass(1000);
        while (test.findViewById(R.id.btnShowExercises) == null) {
            // Every question answered right.
            for (ExerciseAnswer a : ((Exercise) get(exercise, test)).getAnswers()) {
                if (((ExerciseMultipleChoiceAnswer) a).isRightAnswer()) {
                    Visitor.tap(test, ((ExerciseMultipleChoiceAnswer) a).getText());
                }
            }
            pass(1000);
            test.findViewById(R.id.tv_mc_check).performClick();
            pass(1000);
            if (test.findViewById(R.id.exercise_result_panel).isShown()) {
                test.findViewById(R.id.tv_continue).performClick();
            }
            pass(3000);
        }
        assertEquals("8", AppHost.text(test, R.id.tvUserScore));
        test.findViewById(R.id.btnShowExercises).performClick();
        // The results travel back as Android hands them: test, then its start screen.
        shadowOf(start).receiveResult(toTest.intent, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        assertTrue(start.isFinishing());
        shadowOf(known).receiveResult(toStart.intent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());

        OnboardingTestLessonResultActivity result = AppHost.<OnboardingTestLessonResultActivity>follow(known).get();
        CourseDetailActivity detail = Visitor.preview(result);
        assertEquals("Your level is B1", AppHost.text(result, R.id.tv_page_title));
        assertEquals("English B1", AppHost.text(result, R.id.tv_title));
        assertEquals("10230", detail.getIntent().getStringExtra("courseId"));
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
