/*
 * A single word-fall answer: a word, the category it belongs to and its points, with length and
 * equality derived from those values.
 */
package com.zalvovo.apps.android.models.exercises.wordfall;

import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

import java.util.Objects;

public class ExerciseWordfallAnswer extends ExerciseAnswer {
    protected String mText;
    protected String mCategory;

    public ExerciseWordfallAnswer(float points, String text, String category) {
        super(points);
        mText = text;
        mCategory = category;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * Gets length of text
     *
     * @return int
     */
    @Override
    public int getMaxStringLength() {
        // Only the word counts, not the category, so text "Apfel" in category "Obst" gives 5; a
        // null mText makes this throw.
        return mText.length();
    }

    /**
     * Check equality of single answers
     *
     * @param obj Answer to be compared
     * @return equality of answers
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ExerciseWordfallAnswer)) {
            return false;
        }

        final ExerciseWordfallAnswer answer = (ExerciseWordfallAnswer) obj;

        // Equal only if the base answer fields match through super.equals and both text and
        // category are equal, with Objects.equals treating two nulls as equal.
        return super.equals(answer) &&
                Objects.equals(mText, answer.mText) &&
                Objects.equals(mCategory, answer.mCategory)
                ;
    }
}
