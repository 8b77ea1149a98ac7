/*
 * Recomputes stored vocabulary scores, as a one-shot background task, for each vocabulary
 * collection named in the active courses' existing course files. onPreExecute collects active
 * course ids on the UI thread. doInBackground reads each course file into a set of collection ids,
 * then for each collection refreshes vocable scores and writes a score triplet per populated
 * sub-collection, publishing progress up to 100. Returning 0 lets the base class mark the one-shot
 * key done; a cancel returns 1 and leaves it unmarked.
 */
package com.zalvovo.apps.android.screens.processing.processTasks

import android.content.SharedPreferences
import android.util.SparseArray
import com.landetor.composecms.api.model.IDUserRole
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.models.VocablePracticeSet
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.vocabulary.VocabularyManager
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse
import java.io.File

open class ApplyVocabularyScoresTask(
    taskLabel: String,
    preferences: SharedPreferences
) : ProcessTask(taskLabel, preferences) {

    override val isOneShot = true
    override val oneShotKey = "ProcessTask_ApplyVocabularyScores"

    private var numVocabularyCollections = 0
    private var numVocables = 0

    // Populated before the async starts
    val courseIds = ArrayList<String>()

    val cm = ZalvoVoApplication.getInstance().contentManager

    val vm = VocabularyManager.getInstance()

    val lm = LicenceManager.getInstance()

    /**
     * A null userData gives a null role, which counts as non-guest and passes; guests instead get
     * the task marked done so it is skipped for good.
     */
    override fun checkValidity(): Boolean {
        if (super.checkValidity()) {
            val userData = LicenceManager.getInstance().userData
            if (userData?.idRole != IDUserRole.Guest) {
                return true
            }
            setOneShotExecuted() // Set the task as complete/one shot cache in preferences.
        }
        return false
    }

    fun getNumVocabularyCollections(): Int {
        return numVocabularyCollections
    }

    fun setNumVocabularyCollections(amount: Int) {
        numVocabularyCollections = amount
    }

    fun getNumVocables(): Int {
        return numVocables
    }

    fun setNumVocables(amount: Int) {
        numVocables = amount
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // Filled here, before doInBackground, so the background loop only reads this list.
        courseIds.addAll(lm.getActiveCourses().map { c -> c.id }.toList())
    }

    override fun doInBackground(vararg params: String?): Int {

        // NOTE: We should be tracking course ids seperately from vocabulary ids. But as long as the
        // two match up, this is fine, and less work.
        val vocabularyCollectionIdentifierSet: MutableSet<String> = HashSet<String>()

        // The set merges duplicate collection ids across courses, so each collection is processed
        // once.
        for (courseId in courseIds) {
            // Iterate through each course xml file looking for vocabulary collection ids
            val courseXmlFile: File = cm.getCourseXmlFile(courseId)
            if (courseXmlFile.exists()) {
                LtvXmlParserFCourse.getVocabularyCollectionIdsFromCourse(
                    courseXmlFile, vocabularyCollectionIdentifierSet
                )
            }
        }

        numVocabularyCollections = vocabularyCollectionIdentifierSet.size

        // Example: 3 collections give 30 points each, so progress goes 10, 40, 70, 100. With none,
        // this divides by zero to Infinity, but the loop is skipped and 100 is published at once.
        val vocabularyCollectionPercent: Float = 90f / vocabularyCollectionIdentifierSet.size

        publishProgress((if (vocabularyCollectionIdentifierSet.size > 0) 10f else 100f).toInt()) // Start at 10%.

        var vocabularyCollectionIndex = 0;
        for (vocabularyCollectionIdentifier in vocabularyCollectionIdentifierSet) {

            if (isCancelled) {return 1}

            val vocabularySubCollectionArrayList: List<VocablePracticeSet> =
                vm.getPopulatedLessonVocableSets(
                    vocabularyCollectionIdentifier, vocabularyCollectionIdentifier
                )
            val scores: SparseArray<FloatArray?> =
                VocabularyManager.getInstance()
                    .getVocabularyGroupScores(vocabularyCollectionIdentifier)
            // Position in the sub-collection list, used as the key into the stored scores; it
            // advances even for unpopulated sets so later indices stay aligned.
            var i = 0
            for (vocabularySubCollection in vocabularySubCollectionArrayList) {

                if (isCancelled) {return 1}

                if (vocabularySubCollection.isPopulated()) {
                    vm.updateVocableScores(vocabularySubCollection.vocables)

                    // Do we have existing scores for the sub collection? Load them if we do.
                    val knownScores: FloatArray? = scores[i]
                    // Sub-collections with no stored entry start from a zero triplet.
                    var scores: FloatArray = floatArrayOf(0.0f, 0.0f, 0.0f)
                    if (knownScores != null) {
                        scores = knownScores
                    }
                    vm.setVocabularyCollectionScoreFromSpacedRepetition(
                        vocabularyCollectionIdentifier,
                        i,
                        vocabularySubCollection.vocables,
                        scores
                    )
                }
                i++ // Move onto the next sub score.
            }

            vocabularyCollectionIndex++
            publishProgress((vocabularyCollectionIndex * vocabularyCollectionPercent + 10f).toInt())

        }

        publishProgress(100) // We are done!

        // Zero is the success code the base onPostExecute needs to record the one-shot key.
        return 0
    }
}
