/*
 * Holds the data of one exercise: its settings, question texts, scored answers, a type tag,
 * optional content and result holders. The answer list drives the score. setAnswers and addAnswer
 * both rerun calculateMaxScore, so mMaxPoints stays equal to the sum of answer points only while
 * answers change through those two methods. Subclasses fix the ExerciseType through the typed
 * constructors and reuse equals by calling super.equals. The class is Serializable, so every field
 * it keeps must be serializable too.
 */
package com.zalvovo.apps.android.models.exercises;

import com.zalvovo.apps.android.models.TestResultGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Exercise implements Serializable {
    protected String mParentObjectId;
    protected String mName;
    protected String mLanguage;
    protected boolean  mAutocomplete;
    protected boolean  mSolve;
    protected boolean  mSolveParts;
    protected int      mMaxTrials;
    protected String   mType;
    protected float    mPoints;
    protected String   mGroupId;
    protected float    mMaxPoints;
    protected String   mPicturePath;
    protected String   mHtmlText;
    protected List<String>         mQuestions;
    protected List<ExerciseAnswer> mAnswers;
    protected Map<String,String>   mOptions;

    protected PracticeResultParams mPracticeResultParams;
    protected TestResultGroup      mTestResultGroup;

    /**
     * Default state: no answers, a max score of 0, autocomplete and solve on, partial solving off,
     * three trials, and an UNKNOWN type with no content.
     */
    public Exercise()
    {
        mMaxPoints = 0.0f;
        mParentObjectId = "";
        mName = "";
        mLanguage = "";
        mAutocomplete = true;
        mSolve = true;
        mSolveParts = false;
        mMaxTrials = 3;
        mType = "";
        mPoints = 0.0f;
        mGroupId = "";
        mQuestions = new ArrayList<>();
        mAnswers = new ArrayList<>();
        mOptions = new HashMap<>();
        mExerciseType = ExerciseType.UNKNOWN;
        mExerciseContent = null;
    }

    public Exercise(ExerciseType exerciseType)
    {
        // this() has to run first so that all defaults are set; the lines after it then replace
        // only the type and content.
        this();
        mExerciseType = exerciseType;
        mExerciseContent = null;
    }

    public Exercise(ExerciseType exerciseType, ExerciseContent exerciseContent)
    {
        this();
        mExerciseType = exerciseType;
        mExerciseContent = exerciseContent;
    }


    public ExerciseType getExerciseType() {
        return mExerciseType;
    }


    public enum ExerciseType {
        UNKNOWN,
        INTRO_ARTICLE_TRAINER,
        ARTICLE_TRAINER,
        MATCHING,
        MULTIPLE_CHOICE,
        SELECT,
        GAPS,
        WORDFALL,
        MIX,
        CONVERSATION_TRAINER,
        RESULTS
    }

    /**
     * Declared after the enum but set in every constructor. UNKNOWN comes from the no-argument
     * constructor, and the typed constructors overwrite it.
     */
    protected ExerciseType mExerciseType;
    protected ExerciseContent mExerciseContent;

    public ExerciseContent getContent()
    {
        return mExerciseContent;
    }

    public void setContent(ExerciseContent exerciseContent)
    {
        mExerciseContent = exerciseContent;
    }

    public TestResultGroup getTestResultGroup() {
        return mTestResultGroup;
    }

    public void setTestResultGroup(TestResultGroup testResultGroup) {
        mTestResultGroup = testResultGroup;
    }

    public PracticeResultParams getPracticeResultParams() {
        return mPracticeResultParams;
    }

    public void setPracticeResultParams(PracticeResultParams practiceResultParams) {
        mPracticeResultParams = practiceResultParams;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Exercise)) {
            return false;
        }
        Exercise o = (Exercise)obj;
        // Compares settings, texts and both lists element by element. mPoints, mOptions, the type,
        // the content and the result holders play no part, so two exercises that differ only in
        // those fields count as equal.
        return mMaxPoints == o.mMaxPoints &&
               Objects.equals(mParentObjectId, o.mParentObjectId) &&
                Objects.equals(mName, o.mName) &&
                Objects.equals(mLanguage, o.mLanguage) &&
                mAutocomplete == o.mAutocomplete &&
                mSolve == o.mSolve &&
                mSolveParts == o.mSolveParts &&
                mMaxTrials == o.mMaxTrials &&
                Objects.equals(mType, o.mType) &&
                Objects.equals(mGroupId, o.mGroupId) &&
                Objects.equals(mPicturePath, o.mPicturePath) &&
                Objects.equals(mHtmlText, o.mHtmlText) &&
                mQuestions.equals(o.mQuestions) &&
                mAnswers.equals(o.mAnswers);
    }


    public String getLanguage()
    {
        return mLanguage;
    }

    public void setLanguage(String language)
    {
        mLanguage = language;
    }

    /**
     * The value is the cached sum from calculateMaxScore. Editing the list returned by getAnswers
     * directly leaves this value stale.
     */
    public float getMaxPoints()
    {
        return mMaxPoints;
    }

    public List<String> getQuestions()
    {
        return mQuestions;
    }

    public void setQuestions(List<String> questions)
    {
        mQuestions = questions;
    }

    /**
     * Reads from the live answer list, so the count reflects direct edits to it as well.
     */
    public int countAnswers() { return mAnswers.size(); }

    public List<ExerciseAnswer> getAnswers()
    {
        return mAnswers;
    }

    public void setAnswers(List<ExerciseAnswer> values)
    {
        // Swaps in the caller's list itself rather than a copy, then sums it again so the max
        // score matches the new answers.
        mAnswers = values;
        calculateMaxScore();
    }

    public void addAnswer(ExerciseAnswer exerciseAnswer)
    {
        // The sum is recomputed over the whole list after every add, so n adds cost O(n²) point
        // reads in total.
        mAnswers.add(exerciseAnswer);
        calculateMaxScore();
    }

    public int getMaxTrials() {
        return mMaxTrials;
    }

    public void setMaxTrials(int maxTrials)
    {
        mMaxTrials = maxTrials;
    }

    protected void calculateMaxScore()
    {
        // Reset before summing so that repeated calls do not pile up. Answers worth 1.0, 0.0 and
        // 2.0 give 3.0. Negative points lower the total.
        mMaxPoints = 0.0f;
        for(ExerciseAnswer answer: mAnswers)
        {
            mMaxPoints += answer.getPoints();
        }
    }

    protected List<ExerciseAnswer> getRightAnswers() {
        List<ExerciseAnswer> rightAnswers = new ArrayList<>();
        for(ExerciseAnswer answer: mAnswers)
        {
            // An answer counts as right only when its points are above zero, so answers at 0 or
            // below are left out. The result is a new list, and the order of mAnswers is kept.
            if(answer.isRightAnswer()){
                rightAnswers.add(answer);
            }
        }
        return rightAnswers;
    }


    public String getParentObjectId() {
        return mParentObjectId;
    }

    public void setParentObjectId(String parentObjectId) {
        this.mParentObjectId = parentObjectId;
    }

    public Map<String, String> getOptions()
    {
        return mOptions;
    }

    public void setOptions(Map<String,String> options)
    {
        mOptions = options;
    }

    public boolean getSolve() {
        return mSolve;
    }

    public void setSolve(boolean solve)
    {
        mSolve = solve;
    }

    public boolean getSolveParts() {
        return mSolveParts;
    }

    public void setSolveParts(boolean solveParts)
    {
        mSolveParts = solveParts;
    }
}
