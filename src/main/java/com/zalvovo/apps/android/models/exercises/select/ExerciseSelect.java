/*
 * Select exercise: passes the given content to the base Exercise constructor together with the
 * SELECT type.
 */
package com.zalvovo.apps.android.models.exercises.select;

import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseContent;

public class ExerciseSelect extends Exercise {

    public ExerciseSelect(ExerciseContent content) {
        super(ExerciseType.SELECT, content);
    }
}
