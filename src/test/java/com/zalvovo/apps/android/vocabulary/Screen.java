package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import standin.host.AppHost;

/** The user's view of a screen: texts shown, taps on them. */
final class Screen {
    private Screen() {
    }

    /** The shown text views below root, in drawing order. */
    static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                found.add((TextView) root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return found;
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static TextView find(View root, String text) {
        for (TextView view : texts(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** A tap on the shown text, or on the nearest parent that reacts to taps. */
    static void tap(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + activity);
        }
        tap(view);
    }

    static void tap(View view) {
        AppHost.tap(view);
        pass(500);
    }

    /** Time passing on the main thread (delayed steps, animations). */
    static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        AppHost.settle(100);
    }

    /**
     * The shown exercise as the exercise screen got it (what the user sees, or hears in an audio
     * quiz), or null.
     */
    static Exercise exercise(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Object exercise = fragment.getArguments() == null ? null : fragment.getArguments().getSerializable("exercise_object");
            if (exercise instanceof Exercise && fragment.isVisible()) {
                return (Exercise) exercise;
            }
        }
        return null;
    }

    /** A right or a wrong answer of the multiple choice exercise shown. */
    static String answer(Activity activity, boolean right) {
        for (ExerciseAnswer answer : exercise(activity).getAnswers()) {
            if (answer.isRightAnswer() == right) {
                return ((ExerciseMultipleChoiceAnswer) answer).getText();
            }
        }
        throw new AssertionError("No such answer");
    }

    /** Answers the multiple choice exercises shown one after the other, the first one wrong if asked. */
    static void answerAll(Activity activity, boolean firstWrong) {
        boolean right = !firstWrong;
        while (exercise(activity) != null) {
            tap(activity, answer(activity, right));
            tap(activity.findViewById(R.id.tv_mc_check));
            tap(activity.findViewById(R.id.tv_continue));
            pass(1000);
            right = true;
        }
    }
}
