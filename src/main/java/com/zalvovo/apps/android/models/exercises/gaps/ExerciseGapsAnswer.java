/*
 * Models a single gap in a text. The gap has the text before it, the text after it, and a list of
 * accepted fills. Input is checked by normalizing both the input and each accepted value with
 * normalizeString and then comparing them exactly, so spaces at the ends and the
 * straight-versus-curly apostrophe do not count. Each gap also keeps its own hint length and trial
 * limit, separate from the exercise's.
 */
package com.zalvovo.apps.android.models.exercises.gaps;

import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExerciseGapsAnswer extends ExerciseAnswer {
    protected List<String> mValues;
    protected String mPre;
    protected String mPost;
    /**
     * Defaults: two hint characters and a trial limit of 0. This limit is separate from
     * Exercise.mMaxTrials, whose default is 3.
     */
    protected int mHintChars = 2;
    protected int mMaxTrials = 0;

    public ExerciseGapsAnswer(float points, String pre, String post)
    {
        super(points);
        mPre = pre;
        mPost = post;
        mValues = new ArrayList<>();
    }

    public String getPreText()
    {
        return mPre;
    }

    public void setPreText(String pre)
    {
        mPre = pre;
    }

    public String getPostText()
    {
        return mPost;
    }

    public void setPostText(String post)
    {
        mPost = post;
    }

    public List<String> getValues()
    {
        return mValues;
    }

    public void addValue(String answer)
    {
        mValues.add(answer);
    }

    public void setValues(List<String> answers)
    {
        mValues = answers;
    }

    public int getHintChars() {
        return mHintChars;
    }

    public void setHintChars(int hintChars)
    {
        mHintChars = hintChars;
    }

    public int getMaxTrials()
    {
        return mMaxTrials;
    }

    public void setMaxTrials(int maxTrials)
    {
        mMaxTrials = maxTrials;
    }

    /**
     * Test a submitted input string against the list of possible answers
     * @param textAnswer   Input string
     * @return  true if the answer matches at least one possible solution
     */
    public boolean testAnswer(String textAnswer)
    {
        // The input is normalized once, and each option is normalized on every comparison. With
        // the values ["it's"], the input " it’s " becomes "it’s" and matches. An empty value list
        // always returns false, and so does a null input.
        String normText = normalizeString(textAnswer);
        for(String option: mValues) {
            String normOption = normalizeString(option);
            if(normOption.equals(normText)) {
                return true;
            }
        }
        return false;
    }

    public static String normalizeString(String input)
    {
        String normInput = input;
        if( normInput != null ) {
            normInput = normInput.trim();
            // Straight apostrophes are turned into the typographic one, so both forms of the same
            // word compare as equal.
            normInput = normInput.replace("'", "’");
        }
        return normInput;
    }

    @Override
    public int getMaxStringLength() {
        // The longer of the two surrounding texts wins. A pre text of "Ich " (4) and a post text
        // of " nach Hause" (11) give 11. Both texts must be non-null.
        return Math.max(mPre.length(), mPost.length());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ExerciseGapsAnswer)) {
            return false;
        }
        ExerciseGapsAnswer o = (ExerciseGapsAnswer)obj;
        if(!super.equals(o)){
            return false;
        }
        // Points, pre text and post text decide equality. The accepted values, hint characters and
        // trial limit do not.
        return Objects.equals(mPre, o.mPre) &&
                Objects.equals(mPost, o.mPost);
    }
}
