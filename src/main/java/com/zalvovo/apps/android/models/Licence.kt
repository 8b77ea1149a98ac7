/*
 * Holds one licence's identity, type and validity window together with the courses added to it,
 * and checks a time in milliseconds against that window.
 */
package com.zalvovo.apps.android.models

open class Licence(val id: String,
                   val productId: String,
                   val parentId: String,
                   val licenceType: LicenceType,
                   val active: Boolean,
                   val startUtc: Long,
                   val endUtc: Long) {
    private val _courses: MutableList<Course> = java.util.ArrayList()

    fun countCourses(): Int {
        return _courses.size
    }

    open fun addCourse(course: Course) {
        _courses.add(course)
    }

    open fun getCourse(index: Int): Course? {
        return if (index >= 0 && index < _courses.size) _courses[index] else null
    }

    open fun getCourses(): List<Course> {
        return _courses
    }

    /**
     * Ignores startUtc: with startUtc 100 and endUtc 200, a time of 50 or 200 is neither expired
     * nor valid, because isValidOn includes the start but excludes the end.
     */
    fun hasExpired(currentTimeMs: Long): Boolean {
        return !active || currentTimeMs > endUtc
    }

    fun isValidOn(timeMs: Long): Boolean {
        return active && timeMs < endUtc && startUtc <= timeMs
    }
}
