/*
 * Builds vocabulary test exercise collections from a list of vocables for a requested test type.
 * The public entry point hands the list to one of three builders. The standard builder cuts the
 * list into batches of three or four and makes one kind of exercise for all of them. The mixed
 * builder gives each batch of up to three a shuffled exercise type. The article trainer makes one
 * exercise per vocable with an article. Every batch ends in the matching, multiple choice or audio
 * quiz creators, which pick a target language per vocable through findBestTranslatedLanguage. The
 * audio quiz draws its distractors from vocabulary objects held in a per-instance cache, which
 * addVocabularyObject can fill beforehand.
 */
package com.zalvovo.apps.android.screens.vocabulary

import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Clip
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
import com.zalvovo.apps.android.network.ZalvoVoContentManager
import com.zalvovo.apps.android.vocabulary.VocabularyManager
import java.io.File
import kotlin.math.min

class VocabularyTestCollectionFactory {
    companion object {
        /**
         * The four type ids below are the values generateExampleTypes produces (counter modulo
         * NUM_EXERCISE_TYPES) and processVocableTrio switches on. Raising the count without adding
         * a branch there would leave some batches with no exercise at all.
         */
        private const val NUM_EXERCISE_TYPES: Int = 4
        private const val TYPE_MATCHING: Int = 0
        private const val TYPE_QUIZ: Int = 1
        private const val TYPE_AUDIO_QUIZ: Int = 2
        private const val TYPE_QUIZ_REVERSE: Int = 3
    }



    /**
     * Cache of vocabulary objects keyed by id, used only when fetching audio quiz distractors. It
     * lives as long as this factory instance and is filled by loadVocabularyObject after a
     * successful VocabularyManager lookup, or directly by addVocabularyObject.
     */
    private val _vocabularyObjects: MutableMap<String, VocabularyObject> = HashMap()

    // Public interface
    fun createVocableTestCollection(vocables: List<Vocable>?, type: VocabularyTestType, platformLanguages: List<String>): ExerciseCollection? {
        // Stays null for any test type without a branch below, so callers get null rather than an
        // empty collection. Every builder also returns null for an empty vocable list and throws
        // on a null list, because each one applies !! to it.
        var aCollection: ExerciseCollection? = null
        when(type) {

            // These three types share one batching loop. The type is passed on only to choose
            // which exercise creator each batch uses.
            VocabularyTestType.QUIZ, VocabularyTestType.AUDIO_QUIZ, VocabularyTestType.MATCHING -> {
                aCollection = createStandardVocableTestCollection(vocables, type, platformLanguages)
            }
            // This builder also returns null when platformLanguages is empty, which the standard
            // builder does not check.
            VocabularyTestType.DYNAMIC_TEST -> {
                aCollection = createMixedVocableTestCollection(vocables, platformLanguages)
            }
            // The article trainer takes no language list; its language comes from the first
            // vocable.
            VocabularyTestType.ARTICLE_TRAINER -> {
                aCollection = createArticleTrainerCollection(vocables)
            }
            else -> {}
        }

        return aCollection
    }

    // Specialised creation methods


    private fun createStandardVocableTestCollection(theVocables: List<Vocable>?, theType: VocabularyTestType, theLanguages: List<String>): ExerciseCollection? {
        var aCollection: ExerciseCollection? = null

        // The !! makes a null list throw here. The "0" fallback is only reached for an empty list,
        // and an empty list then yields a null collection below.
        val anObjectId: String = if (theVocables!!.isNotEmpty()) theVocables[0].vocabularyObjectId else "0"

        if (!theVocables.isEmpty()) {
            var aModulo: Int
            var aBatchSize: Int
            val aNumVocables: Int = theVocables.size
            val anExercises: MutableList<Exercise> = ArrayList()

            // Define a batch size for processing each exercise
            var aCounter = 0
            while (aCounter < aNumVocables) {
                // Batch size comes from the remaining count r: 3 when r is divisible by 3, else 4
                // when r is divisible by 4, else min(r, 3). For 10 vocables, r=10 gives 3, r=7
                // gives 3 and r=4 gives 4, so the batches are 3, 3 and 4. For 5 vocables, r=5
                // gives 3 and r=2 gives 2. A single leftover vocable gets a batch of one.
                aModulo = (aNumVocables - aCounter) % 3
                aBatchSize = if (aModulo == 0) {
                    3
                } else {
                    if ((aNumVocables - aCounter) % 4 == 0) {
                        4
                    } else {
                        min((aNumVocables - aCounter), 3) // For the last chunk if it doesn't fit into 3 or 4
                    }
                }

                // The quiz asks the source form and offers target-language forms. The audio quiz
                // here passes false for the source-question flag and allows external content, so a
                // missing local audio file does not add the question text. Matching yields one
                // exercise per batch, while both quizzes yield one per usable vocable.
                when(theType) {
                    VocabularyTestType.QUIZ -> {
                        anExercises.addAll(createMultipleChoiceExercises(theVocables, aCounter, aBatchSize, true, theLanguages))
                    }
                    VocabularyTestType.AUDIO_QUIZ -> {
                        anExercises.addAll(createAudioQuizExercises(theVocables, aCounter, aBatchSize, false, theLanguages, true))
                    }
                    VocabularyTestType.MATCHING -> {
                        anExercises.add(createMatchingExercise(theVocables, aCounter, aBatchSize, false, theLanguages))
                    }
                    else -> {

                    }
                }


                // Increment go ahead
                aCounter += aBatchSize
            }

            // Shuffling mixes exercises across batches, so the result order does not follow the
            // input list.
            anExercises.shuffle()

            // The collection takes its object id from the first vocable only; the other three
            // constructor arguments are empty strings.
            aCollection = ExerciseCollection(anObjectId, "", "", "")
            aCollection.exercises = anExercises
        }

        return aCollection
    }


    // Mixed test type: distributes batches of three vocables over the exercise types in random order. Exercise types: matching, quiz, audio quiz, reverse quiz
    private fun createMixedVocableTestCollection(theVocables: List<Vocable>?, theLanguages: List<String>): ExerciseCollection? {
        var aCollection: ExerciseCollection? = null

        val anObjectId: String = if (theVocables!!.isNotEmpty()) theVocables[0].vocabularyObjectId else "0"

        if (theVocables.isNotEmpty() && theLanguages.isNotEmpty()) {

            var aCounter = 0
            val aNumVocables: Int = theVocables.size
            val anExercises: MutableList<Exercise> = ArrayList()
            // generateExampleTypes returns ceil(n / 3) entries. That is exactly one per step of
            // the loop below, which advances by three, so aTypeIndex never runs past the end of
            // the list.
            val anExampleTypes: MutableList<Int> = generateExampleTypes(aNumVocables)
            var aTypeIndex = 0



            // Process one exercise type per batch of three vocables
            while (aCounter < aNumVocables) {

                // Process the current exercise
                processVocableTrio(theVocables, aCounter, theLanguages, anExampleTypes[aTypeIndex ]).let {
                    // Each batch adds either one matching exercise or one quiz exercise per
                    // vocable that has a usable language.
                    anExercises.addAll(it)
                }


                // Increment some things
                aCounter += 3
                aTypeIndex++
            }


            // There we should have a fine mixed exercise list
            anExercises.shuffle()

            aCollection = ExerciseCollection(anObjectId, "", "", "")
            aCollection.exercises = anExercises
        }

        return aCollection
    }

    private fun createArticleTrainerCollection(theVocables: List<Vocable>?): ExerciseCollection? {
        var aCollection: ExerciseCollection? = null

        val anObjectId: String = if (theVocables!!.isNotEmpty()) theVocables[0].vocabularyObjectId else "0"

        if (theVocables.isNotEmpty()) {

            val anExercises: MutableList<Exercise> = ArrayList()
            // The intro exercise uses the language of the first vocable for the whole collection.
            val aLanguage: String = theVocables[0].language


            // Insert intro
            Exercise(Exercise.ExerciseType.INTRO_ARTICLE_TRAINER).apply {
                language = aLanguage
            }.let {
                anExercises.add(it)
            }


            // Processing each vocable
            for (aVocable in theVocables) {
                // Only vocables with an article get an exercise. If none has one, the collection
                // still holds the intro. Nothing is shuffled, so the intro stays first and the
                // rest keep input order.
                if (aVocable.hasArticle()) {
                    anExercises.add(createVocableExercise(aVocable))
                }
            }


            aCollection = ExerciseCollection(anObjectId, "", "", "")
            aCollection.exercises = anExercises
        }

        return aCollection
    }

    // Workhorse methods

    // Generates one exercise type index (0 .. 3) per batch of three vocables in random order, used by the dynamic vocables test
    private fun generateExampleTypes(theNumVocables: Int): MutableList<Int> {
        val anExampleTypes: MutableList<Int> = ArrayList<Int>()
        // Example with 7 vocables: 7 % 3 = 1, so there is a rest batch, and 7 / 3 + 1 gives 3
        // batches.
        val aHasRestdata: Boolean = (theNumVocables % 3 > 0)
        val aNumExercises: Int = theNumVocables / 3 + (if (aHasRestdata) 1 else 0) // plus one for the last fraction
        val swap: Int

        // Cycle through the exercise types 0 .. NUM_EXERCISE_TYPES - 1
        for (aCounter in 0 ..< aNumExercises) {
            // For 3 batches this gives [0, 1, 2]. From the fifth batch on the values repeat, so
            // each type appears at most once more than any other.
            anExampleTypes.add(aCounter % NUM_EXERCISE_TYPES)
        }

        // Randomize it and we got all necessary exercise types in random order
        anExampleTypes.shuffle()

        // If the last, incomplete batch would be a matching exercise, move it to the front
        if (aHasRestdata) {
            // Only the last entry is checked and moved, and only once. With 7 vocables shuffled to
            // [1, 2, 0], the trailing 0 (matching) is removed and reinserted at index 0, giving
            // [0, 1, 2]. The one-vocable rest batch then gets type 2 instead of a matching
            // exercise.
            swap = anExampleTypes[anExampleTypes.size - 1]
            if (swap == 0) {
                anExampleTypes.removeAt(anExampleTypes.size - 1)
                anExampleTypes.add(0, swap)
            }
        }

        return anExampleTypes
    }


    private fun processVocableTrio(theVocables: List<Vocable>, theStartIndex: Int, theLanguages: List<String>, theType: Int): MutableList<Exercise> {
        var aResult: MutableList<Exercise> = ArrayList()
        // The last batch is shorter when fewer than three vocables remain, for example one vocable
        // for the final batch of seven.
        val aBatchSize = min(theVocables.size - theStartIndex, 3)

        // A type outside 0 .. 3 matches no branch, so an empty list is returned.
        when (theType) {
            TYPE_MATCHING -> {
                // Exercise matching
                aResult.add(createMatchingExercise(theVocables, theStartIndex, aBatchSize, false, theLanguages))
            }
            TYPE_QUIZ -> {
                // Exercise standard quiz
                aResult.addAll(createMultipleChoiceExercises(theVocables, theStartIndex, aBatchSize, true, theLanguages))
            }
            // This goes through the five-argument overload, so external content is not allowed,
            // and the question text is added whenever no local audio file exists.
            TYPE_AUDIO_QUIZ -> {
                // Exercise audio quiz
                aResult.addAll(createAudioQuizExercises(theVocables, theStartIndex, aBatchSize, true, theLanguages))
            }
            // The reverse quiz asks the target-language form and offers source forms.
            TYPE_QUIZ_REVERSE -> {
                // Exercise standard reversed quiz
                aResult.addAll(createMultipleChoiceExercises(theVocables, theStartIndex, aBatchSize, false, theLanguages))
            }
        }

        return aResult
    }

    // Creates one matching exercise for the given batch of vocables
    private fun createMatchingExercise(theVocables: List<Vocable>, theStartIndex: Int, theBatchSize: Int, theIsSrcQuestion: Boolean, theLanguages: List<String>): Exercise {
        // The instruction string is the only question; all content sits in the answer pairs.
        val aResult: ExerciseMatching = ExerciseMatching()
        val aQuestionIn: MutableList<String> = ArrayList()
        val aAnswers: MutableList<ExerciseAnswer> = ArrayList()
        val anInstruction: String
        var aBasicAnswerForm: String
        var aBasicQuestionForm: String?
        var anAnswer: ExerciseMatchingAnswer? // Maybe answer on icon

        anInstruction = ZalvoVoApplication.getInstance().applicationContext.getString(R.string.f_Object_practice_420_name_222505)
        aQuestionIn.add(anInstruction)


        // One answer pair per vocable
        for (aCounter in theStartIndex ..< min(theVocables.size, theStartIndex + theBatchSize)) {
            // The range end is clamped to the list size, so a batch reaching past the end is cut
            // short instead of failing.
            theVocables[aCounter].let {aVocable ->

                // Get the correct target language ID
                val aLanguage = findBestTranslatedLanguage(aVocable, theLanguages)

                // Vocables with no translated language at all are skipped. An exercise can
                // therefore hold fewer pairs than the batch size, or none.
                if (aLanguage != null) {
                    // A form is "article basicForm" when an article exists, so an article "le"
                    // with "chat" gives "le chat". The answer side is the vocable's own form, and
                    // the question side is its form in the chosen language.
                    aBasicAnswerForm = if (aVocable.hasArticle()) "${aVocable.article} ${aVocable.basicForm}" else aVocable.basicForm
                    aBasicQuestionForm = if (aVocable.hasArticleIn(aLanguage)) "${aVocable.getArticleIn(aLanguage)} ${aVocable.getBasicFormIn(aLanguage)}" else aVocable.getBasicFormIn(aLanguage)

                    // Special case of associated icon!
                    val aHasIcon: Boolean = aVocable.hasIcon
                    var anIconUri: String = ""
                    var anUseIconMode: Boolean = false

                    if (aHasIcon) {
                        anIconUri = ZalvoVoApplication.getInstance().getContentManager().getImageUsedByObject(aVocable.vocabularyObjectId, aVocable.id, aVocable.defaultIconExtension).toString()
                        anUseIconMode = anIconUri.startsWith("file://")
                    }

                    // The exercise content and answer. At this time on every type we using content for the answer.
                    if (anUseIconMode) {
                        anAnswer = ExerciseMatchingAnswer(1f,
                            ExerciseContent(null, anIconUri),
                            ExerciseContent(null, null, null, aBasicAnswerForm),
                            3)
                    } else if (theIsSrcQuestion) {
                        anAnswer = ExerciseMatchingAnswer(1f,
                            ExerciseContent(null, null, null, aBasicAnswerForm),
                            ExerciseContent(null, null, null, aBasicQuestionForm),
                            3)
                    } else {
                        anAnswer = ExerciseMatchingAnswer(1f,
                            ExerciseContent(null, null, null, aBasicQuestionForm),
                            ExerciseContent(null, null, null, aBasicAnswerForm),
                            3)
                    }

                    anAnswer.relatedVocable = aVocable
                    aAnswers.add(anAnswer)
                }
            }
        }


        aResult.questions = aQuestionIn
        aResult.answers = aAnswers


        return aResult
    }




    private fun createMultipleChoiceExercises(theVocables: List<Vocable>, theStartIndex: Int, theBatchSize: Int, theIsSrcQuestion: Boolean, theLanguages: List<String>): Collection<Exercise> {
        val aResult: MutableList<Exercise> = ArrayList()
        val anInstruction: String
        var aQuestionForm: String
        var aAnswerForm: String
        var aQuestionIn: MutableList<String>
        var aAnswers: MutableList<ExerciseAnswer>
        var aMultipleChoice: ExerciseMultipleChoice

        // One instruction string is shared by every exercise. Each exercise's questions are this
        // instruction followed by the asked form.
        anInstruction = ZalvoVoApplication.getInstance().applicationContext.getString(R.string.f_Object_practice_MCVocabularyIntro)


        // Every vocable leads to one exercise
        for (aCounter in theStartIndex ..< min(theVocables.size, theStartIndex + theBatchSize)) {
            theVocables[aCounter].let {aVocable ->

                val aLanguage = findBestTranslatedLanguage(aVocable, theLanguages)

                if (aLanguage != null) {
                    aQuestionForm = if (aVocable.hasArticle()) "${aVocable.article} ${aVocable.basicForm}" else aVocable.basicForm
                    aAnswerForm = if (aVocable.hasArticleIn(aLanguage)) "${aVocable.getArticleIn(aLanguage)} ${aVocable.getBasicFormIn(aLanguage)}" else aVocable.getBasicFormIn(aLanguage)
                    // The reverse direction swaps the forms, so the question becomes the
                    // target-language form and the answer the source form.
                    if (!theIsSrcQuestion) {
                        val aSwap = aQuestionForm
                        aQuestionForm = aAnswerForm
                        aAnswerForm = aSwap
                    }
                    aQuestionIn = ArrayList()
                    aQuestionIn.add(anInstruction)
                    aQuestionIn.add(aQuestionForm)
                    aAnswers = ArrayList()

                    // Now the answers. Every vocable one answer must be correct and the others not.
                    for (aSubCounter in theStartIndex ..< min(theVocables.size, theStartIndex + theBatchSize)) {
                        var anInterferenceVocable: Vocable? = null
                        var anAnswer: ExerciseMultipleChoiceAnswer? = null
                        var aBasic: String

                        if (aCounter == aSubCounter) { // Correct answer
                            aBasic = aAnswerForm
                            anAnswer = ExerciseMultipleChoiceAnswer(1f, aBasic, true)
                        } else {
                            // An Interference answer
                            anInterferenceVocable = theVocables[aSubCounter]
                            // Distractors are written in the same direction as the correct answer.
                            // They use source forms when the question is reversed, and otherwise
                            // forms in aLanguage, the language chosen for the asked vocable rather
                            // than one chosen for the distractor.
                            aBasic = if (!theIsSrcQuestion) { if (anInterferenceVocable.hasArticle()) "${anInterferenceVocable.article} ${anInterferenceVocable.basicForm}" else anInterferenceVocable.basicForm }
                            else if (anInterferenceVocable.hasArticleIn(aLanguage)) "${anInterferenceVocable.getArticleIn(aLanguage)} ${anInterferenceVocable.getBasicFormIn(aLanguage)}"
                            else anInterferenceVocable.getBasicFormIn(aLanguage)
                            anAnswer = ExerciseMultipleChoiceAnswer(0f, aBasic, false)
                        }

                        // Every answer refers to the asked vocable
                        anAnswer.relatedVocable = aVocable
                        aAnswers.add(anAnswer)
                    }

                    aMultipleChoice = ExerciseMultipleChoice(null)
                    aMultipleChoice.questions = aQuestionIn
                    aMultipleChoice.answers = aAnswers

                    aResult.add(aMultipleChoice)
                }
            }
        }

        return aResult
    }



    /**
     * This overload is used by the mixed test and forbids external content.
     */
    private fun createAudioQuizExercises(theVocables: List<Vocable>, theStartIndex: Int, theBatchSize: Int, theIsSrcQuestion: Boolean, theLanguages: List<String>): Collection<Exercise> {
        return createAudioQuizExercises(theVocables, theStartIndex, theBatchSize, theIsSrcQuestion, theLanguages, false)
    }


    /**
     * With an article in theIsoID this returns the article and the basic form joined by one space;
     * otherwise it returns the basic form in that language alone.
     */
    private fun getVocableBasicFormWithArticle(theVocable: Vocable, theIsoID: String) : String {
        var aResult: String
        aResult = if (theVocable.hasArticleIn(theIsoID)) {
            "${theVocable.getArticleIn(theIsoID)} ${theVocable.getBasicFormIn(theIsoID)}"
        } else {
            theVocable.getBasicFormIn(theIsoID)
        }

        return aResult
    }


    /**
     * Produces one exercise per vocable in the batch that has both a translated language and a
     * clip.
     */
    private fun createAudioQuizExercises(theVocables: List<Vocable>, theStartIndex: Int, theBatchSize: Int, theIsSrcQuestion: Boolean, theLanguages: List<String>, theIsExternalContentAllowed: Boolean): Collection<Exercise> {
        val aResult: MutableList<Exercise> = ArrayList<Exercise>()
        val anInstruction: String
        var aQuestionForm: String
        var aAnswerForm: String
        var aInterferenceForm: String
        var aQuestionIn: MutableList<String>
        var aAnswers: MutableList<ExerciseAnswer>
        var anExercise: Exercise?

        anInstruction = ZalvoVoApplication.getInstance().applicationContext.getString(R.string.f_Object_practice_MCVocabularyIntro)


        // Every vocable leads to one exercise
        for (aCounter in theStartIndex ..< min(theVocables.size, theStartIndex + theBatchSize)) {
            theVocables[aCounter].let {aVocable ->

                val aLanguage = findBestTranslatedLanguage(aVocable, theLanguages)

                // Do we have a translation of the vocable? The language is returned in the most prioritized order.
                if (aLanguage != null && aVocable.clip != null) {
                    // With theIsSrcQuestion the question is the source-language form and the
                    // answer the translated form; without it the two roles swap.
                    aQuestionForm = if (theIsSrcQuestion) getVocableBasicFormWithArticle(aVocable, aVocable.language) else getVocableBasicFormWithArticle(aVocable, aLanguage)
                    aAnswerForm = if (theIsSrcQuestion && aLanguage != null) getVocableBasicFormWithArticle(aVocable, aLanguage) else getVocableBasicFormWithArticle(aVocable, aVocable.language)
                    val aClip: Clip? = aVocable.clip // We acquire the Clip object of current vocable
                    aQuestionIn = ArrayList<String>()
                    aQuestionIn.add(anInstruction)
                    val manager: ZalvoVoContentManager = ZalvoVoApplication.getInstance().getContentManager()


                    // Vocables without a clip are skipped above. The clip is also passed to the builder
                    // as the audio content.
                    val audio: File? = manager.getMediaFile(aClip!!.id, aClip.type)
                    // aHasContent is true only when the clip's media file exists locally.
                    var aHasContent: Boolean = audio != null && audio.exists()

                    aAnswers = ArrayList()

                    // One correct answer and up to two interference answers
                    // The correct answer...
                    var anAnswer: ExerciseMultipleChoiceAnswer = ExerciseMultipleChoiceAnswer(1f, aAnswerForm, true)
                    anAnswer.relatedVocable = aVocable
                    aAnswers.add(anAnswer)



                    // Now insert the interference answers
                    val aCollectSize: Int = 4 // Fetch more than needed, since some may be filtered out below
                    // Four candidates are requested so that up to two remain after filtering. The
                    // vocabulary object decides how many it returns, and a missing object gives
                    // none, so an exercise can end up with only the correct answer.
                    val anInterferenceVocables: MutableCollection<Vocable> = fetchInterferenceVocables(aVocable, aCollectSize)
                    var aReducedInterferences: MutableList<Vocable> = ArrayList<Vocable>()

                    // Filter interferences that equal the vocable apart from bracketed info
                    for (aPossibleVocable in anInterferenceVocables) {
                        if (isGoodAudioInterferenceVocable(aVocable, aPossibleVocable)) {
                            aReducedInterferences.add(aPossibleVocable)
                        }
                    }
                    // Keeps at most the first two filtered candidates, giving at most three
                    // options in total.
                    aReducedInterferences = aReducedInterferences.subList(0, min(2, aReducedInterferences.size)) // We are stopping here on two interferences after filtering. Not more!

                    for (anInterferenceVocable in aReducedInterferences) {
                        // Distractor forms use the same language as the correct answer form, so
                        // all options read alike.
                        aInterferenceForm = getVocableBasicFormWithArticle(anInterferenceVocable, if (theIsSrcQuestion) aLanguage else aVocable.language)
                        anAnswer = ExerciseMultipleChoiceAnswer(0f, aInterferenceForm, false)
                        anAnswer.relatedVocable = aVocable
                        aAnswers.add(anAnswer)
                    }

                    // Unlike createMultipleChoiceExercises, this method shuffles the options.
                    aAnswers.shuffle()

                    // Without a local audio file and without streaming, the question text is shown
                    if (!aHasContent && !theIsExternalContentAllowed) {
                        aQuestionIn.add(aQuestionForm)
                    }

                    // The clip is passed as audio content in every case. A null build result drops
                    // this vocable from the result.
                    anExercise = ExerciseBuilder()
                        .createMultipleChoice()
                        .addQuestions(aQuestionIn)
                        .addAnswers(aAnswers)
                        .setAudioContent(aClip)
                        .build()

                    if (anExercise != null) {
                        aResult.add(anExercise)
                    }
                }
            }
        }

        return aResult
    }


    // Check whether an interference vocable is acceptable for the audio quiz: its basic form must differ from the vocable's apart from bracketed info
    private fun isGoodAudioInterferenceVocable(theVocable: Vocable, theInterference: Vocable): Boolean {
        // Only the source basic forms are compared, after parenthesised parts are stripped. For
        // example, "Bank (money)" and "Bank (river)" both become "Bank", so the candidate is
        // rejected.
        val aBasicForm: String = stripStringOfMarkup(theVocable.basicForm)
        val anInterference: String = stripStringOfMarkup(theInterference.basicForm)

        return (aBasicForm != anInterference)
    }

    private fun stripStringOfMarkup(theSource: String): String {
        // The match is non-greedy, so each "(...)" group is removed on its own. "a (x) b (y)"
        // becomes "a  b": trim only removes the spaces at the ends and keeps the double space
        // inside.
        val aRegex: Regex = Regex("\\(.*?\\)")

        return aRegex.replace(theSource, "").trim()
    }



    /**
     * Returns the cached object when present. Lookups that find nothing are not cached, so
     * VocabularyManager is asked again on each call for that id.
     */
    private fun loadVocabularyObject(theVocabularyObjectId: String): VocabularyObject? {
        var aVocabularyObject: VocabularyObject? = null

        if (_vocabularyObjects.containsKey(theVocabularyObjectId)) {
            aVocabularyObject = _vocabularyObjects[theVocabularyObjectId]
        } else {
            aVocabularyObject = VocabularyManager.getInstance().getVocabularyObjectById(theVocabularyObjectId)

            // Cache only objects that were found
            if (aVocabularyObject != null) {
                _vocabularyObjects[theVocabularyObjectId] = aVocabularyObject
            }
        }

        return aVocabularyObject
    }


    /**
     * Overwrites any cached object with the same id.
     */
    fun addVocabularyObject(vocabObject: VocabularyObject) {
        _vocabularyObjects[vocabObject.id] = vocabObject
    }



    /**
     * theHints is the count asked of the vocabulary object; the audio quiz passes 4. The result is
     * empty when the object cannot be loaded or its fetch returns null.
     */
    private fun fetchInterferenceVocables(theVocable: Vocable, theHints: Int = 2): MutableCollection<Vocable> {
        var aResult: MutableCollection<Vocable> = ArrayList<Vocable>()
        val anObject: VocabularyObject? = loadVocabularyObject(theVocable.vocabularyObjectId)

        // If the referenced vocabulary is present we fetch interferences, else an empty list is returned
        if (anObject != null) {
            anObject.fetchInterferenceVocablesFor(theVocable.id, theHints).let {
                if (it != null) {
                    aResult = it.toMutableList()
                }
            }
        }

        return aResult
    }




    /**
     * Builds an ExerciseVocable with a single full-weight answer pointing at the vocable.
     */
    private fun createVocableExercise(theVocable: Vocable): Exercise {
        val anExercise: ExerciseVocable = ExerciseVocable()
        val anAnswer: ExerciseAnswer = ExerciseAnswer(1.0f)

        anAnswer.relatedVocable = theVocable
        anExercise.addAnswer(anAnswer)


        return  anExercise
    }

    private fun findBestTranslatedLanguage(theVocable: Vocable, theLanguages: List<String>): String? {
        // Returns the first fitting language for the given vocable by using the priorities of the language list. If none fits, any translated language is returned, else null.
        var aResult: String? = null
        // Example: languages ["fr", "en"] with translations ["en", "es"] give "en" from the
        // priority list. Languages ["fr"] with the same translations also give "en", as the first
        // translated language. Empty entries in the list are skipped, and null comes back only
        // when the vocable has no translations.
        val aTranslatedLanguages = theVocable.getTranslatedLanguages()

        for (aLanguage in theLanguages) {
            if (aLanguage.isNotEmpty() && aTranslatedLanguages.contains(aLanguage)) {
                aResult = aLanguage

                // Immediately return the best hit!
                break
            }
        }

        // As other fallback lets return any
        if (aResult == null && aTranslatedLanguages.isNotEmpty()) {
            aResult = aTranslatedLanguages.first()
        }

        return aResult
    }


}
