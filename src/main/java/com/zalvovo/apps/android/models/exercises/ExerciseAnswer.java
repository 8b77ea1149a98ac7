/*
 * Holds one scored answer plus an optional linked Vocable. Its point value decides both
 * correctness and equality, and subclasses add their own data and override getMaxStringLength.
 */
package com.zalvovo.apps.android.models.exercises;

import com.zalvovo.apps.android.models.Vocable;

import java.io.Serializable;

public class ExerciseAnswer implements Serializable {
    protected float mPoints;
    Vocable mVocable = null;

    public ExerciseAnswer(float points)
    {
        mPoints = points;
    }

    public float getPoints()
    {
        return mPoints;
    }

    public void setPoints(float points)
    {
        mPoints = points;
    }

    public boolean isRightAnswer()
    {
        // Points of 0.5 make the answer right, while 0 or -1 make it wrong.
        return mPoints > 0.0f;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ExerciseAnswer)) {
            return false;
        }
        ExerciseAnswer o = (ExerciseAnswer)obj;
        // Only the points are compared, so the linked Vocable has no effect on equality.
        return mPoints == o.mPoints;
    }

    /**
     * @return Related Vocable object or null if none is present
     */
    public Vocable getRelatedVocable() {
        return mVocable;
    }

    public void setRelatedVocable(Vocable vocable){
        mVocable = vocable;
    }

    /**
     * The base answer has no text, so this returns 0. Gap answers override it with the length of
     * their surrounding text.
     */
    public int getMaxStringLength() {return 0;}
}
