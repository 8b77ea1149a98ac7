/*
 * Multiple-choice exercise: tags the given content with the MULTIPLE_CHOICE type and passes both
 * to the base Exercise constructor.
 */
package com.zalvovo.apps.android.models.exercises.multiple_choice;

import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseContent;

public class ExerciseMultipleChoice extends Exercise {

    public ExerciseMultipleChoice(ExerciseContent content) {
        super(ExerciseType.MULTIPLE_CHOICE, content);
    }
}
