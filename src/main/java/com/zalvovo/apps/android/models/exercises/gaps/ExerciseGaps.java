/*
 * Creates an exercise tagged GAPS and passes the given content straight to the base class, which
 * stores it as the exercise content.
 */
package com.zalvovo.apps.android.models.exercises.gaps;

import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseContent;

public class ExerciseGaps extends Exercise {
    public ExerciseGaps(ExerciseContent exerciseContent)
    {
        super(ExerciseType.GAPS, exerciseContent);
    }
}
