package com.zalvovo.apps.android.models.exercises.matching_mix;

import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

import java.util.Map;

/**
 * Exercise of type MATCHING. The answers must be ExerciseMatchingAnswer items for
 * getMatchingAnswer to cast them.
 */
public class ExerciseMatching extends Exercise {

    boolean mShuffleArray = true;
    int mLeftWidth = 30;

    public ExerciseMatching() {
        super(ExerciseType.MATCHING);
    }

    /**
     * Gets length of longest string
     *
     * @return int
     */
    public int getMaxStringLength() {
        // Stays 0 when there are no answers.
        int l = 0;
        for (final ExerciseAnswer answer : mAnswers) {
            l = Math.max(answer.getMaxStringLength(), l);
        }
        return l;
    }

    /**
     * Applies the shuffleArray and leftWidth options
     *
     * @param map Options
     */
    @Override
    public void setOptions(Map<String, String> map) {
        final String shuffleArray = map.get("shuffleArray");
        final String leftWidth = map.get("leftWidth");
        // Missing keys keep the defaults (shuffle on, width 30). Any value other than "1" turns
        // shuffling off.
        if (shuffleArray != null) {
            mShuffleArray = shuffleArray.equals("1");
        }
        if (leftWidth != null) {
            // Throws NumberFormatException if the value is not an integer.
            mLeftWidth = Integer.parseInt(leftWidth);
        }
    }

    /**
     * Get shuffleArray option
     *
     * @return boolean
     */
    public boolean getShuffleArray() {
        return mShuffleArray;
    }

    /**
     * Get leftWidth option
     *
     * @return Int
     */
    public int getLeftWidth() {
        return mLeftWidth;
    }

    /**
     * Fetch single matchingAnswer
     *
     * @param i Index
     * @return Single Answer, null if out of range
     */
    public ExerciseMatchingAnswer getMatchingAnswer(int i) {
        if (i >= 0 && i < mAnswers.size()) {
            return (ExerciseMatchingAnswer) mAnswers.get(i);
        }
        return null;
    }
}
