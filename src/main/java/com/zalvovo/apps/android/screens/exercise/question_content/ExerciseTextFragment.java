/*
 * Shows only the question strings. newInstance stores a copy of them in the arguments, and
 * onCreateView reads them back and fills the layout's question text.
 */
package com.zalvovo.apps.android.screens.exercise.question_content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTextFragment extends ExerciseContentFragment {

    private static final String EXTRA_STRINGS = "string_list_object";

    public ExerciseTextFragment() {

    }

    public static ExerciseTextFragment newInstance(List<String> questionStrings) {
        ExerciseTextFragment fragment = new ExerciseTextFragment();
        Bundle args = new Bundle(2);
        // A null list makes the ArrayList copy throw NullPointerException.
        args.putStringArrayList(EXTRA_STRINGS, new ArrayList<>(questionStrings));
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle getArgs = getArguments();
        if(getArgs != null) {
            mQuestionStrings = getArgs.getStringArrayList(EXTRA_STRINGS);
        }
        View rootView = inflater.inflate(R.layout.fragment_exercise_content_text, container, false);
        updateQuestionTextViews(rootView);
        return rootView;
    }

    /**
     * Replaces the strings and redraws them on the current view. getView() is null before
     * onCreateView and after onDestroyView. A later onCreateView reloads mQuestionStrings from the
     * arguments, so strings set here do not survive view recreation.
     */
    @Override
    public void setQuestions(List<String> strings) {
        mQuestionStrings = strings;
        updateQuestionTextViews(getView());
    }
}
