/*
 * Builds a map from course and lesson ids to display titles. Titles are in the course's learning
 * language when useLearningLanguage is set, and in the user's language otherwise. Each lesson is
 * titled by its object type and category, and interim tests are numbered in order. A
 * flexible-template lesson of any other category is numbered like an interim test. The last such
 * lesson after any explicit final test is retitled as the final test.
 */
package com.zalvovo.apps.android.screens.kotlinext

import android.content.Context
import com.landetor.composecms.api.model.IDObjectType
import com.landetor.composecms.api.model.IDObjectTypeCategory
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.Lesson

fun getCourseObjectTitles(context:Context, course: Course?) : Map<String, String> {
    val map = HashMap<String, String>()
    // This is read before the null check, so a null course gives an empty list here and the
    // function then returns an empty map.
    val lessons = course?.lessons ?: ArrayList<Lesson>()
    var interimTestCounter = 1
    var finalTestId: String? = null

    if(course == null) return map

    //Activity
    map[course.id] = if(course.useLearningLanguage)
        course.getTitle(course.language)
    else
        course.getTitle(Utils.getUserLanguageCode())

    //Subactivities
    for (lesson in lessons) {
        when(lesson.objectType) {
            IDObjectType.PyramidLearningLesson -> {
                // In learning-language mode, the lesson's plain title is used rather than
                // getTitle(course.language).
                map[lesson.id] = if(course.useLearningLanguage)
                    lesson.title
                else
                    lesson.getTitle(Utils.getUserLanguageCode())
            }
            IDObjectType.FlexibleTemplate -> {
                when(lesson.objectTypeCategory){
                    IDObjectTypeCategory.PlacementTest -> {
                        map[lesson.id] = if(course.useLearningLanguage)
                            Utils.getStringInLanguage(R.string.app_placementTest_title, course.language)
                        else
                            context.getString(R.string.app_placementTest_title)
                    }
                    IDObjectTypeCategory.InterimTest -> {
                        val prefix = if(course.useLearningLanguage)
                            Utils.getStringInLanguage(R.string.app_courseDetail_interimTest, course.language)
                        else
                            context.getString(R.string.app_courseDetail_interimTest)

                        // The counter covers both interim tests and other-category templates, so
                        // interim, other, interim are numbered 1, 2, 3.
                        map[lesson.id] = "$prefix $interimTestCounter"
                        interimTestCounter++
                    }
                    IDObjectTypeCategory.FinalTest -> {
                        map[lesson.id] = if(course.useLearningLanguage)
                            Utils.getStringInLanguage(R.string.app_courseDetail_finalTest, course.language)
                        else
                            context.getString(R.string.app_courseDetail_finalTest)
                        //An explicit final test replaces any earlier final test candidate
                        finalTestId = null
                    }
                    else -> {
                        // Each later occurrence overwrites finalTestId, so only the last one after
                        // any explicit final test is retitled at the end. Its interim number is
                        // still used up.
                        val prefix = if(course.useLearningLanguage)
                            Utils.getStringInLanguage(R.string.app_courseDetail_interimTest, course.language)
                        else
                            context.getString(R.string.app_courseDetail_interimTest)

                        map[lesson.id] = "$prefix $interimTestCounter"
                        finalTestId = lesson.id
                        interimTestCounter++
                    }
                }
            }
            IDObjectType.Certificate -> {
                map[lesson.id] = if(course.useLearningLanguage)
                    Utils.getStringInLanguage(R.string.app_courseDetail_certificate, course.language)
                else
                    context.getString(R.string.app_courseDetail_certificate)
            }
            else -> {}
        }
    }

    //Final test Title when found last
    if(finalTestId != null) {
        // This replaces the numbered title for that id. For interim, then other, the second lesson
        // ends with the final test title instead of prefix 2.
        map[finalTestId] = if(course.useLearningLanguage)
            Utils.getStringInLanguage(R.string.app_courseDetail_finalTest, course.language)
        else
            context.getString(R.string.app_courseDetail_finalTest)
    }

    return map
}

/**
 * Extension form of getCourseObjectTitles for a non-null course.
 */
fun Course.geObjectTitles(context: Context): Map<String, String> {
    return getCourseObjectTitles(context, this)
}
