package com.zalvovo.apps.android.models.exercises.multiple_choice;

import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

import java.util.Objects;

public class ExerciseMultipleChoiceAnswer extends ExerciseAnswer {
    protected String mText;
    protected boolean mIsRightAnswer;

    public ExerciseMultipleChoiceAnswer(float points, String text, boolean isRightAnswer) {
        super(points);
        mText = text;
        mIsRightAnswer = isRightAnswer;
    }

    /**
     * Tests if answer is correct
     *
     * @return Indicates if this is the correct answer
     */
    @Override
    public boolean isRightAnswer() {
        return mIsRightAnswer;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Gets length of string
     *
     * @return int
     */
    @Override
    public int getMaxStringLength() {
        // mText must be non-null here, or this throws NullPointerException.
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

        // Subclasses pass this check, so only the fields compared below decide equality.
        if (!(obj instanceof ExerciseMultipleChoiceAnswer)) {
            return false;
        }

        final ExerciseMultipleChoiceAnswer answer = (ExerciseMultipleChoiceAnswer) obj;

        // Equal only when the base answer fields, the text (compared null-safely) and the
        // right-answer flag all match.
        return super.equals(answer) &&
                Objects.equals(mText, answer.mText) &&
                mIsRightAnswer == answer.mIsRightAnswer
                ;
    }
}
