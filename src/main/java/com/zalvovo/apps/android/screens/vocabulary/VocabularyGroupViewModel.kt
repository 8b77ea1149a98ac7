package com.zalvovo.apps.android.screens.vocabulary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.models.VocablePracticeSet
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.vocabulary.VocabularyManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the practice sets of one lesson, flattens their vocables and chooses the translation
 * language.
 */
class VocabularyGroupViewModel : ViewModel() {

    var practiceSets = MutableLiveData<List<VocablePracticeSet>>(ArrayList())
    private var _lessonId : String = ""
    private var _vocableSetIndex : Int = -1 // index of the vocable set within the lesson

    val _vocables = MutableLiveData<List<Vocable>>(ArrayList())
    val vocables : LiveData<List<Vocable>>
        get() = _vocables

    // will be set by calling method setVocabularyLesson
    val lessonId get() = _lessonId
    val vocableSetIndex get() = _vocableSetIndex


    //list of languages for all translations that are available for suggestedLanguage
    val _translatedLanguages = MutableLiveData<List<String>>(ArrayList())
    val translatedLanguages: LiveData<List<String>>
        get() = _translatedLanguages

    // active translation language code
    // initialized with the user's language code and replaced by the suggested language when a lesson is loaded,
    // the user may toggle to a different language
    val currentSet = MutableLiveData<Int>(-1)
    var isUserSelectedLanguage = false
    val activeTranslation = MutableLiveData<String>("")

    /**
     * The user's language applies until a loaded lesson replaces it with the suggested language.
     */
    init {
        activeTranslation.value = Utils.getUserLanguageCode()
    }

    // loads the populated vocable sets of a lesson and their vocables
    fun setVocabularyLesson(lessonId: String, pllId: String = lessonId, vocableSetIndex: Int, retrieveScores: Boolean) {
        _lessonId = lessonId
        _vocableSetIndex = vocableSetIndex

        // load vocables in background
        viewModelScope.launch(Dispatchers.IO) {
            Logging.d("VocabularyGroupViewModel", "setVocabularyLesson: $lessonId (pll:$pllId index:$vocableSetIndex)")
            val _vocablePracticeSets = VocabularyManager.getInstance().getPopulatedLessonVocableSets(pllId, lessonId, vocableSetIndex)

            // flatten the practice sets into one vocable list
            val _allVocables = ArrayList<Vocable>()
            // Vocables keep the order of their practice sets.
            _vocablePracticeSets.forEach { _allVocables.addAll(it.vocables) }

            if (retrieveScores) {
                VocabularyManager.getInstance().updateVocableScores(_allVocables)
            }

            // default suggested language
            Logging.d("VocabularyGroupViewModel", "language: ${activeTranslation.value}")
            // Needs at least one vocable; the first vocable's languages stand for the whole
            // lesson.
            if (_allVocables.isNotEmpty()) {
                val _suggestedTranslation = VocabularyManager.getInstance().getSuggestedLanguage(_allVocables[0].getTranslatedLanguages())
                activeTranslation.postValue(_suggestedTranslation)
            }

            // postValue is applied later on the main thread, so this log may still show the
            // previous language.
            Logging.d("VocabularyGroupViewModel", "sugge\u00dfsted language: ${activeTranslation.value}")

            // languages available for the language button
            val translatedLanguageList = if (_allVocables.isEmpty()) ArrayList<String>() else ArrayList(_allVocables[0].getTranslatedLanguages())

            // These are separate posts, so observers may see the practice sets before the vocables
            // and languages arrive.
            practiceSets.postValue(_vocablePracticeSets)

            _vocables.postValue(_allVocables)
            _translatedLanguages.postValue(translatedLanguageList)
        }
    }


    fun updateVocablesScores() {
        viewModelScope.launch(Dispatchers.IO) {
            // Works on the last delivered list, which is empty until a lesson has loaded.
            VocabularyManager.getInstance().updateVocableScores(_vocables.value)
        }
    }

    fun setActiveTranslation(langCode: String) {
        // postValue allows calls from any thread, but the change is delivered asynchronously.
        activeTranslation.postValue(langCode)
    }
}
