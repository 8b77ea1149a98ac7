/*
 * Collects exercise fields through chained setters and turns them into one concrete Exercise
 * subtype chosen by the stored type. The type comes from buildUpon, from the prefix match in
 * buildFromLT, or from a create call, and the last of these wins. Before dispatching to a per-type
 * helper, build may turn a matching exercise into a mix. The raw type string kept by buildFromLT
 * also sets the modality in setMediaContent, so buildFromLT must be called first. Each helper
 * hands the same fields to the new exercise, and all but the mix helper return null when no answer
 * was added.
 */
package com.zalvovo.apps.android.models.exercises

import com.zalvovo.apps.android.models.Clip
import com.zalvovo.apps.android.models.exercises.Exercise.ExerciseType
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGaps
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMix
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoice
import com.zalvovo.apps.android.models.exercises.select.ExerciseSelect

class ExerciseBuilder(exercise: Exercise? = null) {

    private var _parentId: String = ""
    private var _exerciseType: ExerciseType = ExerciseType.UNKNOWN
    private var _ltType: String? = null

    private var _mediaContent: Clip? = null
    private var _mediaModality = ClipModality.Default
    private var _imageContent: String? = null
    private var _variableLeftContent: String? = null

    private var _autoComplete: Boolean = true
    private var _solve: Boolean = true
    private var _options: MutableMap<String, String> = HashMap()

    private var _questions: MutableList<String> = ArrayList()
    private var _answers: MutableList<ExerciseAnswer> = ArrayList()

    /**
     * Passing an exercise is the same as calling buildUpon on a fresh builder.
     */
    init {
        if (exercise != null) {
            buildUpon(exercise)
        }
    }

    /**
     * Copies type, parent id, flags, options, questions and answers from an existing exercise.
     * Options are merged into any already set, while questions and answers are replaced by fresh
     * copies, so later add calls leave the source lists untouched. The parent id, questions and
     * answers must be non-null or the !! throws. Media, image and left content are not taken over.
     * A null exercise resets only the type, so build then returns null.
     */
    fun buildUpon(exercise: Exercise?): ExerciseBuilder {
        if (exercise != null) {
            _exerciseType = exercise.exerciseType
            _parentId = exercise.parentObjectId!!
            _solve = exercise.solve
            _autoComplete = exercise.mAutocomplete
            addOptions(exercise.options)
            _questions = ArrayList(exercise.questions!!)
            _answers = ArrayList(exercise.answers!!)
        } else {
            _exerciseType = ExerciseType.UNKNOWN
        }
        return this
    }

    /**
     * Matches by prefix, so any suffix is allowed: "practice_Gaps_Video" gives GAPS, while an
     * unmatched string gives UNKNOWN and build returns null. The full string is kept for
     * setMediaContent.
     */
    fun buildFromLT(ltType: String): ExerciseBuilder {
        _ltType = ltType
        _exerciseType = when {
            ltType.startsWith("practice_Gaps") -> ExerciseType.GAPS
            ltType.startsWith("practice_Matching") -> ExerciseType.MATCHING
            ltType.startsWith("practice_Mix") -> ExerciseType.MIX
            ltType.startsWith("practice_MultipleChoice") -> ExerciseType.MULTIPLE_CHOICE
            ltType.startsWith("practice_Select") -> ExerciseType.SELECT
            else -> ExerciseType.UNKNOWN
        }
        return this
    }

    /**
     * Returns null for UNKNOWN and, for every type except a mix, when no answer was added.
     */
    fun build(): Exercise? {
        if (_exerciseType == ExerciseType.UNKNOWN) {
            return null
        }

        // Transform old matching into mix.
        transformOldMatchingIntoMix()

        var exercise: Exercise? = null
        when (_exerciseType) {
            ExerciseType.MATCHING -> exercise = buildMatching()
            ExerciseType.MULTIPLE_CHOICE -> exercise = buildMultipleChoice()
            ExerciseType.SELECT -> exercise = buildSelect()
            ExerciseType.GAPS -> exercise = buildGaps()
            ExerciseType.MIX -> exercise = buildMix()
            else -> {}
        }

        return exercise
    }

    private fun buildMatching(): Exercise? {
        // Only answers are checked, so an exercise with empty questions still builds.
        return if (_answers.count() > 0) {
            ExerciseMatching().apply {
                parentObjectId = _parentId
                solve = _solve
                mAutocomplete = _autoComplete
                options = _options

                questions = _questions
                answers = _answers
            }
        } else null

    }

    private fun buildMultipleChoice(): Exercise? {
        // The fourth content argument is null at all three call sites, and the modality is
        // whatever the media setters last left.
        val content = ExerciseContent(_mediaContent, _imageContent, _variableLeftContent, null, _mediaModality)
        return if (_answers.count() > 0) {
            ExerciseMultipleChoice(content).apply {
                parentObjectId = _parentId
                solve = _solve
                mAutocomplete = _autoComplete
                options = _options

                questions = _questions
                answers = _answers
            }
        } else null
    }

    private fun buildMix(): Exercise? {
        // Unlike the other helpers, this builds a mix even with an empty answer list, which is how
        // an answerless matching exercise ends up as an empty mix after the conversion in build.
        return ExerciseMix().apply {
            parentObjectId = _parentId
            solve = _solve
            mAutocomplete = _autoComplete
            options = _options

            questions = _questions
            answers = _answers
        }
    }

    private fun buildGaps(): Exercise? {
        val content = ExerciseContent(_mediaContent, _imageContent, _variableLeftContent, null, _mediaModality)
        return if (_answers.count() > 0) {
            ExerciseGaps(content).apply {
                parentObjectId = _parentId
                solve = _solve
                mAutocomplete = _autoComplete
                options = _options

                questions = _questions
                answers = _answers
            }
        } else null
    }

    private fun buildSelect(): Exercise? {
        val content = ExerciseContent(_mediaContent, _imageContent, _variableLeftContent, null, _mediaModality)
        return if (_answers.count() > 0) {
            ExerciseSelect(content).apply {
                parentObjectId = _parentId
                solve = _solve
                mAutocomplete = _autoComplete
                options = _options

                questions = _questions
                answers = _answers
            }
        } else null
    }

    /**
     * Turns a MATCHING type into MIX when the left column is narrow and every answer's preText,
     * trimmed of spaces and control characters, is its 1-based position, with or without a
     * trailing dot. Example: preTexts "1", "2." and " 3 " convert, while "1" and "3" stop at the
     * second answer and stay matching. With no answers the loop never runs, so the type becomes
     * MIX.
     */
    private fun transformOldMatchingIntoMix() {
        if (_exerciseType != ExerciseType.MATCHING) {
            return
        }

        // A missing leftWidth counts as 30 and passes, a width of 40 skips the check entirely, and
        // a non-numeric value makes toInt throw.
        if ((_options["leftWidth"]?.toInt() ?: 30) <= 30) {
            var allOrdinal = true
            for (i in 0 until _answers.count()) {
                // Every answer must be an ExerciseMatchingAnswer with a non-null preText, or the
                // cast or the !! throws.
                val answer = _answers[i] as ExerciseMatchingAnswer
                val preText = answer.preText!!.trim { it <= ' ' }
                if (preText != (i+1).toString() && preText != ((i+1).toString() + ".")) {
                    allOrdinal = false
                    break
                }
            }

            if (allOrdinal) {
                _exerciseType = ExerciseType.MIX
            }
        }
    }

    /**
     * The create calls only set the type and override whatever buildUpon or buildFromLT chose.
     */
    fun createMultipleChoice(): ExerciseBuilder {
        _exerciseType = ExerciseType.MULTIPLE_CHOICE
        return this
    }

    fun createMatching(): ExerciseBuilder {
        _exerciseType = ExerciseType.MATCHING
        return this
    }

    fun createMix(): ExerciseBuilder {
        _exerciseType = ExerciseType.MIX
        return this
    }

    fun createSelect(): ExerciseBuilder {
        _exerciseType = ExerciseType.SELECT
        return this
    }

    fun createGaps(): ExerciseBuilder {
        _exerciseType = ExerciseType.GAPS
        return this
    }

    fun setParentObjectid(objectId: String): ExerciseBuilder {
        _parentId = objectId
        return this
    }

    fun setAutoComplete(autoComplete: Boolean = true): ExerciseBuilder {
        _autoComplete = autoComplete
        return this
    }

    fun setSolve(solve: Boolean = true): ExerciseBuilder {
        _solve = solve
        return this
    }

    /**
     * A key already present is overwritten by the new value, and null adds nothing.
     */
    fun addOptions(options: Map<String, String>? = null): ExerciseBuilder {
        options?.let {
            _options.putAll(it)
        }
        return this
    }

    fun setImageContent(imagePath: String?): ExerciseBuilder {
        _imageContent = imagePath
        return this
    }

    /**
     * Infers the modality from the stored type string, checking Video before Audio, so a string
     * containing both gives Video. If buildFromLT was not called first, or the string names
     * neither, the previous modality stays.
     */
    fun setMediaContent(clip: Clip?): ExerciseBuilder {
        _mediaContent = clip

        if (_ltType?.contains("Video") == true) {
            _mediaModality = ClipModality.Video
        } else if (_ltType?.contains("Audio") == true) {
            _mediaModality = ClipModality.Audio
        }

        return this
    }

    /**
     * Unlike setMediaContent, this and setVideoContent force the modality whatever the type string
     * says.
     */
    fun setAudioContent(clip: Clip?): ExerciseBuilder {
        _mediaContent = clip
        _mediaModality = ClipModality.Audio
        return this
    }

    fun setVideoContent(clip: Clip?): ExerciseBuilder {
        _mediaContent = clip
        _mediaModality = ClipModality.Video
        return this
    }

    fun setVariableLeftContent(content: String?): ExerciseBuilder {
        _variableLeftContent = content
        return this
    }

    /**
     * Appends to the list; null is ignored and duplicates are kept.
     */
    fun addQuestions(questions: List<String>? = null): ExerciseBuilder {
        questions?.let {
            _questions.addAll(it)
        }
        return this
    }

    fun addAnswer(answer: ExerciseAnswer? = null): ExerciseBuilder {
        answer?.let {
            _answers.add(it)
        }
        return this
    }

    /**
     * Answers accumulate across calls, including after buildUpon, whose copied list they extend.
     */
    fun addAnswers(answers: Collection<ExerciseAnswer>? = null): ExerciseBuilder {
        answers?.let {
            _answers.addAll(it)
        }
        return this
    }
}
