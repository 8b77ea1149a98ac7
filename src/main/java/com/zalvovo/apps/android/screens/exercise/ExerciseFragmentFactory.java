/*
 * Maps an exercise's type to the container fragment that runs it and to that container's page
 * count. createContainerFragment casts the exercise to the model class for its type and calls the
 * matching newInstance, while countPages routes to each container's static countPages. Matching
 * exercises have two container layouts. Long answer texts always get the horizontal one; shorter
 * ones with a parent object id get a layout chosen from a seed derived from the exercise, so the
 * same exercise keeps its layout across calls and devices.
 */
package com.zalvovo.apps.android.screens.exercise;

import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.article.ExerciseVocable;
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGaps;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMix;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoice;
import com.zalvovo.apps.android.models.exercises.select.ExerciseSelect;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfall;
import com.zalvovo.apps.android.screens.exercise.gaps.GapsContainerFragment;
import com.zalvovo.apps.android.screens.exercise.matching.MatchingContainerFragment;
import com.zalvovo.apps.android.screens.exercise.matching.MatchingHorizontalContainerFragment;
import com.zalvovo.apps.android.screens.exercise.mix.MixContainerFragment;
import com.zalvovo.apps.android.screens.exercise.multiple_choice.MultipleChoiceContainerFragment;
import com.zalvovo.apps.android.screens.exercise.select.SelectContainerFragment;
import com.zalvovo.apps.android.screens.exercise.vocable.ArticleTrainerContainerFragment;
import com.zalvovo.apps.android.screens.exercise.vocable.ArticleTrainerIntroContainerFragment;
import com.zalvovo.apps.android.screens.exercise.wordfall.WordfallContainerFragment;

/**
 * Factory to create the correct container for the exercise
 */
public class ExerciseFragmentFactory {

    private ExerciseFragmentFactory() {}

    /**
     * Returns null for an unhandled type. Each cast assumes the model object's class agrees with
     * its reported exercise type; otherwise a ClassCastException is thrown.
     */
    public static ExerciseContainerFragment createContainerFragment(Exercise exercise) {

        ExerciseContainerFragment containerFragment = null;

        switch (exercise.getExerciseType()) {
            case MULTIPLE_CHOICE:
                containerFragment = MultipleChoiceContainerFragment.newInstance((ExerciseMultipleChoice) exercise);
                break;
            case SELECT:
                containerFragment = SelectContainerFragment.newInstance((ExerciseSelect) exercise);
                break;
            case ARTICLE_TRAINER:
                containerFragment = ArticleTrainerContainerFragment.newInstance((ExerciseVocable) exercise);
                break;
            case MATCHING:
                // two types of matching exercise, picked per exercise
                // only choose alternative if the text isn't too long for the available space
                ExerciseMatching exerciseMatching = (ExerciseMatching) exercise;
                // A maximum answer length of 19 or less allows either layout; 20 or more always
                // uses the horizontal container.
                if (exerciseMatching.getMaxStringLength() < 20) {
                    // Use a deterministic approach that generates the same number on next call
                    // so that it is not changed every time.
                    if (exercise.getParentObjectId().equals("")) {
                        // An empty parent object id gives no seed, so this layout is always used.
                        containerFragment = MatchingContainerFragment.newInstance(exerciseMatching);
                    } else {
                        // we use the parentobjectid as seed to get a non-random number that will constantly
                        // be the same across devices
                        int r = Utils.getRandomNumberInRangeWithSeed(0, 1,
                                Long.parseLong(exercise.getParentObjectId()) *
                                        exercise.countAnswers() *
                                        (int)exercise.getMaxPoints());
                        if (r == 0) {
                            containerFragment = MatchingContainerFragment.newInstance(exerciseMatching);
                        } else {
                            containerFragment = MatchingHorizontalContainerFragment.newInstance(exerciseMatching);
                        }
                    }
                } else {
                    containerFragment = MatchingHorizontalContainerFragment.newInstance(exerciseMatching);
                }
                break;
            case GAPS:
                containerFragment = GapsContainerFragment.newInstance((ExerciseGaps) exercise);
                break;
            case WORDFALL:
                containerFragment = WordfallContainerFragment.newInstance((ExerciseWordfall) exercise);
                break;
            case MIX:
                containerFragment = MixContainerFragment.newInstance((ExerciseMix) exercise);
                break;
            case INTRO_ARTICLE_TRAINER:
                // This case has no break and runs on into default, which only breaks, so the intro
                // container is still returned.
                containerFragment = ArticleTrainerIntroContainerFragment.newInstance(exercise.getLanguage(), exercise.getMaxTrials());
            default:
                // should actually never happen
                break;
        }

        return containerFragment;
    }

    /**
     * Returns 1 for types it does not handle, the same as the base container's default.
     */
    public static int countPages(Exercise e) {
        switch (e.getExerciseType()) {
            case MULTIPLE_CHOICE:
                return MultipleChoiceContainerFragment.countPages(e);
            case SELECT:
                return SelectContainerFragment.countPages(e);
            case ARTICLE_TRAINER:
                return ArticleTrainerContainerFragment.countPages(e);
            case MATCHING:
                // two types of matching exercise, randomly switch between options
                if (Utils.getRandomNumberInRange(0, 1) == 0) {
                    return MatchingContainerFragment.countPages(e);
                } else {
                    return MatchingHorizontalContainerFragment.countPages(e);
                }
            case GAPS:
                return GapsContainerFragment.countPages(e);
            case WORDFALL:
                return WordfallContainerFragment.countPages(e);
            case MIX:
                return MixContainerFragment.countPages(e);
            case INTRO_ARTICLE_TRAINER:
                return ArticleTrainerIntroContainerFragment.countPages(e);
            default:
                break;
        }
        return 1;
    }

}
