/*
 * One select gap: candidate strings plus the index of the correct one, with fixed text shown
 * before and after the choice.
 */
package com.zalvovo.apps.android.models.exercises.select;

import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

import java.util.List;

public class ExerciseSelectAnswer extends ExerciseAnswer {

    private List<String> mStrings;
    private int mCorrectIndex;
    private final String mPreText;
    private final String mPostText;

    public ExerciseSelectAnswer(float points, final List<String> strings, int correctIndex, final String preText, final String postText) {
        super(points);
        mStrings = strings;
        mCorrectIndex = correctIndex;
        mPreText = preText;
        mPostText = postText;
    }

    public List<String> getStrings() {
        return mStrings;
    }

    public void setStrings(List<String> strings) {
        mStrings = strings;
    }

    /**
     * Replaces list and index together; the one-argument setStrings keeps the old index, which
     * must still fit the new list.
     */
    public void setStrings(List<String> strings, int correctIndex) {
        mStrings = strings;
        mCorrectIndex = correctIndex;
    }

    public String getPreText() {
        return mPreText;
    }

    public String getPostText() {
        return mPostText;
    }

    public int getCorrectIndex() {
        return mCorrectIndex;
    }

    public void setCorrectIndex(int correctIndex) {
        mCorrectIndex = correctIndex;
    }

    /**
     * Test string
     *
     * @param currentString String
     * @return True if test successful
     */
    public boolean testCorrectString(String currentString) {
        // Case-insensitive, so "haus" matches "Haus"; a null currentString or an index outside
        // mStrings makes this throw.
        return currentString.equalsIgnoreCase(mStrings.get(mCorrectIndex));
    }

    @Override
    public boolean isRightAnswer() {
        // Fixed false: a select answer is judged string by string through testCorrectString
        // instead.
        return false;
    }
}
