package com.zalvovo.apps.android.screens.exercise;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.exercise.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Typing the missing words into the sentences' gaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GapsJobTest {
    @Test
    public void typedWordsAreCheckedWithTheirCaseAHintHelpsAndRedoClearsTheGaps() {
        ExerciseCollectionActivity ex = openPractice();
        solveUntil(ex, Exercise.ExerciseType.GAPS);
        float before = ex.mRunScore.getPoints();
        View screen = ex.findViewById(R.id.fl_exercise_container);

        type(gap(screen, 0), "käse");
        assertFalse(shown(ex, R.id.check_panel));
        // The hint fills in the first letters of the missing word.
        for (ImageView hint : all(row(screen, 1), ImageView.class)) {
            if (hint.hasOnClickListeners()) {
                tap(hint);
            }
        }
        assertEquals("Su", gap(screen, 1).getText().toString());
        type(gap(screen, 1), "Suppe ");
        assertTrue(shown(ex, R.id.check_panel));
        check(ex);
        assertEquals("1 of 2 correct", textOf(ex, R.id.tv_success));
        assertEquals(" - Käse\n", textOf(ex, R.id.tv_mistake_feedback));
        assertEquals(before + 1, ex.mRunScore.getPoints(), 0);

        // Turning the phone keeps the wrong gap's correction and the right gap marked right.
        ExerciseCollectionActivity turned = ReflectionHelpers.<ActivityController<ExerciseCollectionActivity>>getField(Shadows.shadowOf(ex), "controller").recreate().get();
        AppHost.waitFor("the turned exercise", () -> turned.mCurrentFragment != null, 20000);
        pass(1000);
        ex = turned;
        screen = ex.findViewById(R.id.fl_exercise_container);
        assertNotNull(find(row(screen, 0), "Käse"));
        assertNull(find(row(screen, 1), " ("));
        assertEquals(R.drawable.btn_radio_correct, Shadows.shadowOf(all(row(screen, 1), ImageView.class).get(0).getDrawable()).getCreatedFromResId());

        tap(ex, R.id.tv_redo);
        assertEquals("", gap(screen, 0).getText().toString());
        answer(ex);
        assertEquals("Correct!", textOf(ex, R.id.tv_success));
        assertEquals(before + 2, ex.mRunScore.getPoints(), 0);
        proceed(ex);
        assertEquals(Exercise.ExerciseType.MIX, type(ex));
    }

    private static EditText gap(View screen, int index) {
        return all(screen.findViewById(R.id.lv_answers), EditText.class).get(index);
    }
}
