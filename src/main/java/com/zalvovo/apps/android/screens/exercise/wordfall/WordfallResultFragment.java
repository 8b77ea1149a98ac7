/*
 * Shows the answers placed in each of two categories, marking each word right or wrong, and
 * reports the points earned by the correctly placed words. newInstance copies the three answer
 * lists and stores them with the exercise as arguments. onCreateView reads them back, fills two
 * FlowLayouts through addWord and sends the total from getPoints as a score update. Tapping
 * continue reports the exercise as completed. The static helpers tell callers whether an exercise
 * is a Wordfall exercise and return its answer count as the page count.
 */
package com.zalvovo.apps.android.screens.exercise.wordfall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfall;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfallAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WordfallResultFragment extends ExerciseContainerFragment {

    private static final String EXTRA_EXERCISE = "exercise_object";
    private static final String EXTRA_CAT1_ANSWERS = "cat1_answers";
    private static final String EXTRA_CAT2_ANSWERS = "cat2_answers";
    private static final String EXTRA_PASSED_ANSWERS = "passed_answers";

    /**
     * Static, so all instances share these lists, and each onCreateView that has arguments
     * replaces them.
     */
    private static List<ExerciseWordfallAnswer> mCategory1Answers, mCategory2Answers;
    private ExerciseWordfall ecs;
    private String mCategory1, mCategory2;
    private LayoutInflater mLayoutInflater;
    private WordfallResultFragmentListener mListener;

    public static WordfallResultFragment newInstance(ExerciseWordfall exerciseWordfall,
                                                      List<ExerciseWordfallAnswer> category1Answers,
                                                      List<ExerciseWordfallAnswer> category2Answers,
                                                      List<ExerciseWordfallAnswer> passedAnswers) {

        WordfallResultFragment fragment = new WordfallResultFragment();
        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_EXERCISE, exerciseWordfall);
        // Copied into ArrayList, a Serializable type, so the Bundle can hold them whatever List
        // type the caller passed. Later changes to the caller's lists do not reach the arguments.
        List<ExerciseWordfallAnswer> cat1Answers = new ArrayList<>(category1Answers);
        List<ExerciseWordfallAnswer> cat2Answers = new ArrayList<>(category2Answers);
        List<ExerciseWordfallAnswer> passedAnswersCopy = new ArrayList<>(passedAnswers);
        args.putSerializable(EXTRA_CAT1_ANSWERS, (Serializable) cat1Answers);
        args.putSerializable(EXTRA_CAT2_ANSWERS, (Serializable) cat2Answers);
        args.putSerializable(EXTRA_PASSED_ANSWERS, (Serializable) passedAnswersCopy);
        fragment.setArguments(args);
        return fragment;
    }

    public interface WordfallResultFragmentListener {

        void onTryAgainSelected();

        void onBackToOverviewSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutInflater = inflater;

        Bundle args = getArguments();
        if (args != null) {
            mExercise = (Exercise) args.getSerializable(EXTRA_EXERCISE);
            mCategory1Answers = (List<ExerciseWordfallAnswer>) args.getSerializable(EXTRA_CAT1_ANSWERS);
            mCategory2Answers = (List<ExerciseWordfallAnswer>) args.getSerializable(EXTRA_CAT2_ANSWERS);
            List<ExerciseWordfallAnswer> passedAnswers = (List<ExerciseWordfallAnswer>) args.getSerializable(EXTRA_PASSED_ANSWERS);
            ecs = (ExerciseWordfall) mExercise;
        }

        // Safety check: If we did not get an exercise, we exit right here
        if (ecs == null) {

            // Both missing arguments and a null exercise end here: the failure is sent to
            // Crashlytics, the host activity is closed and no view is returned.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exercise is NULL: " + this.getClass().getSimpleName() + (args == null ? "   getArguments() is null" : "")));
            getActivity().finish();
            return null;
        }

        View view = mLayoutInflater.inflate(R.layout.fragment_wordfall_result, container, false);

        Logging.e("WordfallResultFragment", "creating...");

        // The exercise needs at least two categories; index 0 names the first column and index 1
        // the second.
        mCategory1 = ecs.getCategories().get(0);
        mCategory2 = ecs.getCategories().get(1);

        TextView tvCategory1 = (TextView) view.findViewById(R.id.tv_category1);
        TextView tvCategory2 = (TextView) view.findViewById(R.id.tv_category2);
        TextView tvContinue = (TextView) view.findViewById(R.id.tv_continue);

        FlowLayout flowCategory1 = (FlowLayout) view.findViewById(R.id.flow_category1);
        FlowLayout flowCategory2 = (FlowLayout) view.findViewById(R.id.flow_category2);

        tvContinue.setOnClickListener(v -> sendResults());

        for (ExerciseWordfallAnswer cat1 : mCategory1Answers) {
            Logging.e("A", "added: " + cat1.getText());
            // An answer counts as correct only if its own category equals the category of the list
            // it was placed in. Objects.equals also treats two nulls as equal.
            boolean correct = Objects.equals(cat1.getCategory(), mCategory1);
            addWord(cat1.getText(), correct, flowCategory1);
        }

        for (ExerciseWordfallAnswer cat2 : mCategory2Answers) {
            Logging.e("B", "added: " + cat2.getText());
            boolean correct = Objects.equals(cat2.getCategory(), mCategory2);
            addWord(cat2.getText(), correct, flowCategory2);
        }

        tvCategory1.setText(mCategory1);
        tvCategory2.setText(mCategory2);

        fireShowScoreUpdateEvent(getPoints());

        return view;
    }

    private void addWord(String word, boolean correct, ViewGroup layout) {

        // Inflated with attachToRoot false, so the row gets layout params from the FlowLayout but
        // is attached only by the addView below.
        LinearLayout llWord = (LinearLayout) mLayoutInflater.inflate(R.layout.view_wordfall_result_word, layout, false);
        TextView tvText = (TextView) llWord.findViewById(R.id.tv_wordfall_result_text);

        tvText.setText(word);

        ImageView ivStatus = (ImageView) llWord.findViewById(R.id.iv_wordfall_result_image);

        if (correct) {
            ivStatus.setBackgroundResource(R.drawable.wordfall_result_right_checkbox);
        } else {
            ivStatus.setBackgroundResource(R.drawable.wordfall_result_wrong_checkbox);
        }

        layout.addView(llWord);
    }

    /**
     * Sums points for correctly placed answers only, using the same test as onCreateView. With
     * Fruit first holding apple (Fruit, 10) and car (Vehicle, 5), and Vehicle second holding bus
     * (Vehicle, 5), the total is 10 + 5 = 15 and car earns nothing. Empty lists give 0.
     */
    private int getPoints() {

        int points = 0;

        for (ExerciseWordfallAnswer cat1 : mCategory1Answers)
            if (Objects.equals(cat1.getCategory(), mCategory1))
                points += cat1.getPoints();

        for (ExerciseWordfallAnswer cat2 : mCategory2Answers)
            if (Objects.equals(cat2.getCategory(), mCategory2))
                points += cat2.getPoints();

        return points;
    }

    private void sendResults() {

        fireExerciseCompletedEvent();
    }

    /**
     * True only for ExerciseWordfall instances; null gives false because instanceof fails on null.
     */
    public static boolean exerciseIsCompatible(Exercise exercise) {

        if (exercise instanceof ExerciseWordfall) {
            ExerciseWordfall ec = (ExerciseWordfall) exercise;

            return true;
        }
        return false;
    }

    /**
     * Returns the exercise's answer count for a Wordfall exercise, and 0 for any other type or for
     * null.
     */
    public static int countPages(Exercise exercise) {

        if (exercise instanceof ExerciseWordfall) {
            ExerciseWordfall ec = (ExerciseWordfall) exercise;

            return exercise.countAnswers();
        }
        return 0;
    }
}
