package com.zalvovo.apps.android.screens.tests_certificate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseCollectionActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.cms.Store;
import standin.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way to a course's lesson list from the app's start: Anna's stored login, the course list,
 * a tap on her English course's card (its content comes down), a second tap opens its detail.
 * Also the user's taps in a test's multiple choice questions.
 */
final class LessonList {
    static final String COURSE = "10210";

    private LessonList() {
    }

    static Store.User anna() {
        AppHost.cms();
        return AppHost.cms().store().usersWithEmail("anna@example.com").get(0);
    }

    /** The course's detail screen with its lesson list, reached with the user's taps. */
    static Activity open() {
        AppHost.cms();
        // The app's first requests went out before the stand-in listened; let them fail first.
        AppHost.settle(1000);
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("anna@example.com", "Anna-123");
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> shadowOf(main).peekNextStartedActivity() != null, 30000);
        Activity list = AppHost.follow(main).get();
        AppHost.settle(2000);
        list.findViewById(R.id.ll_english).performClick();
        AppHost.settle(1000);
        card(list).performClick();
        AppHost.waitFor("the course content",
                () -> ZalvoVoApplication.getInstance().getContentManager().contentIsAvailable(COURSE), 60000);
        AppHost.settle(500);
        card(list).performClick();
        ActivityController<Activity> detail = AppHost.follow(list);
        AppHost.settle(1000);
        return detail.get();
    }

    /** The screen the activity asked for, opened once it has loaded. */
    static <T extends Activity> T tap(Activity from) {
        T screen = AppHost.<T>follow(from).get();
        AppHost.settle(2000);
        pass(1000);
        return screen;
    }

    /** Taps the lesson list's row with the label and opens the screen it asks for. */
    static <T extends Activity> T tap(Activity detail, String label) {
        RecyclerView lessons = detail.findViewById(R.id.lv_lessons);
        for (int i = 0; i < lessons.getChildCount(); i++) {
            TextView name = lessons.getChildAt(i).findViewById(R.id.tv_listLabel);
            if (name != null && name.getText().toString().equals(label)) {
                lessons.getChildAt(i).performClick();
                return tap(detail);
            }
        }
        throw new AssertionError("No row \"" + label + "\"");
    }

    /**
     * Answers the collection's next multiple choice questions, each right or each with its first
     * wrong option, as the user taps them.
     */
    static void answerChoices(ExerciseCollectionActivity ex, int questions, boolean right) throws ReflectiveOperationException {
        Field current = ExerciseCollectionActivity.class.getDeclaredField("mCurrentExercise");
        current.setAccessible(true);
        for (int i = 0; i < questions; i++) {
            for (ExerciseAnswer answer : ((Exercise) current.get(ex)).getAnswers()) {
                ExerciseMultipleChoiceAnswer choice = (ExerciseMultipleChoiceAnswer) answer;
                if (choice.isRightAnswer() == right) {
                    View option = null;
                    for (int wait = 0; wait < 20 && (option = textView(ex.findViewById(R.id.fl_exercise_container), choice.getText())) == null; wait++) {
                        pass(500);
                    }
                    if (option == null) {
                        throw new AssertionError("No option \"" + choice.getText() + "\" on the screen");
                    }
                    tap(option);
                    break;
                }
            }
            // A test shows no solution: Check goes on to the next question.
            tap(ex.findViewById(R.id.tv_mc_check));
        }
        pass(4000);
    }

    /** A tap on the view or its nearest parent that reacts to taps; time passes meanwhile. */
    private static void tap(View view) {
        AppHost.tap(view);
        pass(1000);
    }

    private static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static View textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    private static View card(Activity list) {
        RecyclerView courses = AppHost.find(list.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < courses.getChildCount(); i++) {
            TextView title = courses.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().equals("English A1")) {
                return courses.getChildAt(i).findViewById(R.id.fl_course_item);
            }
        }
        throw new AssertionError("No card of the course");
    }
}
