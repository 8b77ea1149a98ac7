/*
 * Extends Course with product, ordering and test metadata. It passes zeros and an empty licence to
 * the Course constructor, then fills its own fields in init. The description is looked up in a
 * per-language map, keyed by the inherited language.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDNiveau

class CourseProduct(
    val productCategoryId: String,
    val productId: String,
    orderNum: String,
    shortCode: String,
    numLessons: Int,
    numExercises: Int,
    testLessonId: String,
    targetGroup: String,
    courseId: String,
    translatedTitle: Map<String, String>,
    translatedDescription: Map<String, String>,
    language: String,
    previewImagePath: String,
    idLevel: IDNiveau
) : Course(courseId, "", 0, 0, translatedTitle, "", language, previewImagePath, idLevel, 0, 0) {
    val shortCode: String
    var orderNum: String?
    private var numExercises: Int
    var testLessonId: String?
    var targetGroupId: String?
    private var descriptions: Map<String, String>?

    init {
        this.shortCode = shortCode
        // Presets the lesson count, so visibleNumLessons returns this value instead of counting
        // lessons whenever it is above zero.
        visibleNumLessons = numLessons
        this.orderNum = orderNum
        this.numExercises = numExercises
        this.testLessonId = testLessonId
        targetGroupId = targetGroup
        descriptions = translatedDescription
    }

    // Reads the description for the current language from the translated descriptions
    override var description: String = ""
        get() = descriptions?.get(language) ?: ""
}
