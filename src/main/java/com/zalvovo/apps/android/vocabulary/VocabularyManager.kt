/*
 * Keeps vocabulary learning state for the app. It picks which translation language to show from a
 * user-ordered priority list, loads vocable definitions from lesson, course and vocabulary-object
 * XML files, and merges per-vocable progress from a database handler into those Vocable instances.
 * Lesson data moves from set IDs, through populateVocableSets, which fills sets with parsed
 * vocables, to updateVocableScores, which copies stored knowledge and repetition fields onto them
 * before they are sorted by due time or shuffled. Answers come back through setVocableScore, which
 * updates the spaced-repetition schedule on the vocable before writing its record. Exercise scores
 * are stored under object-part strings that encode a set index and one of three test levels, and
 * the language lists, temporary languages and processed collection IDs are in-memory state of each
 * instance.
 */
package com.zalvovo.apps.android.vocabulary

import android.content.Context
import android.util.SparseArray
import android.util.Xml
import androidx.collection.ArrayMap
import com.landetor.composecms.api.model.IDObjectType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.models.VocablePracticeSet
import com.zalvovo.apps.android.models.VocabularyCollectionLesson
import com.zalvovo.apps.android.models.VocabularyObject
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.network.ZalvoVoContentManager
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.xml.LtvXmlParser
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse
import com.zalvovo.apps.android.xml.LtvXmlParserFObjectVocabulary
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.Date
import javax.inject.Inject
import kotlin.math.ceil
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlSerializer

class VocabularyManager @Inject constructor() {

    /**
     * Taken from the application singleton at construction, so the application instance must exist
     * before a manager is created.
     */
    private val mContentManager: ZalvoVoContentManager = ZalvoVoApplication.getInstance().contentManager
    /**
     * This handler is built from the application's base context; serialization and import use
     * VocabularyDatabaseHandler.getInstance instead.
     */
    private val mDbHandler: VocabularyDatabaseHandler = VocabularyDatabaseHandler(ZalvoVoApplication.getInstance().baseContext)

    //users explicitly selected vocab language priority
    private val _userVocabLanguagePriorityList = ArrayList<String>()

    //full priority order, with device language and app language added
    private val _completeUserVocabLanguagePriorityList = ArrayList<String>()


    //device languages
    var deviceLanguageList: List<String> = ArrayList()
        set(value) {
            field = value
            // Every change to device or app languages rebuilds the combined priority list, so
            // languagePriorityList never has to be recomputed on read.
            updateVocabPriorityList()
        }
    //app language
    var appLanguage: String? = ""
        set(value) {
            field = value
            updateVocabPriorityList()
        }


    /**
     * Moves lang to the front of the user's explicit list, removing any earlier position first so
     * it appears once; [de, fr] becomes [fr, de] after setVocabLanguage("fr"). Empty codes are
     * ignored.
     */
    fun setVocabLanguage(lang: String) {
        if (lang.isEmpty()) return

        if (_userVocabLanguagePriorityList.contains(lang)) {
            _userVocabLanguagePriorityList.remove(lang)
        }

        _userVocabLanguagePriorityList.add(0, lang)
        updateVocabPriorityList()
    }

    /**
     * Appends lang only if it is not already listed, so an existing higher priority is kept; the
     * combined list is rebuilt either way.
     */
    fun addLowestPriorityVocabLanguage(lang: String) {
        if (lang.isEmpty()) return

        if (!_userVocabLanguagePriorityList.contains(lang)) {
            _userVocabLanguagePriorityList.add(lang)
        }
        updateVocabPriorityList()
    }

    /**
     * The combined order is user choices, then device languages, then the app language when it is
     * non-null. Entries are not deduplicated, but lookups return the first match, so a later
     * duplicate has no effect.
     */
    private fun updateVocabPriorityList(){
        _completeUserVocabLanguagePriorityList.clear()
        _completeUserVocabLanguagePriorityList.addAll(_userVocabLanguagePriorityList)
        _completeUserVocabLanguagePriorityList.addAll(deviceLanguageList)
        appLanguage?.let { _completeUserVocabLanguagePriorityList.add(it) }
    }

    /**
     * Returns the backing list itself rather than a copy, so callers see later changes.
     */
    val userVocabLanguagePriorityList: List<String> get() {
        return _userVocabLanguagePriorityList
    }

    /**
     * Replaces the explicit list wholesale, keeping the given order, and rebuilds the combined
     * list.
     */
    fun setUserVocabLanguagePriorityList(value: List<String>) {
        _userVocabLanguagePriorityList.clear()
        _userVocabLanguagePriorityList.addAll(value)
        updateVocabPriorityList()
    }

    val languagePriorityList: List<String> get() {
        return _completeUserVocabLanguagePriorityList
    }


    //set of vocabularyLanguages that should be available temporarily, but not persistently
    private val _tempTranslationSet = HashSet<String>()

    /**
     * Temporary languages live only in this instance's memory; nothing in this class stores them.
     */
    val tempTranslationLanguages: HashSet<String> get() {
        return _tempTranslationSet
    }

    fun addTempLanguage(shortCode: String) {
        _tempTranslationSet.add(shortCode)
    }

    fun clearTempLanguages() {
        _tempTranslationSet.clear()
    }

    /**
     * Resolution order is activeLanguage if the object offers it, then the first combined-priority
     * language the object offers, then the object's first language. With priority [fr, de],
     * objectLanguages [en, de] and no active language, the result is "de". objectLanguages must
     * not be empty, otherwise first() throws NoSuchElementException.
     */
    fun getSuggestedLanguage(objectLanguages: Collection<String>, activeLanguage: String? = null): String {

        //the current active Language is usually the highest priority
        if(activeLanguage != null && objectLanguages.contains(activeLanguage))return activeLanguage

        for(lang in _completeUserVocabLanguagePriorityList) {
            if(objectLanguages.contains(lang)) {
                return lang
            }
        }

        //the first available language is the only thing that can be returned if there is no match...
        return objectLanguages.first()
    }

    /**
     * Same lookup as getSuggestedLanguage without the active-language step; an empty list makes
     * the index access throw.
     */
    fun getBasicLanguageList(objectLanguages: List<String>): String {
        for(lang in _completeUserVocabLanguagePriorityList) {
            if(objectLanguages.contains(lang)) {
                return lang
            }
        }

        //the first available language is the only thing that can be returned if there is no match...
        return objectLanguages[0]
    }

    /**
     * Reads the object's XML file through the content manager and parses it; a null id reaches the
     * !! and throws NullPointerException.
     */
    fun getVocabularyObjectById(vocabularyObjectId: String?): VocabularyObject? {
        val objectXmlFile = mContentManager.getObjectXmlFile(vocabularyObjectId)
        return LtvXmlParserFObjectVocabulary.getVocabularyObject(objectXmlFile, vocabularyObjectId!!)
    }

    /**
     * Returns the stored knowledge value, which this class writes as -1, 0 or 1, or 0 when no
     * record exists, so "never practised" and "untested" look the same to callers.
     */
    fun getVocableScore(vocabularyObjectId: String?, vocableId: String?): Int {
        val record = mDbHandler.getRecord(vocabularyObjectId, vocableId)
        return record?.userKnowledge ?: 0
    }

    /**
     * Promotes whole vocable sets to known when the lesson's exercise scores show a full result on
     * a higher level. Scores are keyed by object part so each set can look up its three test
     * levels directly.
     */
    fun checkVocabularyCollectionProgress(lessonId: String?, vocableSets: List<VocablePracticeSet>) {
        val exerciseDatabaseHandler = ExerciseDatabaseHandler.getInstance()

        val scores = exerciseDatabaseHandler.getScores(lessonId)
        val scoreMap = HashMap<String, ExerciseDatabaseHandler.Score>()
        for (s in scores) {
            scoreMap[s.getObjectPart()] = s
        }

        var i = 0
        for(vocableSet in vocableSets) {

            // Keys are checked as the prefix (1+i/3)(1+i) plus a level digit: set 4 checks "251",
            // "252" and "253".
            val baseString: String = (1 + i/3).toString() + (1 + i).toString()
            i++
            var passedLevel = 0
            // Levels are checked from 1 to 3, and each full score (points equal to maxPoints)
            // overwrites passedLevel with j-1. It therefore ends one below the highest full level:
            // a full "252" with a non-full "251" still yields 1, and a full level 1 alone yields
            // 0.
            for(j in 1..3) {

                val checkString: String = baseString + (j).toString()

                if(scoreMap.containsKey(checkString)) {
                    val score = scoreMap[checkString]!!
                    val threshold = score.maxPoints
                    if(score.points == threshold) {
                        passedLevel = j-1 //record the maximal level that also fulfills the requirements for all levels before it
                    }
                }
            }

            val vocables = vocableSet.vocables
            // Only the first vocable's tested flag gates the update, and vocables[0] throws when a
            // set has no vocables. Each vocable is then scored as known, which also advances its
            // spaced-repetition fields and writes a record.
            if ((passedLevel > 0) && !vocables[0].isTested) {
                for (vocable in vocables) {
                    setVocableScore(vocable, true)
                }
            }
        }
    }

    /*
    This method is used to update the score of a set of vocables, but for this, it is neccessary to
    find the corresponding records in the DB.
    The required approach to find the records in the DB is the ObjectID, so this needs to be provides as well
    (e.g. when getting a set of vocables from an Exercise and the vocabularyObjectID is not obvious)
     */
    fun updateVocableScores(vocables: Collection<Vocable>?): Collection<Vocable>? {

        // Vocables are grouped by vocabulary object so that one database query per object fetches
        // all of its records. The fields are then copied into the same Vocable instances, which
        // come back in the same collection. Vocables without a record keep their current values.
        val vocableMap = getVocableMap(vocables)

        val ids = ArrayList<String>()

        for(objectId in vocableMap.keySet()) {

            val objectVocables = vocableMap.get(objectId)

            ids.clear()
            ids.addAll(objectVocables.keys)

            val records = mDbHandler.getRecords(objectId, ids)

            for(record in records) {

                val vocable = objectVocables[record.vocableId] ?: continue

                vocable.repetitionEasinessFactor = record.easinessFactor
                vocable.repetitionCount = record.repetitionCount
                vocable.repetitionTime = record.repetitionIntervalEndsAt
                // Knowledge -1 maps to unknown, 1 to known, and 0 or any other value to untested.
                when(record.userKnowledge) {
                    -1->vocable.setUnknown()
                    0->vocable.setUntested()
                    1->vocable.setKnown()
                    else->vocable.setUntested()
                }

            }
        }
        return vocables
    }

    /**
     * Builds a two-level lookup from vocabulary object ID, then vocable ID, to the vocable. A null
     * collection gives an empty map.
     */
    private fun getVocableMap(vocables: Collection<Vocable>?) :VocabularyObjectMap<Vocable> {
        val vocableMap = VocabularyObjectMap<Vocable>()

        if(vocables != null) {
            for(vocable in vocables) {
                vocableMap.addObject(vocable.vocabularyObjectId,vocable.id,vocable)
            }
        }

        return vocableMap
    }

    /**
     * Same grouping as getVocableMap, keyed by each record's object and vocable IDs.
     */
    private fun getVocabularyRecordMap(records: Collection<VocabularyDatabaseHandler.VocabularyRecord>?): VocabularyObjectMap<VocabularyDatabaseHandler.VocabularyRecord> {

        val vocabRecordMap = VocabularyObjectMap<VocabularyDatabaseHandler.VocabularyRecord>()

        if(records != null) {
            for(record in records) {
                vocabRecordMap.addObject(record.vocabularyObjectId,record.vocableId,record)
            }
        }
        return vocabRecordMap
    }

    /**
     * Resolves each record to its Vocable by loading the owning vocabulary object once per ID and
     * copying knowledge and repetition fields from the record. Records whose object or vocable
     * cannot be found are skipped. With articlesOnly, only vocables that have an article are kept,
     * so the result can be shorter than records.
     */
    private fun loadVocablesFromRecords(records: Collection<VocabularyDatabaseHandler.VocabularyRecord>, articlesOnly: Boolean = false): Collection<Vocable> {

        val vocables = ArrayList<Vocable>()
        val vocabularyObjectMap = HashMap<String, VocabularyObject?>()
        for(record in records) {
            val vocabularyObjectId = record.vocabularyObjectId
            val vocableId = record.vocableId

            var vocabularyObject = if(vocabularyObjectMap.containsKey(vocabularyObjectId)) vocabularyObjectMap[vocabularyObjectId] else null
            vocabularyObject = vocabularyObject ?: getVocabularyObjectById(vocabularyObjectId)
            // A null object is not cached, so a missing object is loaded again for each of its
            // records.
            if(vocabularyObject == null) continue
            vocabularyObjectMap[vocabularyObjectId] = vocabularyObject

            val vocable = vocabularyObject.getVocable(vocableId)

            if(vocable != null && (!articlesOnly || vocable.hasArticle())) {
                vocable.knownState = record.userKnowledge
                vocable.repetitionCount = record.repetitionCount
                vocable.repetitionEasinessFactor = record.easinessFactor
                vocable.repetitionTime = record.repetitionIntervalEndsAt
                vocables.add(vocable)
            }
        }
        return vocables
    }

    /**
     * Grouped counterpart of loadVocablesFromRecords. Each object is parsed once per distinct
     * object ID, and the resulting vocables, carrying their record values, are returned in the
     * two-level map.
     */
    private fun loadVocableMapFromRecords(records: Collection<VocabularyDatabaseHandler.VocabularyRecord>?): VocabularyObjectMap<Vocable> {

        val vocableMap = VocabularyObjectMap<Vocable>()
        val vocabRecordMap = getVocabularyRecordMap(records)

        for(valueObjectId in vocabRecordMap.keySet()) {
            val vocabularyObject = getVocabularyObjectById(valueObjectId)

            val objRecords = vocabRecordMap.get(valueObjectId)

            if(vocabularyObject == null) continue

            for(vocableId in objRecords.keys) {
                val vocable = vocabularyObject.getVocable(vocableId)
                if(vocable != null) {
                    //necessary to add db values
                    val vocRecord = objRecords[vocableId]!!
                    vocable.knownState = vocRecord.userKnowledge
                    vocable.repetitionCount = vocRecord.repetitionCount
                    vocable.repetitionEasinessFactor = vocRecord.easinessFactor
                    vocable.repetitionTime = vocRecord.repetitionIntervalEndsAt

                    vocableMap.addObject(valueObjectId, vocableId, vocable)
                }
            }

        }
        return vocableMap
    }

    /**
     * Adds one entry per returned record, so IDs without a record contribute nothing and the list
     * can be shorter than vocableIds. Entries follow the order in which the handler returns
     * records.
     */
    fun getVocableScores(vocabularyObjectId: String?, vocableIds: List<String>?): List<Int> {
        val scores = ArrayList<Int>()

        val records = mDbHandler.getRecords(vocabularyObjectId, vocableIds)
        if (records != null) {
            for (record in records) {
                scores.add(record.userKnowledge)
            }
        }
        return scores
    }

    /**
     * Splits the vocables by object and sums the handler's per-object known counts; ids is cleared
     * after each object so IDs don't carry over into the next count.
     */
    fun countKnownVocables(vocables: List<Vocable>?): Int {

        val vocableMap = getVocableMap(vocables)

        val ids = ArrayList<String>()
        var count = 0

        for(objectId in vocableMap.keySet()) {
            ids.addAll(vocableMap.get(objectId).keys)
            count += countKnownVocables(objectId, ids)
            ids.clear()
        }
        return count
    }

    fun countKnownVocables(vocabularyObjectId: String?, vocableIds: List<String>?): Int {
        return mDbHandler.countKnownVocables(vocabularyObjectId, vocableIds)
    }

    /**
     * Spaced-repetition fields are updated on the vocable before the record is built, so the
     * stored record carries the new easiness factor, count and due time. Knowing maps to knowledge
     * 1 and quality PERFECT. Not knowing maps to -1 and INCORRECT_NO_RECALL, which resets the
     * count to 0 and makes the vocable due immediately.
     */
    fun setVocableScore(vocable: Vocable, knewIt: Boolean) {
        val time = System.currentTimeMillis()
        val knowledge = if (knewIt) 1 else -1 //TODO: Adapt functions to exclusive -1 and 1
        val quality = if (knewIt) VocabularyManager.PERFECT else VocabularyManager.INCORRECT_NO_RECALL

        updateVocableForSpacedRepetition(vocable, quality)

        val record = VocabularyDatabaseHandler.VocabularyRecord(
                vocable.vocabularyObjectId,
                vocable.id,
                knowledge,
                time,
                vocable.repetitionEasinessFactor,
                vocable.repetitionCount,
                vocable.repetitionTime
        )

        mDbHandler.addVocabularyRecord(record)
    }

    /**
     * Only quiz, matching and audio-quiz tests produce a score; any other type returns before
     * touching the database.
     */
    fun setVocabularyCollectionScoreFromSpacedRepetition(objectId: String?, vocableSetIndex: Int, vocables: List<Vocable>, testType: VocabularyTestType?) {
        if (testType !== VocabularyTestType.QUIZ && testType !== VocabularyTestType.MATCHING && testType !== VocabularyTestType.AUDIO_QUIZ) {
            return
        }

        val objectPart = getObjectPart(vocableSetIndex, testType)
        val vocabularyGroupScores = ExerciseDatabaseHandler.getInstance()
                .getScore(objectId, objectPart)
        val oldPoints = vocabularyGroupScores?.points ?: 0f

        val maxPoints = vocables.size.toFloat()
        var knownVocabularyCount = 0f
        for (vocable in vocables) {
            if (vocable.isKnown) {
                knownVocabularyCount++
            }
        }

        // Points use a scale of 10 rounded up, so 7 known of 9 gives ceil(7.78) = 8. With an empty
        // list the division is 0/0, which gives NaN; NaN never compares greater, so nothing is
        // stored.
        val points = ceil(10.0 * knownVocabularyCount / maxPoints).toFloat()
        // Scores only ever rise: a lower or equal result leaves the stored score alone and skips
        // the server push. objectId must be non-null only on this write path.
        if (points > oldPoints) {
            val date = Date()
            val newScore = ExerciseDatabaseHandler.Score(objectId!!, objectPart, points, 10f, true, date)

            val exerciseDatabaseHandler = ExerciseDatabaseHandler.getInstance()
            exerciseDatabaseHandler.addScore(newScore, true)

            // notify portal server
            val connection = ZalvoVoApplication.getInstance().cmsConnection
            connection.pushUserScores()
        }
    }

    /**
     * Derives up to three level scores for one vocable set from spaced-repetition progress and
     * compares them against existingScores, indexed by level. A missing or wrongly sized array is
     * treated as all zeros.
     */
    fun setVocabularyCollectionScoreFromSpacedRepetition(objectId: String?, vocableSetIndex: Int, vocables: List<Vocable>, existingScores: FloatArray?) {
        // there must be three values marking scores on three different levels of a vocab collection
        var existingScores = existingScores
        if (existingScores == null || existingScores.size != 3) {
            existingScores = floatArrayOf(0f, 0f, 0f)
        }

        val scoreLevelKnownVocabs = intArrayOf(0, 0, 0) //how many vocables are known at the required levels
        var levelPassed = 0 //the number of fulfilled levels

        for (vocable in vocables) {
            // if the score is higher than required, we should also count it at all lower levels

            var tempLevel = 0
            // The repetition count sets the level: 0 or 1 is level 0, 2 is level 1, and 3 or more
            // is level 2. A known vocable counts at its level and at every level below. Take four
            // vocables: known with counts 3, 2 and 0, plus one unknown with count 1. They give
            // known counts [3, 2, 1] and levelPassed 2, since levelPassed takes the highest level
            // reached whether or not the vocable is known.
            when (vocable.repetitionCount) {
                0, 1 -> tempLevel = 0
                2 -> tempLevel = 1
                else -> tempLevel = 2
            }

            if (levelPassed < tempLevel) {
                levelPassed = tempLevel
            }

            for (i in 0..tempLevel) {
                scoreLevelKnownVocabs[i] += if (vocable.isKnown) 1 else 0
            }
        }

        val date = Date()
        val newScores = ArrayList<ExerciseDatabaseHandler.Score>()

        var selectedVocabCollection: ExerciseDatabaseHandler.Score
        var vocableTestType: VocabularyTestType
        var objectPartId: String

        //check the passed levels in order
        for (i in 0..levelPassed) {
            // Levels with no known vocables are skipped; the example above scores 8, 5 and 3 on
            // the three levels, each against its existing value. Level 0 becomes the quiz part,
            // level 1 matching and level 2 audio quiz.
            if (scoreLevelKnownVocabs[i] > 0) {

                //create the correct score for the corresponding level with its collectionObjectPart
                vocableTestType = VocabularyTestType.QUIZ
                when (i) {
                    0 -> vocableTestType = VocabularyTestType.QUIZ
                    1 -> vocableTestType = VocabularyTestType.MATCHING
                    2 -> vocableTestType = VocabularyTestType.AUDIO_QUIZ
                }
                objectPartId = getObjectPart(vocableSetIndex, vocableTestType)

                // Scores are on the tests' scale of 10, rounded up as the tests do: 3 of 4 known
                // gives 8 of 10.
                val points = ceil(10.0 * scoreLevelKnownVocabs[i] / vocables.size).toFloat()
                if (points > existingScores[i]) {

                    selectedVocabCollection = ExerciseDatabaseHandler.Score(
                            objectId!!,
                            objectPartId,
                            points,
                            10f,
                            true,
                            date)

                    newScores.add(selectedVocabCollection)
                }
            }
        }

        val exerciseDatabaseHandler = ExerciseDatabaseHandler.getInstance()
        // The collected scores are written in one call, which also runs when none beat the
        // existing values.
        exerciseDatabaseHandler.addScores(newScores, true)
    }

    /**
     * Returns, per vocable set index, an array of three points indexed by test level, built from
     * every score stored for the collection. Sets with no scores have no entry, so callers get
     * null for them.
     */
    fun getVocabularyGroupScores(vocabularyCollectionId: String?): SparseArray<FloatArray?> {

        var vocabularyGroupScores: SparseArray<FloatArray?> = SparseArray() //TODO: replace with new functions

        val exerciseDatabaseHandler = ExerciseDatabaseHandler.getInstance()
        val scores = exerciseDatabaseHandler.getScores(vocabularyCollectionId)

        for (score in scores) {
            val objectPart = score.objectPart
            val vocableSetIndex = getVocabularySetIndexFromObjectPart(objectPart)
            val testIndex = getTestIndexFromObjectPart(objectPart)

            // Object parts that don't decode to both a set and a test index are logged and
            // reported to Crashlytics instead of stopping the loop.
            if (vocableSetIndex != -1 && testIndex != -1) {

                var tempPoints: FloatArray? = vocabularyGroupScores.get(vocableSetIndex)

                if (tempPoints == null) {
                    tempPoints = floatArrayOf(0f, 0f, 0f)
                }
                tempPoints[testIndex] = score.points
                vocabularyGroupScores.put(vocableSetIndex, tempPoints)
            } else {
                Logging.e("VocabularyManager", "Invalid IDObjectPart: " + objectPart + "  for CollectionID: " + vocabularyCollectionId)
                Logging.e("VocabularyManager", "Invalid IDObjectPart vocableSetIndex: $vocableSetIndex    testIndex: $testIndex")

                FirebaseCrashlytics.getInstance().recordException(Exception("Invalid IDObjectPart: " + objectPart + "  for CollectionID: " + vocabularyCollectionId))
            }
        }


        return vocabularyGroupScores

    }

    /**
     * Loads the lesson's sets from the pll file, fills them with vocables and their stored
     * progress, then flattens them into one list.
     */
    fun getPopulatedLessonVocables(pllId: String?, vocabularyLessonId: String): List<Vocable> {
        val populatedLessonVocableSets = getPopulatedLessonVocableSets(pllId, vocabularyLessonId)
        return getVocablesFromSets(populatedLessonVocableSets)
    }

    /**
     * The collection ID is passed as both container and lesson ID, so the collection's own XML
     * file is read as the container.
     */
    fun getPopulatedLessonVocables(vocabularyCollectionId: String): List<Vocable> {
        val populatedLessonVocableSets = getPopulatedLessonVocableSets(vocabularyCollectionId, vocabularyCollectionId)
        return getVocablesFromSets(populatedLessonVocableSets)
    }

    fun getPopulatedLessonVocableSets(pllId: String?, vocabularyCollectionId: String): List<VocablePracticeSet> {
        return getPopulatedLessonVocableSets(pllId, vocabularyCollectionId, -1)
    }

    /**
     * A desiredIndex inside the set range selects just that set; -1 or any other out-of-range
     * value selects all sets. Any failure while reading, casting or populating is reported to
     * Crashlytics with both IDs and swallowed. The result can then be empty or hold only the sets
     * added before the failure.
     */
    fun getPopulatedLessonVocableSets(pllId: String?, vocabularyCollectionId: String, desiredIndex: Int): List<VocablePracticeSet> {
        val vocableSets = ArrayList<VocablePracticeSet>()

        try {
            val pllFile = mContentManager.getObjectXmlFile(pllId)
            val vocabularyLesson = LtvXmlParser.getLessonFromPll(pllFile, vocabularyCollectionId) as VocabularyCollectionLesson?
            if (vocabularyLesson != null) {
                val tempVocableSets = vocabularyLesson.vocableSets

                if (desiredIndex >= 0 && desiredIndex < tempVocableSets.size)
                    vocableSets.add(tempVocableSets[desiredIndex])
                else
                    vocableSets.addAll(tempVocableSets)

                // Population must come before updateVocableScores, because the scores are copied
                // into the Vocable instances the sets now hold.
                populateVocableSets(vocableSets)
                val vocables = getVocablesFromSets(vocableSets)
                updateVocableScores(vocables)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("pllId", pllId.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("vocabularyCollectionId", vocabularyCollectionId)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        return vocableSets
    }

    /**
     * Returns the lesson's sets with only their object and vocable IDs; no vocabulary object is
     * parsed and no progress is read. Unlike the populated variant, errors here reach the caller.
     */
    fun getUnpopulatedLessonVocableSets(pllId: String?, vocabularyCollectionId: String?): List<VocablePracticeSet> {
        val vocableSets = ArrayList<VocablePracticeSet>()

        val pllFile = mContentManager.getObjectXmlFile(pllId)
        val vocabularyLesson = LtvXmlParser.getLessonFromPll(pllFile, vocabularyCollectionId) as VocabularyCollectionLesson?
        if (vocabularyLesson != null) {
            val tempVocableSets = vocabularyLesson.vocableSets

            vocableSets.addAll(tempVocableSets)
        }

        return vocableSets
    }


    /**
     * Fills each set in place with Vocable instances from its vocabulary object, parsing each
     * object once per call through the ArrayMap cache. IDs the object doesn't contain are skipped,
     * and sets whose object cannot be loaded stay unfilled.
     */
    fun populateVocableSets(vocableSets: List<VocablePracticeSet>) {
        // cache of already loaded vocabulary objects by their ID
        val vocableObjects = ArrayMap<String, VocabularyObject?>()

        for (vocableSet in vocableSets) {
            val valueObjectId = vocableSet.vocabularyObjectId
            val vocableIds = vocableSet.vocableIds

            var vocableObject = vocableObjects[valueObjectId]
            // A cached null looks the same as a miss, so an object that failed to load is tried
            // again for every set that refers to it.
            if (vocableObject == null) {
                vocableObject = getVocabularyObjectById(valueObjectId)
                vocableObjects[valueObjectId] = vocableObject
            }

            if (vocableObject == null) continue

            for (vocableId in vocableIds) {
                val vocable = vocableObject.getVocable(vocableId) ?: continue
                vocableSet.addVocable(vocable)
            }
        }
    }

    /**
     * Gathers vocables from every given collection and can keep only those with articles. It then
     * refreshes their stored progress and either sorts them earliest-due first or shuffles them,
     * before cutting the list to maxResults as a subList view of the working list.
     */
    fun getRepetitionVocablesForVocabularyLessons(vocabularyLessonIds: Collection<String>, maxResults: Int, withArticlesOnly: Boolean, prioritiseRevision: Boolean): List<Vocable> {

        //Collect vocable sets from the collection ids
        val vocableSets = ArrayList<VocablePracticeSet>()
        for(collectionId in vocabularyLessonIds) {
            vocableSets.addAll(getPopulatedLessonVocableSets(collectionId,collectionId))
        }
        // all vocables from all given collections could be moved to one set and this could be assigned to all vocables

        val vocables = getVocablesFromSets(vocableSets)
        val vocablesToTrain = if(withArticlesOnly) extractVocablesWithArticles(vocables) else vocables

        updateVocableScores(vocablesToTrain)

        if(prioritiseRevision) sortVocablesByRepetitionTime(vocablesToTrain) else Collections.shuffle(vocablesToTrain)
        return if(vocablesToTrain.size > maxResults) vocablesToTrain.subList(0, maxResults) else vocablesToTrain
    }

    private fun extractVocablesWithArticles(source: List<Vocable>?):List<Vocable> {
        val vocables = ArrayList<Vocable>()
        for(vocable in source.orEmpty()) {
            if(vocable.hasArticle()) {
                vocables.add(vocable)
            }
        }
        return vocables
    }

    /**
     * Collects the vocables of one set, or of all sets when the index is out of range, and
     * refreshes their progress. It returns at most MAX_VOCAB_GROUP_SIZE (9) of those due earliest.
     */
    fun getRepetitionVocablesForLesson(pllId: String?, vocabularyLessonId: String?, vocabularySetIndex: Int): List<Vocable> {
        val vocables = ArrayList<Vocable>()

        val pllFile = mContentManager.getObjectXmlFile(pllId)
        val vocabularyLesson = LtvXmlParser.getLessonFromPll(pllFile, vocabularyLessonId) as VocabularyCollectionLesson?

        if (vocabularyLesson != null) {

            val vocableSets = vocabularyLesson.vocableSets
            val selectedVocableSets = ArrayList<VocablePracticeSet>()

            if (vocabularySetIndex >= 0 && vocabularySetIndex < vocableSets.size)
                selectedVocableSets.add(vocableSets[vocabularySetIndex])
            else
                selectedVocableSets.addAll(vocableSets)

            var oldVocableObjectId = ""
            var vocableObject: VocabularyObject? = null

            for (vocableSet in selectedVocableSets) {
                val valueObjectId = vocableSet.vocabularyObjectId
                val vocableIds = vocableSet.vocableIds

                // Only the last loaded object is remembered, so a parse is saved only when
                // consecutive sets share an object.
                if (oldVocableObjectId != valueObjectId) {
                    vocableObject = getVocabularyObjectById(valueObjectId)
                    oldVocableObjectId = valueObjectId
                }

                if(vocableObject == null) continue

                for (vocableId in vocableIds) {
                    val vocable = vocableObject.getVocable(vocableId)
                    if(vocable != null) vocables.add(vocable)
                }
            }
        }

        updateVocableScores(vocables)
        sortVocablesByRepetitionTime(vocables)

        return if(vocables.size > MAX_VOCAB_GROUP_SIZE) vocables.subList(0, MAX_VOCAB_GROUP_SIZE) else vocables
    }

    /**
     * Returns the union of object IDs of the "490" type from each course file that exists; a null
     * or empty input gives an empty set.
     */
    fun getVocabularyObjectIDsInCourses(courseIds:Collection<String>?): HashSet<String> {
        val courseIDSet = HashSet<String>()

        //In case no course is given, return an empty set
        if(courseIds.isNullOrEmpty()) return courseIDSet

        for(id in courseIds) {
            //open the course and add all contained vocabulary object IDs
            val courseFile = mContentManager.getCourseXmlFile(id)
            if(courseFile != null && courseFile.exists()) {
                courseIDSet.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, "490"))
            }
        }
        return courseIDSet
    }

    /**
     * Collects the same "490" IDs as getVocabularyObjectIDsInCourses and asks the database handler
     * how many of their records are due for repetition.
     */
    fun countCourseRepetitionVocables(courseIds: Collection<String>?): Int {
        if(courseIds.isNullOrEmpty()) return 0

        val courseIDSet = HashSet<String>()

        for(id in courseIds) {
            //open the course and add all contained vocabulary object IDs
            val courseFile = mContentManager.getCourseXmlFile(id)
            if(courseFile != null && courseFile.exists()) {
                courseIDSet.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, "490"))
            }
        }

        val records = mDbHandler.countRecordsToRepeat(courseIDSet)
        return records
    }

    /**
     * Same ID collection as countCourseRepetitionVocables, but counts records whose repetition
     * lies in the future instead.
     */
    fun countCourseVocablesToRepeatInFuture(courseIds: Collection<String>?): Int {
        if(courseIds.isNullOrEmpty()) return 0

        val courseIDSet = HashSet<String>()

        for(id in courseIds) {
            //open the course and add all contained vocabulary object IDs
            val courseFile = mContentManager.getCourseXmlFile(id)
            if(courseFile != null && courseFile.exists()) {
                courseIDSet.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, "490"))
            }
        }

        val records = mDbHandler.countRecordsToRepeatInFuture(courseIDSet)
        return records
    }

    /**
     * When useUnseenVocables is set, only records due now are kept, and any shortfall against
     * desiredEntries is filled with unseen vocables. Without it, the handler's records are
     * returned unfiltered and nothing is added. With desiredEntries 10 and 6 due records, up to 4
     * unseen vocables are requested.
     */
    fun getRepetitionVocablesForCourses(courseIds: Collection<String>, desiredEntries: Int, useUnseenVocables: Boolean): List<Vocable> {

        //Collect all valueObjectIds of the course identified by the courseIds
        val vocObjectIdSet = HashSet<String>()
        for(courseId in courseIds) {
            //open the course and add all contained vocabulary object IDs
            val courseFile = mContentManager.getCourseXmlFile(courseId)
            if(courseFile != null && courseFile.exists()) {
                vocObjectIdSet.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, IDObjectType.VocabularyObject.value.toString()))
            }
        }

        var records: List<VocabularyDatabaseHandler.VocabularyRecord> = mDbHandler.getRecords(vocObjectIdSet, false, desiredEntries, false)

        if(useUnseenVocables) {
            val currentTime = System.currentTimeMillis()
            records = records.filter { it.repetitionIntervalEndsAt <= currentTime }
        }

        //Retrieve the matching sets of vocables in advance...
        val vocables = ArrayList<Vocable>(loadVocablesFromRecords(records))

        // The shortfall is based on records.size, not on the number of vocables actually loaded.
        // Unseen vocables that match an included object and vocable ID pair are dropped, so the
        // final list can hold fewer than desiredEntries.
        if(useUnseenVocables && records.size < desiredEntries) {
            // Possible courses with new vocables can only be found in the now known valueObjects /vocables
            // but we can reduce the desired size
            // Words already taken as due are not taken twice.
            vocables.addAll(getUnseenRepetitionVocablesForCourses(courseIds, desiredEntries - records.size)
                    .filter { unseen -> vocables.none { it.vocabularyObjectId == unseen.vocabularyObjectId && it.id == unseen.id } })
        }

        return vocables
    }

    /**
     * Inserts temporary knowledge-0 records for the courses' vocabulary collections, reads
     * knowledge-0 records back, then deletes unseen entries again. The records are read before the
     * delete, and the vocables are built afterwards from those in-memory records, so the order of
     * the three steps matters.
     */
    private fun getUnseenRepetitionVocablesForCourses(courseIds: Collection<String>, desiredEntries: Int): List<Vocable> {
        if(desiredEntries < 1) return ArrayList()

        //Collect all valueObjectIds of the course identified by the courseIds
        val vocObjectIdSet = HashSet<String>()
        val vocCollectionIds = ArrayList<String>()
        for(courseId in courseIds) {
            //open the course and add all contained vocabulary object and collection IDs
            val courseFile = mContentManager.getCourseXmlFile(courseId)
            if(courseFile != null && courseFile.exists()) {
                vocObjectIdSet.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, IDObjectType.VocabularyObject.value.toString()))
                vocCollectionIds.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, IDObjectType.VocabularyCollection.value.toString()))
            }
        }
        //Create records for unseen vocables of the vocabulary collections until enough are inserted
        var total = 0
        // Collection IDs are deduplicated, and insertion stops once the inserted row count reaches
        // desiredEntries, so later collections may not be touched at all.
        for(id in vocCollectionIds.toSet()) {
            //insert records with timestamp 0 to mark the vocable as "new"
            total += insertUnseenVocableDataForVocabularyCollection(id, false, 0)
            if(total >= desiredEntries) break
        }

        //Get some new entries (the unseen ones: knowledge 0)
        val records = mDbHandler.getRecords(vocObjectIdSet, false, desiredEntries, false).filter { it.userKnowledge == 0 }

        //remove the old new entries
        mDbHandler.deleteUnseenVocables()

        return ArrayList(loadVocablesFromRecords(records))
    }

    /**
     * Gathers collections of the "307" type from existing course files and returns their
     * article-bearing vocables through getRepetitionVocablesForVocabularyLessons. A null course
     * list returns an empty list.
     */
    fun getArticleVocablesForCourses(courseIds: Collection<String>?, desiredEntries: Int, prioritiseRevision: Boolean): List<Vocable> {
        val vocables = ArrayList<Vocable>()

        if (courseIds == null) return vocables

        //Collect all vocabulary collection IDs of type 307 of the courses identified by the courseIds
        val numCollectionIds = ArrayList<String>()
        for (courseId in courseIds) {
            val courseFile = mContentManager.getCourseXmlFile(courseId)
            if (courseFile != null && courseFile.exists()) {
                numCollectionIds.addAll(LtvXmlParser.getCourseObjectIdsByType(courseFile, "307"))
            }
        }
        vocables.addAll(getRepetitionVocablesForVocabularyLessons(numCollectionIds, desiredEntries, true, prioritiseRevision))

        return vocables
    }

    /**
     * Sorts in place by ascending due time, so earlier-due vocables come first; the list passed in
     * must be mutable.
     */
    private fun sortVocablesByRepetitionTime(vocables: List<Vocable>) {
        Collections.sort(vocables) { v1, v2 -> v1.repetitionTime.compareTo(v2.repetitionTime) }
    }

    /**
     * Queries the database once per vocable; only a stored knowledge above 0, which
     * setVocableScore writes as 1, counts as trained.
     */
    fun countTrainedVocables(vocables: List<Vocable>): Int {
        var count = 0
        for (vocable in vocables) {
            if (getVocableScore(vocable.vocabularyObjectId, vocable.id) > 0) {
                count++
            }
        }
        return count
    }

    /**
     * Returns the position of the first vocable whose stored knowledge is 0 or below. It also
     * returns 0 when every vocable is trained or the list is empty, so 0 alone does not tell which
     * case applies.
     */
    fun getFirstIncorrectVocable(vocables: List<Vocable>): Int {
        var i = 0
        for (vocable in vocables) {
            if (getVocableScore(vocable.vocabularyObjectId, vocable.id) <= 0) {
                return i
            }
            i++
        }
        return 0
    }

    /**
     * Loads and populates the lesson's vocables before counting, so this reads the pll file and
     * queries the database once per vocable.
     */
    fun countTrainedVocablesInLesson(pllId: String?, vocabularyLessonId: String): Int {
        val vocables = getPopulatedLessonVocables(pllId, vocabularyLessonId)
        return countTrainedVocables(vocables)
    }

    // scheduling and scoring algorithms

    private fun updateVocableForSpacedRepetition(vocable: Vocable?, quality: Int) {
        // Applies one answer of the given quality (0 to 5) to the vocable's easiness factor,
        // repetition count and due time. A quality below 3 resets the count to 0, which gives
        // interval 0 and a due time of now; otherwise the count grows by one. For example, count
        // 1, factor 2.5 and quality 5 give count 2, factor 2.6 and a due time 6 * MS_IN_DAY ahead.
        if (vocable == null) return

        val lastEasinessFactor = vocable!!.repetitionEasinessFactor
        var repetitionNum = vocable.repetitionCount

        if (quality < 3) {
            repetitionNum = 0
        } else {
            repetitionNum++
        }

        val easinessFactor = calculateNewEasinessFactor(quality, lastEasinessFactor)
        val interval = getNextInterval(repetitionNum, easinessFactor)
        val repetitionTime = System.currentTimeMillis() + interval * MS_IN_DAY

        vocable!!.repetitionEasinessFactor = easinessFactor
        vocable!!.repetitionTime = repetitionTime
        vocable!!.repetitionCount = repetitionNum
    }


    // XML export/import

    fun updateVocableInfo(context: Context?, vocables: Collection<Vocable>) {}


    /**
     * Writes all progress records under one vocabularyObject element per run of equal object IDs,
     * stamping each element and the root with the given timestamp. The grouping relies on
     * getOrderedRecords returning the records of one object together, because a new element opens
     * each time the ID changes.
     */
    @Throws(IOException::class)
    fun serializeUserVocabularyProgress(xmlSerializer: XmlSerializer, timestamp: Long) {

        val vocbRecords = ArrayList<String>()
        val records = VocabularyDatabaseHandler.getInstance(ZalvoVoApplication.getInstance().baseContext).getOrderedRecords(vocbRecords)

        xmlSerializer.startTag(null, "learnedVocables")
        xmlSerializer.attribute(null, "timestamp", timestamp.toString())

        var valueObjectId: String? = null


        for(record in records) {

            if(record.vocabularyObjectId != valueObjectId) {
                // The previous group is closed only after one has been opened; the last group is
                // closed after the loop.
                if(valueObjectId != null) xmlSerializer.endTag(null, "vocabularyObject")
                valueObjectId = record.vocabularyObjectId
                xmlSerializer.startTag(null, "vocabularyObject")
                xmlSerializer.attribute(null, "timestamp", timestamp.toString())
                xmlSerializer.attribute(null, "ID", valueObjectId as String?)
            }
            record.serializeToXml(xmlSerializer)
        }
        if(valueObjectId != null) xmlSerializer.endTag(null, "vocabularyObject")

        xmlSerializer.endTag(null, "learnedVocables")
    }

    /**
     * Parses the stream with namespaces off and lets the parser detect the encoding, moving to the
     * root tag before handing over to the course parser. The parsed records are then written in
     * one update. XML and I/O errors are only printed, so the database is left unchanged when
     * parsing fails.
     */
    fun readUserVocabularyProgressFromXml(inputStream: InputStream?) {
        val parser: XmlPullParser
        try {
            parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)
            parser.nextTag()

            Logging.d("VocabularyManager", "Parsing records...")
            val records = LtvXmlParserFCourse.readUserVocabularyProgressFromXml(parser, 0L)

            Logging.d("VocabularyManager", "Updating database with " + records.size + " records")
            VocabularyDatabaseHandler.getInstance(ZalvoVoApplication.getInstance().baseContext).updateVocabularyRecords(records)
            Logging.d("VocabularyManager", "...complete")

        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Counters filled by getVocabularyStats; the populated flags tell whether the known and
     * repetition counts were computed or simply left at 0.
     */
    inner class VocabularyStats {
        var numCourses: Int = 0
        var numLessons: Int = 0

        var numVocabularyItems: Int = 0
        var knownVocabularyItems: Int = 0
        var populatedKnownVocables: Boolean = false

        var repetitionVocabularyItems: Int = 0
        var futureRepetitionVocabularyItems: Int = 0
        var populatedRepetitionVocables: Boolean = false

        val allRepetitionVocabularyItems: Int
            get() = repetitionVocabularyItems + futureRepetitionVocabularyItems
    }

    /**
     * Builds a knowledge-0 record for every vocable ID of every vocabulary collection in the given
     * courses and writes them in one update, optionally clearing earlier unseen entries first.
     * Returns the affected row count reported by the handler.
     */
    fun insertUnseenVocableData(courseIds: Collection<String>, deleteUnseenVocables: Boolean, startTime: Long): Int {
        val contentManager = ZalvoVoApplication.getInstance().contentManager
        val vocabularyCollectionIds = ArrayList<String>()

        // TODO only add those vocables, which aren't already saved in the database
        // Get all vocabulary collection IDs for the specified courses
        for (courseId in courseIds) {
            if (courseId == null) continue
            val courseFile = contentManager.getCourseXmlFile(courseId)
            if (courseFile.exists()) {
                LtvXmlParserFCourse.getVocabularyCollectionIdsFromCourse(courseFile, vocabularyCollectionIds)
            }
        }

        val vocableSets = ArrayList<VocablePracticeSet>()

        for (vocabularyCollectionID in vocabularyCollectionIds) {
            vocableSets.addAll(getUnpopulatedLessonVocableSets(vocabularyCollectionID, vocabularyCollectionID))
        }

        // Get list of records to be inserted into the database
        val records = ArrayList<VocabularyDatabaseHandler.VocabularyRecord>()
        // Each record stores startTime, easiness 1.0, count 0 and a due time that grows by one per
        // vocable. With startTime 1000 and three vocables, the due times are 1000, 1001 and 1002,
        // so they sort in content order.
        var updateTimestamp = startTime

        for (vocableSet in vocableSets) {
            for (vocableId in vocableSet.vocableIds) {
                records.add(VocabularyDatabaseHandler.VocabularyRecord(
                        vocableSet.vocabularyObjectId,
                        vocableId,
                        0,
                        startTime, 1.0f, 0, updateTimestamp))

                // Increase timestamps so they safely fall into the time span when vocables are seen as due for repetition
                // TODO: Change this to just reference the periods when vocables are due for repetition. The issue with
                // doing it this way is that some vocables will never show up within a repetition if they haven't arrived at
                // their period and enough other vocabularies do exceed their period.
                updateTimestamp++
            }
        }

        // Delete all entries the user had before for "not seen" ones
        if (deleteUnseenVocables) {
            // Clearing happens after the new records are built but before they are written, so the
            // fresh rows are not removed.
            mDbHandler.deleteUnseenVocables()
        }

        // Insert the records into the database
        val affectedRows = mDbHandler.updateVocabularyRecords(records, false)
        Logging.d("VocabularyManager", "Read " + vocableSets.size + " records inserted: " + affectedRows)
        return affectedRows
    }

    /**
     * Per-collection version of insertUnseenVocableData, with the same record layout and staggered
     * due times; getUnseenRepetitionVocablesForCourses calls it with startTime 0.
     */
    fun insertUnseenVocableDataForVocabularyCollection(vocabularyCollectionId: String,
                                                       deleteUnseenVocables: Boolean, startTime: Long): Int {
        // TODO only add those vocables, which aren't already saved in the database
        val contentManager = ZalvoVoApplication.getInstance().contentManager

        //To mark all entries from the vocabulary collection as new, use the old timestamp
        val vocableSets = ArrayList<VocablePracticeSet>()

        vocableSets.addAll(getUnpopulatedLessonVocableSets(vocabularyCollectionId, vocabularyCollectionId))

        val records = ArrayList<VocabularyDatabaseHandler.VocabularyRecord>()

        var smallUpdateTimestamp = startTime

        for (vocableSet in vocableSets) {
            for (vocableId in vocableSet.vocableIds) {
                records.add(VocabularyDatabaseHandler.VocabularyRecord(
                        vocableSet.vocabularyObjectId,
                        vocableId,
                        0,
                        startTime, 1.0f, 0, smallUpdateTimestamp))

                //TODO: Change this to just reference the periods when vocables are due for repetition
                //TODO: Concept/practice mismatch: some vocables will never show up within a repetition if they haven't arrived at their period
                //and enough other vocables do exceed their period
                // (this could be done in the dbHelper function by finding all vocables that are relevant for the repetition function

                // Increase timestamps so they safely fall into the time span when vocables are seen as due for repetition
                smallUpdateTimestamp++
            }
        }

        // Delete all entries the user had before for "not seen" ones
        if (deleteUnseenVocables) {
            mDbHandler.deleteUnseenVocables()
        }

        return mDbHandler.updateVocabularyRecords(records, false)
    }

    fun getVocabularyStats(
            courseIds: Collection<String>,
            countKnownVocables: Boolean,
            countRepetitionVocables: Boolean): VocabularyStats {

        // Counts courses, collections and vocables for the given courses, and computes known and
        // repetition counts only when asked. Each collection is also passed to
        // createMissingSpacedRepetitionRecords, so this call can write to the database.
        val stats = VocabularyStats()

        val contentManager = ZalvoVoApplication.getInstance().contentManager
        val vocabularyIds = HashSet<String>()
        for (courseId in courseIds) {
            if (courseId == null) continue

            stats.numCourses++

            val courseFile = contentManager.getCourseXmlFile(courseId)
            if (courseFile.exists()) {
                // numLessons adds the count the parser reports for each existing course file,
                // while the IDs go into a set shared across courses.
                stats.numLessons += LtvXmlParserFCourse.getVocabularyCollectionIdsFromCourse(courseFile, vocabularyIds)
            }
        }

        val vocabularyMap = HashMap<String, Set<String>>()
        for (vocabularyId in vocabularyIds) {
            val objectFile = contentManager.getObjectXmlFile(vocabularyId) ?: continue

            // Files or maps that fail to load are skipped. putAll replaces a key already seen in
            // an earlier collection, so each key is counted once, with its last vocable set.
            val vocables = LtvXmlParserFObjectVocabulary.getVocableMapFromCollection(objectFile) ?: continue
            vocabularyMap.putAll(vocables)
            createMissingSpacedRepetitionRecords(vocabularyId)
        }

        for ((key, value) in vocabularyMap) {
            stats.numVocabularyItems += value.size
            if (countKnownVocables) {
                stats.populatedKnownVocables = true
                // Known counts are taken from the database per key, using the key as the object
                // ID.
                stats.knownVocabularyItems += countKnownVocables(key, ArrayList(value))
            }
        }

        if (countRepetitionVocables) {
            stats.populatedRepetitionVocables = true
            stats.repetitionVocabularyItems = countCourseRepetitionVocables(courseIds)
            stats.futureRepetitionVocabularyItems = countCourseVocablesToRepeatInFuture(courseIds)
        }
        return stats
    }

    /**
     * Remembers the collections createMissingSpacedRepetitionRecords has handled, for this
     * instance's lifetime, so each collection is processed at most once per instance.
     */
    private val _processedVocabularyCollectionIds: HashSet<String> = HashSet<String>()


    private fun createMissingSpacedRepetitionRecords(vocabularyCollectionId: String) {

        // Builds default progress records for vocable sets that have exercise scores, using
        // getVocabularyGroupScores indexed by set position. Sets with all three scores at 0 are
        // skipped, and a score of exactly 10 on any level marks the set's vocables as stable.
        if (_processedVocabularyCollectionIds.contains(vocabularyCollectionId)) {
            return
        }

        //To mark all entries from the vocabulary collection as known, use the current timestamp
        val vocableSets = ArrayList<VocablePracticeSet>()

        vocableSets.addAll(getUnpopulatedLessonVocableSets(vocabularyCollectionId, vocabularyCollectionId))
        val vocabularyGroupScores = getVocabularyGroupScores(vocabularyCollectionId)

        val currentTime = System.currentTimeMillis()
        val records = ArrayList<VocabularyDatabaseHandler.VocabularyRecord>()
        for (setPair in vocableSets.withIndex()) {
            val index = setPair.index
            val vocableSet = setPair.value
            var setGroupScores: FloatArray? = vocabularyGroupScores[index]
            if (setGroupScores == null) {
                setGroupScores = floatArrayOf(0.0f, 0.0f, 0.0f)
            }
            //Vocable sets without any score can be ignored
            if (setGroupScores[0] > 0 || setGroupScores[1] > 0 || setGroupScores[2] > 0) {
                //If any score group is fully passed, the vocabulary items are treated as stable
                val stableMemory = setGroupScores[0] == 10f || setGroupScores[1] == 10f || setGroupScores[2] == 10f
                for (vocableId in vocableSet.vocableIds) {
                    records.add(VocabularyDatabaseHandler.VocabularyRecord.defaultVocabularyRecordFor(vocableSet.vocabularyObjectId, vocableId, true, stableMemory, currentTime))
                }
            }
        }
        // The collection is marked as processed before the write, so this instance does not try it
        // again even if the write fails.
        _processedVocabularyCollectionIds.add(vocabularyCollectionId)

        mDbHandler.updateVocabularyRecords(records, false)
    }



    companion object {
        /**
         * getInstance creates the shared instance on its first call and returns that same object
         * afterwards.
         */
        private var sInstance: VocabularyManager? = null

        @JvmStatic
        fun getInstance(): VocabularyManager {
            if (sInstance == null) sInstance = VocabularyManager()
            return sInstance!!
        }

        /**
         * Answer qualities on a 0 to 5 scale; the scheduling code treats values below 3 as failed
         * recall.
         */
        const val INCORRECT_NO_RECALL = 0
        const val INCORRECT_BUT_REMEMBERED = 1
        const val INCORRECT_WITH_EASY_RECALL = 2
        const val CORRECT_WITH_DIFFICULTY = 3
        const val CORRECT_WITH_HESITATION = 4
        const val PERFECT = 5


        /**
         * Evaluates to 86,400,000 / 10 = 8,640,000 ms, the length of one interval unit used for
         * due times.
         */
        private const val MS_IN_DAY = (24 * 60 * 60 * 1000 /* ms/day */ / 10).toLong()

        // calculates the new easiness factor
        private fun calculateNewEasinessFactor(quality: Int, easinessFactor: Float): Float {
            var easinessFactor = easinessFactor

            if (quality < 3) { // incorrect intermediates don't alter the easiness factor
                return easinessFactor
            }
            // For quality q the factor changes by 0.1 - (5-q)(0.08 + 0.02(5-q)): +0.1 for 5, 0 for
            // 4 and -0.14 for 3. The result never drops below 1.3.
            easinessFactor = easinessFactor + (0.1f - (5 - quality).toFloat() * (0.08f + (5 - quality).toFloat() * 0.02f))
            if (easinessFactor < 1.3f) {
                easinessFactor = 1.3f
            }

            return easinessFactor
        }

        // returns the number of days until the next repetition
        private fun getNextInterval(repetitionNum: Int, easinessFactor: Float): Int {
            // Repetition 0 or below gives 0 units, the first repetition 1 and the second 6. Each
            // later one is the previous interval times the factor, rounded half up and computed
            // recursively. With factor 2.5, the third repetition gives 2.5 * 6 + 0.5 = 15.5,
            // truncated to 15.
            var interval: Int
            if (repetitionNum <= 0) {
                return 0
            } else if (repetitionNum == 0 || repetitionNum == 1) {
                interval = 1
            } else if (repetitionNum == 2) {
                interval = 6
            } else {
                interval = (easinessFactor * getNextInterval(repetitionNum - 1, easinessFactor) + 0.5f).toInt()
            }
            if (interval < 1) {
                interval = 1
            }
            return interval
        }

        /**
         * Upper bound on the vocables returned by getRepetitionVocablesForLesson.
         */
        const val MAX_VOCAB_GROUP_SIZE = 9


        /**
         * Flattens only populated sets, keeping set order and then each set's vocable order.
         */
        @JvmStatic
        fun getVocablesFromSets(sets: List<VocablePracticeSet>): List<Vocable> {

            val vocables = ArrayList<Vocable>()

            for (set in sets) {
                if (set.isPopulated()) vocables.addAll(set.vocables)
            }

            return vocables
        }


        /**
         * A vocable is due when its repetition time is now or earlier.
         */
        private fun countVocablesToRepeat(vocables:List<Vocable>) : Int {

            val currentTime = System.currentTimeMillis()
            var vocablesToRepeat = 0
            for (vocable in vocables) {
                val time = vocable.repetitionTime
                if (time <= currentTime) vocablesToRepeat++
            }
            return vocablesToRepeat
        }


        /**
         * Maps the share of due vocables to a quality: none due gives 4, up to 0.33 gives 3, up to
         * 0.66 gives 2, and anything above gives 1. Three due of nine is 0.333..., just above
         * 0.33f, so it gives 2. An empty list divides 0 by 0, and NaN fails every comparison,
         * giving 1.
         */
        @JvmStatic
        fun calculateRevisionScore(vocables: List<Vocable>): Int {
            val vocablesToRepeat = countVocablesToRepeat(vocables)
            val total = vocables.size
            val relationRepetitionToSetSize = vocablesToRepeat.toFloat() / total

            // set quality (2 is default)
            var quality = 2
            if (relationRepetitionToSetSize == 0f) {
                quality = 4
            } else if (relationRepetitionToSetSize <= 0.33f) {
                quality = 3
            } else if (relationRepetitionToSetSize <= 0.66f) {
                quality = 2
            } else {
                quality = 1
            }
            return quality
        }


        /**
         * Rewrites three-character parts whose first digit is above 1 and second digit below 4 to
         * the current numbering, using second + 3 * (first - 1), so legacy "221" becomes "251".
         * Current parts with first digit 2 or 3 always have a second digit of 4 or more, so they
         * pass unchanged. Parts that are not digits are left as they are.
         */
        private fun convertLegacyObjectPart(idObjectPart: String?): String? {
            var idObjectPart = idObjectPart
            // (1) Convert legacy IDObjectParts to ones that work with >=3 tests
            if (idObjectPart != null && idObjectPart.length == 3) {
                val firstLvlString = idObjectPart.substring(0, 1)
                val secondLvlString = idObjectPart.substring(1, 2)
                val thirdLvlString = idObjectPart.substring(2, 3)
                try {
                    val firstLvl = Integer.parseInt(firstLvlString)
                    val secondLvl = Integer.parseInt(secondLvlString)
                    if (firstLvl > 1 && secondLvl < 4) {
                        val newSecondLvl = secondLvl + 3 * (firstLvl - 1)
                        idObjectPart = firstLvlString + newSecondLvl + thirdLvlString
                    }
                } catch (ignored: NumberFormatException) {
                }

            }
            return idObjectPart
        }

        /**
         * Returns the zero-based set index from the middle digits after legacy conversion: "251"
         * gives 4 and "4101" gives 9. Null or parts shorter than three characters give -1, and a
         * non-numeric part makes parseInt throw NumberFormatException.
         */
        @JvmStatic
        fun getVocabularySetIndexFromObjectPart(objectPart: String?): Int {
            var objectPart = objectPart
            objectPart = convertLegacyObjectPart(objectPart)

            if (objectPart == null || objectPart.length < 3) return -1

            val firstLvlStr = objectPart.substring(0, 1)
            val firstLvl = Integer.parseInt(firstLvlStr) - 1
            val secondLvlStr = objectPart.substring(1, objectPart.length - 1)
            val secondLvl = Integer.parseInt(secondLvlStr) - 1
            return if (firstLvl >= 0 && secondLvl >= 0) secondLvl else -1
        }

        /**
         * Returns the zero-based test level from the last character, so "251" gives 0. Only levels
         * 0 to 2 are accepted; anything else gives -1.
         */
        @JvmStatic
        fun getTestIndexFromObjectPart(objectPart: String?): Int {
            if (objectPart == null || objectPart.length < 3) return -1

            val thirdLvlStr = objectPart.substring(objectPart.length - 1)
            val thirdLvl = Integer.parseInt(thirdLvlStr) - 1

            return if (thirdLvl >= 0 && thirdLvl < 3) thirdLvl else -1
        }

        /**
         * Builds (1 + index/3)(1 + index) plus 1, 2 or 3 for quiz, matching or audio quiz: set 4
         * as matching gives "252", and set 9 as quiz gives "4101". Any other type, including null,
         * gives an empty string.
         */
        @JvmStatic
        fun getObjectPart(mVocableSetIndex: Int, type: VocabularyTestType?): String {
            var objectPart = (1 + mVocableSetIndex / 3).toString() + (1 + mVocableSetIndex)
            when (type) {
                VocabularyTestType.QUIZ -> objectPart += "1"
                VocabularyTestType.MATCHING -> objectPart += "2"
                VocabularyTestType.AUDIO_QUIZ -> objectPart += "3"
                else -> objectPart = ""
            }
            return objectPart
        }

        /**
         * Legacy numbering uses 1 + index % 3 as the second part, so set 4 as quiz gives "221",
         * which convertLegacyObjectPart maps back to "251".
         */
        @JvmStatic
        fun getLegacyObjectPart(mVocableSetIndex: Int, type: VocabularyTestType?): String {
            var objectPart = (1 + mVocableSetIndex / 3).toString() + (1 + mVocableSetIndex % 3)
            when (type) {
                VocabularyTestType.QUIZ -> objectPart += "1"
                VocabularyTestType.MATCHING -> objectPart += "2"
                VocabularyTestType.AUDIO_QUIZ -> objectPart += "3"
                else -> objectPart = ""
            }
            return objectPart
        }

    }
}
