/*
 * Defines the answer area's contract: report whether the selected answer is right, reset, and show
 * the result.
 */
package com.zalvovo.apps.android.screens.exercise;

import androidx.fragment.app.Fragment;

/**
 * Container for the Exercise Answers
 */
public abstract class ExerciseAnswerFragment extends Fragment {
    public abstract boolean isRightAnswerSelected();
    public abstract void reset();
    public abstract void showResult();
}
