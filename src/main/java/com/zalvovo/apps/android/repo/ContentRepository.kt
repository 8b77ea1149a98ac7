/*
 * Gives views access to the course data held by the content manager. The lesson lookup finds the
 * course by id first, and returns null when either the course or the lesson with that id is
 * missing.
 */
package com.zalvovo.apps.android.repo

import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.Lesson
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection
import com.zalvovo.apps.android.network.ZalvoVoContentManager
import javax.inject.Inject

class ContentRepository @Inject constructor(
    private val contentManager: ZalvoVoContentManager,
    private val connection: ZalvoVoCmsConnection,
) {

    // region view access methods
    fun getCourseFromShowInfo(courseId: String): Course? {
        return contentManager.getCourseFromShowInfo(courseId)
    }

    fun getPyramidLessonForDetailView(pllId: String, courseId: String): Lesson? {
        contentManager.getCourseFromShowInfo(courseId)?.let { course ->
            course.getLessonById(pllId)?.let { return it }
        }
        return null
    }
    // endregion

}
