/*
 * Represents a matching answer built from a pre and a post ExerciseContent, scored with points by
 * ExerciseAnswer. equals needs base equality and both contents to match. hasSameAnswerAs is
 * looser: a match on either side is enough, but a side whose text is blank does not count.
 * getMaxStringLength reports the longer of the two texts.
 */
package com.zalvovo.apps.android.models.exercises.matching_mix

import com.zalvovo.apps.android.models.exercises.ExerciseAnswer
import com.zalvovo.apps.android.models.exercises.ExerciseContent

class ExerciseMatchingAnswer(
    points: Float,
    var preContent: ExerciseContent,
    var postContent: ExerciseContent,
    val maxTrials: Int = 3
) : ExerciseAnswer(points) {
    val preText: String
        get() = preContent.textContent ?: ""
    val postText: String
        get() = postContent.textContent ?: ""

    /**
     * Missing text counts as length 0, so "ab" and null give 2.
     */
    override fun getMaxStringLength(): Int =
        Math.max(preContent.textContent?.length ?: 0, postContent.textContent?.length ?: 0)

    override fun equals(other: Any?): Boolean {
        if(other == null)
            return false
        if(other !is ExerciseMatchingAnswer)
            return false
        if (super.equals(other))
            // ExerciseContent declares no equals of its own, so == here compares references, and
            // only shared content objects match.
            return preContent == other.preContent && postContent == other.postContent
        return false
    }

    fun hasSameAnswerAs(other: Any?): Boolean {
        if(other == null)
            return false
        if(other !is ExerciseMatchingAnswer)
            return false
        // The blank check is made on this answer's content only. Because of reference equality,
        // the other answer must hold the very same content object.
        return (preContent == other.preContent && this.preContent.isNotEmptyOrWhitespace()) || (postContent == other.postContent && this.postContent.isNotEmptyOrWhitespace())
    }

    // Control characters and spaces (<= ' ') count as blank
    private fun ExerciseContent?.isNotEmptyOrWhitespace(): Boolean {
        if(this == null)
            return false
        // Content with no text is treated as blank.
        val tc = this.textContent ?: return false
        return tc.trim { it <= ' ' }.isNotEmpty()
    }
}
