package com.zalvovo.apps.android.models

import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import java.io.Serializable

/**
 * A CMS_t_ObjectActivation entry: the object objectId unlocks once minPoints percent of the points
 * of refObjectId (a lesson or the course) are reached, or, when objectCompetenceId is set, once the
 * CMS reports that competence as reached.
 */
class ObjectActivationLock(
    val objectId: String,
    val isActive: Boolean,
    val activationType: Int,
    val minPoints: Float,
    val refObjectId: String,
    val refObjectType: String,
    val objectCompetenceId: String
) : Serializable {

    /**
     * The required share of points in percent.
     */
    val percentage: Int
        get() = minPoints.toInt()

    /**
     * A competence lock can only be checked by the CMS.
     */
    fun testsAgainstCompetence(): Boolean {
        return objectCompetenceId.isNotEmpty() && objectCompetenceId != "0"
    }

    /**
     * Checks the locally stored scores of the referenced object of the course. A reference that is
     * not in the course, or has no points to reach, does not unlock.
     */
    fun testActivated(course: Course): Boolean {
        val db = ExerciseDatabaseHandler.getInstance()
        val score = if (refObjectId == course.id) {
            db.getCourseScore(course)
        } else {
            val lesson = course.getLessonById(refObjectId) ?: return false
            db.getLessonScore(lesson)
        }
        if (score == null || score.maxPoints <= 0f) {
            return false
        }
        return score.points * 100f / score.maxPoints >= minPoints
    }
}
