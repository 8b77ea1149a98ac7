/*
 * Subscription is a Licence of type Subscription that groups child licences added through
 * addLicence, and its course list is built by concatenating each child licence's getCourses result
 * in insertion order. getCourse always returns null and addCourse ignores its argument, so courses
 * come only through the child licences. Seat counting compares the constructor's freeLicenses
 * value against the number of licences added so far.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDLanguage

class Subscription
    constructor(
        id: String,
        productId: String,
        parentId: String,
        isActive: Boolean,
        startUtc: Long,
        endUtc: Long,
        val durationUtc: Long,
        val durationFactor: Int,
        val clientContractId: String,
        val licenceHash: String,
        freeLicenses: Int
) : Licence(id, productId, parentId, LicenceType.Subscription, isActive, startUtc, endUtc) {
    val licences: MutableList<Licence> = mutableListOf()
    var limitLanguagesTo: List<IDLanguage> = ArrayList()
    var limitCoursesTo: List<String> = ArrayList()
    private val mFreeLicences = freeLicenses

    // A null argument keeps the current limit, so setLimits(courses = list) replaces only the
    // course limit and leaves the language limit as it was.
    fun setLimits(languages: List<IDLanguage>? = null, courses: List<String>? = null) {
        limitLanguagesTo = languages ?: limitLanguagesTo
        limitCoursesTo = courses ?: limitCoursesTo
    }

    override fun getCourses(): List<Course> {
        val result: MutableList<Course> = mutableListOf()

        for (licence in licences) {
            val courses = licence.getCourses()
            result.addAll(courses)
        }

        return result
    }

    override fun getCourse(index: Int): Course? {
        return null
    }

    override fun addCourse(course: Course) {
        return
    }

    fun addLicence(licence: Licence) {
        licences.add(licence)
    }

    fun getMaxLicences(): Int {
        return mFreeLicences
    }

    // With 5 free licences and 2 added this gives 3; addLicence does not cap the list, so the
    // result drops below zero once more licences are added than are free.
    fun getAvailableLicences(): Int {
        return mFreeLicences - licences.size
    }

    fun getNumberFreeLicences(): Int {
        return mFreeLicences
    }

    // A zero or negative count from getAvailableLicences yields false.
    fun hasAvailableLicenses(): Boolean {
        return getAvailableLicences() > 0
    }
}
