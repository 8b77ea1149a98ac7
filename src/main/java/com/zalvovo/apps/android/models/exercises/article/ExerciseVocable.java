/*
 * Creates an exercise tagged ARTICLE_TRAINER. Its enum lists the two vocable test modes, Article
 * and CompleteWord.
 */
package com.zalvovo.apps.android.models.exercises.article;

import com.zalvovo.apps.android.models.exercises.Exercise;

public class ExerciseVocable extends Exercise {

    public enum VocableTestType {
        Article,
        CompleteWord
    }

    public ExerciseVocable()
    {
        super(ExerciseType.ARTICLE_TRAINER);
    }
}
