package com.zalvovo.apps.android.models.exercises.wordfall;

import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed and interval defaults of 30 and 2500 are package-private and have no setters in this
 * class.
 */
public class ExerciseWordfall extends Exercise {

    /**
     * Categories the words are sorted into
     */
    List<String> mCategories = new ArrayList<>();

    /**
     * Element speed
     */
    int mElementSpeed = 30;

    /**
     * Interval between elements
     */
    int mElementInterval = 2500;

    public ExerciseWordfall() {
        super(ExerciseType.WORDFALL);
    }

    /**
     * Duplicates are kept, and getCategories returns this same list.
     */
    public void addCategory(String category) {
        mCategories.add(category);
    }

    public List<String> getCategories() {
        return mCategories;
    }

    /**
     * Get all words for specific category
     *
     * @param category Category
     * @return List of correct words
     */
    public List<String> getWordsForCategory(String category) {
        // Every answer must be an ExerciseWordfallAnswer with a non-null category. Matching is
        // case-sensitive, and the list is empty when nothing matches.
        final List<String> list = new ArrayList<>();

        for (final ExerciseAnswer answer : mAnswers) {
            final ExerciseWordfallAnswer wa = (ExerciseWordfallAnswer) answer;
            if (wa.getCategory().equals(category)) {
                list.add(wa.getText());
            }
        }

        return list;
    }

    /**
     * Get score for specific value
     *
     * @param value Value
     * @return Score, 0 if not found
     */
    public float getScoreForValue(String value) {
        float points = 0;

        // When several answers share the same text, the last one's points win.
        for (final ExerciseAnswer answer : mAnswers) {
            final ExerciseWordfallAnswer wa = (ExerciseWordfallAnswer) answer;
            if (wa.getText().equals(value)) {
                points = wa.getPoints();
            }
        }

        return points;
    }

    /**
     * Get element speed
     *
     * @return Speed
     */
    public int getElementSpeed() {
        return mElementSpeed;
    }

    /**
     * Get element interval
     *
     * @return Interval
     */
    public int getElementInterval() {
        return mElementInterval;
    }
}
