/*
 * Builds shuffled collections of vocabulary exercises from a list of Vocables, choosing the
 * exercise kinds by VocabularyTestType. Quiz, audio quiz and matching tests split the list into
 * small chunks and build exercises per chunk. The dynamic test gives each trio of vocables one of
 * four exercise types. The article trainer adds an intro followed by one exercise per vocable that
 * has an article. For each vocable, a target language is chosen from the user's languages, and
 * vocables with no translation are skipped. A per-instance cache of VocabularyObjects, filled by
 * addVocabularyObject or loaded on demand, supplies the distractor vocables for audio quizzes.
 */
package com.zalvovo.apps.android.vocabulary

import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.models.VocabularyObject
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.models.exercises.Exercise
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer
import com.zalvovo.apps.android.models.exercises.ExerciseBuilder
import com.zalvovo.apps.android.models.exercises.ExerciseCollection
import com.zalvovo.apps.android.models.exercises.ExerciseContent
import com.zalvovo.apps.android.models.exercises.article.ExerciseVocable
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoice
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer
import java.util.Collections
import kotlin.math.min

/**
 * An instance keeps its VocabularyObject cache across calls, so reusing one factory avoids
 * repeated manager lookups.
 */
class VocabularyTestCollectionFactory {

    /**
     * Keyed by vocabulary object id; loadVocabularyObject stores only non-null results, so an id
     * that could not be loaded is looked up again on every later call.
     */
    private val _vocabularyObjects: MutableMap<String, VocabularyObject> = HashMap()

    /**
     * For the handled types a null vocables list throws at the !! operator. Any other type returns
     * null without reading the list. The callees also return null for an empty list.
     */
    fun createVocableTestCollection(vocables: List<Vocable>?, type: VocabularyTestType,
                                    platformLanguages: List<String>): ExerciseCollection? {
        return when (type) {
            VocabularyTestType.QUIZ, VocabularyTestType.AUDIO_QUIZ, VocabularyTestType.MATCHING ->
                createStandardVocableTestCollection(vocables!!, type, platformLanguages)
            VocabularyTestType.DYNAMIC_TEST -> createMixedVocableTestCollection(vocables!!, platformLanguages)
            VocabularyTestType.ARTICLE_TRAINER -> createArticleTrainerCollection(vocables!!)
            else -> null
        }
    }

    private fun createStandardVocableTestCollection(vocables: List<Vocable>, type: VocabularyTestType, platformLanguages: List<String>): ExerciseCollection? {
        // The id of the first vocable names the whole collection, so the list is expected to come
        // from one vocabulary object.
        val objectId = if (vocables.isNotEmpty()) vocables[0].vocabularyObjectId else "0"
        var collection: ExerciseCollection? = null

        if (vocables.isNotEmpty()) {
            val exercises: MutableList<Exercise> = ArrayList()
            var ind = 0
            while (ind < vocables.size) {
                val remainingItems = vocables.size - ind
                // Chunk size is 4 when the remainder is divisible by 4 but not by 3; otherwise it
                // is up to 3. For example, 10 vocables give 3 (10 is not divisible by 4), then 3
                // (7 left), then 4 (4 left). With 5 vocables the chunks are 3 and 2, so a final
                // chunk can be 1 or 2.
                var deltaStep = if (remainingItems % 3 != 0) {
                    // Try to split into 4 piles of vocabulary
                    if (remainingItems % 4 == 0) {
                        // The quantity is divisible by 4, match that
                        4
                    } else if (remainingItems % 3 != 0) {
                        // Otherwise take up to 3
                        min(remainingItems, 3)
                    } else {
                        3
                    }
                } else {
                    3
                }

                // QUIZ prompts in the vocable's language and offers translated options. AUDIO_QUIZ
                // passes false with streaming allowed, so its prompt never carries text. MATCHING
                // yields a single exercise for the whole chunk.
                when (type) {
                    VocabularyTestType.QUIZ -> exercises.addAll(createMultipleChoiceExercises(vocables, ind,
                            deltaStep, true, platformLanguages))
                    VocabularyTestType.AUDIO_QUIZ -> exercises.addAll(createAudioQuizExercises(vocables, ind,
                            deltaStep, false, platformLanguages, true))
                    VocabularyTestType.MATCHING -> exercises.add(createMatchingExercise(vocables, ind,
                            deltaStep,false, platformLanguages))
                    else -> {
                    }
                }

                // deltaStep is always at least 1 while items remain, so the loop ends.
                ind += deltaStep
            }

            // Exercises from all chunks are mixed, so the collection's order does not follow the
            // input order.
            Collections.shuffle(exercises)
            collection = ExerciseCollection(objectId, "", "", "")
            collection.exercises = exercises
        }

        return collection
    }

    private fun createMixedVocableTestCollection(vocables: List<Vocable>, toLanguages: List<String>): ExerciseCollection? {
        val objectId = if (vocables.isNotEmpty()) vocables[0].vocabularyObjectId else "0"
        var collection: ExerciseCollection? = null

        // An empty language list also yields null, because every exercise needs a target language.
        if (vocables.isNotEmpty() && !toLanguages.isEmpty()) {
            val exercises: MutableList<Exercise> = ArrayList()
            val numVocables = vocables.size
            val translationList: List<Int> = generateExampleTypes(numVocables)
            var translationIndex = 0
            var index = 0
            // Index steps by 3 and translationList has ceil(n/3) entries, one per step. For
            // example, 7 vocables use indices 0, 3 and 6 with types 0 to 2.
            while (index < numVocables) {
                val newExercises = processVocableTrio(vocables, index, toLanguages,
                        translationList[translationIndex])
                exercises.addAll(newExercises)
                index += 3
                translationIndex++
            }
            Collections.shuffle(exercises)
            collection = ExerciseCollection(objectId, "", "", "")
            collection.exercises = exercises
        }
        return collection
    }

    /**
     * The collection is not shuffled, so the intro stays first and article exercises follow the
     * input order. The intro is added even when no vocable has an article.
     */
    private fun createArticleTrainerCollection(vocables: List<Vocable>): ExerciseCollection? {
        val objectId = if (vocables.isNotEmpty()) vocables[0].vocabularyObjectId else "0"
        var collection: ExerciseCollection? = null

        if (vocables.isNotEmpty()) {
            val exercises = ArrayList<Exercise>()

            // Create intro exercise
            val language = vocables[0].language
            val introExercise = Exercise(Exercise.ExerciseType.INTRO_ARTICLE_TRAINER)
            introExercise.language = language
            exercises.add(introExercise)

            // Create article exercises
            for (vocable in vocables) {
                if (vocable.hasArticle()) {
                    val articleExercise = createVocableExercise(vocable)
                    exercises.add(articleExercise)
                }
            }

            collection = ExerciseCollection(objectId, "", "", "")
            collection.exercises = exercises
        }
        return collection
    }

    /**
     * round is ceil(numVocables / 3), so 7 vocables give 3 rounds. Types cycle through 0..3 before
     * shuffling, which spreads them evenly: 9 rounds give 0,1,2,3,0,1,2,3,0.
     */
    private fun generateExampleTypes(numVocables: Int): List<Int> {
        val exampleTypes: MutableList<Int> = ArrayList()
        val remainderTrio = numVocables % 3
        var round = numVocables / 3
        // One extra round for the leftover vocables
        if (remainderTrio > 0) {
            // If it does not divide
            round++
        }

        for (i in 0 until round) {
            exampleTypes.add(i % NUM_EXERCISE_TYPES)
        }

        // The last round may be an incomplete trio; if it got a matching
        // exercise, move that type to the front instead
        Collections.shuffle(exampleTypes)
        if (remainderTrio != 0) {
            val lastType = exampleTypes[exampleTypes.size - 1]
            if (lastType == TYPE_MATCHING){
                exampleTypes.removeAt(exampleTypes.size - 1)
                exampleTypes.add(0, lastType)
            }
        }

        return exampleTypes
    }

    /**
     * trio is min(3, remaining), so the last call may get 1 or 2 vocables. An exerciseType outside
     * the four constants gives an empty list. TYPE_AUDIO_QUIZ goes through the five-argument
     * overload, so streaming is not allowed.
     */
    private fun processVocableTrio(vocables: List<Vocable>, index: Int, toLanguages: List<String>,
                                   exerciseType: Int): List<Exercise> {
        // Process three vocables
        val newExercises = ArrayList<Exercise>()
        // Get rest of words (if there are some)
        val trio = 3.coerceAtMost(vocables.size - index)
        when (exerciseType) {
            TYPE_QUIZ -> newExercises.addAll(createMultipleChoiceExercises(vocables, index, trio,
                    true, toLanguages))
            TYPE_QUIZ_REVERSE -> newExercises.addAll(createMultipleChoiceExercises(vocables, index, trio,
                    false, toLanguages))
            TYPE_MATCHING -> newExercises.add(createMatchingExercise(vocables, index, trio,
                    false, toLanguages))
            TYPE_AUDIO_QUIZ -> newExercises.addAll(createAudioQuizExercises(vocables, index,
                    trio, true, toLanguages))
        }
        return newExercises
    }

    /**
     * The questions list is left empty; every pair lives in an answer weighted 1, with the
     * question side in questionContent. Vocables without any translation are skipped, so the
     * exercise can hold fewer than delta pairs.
     */
    private fun createMatchingExercise(vocables: List<Vocable>, ind: Int, delta: Int,
                                       fromVocableLanguage: Boolean, toLanguages: List<String>): Exercise {
        val matchExercise: Exercise = ExerciseMatching()
        val questions = ArrayList<String>()
        val answers = ArrayList<ExerciseAnswer>()
        val context = ZalvoVoApplication.instance.applicationContext
        val matchIntro = context.getString(R.string.f_Object_practice_420_name_222505)

        val maxIndex = (ind + delta).coerceAtMost(vocables.size)
        // Questions = languageFrom, Answers = languageTo
        // or
        // Answers = languageFrom, Questions = languageTo
        for (i in ind until maxIndex) {
            val vocable = vocables[i]
            val toLanguage = findBestTranslatedLanguage(vocable, toLanguages) ?: continue
            // Shown as "article basicForm" when the vocable has an article, otherwise as the bare
            // basic form; the target side uses the same format in toLanguage.
            val languageFrom = if (vocable.hasArticle()) vocable.article + " " + vocable.basicForm
            else vocable.basicForm
            val languageTo = if (vocable.hasArticleIn(toLanguage)) vocable.getArticleIn(toLanguage) + " " + vocable.getBasicFormIn(toLanguage)
            else vocable.getBasicFormIn(toLanguage)
            var hasImg = vocable.hasIcon
            var image = ""
            if (hasImg) {
                image = ZalvoVoApplication.instance.contentManager.getImageUsedByObject(
                        vocable.vocabularyObjectId, vocable.id, vocable.defaultIconExtension)
                        .toString()
                hasImg = image.startsWith("file://")
            }

            val answer: ExerciseAnswer
            // An image pair always shows the vocable-language word as the answer, whatever
            // fromVocableLanguage says.
            if (hasImg) {
                // Local image available: match the image to the word
                val questionContent = ExerciseContent(null, image, null, null, null)
                val answerContent = ExerciseContent(null, null, null, languageFrom, null)
                answer = ExerciseMatchingAnswer(1f, questionContent, answerContent)
            } else if (fromVocableLanguage) {
                val questionContent = ExerciseContent(null, null, null, languageFrom, null)
                val answerContent = ExerciseContent(null, null, null, languageTo, null)
                answer = ExerciseMatchingAnswer(1f, questionContent, answerContent)
            } else {
                val questionContent = ExerciseContent(null, null, null, languageTo, null)
                val answerContent = ExerciseContent(null, null, null, languageFrom, null)
                answer = ExerciseMatchingAnswer(1f, questionContent, answerContent)
            }
            answer.relatedVocable = vocable
            answers.add(answer)
        }


        matchExercise.questions = questions
        matchExercise.answers = answers
        return matchExercise
    }

    /**
     * Produces one exercise per vocable in [ind, maxIndex). Each exercise offers one option per
     * vocable of the chunk, weighted 1 for the matching vocable and 0 for the others. For chunk
     * [a, b, c] and question b, the options are a', b' (correct) and c', in that order.
     */
    private fun createMultipleChoiceExercises(vocables: List<Vocable>, ind: Int, delta: Int,
                                              fromVocableLanguage: Boolean,
                                              toLanguages: List<String>): Collection<Exercise> {
        val exercises = ArrayList<Exercise>()
        val context = ZalvoVoApplication.instance.applicationContext
        val multipleChoiceInstruction = context.getString(R.string.f_Object_practice_MCVocabularyIntro)
        val maxIndex = (ind + delta).coerceAtMost(vocables.size)

        for (questionNum in ind until maxIndex) {
            val vocable = vocables[questionNum]
            val toLang = findBestTranslatedLanguage(vocable, toLanguages) ?: continue
            val fromText = if (vocable.hasArticle()) vocable.article + " " + vocable.basicForm
            else vocable.basicForm
            val toText = if (vocable.hasArticleIn(toLang)) vocable.getArticleIn(toLang) + " " + vocable.getBasicFormIn(toLang)
            else vocable.getBasicFormIn(toLang)
            val questionText = if (fromVocableLanguage) fromText else toText
            val answerText = if (fromVocableLanguage) toText else fromText
            val question = ArrayList<String>()
            question.add(multipleChoiceInstruction)
            question.add(questionText)
            val answers = ArrayList<ExerciseAnswer>()
            // The options are every vocable of the chunk in the answer language, in chunk order, including ones
            // skipped above as questions. So a question has delta options.
            for (answerNum in ind until maxIndex) {
                // The correct option reuses answerText, so it has the same article format as the
                // distractors.
                val answer: ExerciseAnswer = if (questionNum == answerNum) {
                    ExerciseMultipleChoiceAnswer(1f, answerText, true)
                } else {
                    val otherVocable = vocables[answerNum]
                    // Distractors are shown in the vocable language when the prompt is translated.
                    // Otherwise they are shown in toLang, the language chosen for the question's
                    // vocable, not their own.
                    val text = if (!fromVocableLanguage) {
                        if (otherVocable.hasArticle()) otherVocable.article + " " + otherVocable.basicForm
                        else otherVocable.basicForm
                    } else if (otherVocable.hasArticleIn(toLang)) otherVocable.getArticleIn(toLang) + " " + otherVocable.getBasicFormIn(toLang)
                    else otherVocable.getBasicFormIn(toLang)
                    ExerciseMultipleChoiceAnswer(0f, text, false)
                }
                // Every option, including the distractors, points at the question's vocable, not
                // at the vocable its text came from.
                answer.relatedVocable = vocable
                answers.add(answer)
            }
            val exercise: Exercise = ExerciseMultipleChoice(null)
            exercise.questions = question
            exercise.answers = answers
            exercises.add(exercise)
        }
        return exercises
    }

    /**
     * Keeps the older signature and disallows streaming, so the prompt gets text whenever no local
     * audio file exists.
     */
    private fun createAudioQuizExercises(vocables: List<Vocable>, ind: Int, delta: Int,
                                         fromVocableLanguage: Boolean, toLanguages: List<String>): Collection<Exercise> {
        return createAudioQuizExercises(vocables, ind, delta, fromVocableLanguage, toLanguages,
                false)
    }

    /**
     * Formats a vocable as "article basicForm" in the given language, or as the bare basic form
     * when it has no article there.
     */
    private fun getVocableBasicFormWithArticle(vocable: Vocable, language: String): String =
            if (vocable.hasArticleIn(language)) vocable.getArticleIn(language) + " " + vocable.getBasicFormIn(language)
            else vocable.getBasicFormIn(language)

    /**
     * With fromVocableLanguage true, the prompt text is in the vocable's language and the options
     * are in the chosen translation; with false, it is the reverse. Each exercise has the correct
     * option plus up to 2 distractors, all shuffled. A vocable without a clip throws at audio!!.
     */
    private fun createAudioQuizExercises(vocables: List<Vocable>, ind: Int, delta: Int,
                                         fromVocableLanguage: Boolean,
                                         toLanguages: List<String>,
                                         allowStreamingContent: Boolean): Collection<Exercise> {
        val exercises = ArrayList<Exercise>()
        val context = ZalvoVoApplication.instance.applicationContext
        val multipleChoiceInstruction = context.getString(R.string.f_Object_practice_MCVocabularyIntro)
        val maxIndex = (ind + delta).coerceAtMost(vocables.size)
        for (i in ind until maxIndex) {
            val vocable = vocables[i]
            val toLanguage = findBestTranslatedLanguage(vocable, toLanguages) ?: continue
            val answerLanguage = if (fromVocableLanguage) vocable.language else toLanguage
            val questionLanguage = if (fromVocableLanguage) toLanguage else vocable.language
            val questionText = getVocableBasicFormWithArticle(vocable, answerLanguage)
            val answerText = getVocableBasicFormWithArticle(vocable, questionLanguage)
            val audio = vocable.clip
            val question = ArrayList<String>()
            question.add(multipleChoiceInstruction)

            val contentManager = ZalvoVoApplication.instance.contentManager
            val audioFile = contentManager.getMediaFile(audio!!.id, audio.type)
            // No media file on the device means the audio would have to be streamed; that decides
            // whether the written prompt is added below.
            val useText = audioFile == null || !audioFile.exists()
            val answers = ArrayList<ExerciseAnswer>()
            val correctAnswer: ExerciseAnswer = ExerciseMultipleChoiceAnswer(1f, answerText,
                    true)
            correctAnswer.relatedVocable = vocable
            answers.add(correctAnswer)
            // Asks for 4 candidates, so that after near-duplicates are filtered out, 2 distractors
            // usually remain.
            val fetchedInterferenceVocables =
                    fetchInterferenceVocables(vocable, 4)
            val interferenceVocables = ArrayList<Vocable>()
            for (interferenceVocable in fetchedInterferenceVocables) {
                if (isGoodAudioInterferenceVocable(vocable, interferenceVocable))
                    interferenceVocables.add(interferenceVocable)
            }

            // Distractors are rendered in the option language chosen for the main vocable.
            for (ivocable in interferenceVocables.subList(0, min(2, interferenceVocables.size))) {
                val text = getVocableBasicFormWithArticle(ivocable, questionLanguage)
                val answer: ExerciseAnswer = ExerciseMultipleChoiceAnswer(0f, text, false)
                answer.relatedVocable = vocable
                answers.add(answer)
            }
            Collections.shuffle(answers)


            // Text is added only when there is no local audio file and streaming is disallowed.
            // The standard AUDIO_QUIZ path allows streaming, so its prompt never shows text.
            if (useText && !allowStreamingContent) {
                question.add(questionText)
            }

            val multipleChoiceBuilder = ExerciseBuilder()
                    .createMultipleChoice()
                    .addQuestions(question)
                    .addAnswers(answers)

            val content = multipleChoiceBuilder
                    .setAudioContent(audio)

            // build() may return null; such exercises are dropped, so the result can hold fewer
            // entries than the chunk has vocables.
            val exercise: Exercise? = content.build()
            if(exercise != null)
                exercises.add(exercise)
        }
        return exercises
    }

    /**
     * Rejects a distractor whose basic form equals the vocable's once bracketed parts are removed.
     * For example, "Bank (river)" and "Bank (money)" both reduce to "Bank".
     */
    private fun isGoodAudioInterferenceVocable(vocable: Vocable, interference: Vocable): Boolean =
            stripStringOfMarkup(vocable.basicForm) != stripStringOfMarkup(interference.basicForm)

    private fun stripStringOfMarkup(source: String): String {
        // The lazy pattern removes each parenthesized group separately, then trim removes only the
        // outer whitespace. "a (x) b" becomes "a  b", keeping the inner double space.
        return source.replace("\\(.*?\\)".toRegex(), "").trim()
    }

    /**
     * Returns the cached object if present. Otherwise it asks VocabularyManager and caches only a
     * non-null result.
     */
    private fun loadVocabularyObject(objectId: String): VocabularyObject? {
        return if (_vocabularyObjects.containsKey(objectId)) {
            _vocabularyObjects[objectId]
        } else {
            val vocabularyObject = VocabularyManager.getInstance().getVocabularyObjectById(objectId)
            if (vocabularyObject != null) {
                _vocabularyObjects[objectId] = vocabularyObject
            }
            vocabularyObject
        }
    }

    /**
     * Replaces any cached object with the same id, so later lookups for that id skip the manager.
     */
    fun addVocabularyObject(vocabObject: VocabularyObject) {
        _vocabularyObjects[vocabObject.id] = vocabObject
    }

    /**
     * Returns an empty list when the object cannot be loaded or has no interference vocables, so
     * callers can iterate without null checks.
     */
    private fun fetchInterferenceVocables(vocable: Vocable, desiredSize: Int = 2): Collection<Vocable> {
        val vocabularyObject = loadVocabularyObject(vocable.vocabularyObjectId)
                ?: return ArrayList()
        return vocabularyObject.fetchInterferenceVocablesFor(vocable.id, desiredSize) ?: ArrayList()
    }

    /**
     * The article exercise carries no question text, only one answer weighted 1 that is tied to
     * the vocable.
     */
    private fun createVocableExercise(vocable: Vocable): Exercise {
        val vocableExercice = ExerciseVocable()
        val answer = ExerciseAnswer(1f)
        answer.relatedVocable = vocable
        vocableExercice.addAnswer(answer)
        return vocableExercice
    }

    /**
     * Returns the first non-empty user language that the vocable is translated into. Otherwise it
     * returns the vocable's first translated language, and null only when it has none. For
     * example, user ["", "fr", "de"] with translations {de, fr} gives "fr".
     */
    private fun findBestTranslatedLanguage(vocable: Vocable, userLanguages: List<String>): String? {
        val translatedLanguages = vocable.getTranslatedLanguages()
        for (language in userLanguages) {
             if (language.isNotEmpty() && translatedLanguages.contains(language)) {
                return language
            }
        }

        if (!translatedLanguages.isEmpty()) {
            return translatedLanguages.first()
        }

        return null
    }

    /**
     * generateExampleTypes draws ids as i % NUM_EXERCISE_TYPES, so NUM_EXERCISE_TYPES has to equal
     * the number of TYPE_ ids for processVocableTrio to reach every type.
     */
    companion object {
        private const val NUM_EXERCISE_TYPES = 4
        private const val TYPE_MATCHING = 0
        private const val TYPE_QUIZ = 1
        private const val TYPE_AUDIO_QUIZ = 2
        private const val TYPE_QUIZ_REVERSE = 3
    }
}
