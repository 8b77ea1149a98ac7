package com.zalvovo.apps.android.screens.kotlinext

import android.content.Context
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.ObjectActivationLock

fun ObjectActivationLock.getLockRequirementsString(context: Context, course: Course?) : String{
    val percentageStr = percentage.toString() + "%"
    val infoMessageBase = context.getString(R.string.f_Course_percentOfPoints).replace("%", percentageStr)
    val infoMessage = StringBuilder()
    val objectMap = course?.geObjectTitles(context) ?: HashMap()

    //Check if lock depends on objectCompetence
    if (this.objectCompetenceId != null && this.objectCompetenceId.isNotEmpty() && this.objectCompetenceId != "0") {
        //If we have a competency ID, use it, find a string for it.
        val enumStrId = Utils.getEnumeratedStringResId(context, "CMS_c_ObjectCompetence", objectCompetenceId)
        val stringName = if(enumStrId != 0) context.getString(enumStrId) else objectCompetenceId
        infoMessage.append(infoMessageBase + " ")
        infoMessage.append(context.getString(R.string.f_Course_inCompetence))
        infoMessage.append(" \"")
        infoMessage.append(stringName)
        infoMessage.append("\"")
    }
    else if(this.refObjectId == course?.id) {
        //If it is the course we show "in all the exercises of this course"
        infoMessage.append(infoMessageBase + " ")
        infoMessage.append(context.getString(R.string.f_Course_inExcercisesOfCourse))
    }
    else if (this.refObjectId.isNotEmpty()) {
        //Show "in part .."
        val objectTitle = if(objectMap[this.refObjectId] != null) objectMap[this.refObjectId] else this.refObjectId

        infoMessage.append(infoMessageBase + " ")
        infoMessage.append(context.getString(R.string.f_Course_inPart))
        infoMessage.append(" \"$objectTitle\"")
    }
    else {
        //RefObjectId empty
        infoMessage.append(this.refObjectId)
    }

    return infoMessage.toString()
}

/**
 * Returns the Lock requirements as a string that fit the short mid-course test description
 * that say that for the final course test percentage of points need to be achieved
 * within the optional mid-course test.
 */
fun ObjectActivationLock.getDependantLockRequirementsString(context: Context, course: Course?) : String {
    val percentageStr = percentage.toString() + "%"
    val infoMessageBase = context.getString(R.string.f_Course_percentOfPoints).replace("%", percentageStr)
    val materialMap = course?.geObjectTitles(context) ?: HashMap()

    //Only the interim test info with the lock's percentage is returned
    return context.getString(R.string.app_test_interim_info).replace("70%", percentageStr)
}
