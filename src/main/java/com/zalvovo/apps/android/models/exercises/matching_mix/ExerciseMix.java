/*
 * Mix exercise type, built empty or from a matching exercise whose questions, answers and options
 * are handed to this exercise's setters.
 */
package com.zalvovo.apps.android.models.exercises.matching_mix;

import com.zalvovo.apps.android.models.exercises.Exercise;

public class ExerciseMix extends Exercise {

    public ExerciseMix() {
        super(ExerciseType.MIX);
    }

    public ExerciseMix(ExerciseMatching matching) {
        super(ExerciseType.MIX);
        setQuestions(matching.getQuestions());
        setAnswers(matching.getAnswers());
        setOptions(matching.getOptions());
    }
}
