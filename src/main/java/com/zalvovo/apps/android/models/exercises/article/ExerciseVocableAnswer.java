/*
 * Builds an answer from points and a Vocable. Its own mVocable field hides the base field, so
 * getRelatedVocable does not see the Vocable passed here.
 */
package com.zalvovo.apps.android.models.exercises.article;

import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

public class ExerciseVocableAnswer extends ExerciseAnswer {
    Vocable mVocable;

    public ExerciseVocableAnswer(float points, Vocable vocable) {
        super(points);
        mVocable = vocable;
    }

    public Vocable getVocable() { return mVocable; }
}
