/*
 * Holds the UI state for the detail screen of one vocable set: its word list with translations and
 * its three test scores. setData stores the lesson, vocables and set index, rebuilds listItems
 * through setLanguage and then loads scores through updateTestScores. setLanguage can also be
 * called alone to switch the translation column. Score loading runs in a coroutine on the IO
 * dispatcher and writes the capped scores, the first incomplete test and the button's text and
 * visibility into Compose state.
 */
package com.zalvovo.apps.android.screens.vocabulary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.landetor.composecms.api.model.IDLanguage
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.vocabulary.VocabularyManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VocabularyGroupDetailViewModel : ViewModel() {

    private val _selectedVocable = MutableLiveData<Int>(-1) // position of the selected vocable, -1 if none
    val selectedVocable: MutableLiveData<Int>
        get() = _selectedVocable

    private var _lessonId: String? = null
    private var _vocables: List<Vocable> = arrayListOf()
    private var _vocableSetIndex :Int = -1 // index of the vocable set within the lesson

    val vocablesKnown: MutableState<Boolean> = mutableStateOf(false)
    val quizScore: MutableState<Int> = mutableStateOf(0)
    val matchingScore: MutableState<Int> = mutableStateOf(0)
    val audioScore: MutableState<Int> = mutableStateOf(0)
    val buttonTextId: MutableState<Int> = mutableStateOf(R.string.app_general_start)
    val buttonVisible: MutableState<Boolean> = mutableStateOf(true)
    /**
     * Number of the test to launch: -1 until scores load, then 1 to 3, or 4 when all tests are
     * complete.
     */
    val buttonLaunchTest: MutableState<Int> = mutableStateOf(-1)
    val listItems: SnapshotStateList<VocableOverviewItem> = mutableStateListOf<VocableOverviewItem>()
    val translationLanguage: MutableState<IDLanguage> = mutableStateOf(IDLanguage.Unknown)

    /**
     * The order of steps matters because setLanguage maps _vocables and updateTestScores checks
     * _lessonId and _vocableSetIndex, so all three are stored first.
     */
    fun setData(lessonId: String, vocables: List<Vocable>, vocableSetIndex: Int, language: IDLanguage) {
        Logging.d("VocabularyGroupDetailViewModel", "setData lessonId: $lessonId")
        _lessonId = lessonId
        _vocables = vocables
        _vocableSetIndex = vocableSetIndex
        setLanguage(language)
        updateTestScores()
    }

    fun setLanguage(language: IDLanguage) {
        Logging.d("VocabularyGroupDetailViewModel", "setLanguage: $language UPDATING LISTITEMS")
        translationLanguage.value = language


        // Each vocable becomes one item that pairs its basic form with article and the same form
        // in the translation language, looked up by the language's string form.
        val _listVocables = _vocables.map {
            VocableOverviewItem(it.getBasicFormWithArticle(), it.getBasicFormWithArticleIn(
                translationLanguage.value.toString()))
        }
        // DEBUG
        _listVocables.forEach{
            Logging.d("VocabularyGroupDetailFragment", "Item    ${it.basicForm} ... ${it.translation}")
        }
        listItems.clear()
        listItems.addAll(_listVocables)
    }

    // loads the test scores of the current vocable set and determines the first incomplete test
    fun updateTestScores() {
        // without a lesson or vocable set there is nothing to update
        if (_lessonId.isNullOrBlank() || _vocableSetIndex == -1) {
            Logging.d("VocabularyGroupDetailActivity", "updatingScores failed: lessonId= $_lessonId    vocableSetIndex= $_vocableSetIndex")
            return
        }

        //populate score fields
        viewModelScope.launch(Dispatchers.IO) {
            // A missing entry for this set counts as three zero scores, so every test is
            // incomplete and the button reads start.
            val _scores: FloatArray = VocabularyManager.getInstance().getVocabularyGroupScores(_lessonId!!)[_vocableSetIndex] ?: floatArrayOf(0f, 0f, 0f)
            // Displayed scores are capped at 10, so a stored 12.5 shows as 10.
            quizScore.value = _scores[0].toInt().coerceAtMost(10)
            matchingScore.value = _scores[1].toInt().coerceAtMost(10)
            audioScore.value = _scores[2].toInt().coerceAtMost(10)

            // determine first test that is not completed (1..3), 4 if all tests are completed
            var firstIncompleteTest: Int =4
            // Walking from the last test down to the first leaves the lowest incomplete test. For
            // example, scores 10, 4 and 0 give 2, and if every score is at least 10 the value
            // stays 4.
            for (i in 2 downTo 0) {
                if (_scores[i] < 10f) {
                    firstIncompleteTest = (i + 1).toInt()
                }
            }
            // When all three tests are complete the button is hidden, but buttonLaunchTest is
            // still set to 4.
            buttonVisible.value = (firstIncompleteTest != 4)
            buttonLaunchTest.value = firstIncompleteTest
            buttonTextId.value = if (firstIncompleteTest== 1) R.string.app_general_start else R.string.app_general_continue

            Logging.d("VocabularyGroupDetailActivity", "updatingScores. lessonId= $_lessonId    vocableSetIndex= $_vocableSetIndex  - first Incomplete test: $firstIncompleteTest")
        }
    }
}


//auxiliary data structure holding two Strings as items
class VocableOverviewItem(val basicForm : String, val translation : String) {

}
