package com.zalvovo.apps.android.screens.exercise;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGapsAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer;
import com.zalvovo.apps.android.models.exercises.select.ExerciseSelectAnswer;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfall;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfallAnswer;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;
import com.zalvovo.apps.android.screens.exercise.matching.MatchingContainerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.host.AppHost;

/**
 * The user's side of the exercise tests: the program's start with a login, taps, typing, drags,
 * the passing of time, and answering an exercise the way its solution asks.
 */
final class Player {
    /** The seeded German course, its first lesson and the lesson's exercise collection. */
    static final String COURSE = "10110";
    static final String LESSON = "1011001";
    static final String PRACTICE = "1011005";
    static final String LESSON_2 = "1011011";

    private Player() {
    }

    /** The program's start with a login stored at an earlier start: the launcher logs in. */
    static Activity start(String email, String password) {
        AppHost.cms();
        AppHost.settle(1500);
        AppHost.chooseLanguage("en");
        AppHost.storeLogin(email, password);
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the login", () -> ZalvoVoApplication.getInstance().getCmsConnection().isLoggedIn(), 20000);
        AppHost.settle(500);
        // The launcher goes on to the course list.
        Shadows.shadowOf(main).getNextStartedActivity();
        return main;
    }

    /**
     * The course's detail screen with its content downloaded, as the course list opens it: the
     * licences fetched, a tap on the course's card.
     */
    static Activity openCourse() {
        boolean[] done = new boolean[1];
        LicenceManager.getInstance().refreshLicences(new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                done[0] = true;
            }
        });
        AppHost.waitFor("the licences", () -> done[0], 20000);
        for (Course course : LicenceManager.getInstance().getActiveCourses(null)) {
            if (course.getId().equals(COURSE)) {
                content().downloadCourse(course, null);
            }
        }
        AppHost.waitFor("the course content", () -> content().contentIsAvailable(COURSE), 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", COURSE);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        AppHost.settle(1000);
        return detail;
    }

    /** A lesson of the course downloaded and opened, and its exercise collection (the element so labelled) opened from its lesson bar. */
    static ExerciseCollectionActivity openFromLessonBar(Activity courseDetail, String lesson, String lessonId, String element) {
        RecyclerView lessons = download(courseDetail, lesson, lessonId);
        lessonRow(lessons, lesson).performClick();
        Activity lessonDetail = AppHost.follow(courseDetail).get();
        AppHost.settle(2000);
        tap(text(lessonDetail.findViewById(R.id.rv_lesson_elements), element));
        ExerciseCollectionActivity ex = (ExerciseCollectionActivity) AppHost.follow(lessonDetail).get();
        AppHost.waitFor("the exercise collection", () -> ex.mCurrentFragment != null, 20000);
        pass(1000);
        return ex;
    }

    /** A tap on the lesson row's download button, until the lesson is there. */
    static RecyclerView download(Activity courseDetail, String lesson, String lessonId) {
        RecyclerView lessons = courseDetail.findViewById(R.id.lv_lessons);
        lessonRow(lessons, lesson).findViewById(R.id.iv_download).performClick();
        AppHost.waitFor("the lesson", () -> content().getContentState(lessonId) == 1, 60000);
        AppHost.settle(500);
        return lessons;
    }

    /** The first lesson's exercise collection, from the program's start. */
    static ExerciseCollectionActivity openPractice() {
        start("anna@example.com", "Anna-123");
        return openFromLessonBar(openCourse(), "Food", LESSON, "Quiz");
    }

    private static View lessonRow(RecyclerView lessons, String label) {
        for (int i = 0; i < lessons.getChildCount(); i++) {
            if (find(lessons.getChildAt(i), label) != null) {
                return lessons.getChildAt(i);
            }
        }
        throw new AssertionError("No lesson \"" + label + "\"");
    }

    static ZalvoVoContentManager content() {
        return ZalvoVoApplication.getInstance().getContentManager();
    }

    /** Lets time pass on the main thread (animations, delayed steps). */
    static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The shown text view below root whose text is the given one, or null. */
    static TextView find(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    static TextView text(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on the screen");
        }
        return view;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown views of a class below root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (type.isInstance(root)) {
                found.add(type.cast(root));
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(all(((ViewGroup) root).getChildAt(i), type));
                }
            }
        }
        return found;
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** A tap on the view or the nearest parent that reacts to taps. */
    static void tap(View view) {
        AppHost.tap(view);
        pass(1000);
    }

    static void tap(Activity activity, String text) {
        tap(text(activity, text));
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A tap as touch events, for views that handle touches themselves. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        pass(1000);
    }

    /** Types into a field and confirms with the keyboard's Done key. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pass(500);
    }

    /**
     * Drags the view onto the target as Android delivers it: the view's touch starts the drag,
     * the target gets the drop, both the end of the drag.
     */
    static void drag(View view, View target) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 60, 5, 0));
        target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, view));
        target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, view));
        target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, view));
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, view));
    }

    private static DragEvent dragEvent(int action, View dragged) {
        return DragEventBuilder.newBuilder().setAction(action).setX(10).setY(10).setLocalState(dragged)
                .setClipDescription(new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN})).setResult(true).build();
    }

    /**
     * Runs the main thread one task at a time until the condition holds, to catch a state that
     * the next tasks end (a word in flight).
     */
    static void stepUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    static void check(Activity ex) {
        tap(ex, R.id.tv_mc_check);
    }

    static void proceed(Activity ex) {
        tap(ex, R.id.tv_continue);
    }

    static Exercise.ExerciseType type(ExerciseCollectionActivity ex) {
        return ex.mCurrentExercise.getExerciseType();
    }

    static List<ExerciseAnswer> answers(ExerciseCollectionActivity ex) {
        return ex.mCurrentExercise.getAnswers();
    }

    /** Answers every exercise before the first one of the type, each as its solution asks. */
    static void solveUntil(ExerciseCollectionActivity ex, Exercise.ExerciseType type) {
        while (type(ex) != type) {
            answer(ex);
            if (shown(ex, R.id.exercise_result_panel)) {
                proceed(ex);
            }
        }
    }

    /** Gives the right answers of the current exercise. */
    static void answer(ExerciseCollectionActivity ex) {
        View screen = ex.findViewById(R.id.fl_exercise_container);
        switch (type(ex)) {
            case MULTIPLE_CHOICE:
                for (ExerciseAnswer a : answers(ex)) {
                    if (((ExerciseMultipleChoiceAnswer) a).isRightAnswer()) {
                        tap(text(screen.findViewById(R.id.lv_answers), ((ExerciseMultipleChoiceAnswer) a).getText()));
                    }
                }
                check(ex);
                break;
            case SELECT:
                for (int i = 0; i < answers(ex).size(); i++) {
                    ExerciseSelectAnswer a = (ExerciseSelectAnswer) answers(ex).get(i);
                    tap(row(screen, i));
                    tap(text(screen.findViewById(R.id.flow_select_values), a.getStrings().get(a.getCorrectIndex())));
                }
                check(ex);
                break;
            case GAPS:
                for (int i = 0; i < answers(ex).size(); i++) {
                    type(all(screen.findViewById(R.id.lv_answers), EditText.class).get(i), ((ExerciseGapsAnswer) answers(ex).get(i)).getValues().get(0));
                }
                check(ex);
                break;
            case MIX:
                for (ExerciseAnswer a : answers(ex)) {
                    touch(text(screen.findViewById(R.id.fl_lower), ((ExerciseMatchingAnswer) a).getPostText()));
                }
                break;
            case MATCHING:
                for (ExerciseAnswer a : answers(ex)) {
                    if (ex.mCurrentFragment instanceof MatchingContainerFragment) {
                        tap(text(screen, ((ExerciseMatchingAnswer) a).getPreText()));
                    }
                    tap(text(screen, ((ExerciseMatchingAnswer) a).getPostText()));
                    pass(1000);
                }
                break;
            case WORDFALL:
                List<String> categories = ((ExerciseWordfall) ex.mCurrentExercise).getCategories();
                sortWords(ex, answers(ex).size(), word -> word.getCategory().equals(categories.get(0)));
                proceed(ex);
                break;
            default:
                throw new AssertionError("No steps for " + type(ex));
        }
    }

    /** A row of the exercise's list (below its header). */
    static View row(View screen, int index) {
        ListView list = screen.findViewById(R.id.lv_answers);
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** Starts the wordfall and drags each falling word to the top area or the bottom one. */
    static void sortWords(ExerciseCollectionActivity ex, int words, java.util.function.Predicate<ExerciseWordfallAnswer> top) {
        ex.findViewById(R.id.btn_wordfall_start).performClick();
        for (int i = 0; i < words; i++) {
            stepUntil("a falling word", () -> word(ex) != null, 15000);
            View word = word(ex);
            ExerciseWordfallAnswer answer = (ExerciseWordfallAnswer) word.findViewById(R.id.tv_balloon_text).getTag(R.id.wordfall_tag_answer);
            drag(word, ex.findViewById(top.test(answer) ? R.id.fl_top_area : R.id.fl_bottom_area));
        }
        AppHost.waitFor("the wordfall result", () -> ex.getSupportFragmentManager().findFragmentByTag("big") != null, 15000);
        pass(1000);
    }

    private static View word(Activity ex) {
        for (View view : all(ex.findViewById(R.id.fl_exercise_container), View.class)) {
            if (view.getId() == R.id.fl_balloon_template) {
                return view;
            }
        }
        return null;
    }
}
