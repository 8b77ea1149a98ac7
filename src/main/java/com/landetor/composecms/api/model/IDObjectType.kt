/*
 * Maps content object type codes, given as ints or numeric strings, to enum values and groups
 * types for lesson checks. toString gives the numeric code, which fromString parses back, so the
 * two round-trip for every value. AllVideoLessonTypes backs isVideoLesson, and
 * AllVisibleLessonDetailBarTypes adds VocabularyCollection, Practice and ConversationTrainer to
 * the video types.
 */
package com.landetor.composecms.api.model

import com.zalvovo.apps.android.tools.Logging

import java.util.NoSuchElementException

enum class IDObjectType(var value: Int) {
    Unknown(0),
    PyramidLearningLesson(201),
    VideoLesson(301), //Video Lesson
    Practice(302),
    SlideTutorial(306),     //Presentation Tutorial
    VocabularyCollection(307),
    VideoTutorial(311),
    FlexibleTemplate(420),
    PlacementTest(421),
    ConversationTrainer(424),
    VocabularyObject(490),
    Certificate(601),
    PLCourse(100),
    UnknownType2(404),
    UnknownType3(431);

    fun isVideoLesson(): Boolean {
        // True only for VideoLesson, VideoTutorial and SlideTutorial.
        return AllVideoLessonTypes.contains(this)
    }

    fun isExerciseCollectionOrCertificate() : Boolean {
        return (this == FlexibleTemplate || this == Certificate)
    }

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        @JvmField
        val AllVideoLessonTypes: ArrayList<IDObjectType> =
            arrayListOf(VideoLesson, VideoTutorial, SlideTutorial)

        @JvmField
        val AllVisibleLessonDetailBarTypes: ArrayList<IDObjectType> =
            arrayListOf(VideoLesson, VideoTutorial, SlideTutorial, VocabularyCollection, Practice, ConversationTrainer)

        @JvmStatic
        fun fromInt(rhs: Int): IDObjectType {
            try {
                // Unmatched codes such as 500 are logged as errors and give Unknown.
                return values().first { it.value == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("IDObjectType", "Unrecognised Object Type: " + rhs)
                return Unknown
            }
        }

        @JvmStatic
        fun fromString(string: String?): IDObjectType {
            try {
                // Null or non-numeric input such as "12a" yields Unknown without logging, while a
                // numeric string with no matching type, such as "999", is logged by fromInt.
                val integer = string?.toInt()
                if (integer != null) {
                    return fromInt(integer)
                }
            } catch (e: NumberFormatException) {
                // not a number: fall through to Unknown
            }
            return Unknown
        }
    }

    class UnknownValue(val value: Int)
}
