/*
 * Holds an ordered list of exercises plus scoring totals and an optional placement-test result
 * group, as a serializable CMS object. Setting exercises recomputes maxPoints from them, and
 * competences add to maxPoints only while it is still zero, so the order of those two setters
 * decides the total. addToScore accumulates the score. The result group both marks the collection
 * as a placement test and answers recommendation lookups.
 */
package com.zalvovo.apps.android.models.exercises

import com.landetor.composecms.api.model.ComposeCmsObject
import com.landetor.composecms.api.model.IDObjectType
import com.landetor.composecms.api.model.IDObjectTypeCategory
import com.zalvovo.apps.android.models.Competence
import com.zalvovo.apps.android.models.Lesson
import com.zalvovo.apps.android.models.PlacementTestRecommendation
import com.zalvovo.apps.android.models.TestResultGroup
import java.io.Serializable
import java.lang.ref.WeakReference

class ExerciseCollection : ComposeCmsObject, Serializable {

    private val mIdDifficulty: String
    private var mTitle: String? = null
    private var mExercises: List<Exercise>? = ArrayList()
    private var mCompetences: List<Competence> = ArrayList()
    private var mLanguage: String = ""

    var score: Float = 0.toFloat()
    var maxPoints: Float = 0.toFloat()
    var maxScore: Float = 0.toFloat()

    /**
     * Held weakly and marked transient, so the lesson is neither kept alive nor serialized; after
     * deserialization the field is null and getParentLesson returns null.
     */
    private @Transient var mParentLesson: WeakReference<Lesson?>? = WeakReference(null)
    var testResultGroup: TestResultGroup? = null
    var practiceResultParams: PracticeResultParams? = null

    val isPlacementTest: Boolean
        get() = testResultGroup != null

    /**
     * Object type and category are compared by identity, and equality also needs a non-null
     * exercise list on this side. Title, language, scores and competences take no part.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is ExerciseCollection) return false

        val ec = other as ExerciseCollection?
        return id == ec!!.id &&
                objectType === ec.objectType &&
                objectTypeCategory === ec.objectTypeCategory &&
                mIdDifficulty == ec.mIdDifficulty &&
                mExercises != null && mExercises == ec.mExercises
    }

    /**
     * The nullable id, type and category parameters must be non-null at runtime, or the !! throws.
     */
    constructor(id: String?, type: IDObjectType?, typeCategory: IDObjectTypeCategory?, idDifficulty: String, title: String) : super(id!!, type!!, typeCategory!!) {
        mIdDifficulty = idDifficulty
        mTitle = title
    }

    constructor(id: String?, type: String?, typeCategory: String?, idDifficulty: String, title: String) : super(id!!, type, typeCategory) {
        mIdDifficulty = idDifficulty
        mTitle = title
    }

    constructor(id: String?, typeCategory: String?, idDifficulty: String, title: String) : super(id!!, "420", typeCategory) {
        mIdDifficulty = idDifficulty
        mTitle = title
    }

    fun getExercise(index: Int): Exercise? {
        // Out-of-range indexes give null instead of throwing, but a null list throws.
        return if (index >= 0 && index < mExercises!!.size) {
            mExercises!![index]
        } else null

    }

    fun getParentLesson(): Lesson? {
        return mParentLesson?.get()
    }

    fun setParentLesson(lesson: Lesson?) {
        mParentLesson = WeakReference(lesson)
    }

    fun size(): Int {
        return if (mExercises == null) 0 else mExercises!!.size
    }

    var exercises: List<Exercise>?
        get() = mExercises
        set(exercises) {
        mExercises = exercises

        maxPoints = 0f
        for (e in exercises!!) {
            maxPoints += e.getMaxPoints()
        }
    }

    fun addToScore(score: Float) {
        this.score += score
    }

    fun getCompetences(): List<Competence> {
        return mCompetences
    }

    /**
     * Competence points count only while maxPoints is 0. With exercises worth 5 already set,
     * competences worth 10 leave it at 5; if set first, they give 10 until exercises are set.
     */
    fun setCompetences(competences: List<Competence>) {
        mCompetences = competences

        if (maxPoints == 0f) {
            for (compentence in competences) {
                maxPoints += compentence.points
            }
        }
    }

    /**
     * Returns null for a collection that is not a placement test.
     */
    fun getRecommendation(userScore: Int): PlacementTestRecommendation? {
        return if (testResultGroup != null) {
            testResultGroup!!.getRecommendation(userScore)
        } else null

    }

}
