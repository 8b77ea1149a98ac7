/*
 * Base activity for screens built on one lesson's group of vocables. It reads the lesson
 * identifiers from the launching intent and asks a shared VocabularyGroupViewModel to load that
 * lesson. LiveData observers copy the vocables, practice sets and active translation into fields
 * and then call overridable hooks. A language choice goes from showLanguageSelector to
 * LanguageDialogFragment, back through onLanguageDialogPositiveClick into updateActiveTranslation,
 * and on to the view model, whose observer refreshes the label. Course time tracking starts on
 * attach and resume and pauses on pause.
 */
package com.zalvovo.apps.android.screens.vocabulary

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.FlowData
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.models.VocablePracticeSet
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.LabelValuePair
import com.zalvovo.apps.android.ui.LanguageDialogFragment
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar
import com.zalvovo.apps.android.vocabulary.VocabularyManager

/**
 * VocabularyGroupBaseActivity is a base Activity that manages the common functionality of Activities that
 * have a collection of Vocabulary, with different translation languages and requiring updated scores.
 */
open class VocabularyGroupBaseActivity : LtvBaseActivityWithToolbar(), LanguageDialogFragment.LanguageDialogListener {
    /**
     * Filled from intent extras by initVocabActivity; while null or empty, the time tracker is not
     * started.
     */
    protected var courseId: String? = null
    protected var pllId: String? = null
    protected var lessonId: String? = null
    protected var vocableSetIndex = 0
    protected var vocables: List<Vocable> = ArrayList()
    /**
     * Set only by a positive dialog click, so commitTranslatedLanguagePreference saves only
     * languages the user picked.
     */
    protected var isUserSelectedTranslation = false
    protected var vocablePracticeSets: List<VocablePracticeSet> = ArrayList()

    /**
     * Written only by the view model observer; updateActiveTranslation changes it indirectly
     * through the model.
     */
    protected var activeTranslation: String? = null

    protected var mFlowData: FlowData? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs before the courseId check because courseId is read from the intent inside
        // initVocabActivity.
        initVocabActivity()
        if(!courseId.isNullOrEmpty()) {
            ZalvoVoApplication.getInstance().getTimeTracker().startLogging(courseId)
        }
    }

    override fun onResume() {
        super.onResume()
        if(!courseId.isNullOrEmpty()) {
            ZalvoVoApplication.getInstance().getTimeTracker().startLogging(courseId)
        }
    }

    override fun onPause() {
        super.onPause()
        ZalvoVoApplication.getInstance().getTimeTracker().pauseLogging()
    }

    /**
     * Subclasses can override this to call the Boolean overload with true when they need scores
     * loaded.
     */
    protected open fun initVocabActivity() {
        this.initVocabActivity(false)
    }

    /**
     * Both observers are registered before setVocabularyLesson, so the loaded data reaches
     * onVocablesLoaded and onLanguageChanged.
     */
    protected fun initVocabActivity(retrieveScores: Boolean) {
        Logging.d("VocabularyGroupBaseActivity", "initVocabActivity: retrieveScores: $retrieveScores")

        // The viewModels delegate gives the same activity-scoped instance each time, so
        // updateScores and updateActiveTranslation reach this same model.
        val model: VocabularyGroupViewModel by viewModels()

        model.vocables.observe(this) { vocables ->
            this.vocables = vocables
            // Practice sets are read from the model on each vocables emission rather than observed
            // separately.
            vocablePracticeSets = model.practiceSets.value!!
            Logging.d("VocabularyGroupBaseActivity", "onVocablesLoaded: " + this.vocables.size)
            onVocablesLoaded()
        }

        model.activeTranslation.observe(this) { activeTranslation: String? ->
            this.activeTranslation = activeTranslation
            Logging.d("VocabularyGroupBaseActivity", "model language updated: $activeTranslation")

            // The nullable lookup lets layouts without this view still receive onLanguageChanged.
            val tvActiveTranslation = findViewById<TextView?>(R.id.tv_active_translation)
            tvActiveTranslation?.text = activeTranslation
            onLanguageChanged(this.activeTranslation)
        }

        mFlowData = intent.getParcelableExtra("flow_object")
        courseId = intent.getStringExtra("courseId")
        pllId = intent.getStringExtra("pllId")
        lessonId = intent.getStringExtra("lessonId")
        // The value is -1 when the intent has no "vocablesetIndex" extra, and it is passed on
        // unchanged.
        vocableSetIndex = intent.getIntExtra("vocablesetIndex", -1)

        val tvActiveTranslation = findViewById<TextView?>(R.id.tv_active_translation)
        tvActiveTranslation?.setOnClickListener { view: View? -> this.showLanguageSelector() }

        // Missing lesson or pll ids are sent as empty strings.
        model.setVocabularyLesson(lessonId ?: "", pllId ?: "", vocableSetIndex, retrieveScores)
    }

    fun updateScores()
    {
        val model: VocabularyGroupViewModel by viewModels()
        model.updateVocablesScores()
    }

    /**
     * The translation is stored under "activeLanguage", and a null intent is ignored.
     */
    fun passVocabDataToIntent(intent: Intent?) {
        if (intent != null) {
            intent.putExtra("pllId", pllId)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("vocablesetIndex", vocableSetIndex)
            intent.putExtra("activeLanguage", activeTranslation)
        }
    }

    fun showLanguageSelector() {
        // Nothing can be offered until the model has delivered vocables.
        if (this.vocables.isEmpty() || isFinishing) return

        val mainLang = vocables[0].language
        // Translation languages of the first vocable, without its own language
        val languages =
            this.vocables[0].getLanguages().toCollection(HashSet())
        languages.remove(mainLang)

        // Only the first vocable's languages count, so a lesson whose first vocable has no
        // translations never shows the dialog.
        if (languages.size == 0) // No need to show selector
        {
            return
        }
        // Labels are the localized language names, and sorting is by those labels.
        val listLanguageLabels = languages.map { LabelValuePair(getString(Utils.getLanguageNameStringIdForLanguageCode(it)), it) }.sortedBy { it.label }
        val listTopFour : MutableList<LabelValuePair> = mutableListOf()
        val listRestLanguages : MutableList<LabelValuePair> = mutableListOf()
        // Up to 4 languages all go in the shortlist. Otherwise, for example with 6 languages where
        // only "en" is prioritized and "de" is active, the shortlist gets those 2 and the other 4
        // go to the rest list. The shortlist can hold more than 4 if more languages match.
        if (listLanguageLabels.size <= MAX_LANGUAGE_SHORTLIST) {
            listTopFour.addAll(listLanguageLabels)
        } else {
            val languagePriorityList = VocabularyManager.getInstance().userVocabLanguagePriorityList
            val tempLanguages = VocabularyManager.getInstance().tempTranslationLanguages
            listLanguageLabels.forEach { languagePair ->
                if (languagePriorityList.contains(languagePair.value) or tempLanguages.contains(languagePair.value) or (languagePair.value == activeTranslation)) {
                    listTopFour.add(languagePair)
                } else {
                    listRestLanguages.add(languagePair)
                }
            }
        }

        // Position of the active translation in the shortlist
        val defaultIndex = listTopFour.indexOfFirst {
            it.value == activeTranslation
        }

        // defaultIndex is -1 when the active translation is null or not in the shortlist.
        val languageDialogFragment = LanguageDialogFragment(listTopFour, listRestLanguages, defaultIndex)
        Logging.d("VocabularyGroupBaseActivity", "Showing language dialog with default: $activeTranslation ($defaultIndex)")
        languageDialogFragment.show(supportFragmentManager, "LanguageDialogFragment")
    }

    /**
     * A requested code is kept if the first vocable has it. Otherwise "en" is used, else any one
     * translation, else nothing. For example, "fr" with translations {en, de} gives "en". With a
     * null request, the first priority-list language present is used. When nothing matches, the
     * translation stays unchanged.
     */
    fun updateActiveTranslation(langShort: String?) {
        val translationLanguages = getVocableTranslatedLanguages(vocables)

        var uiLanguage: String?
        if (langShort != null) {
            uiLanguage = if (!translationLanguages.contains(langShort)) {
                if (translationLanguages.contains("en")) {
                    "en"
                } else {
                    if (translationLanguages.size > 0) translationLanguages.first() else null
                }
            } else {
                langShort
            }
        } else {
            // Else: Look for the preferred language in the vocable
            uiLanguage = VocabularyManager.getInstance().languagePriorityList.firstOrNull { languageCode -> translationLanguages.contains(languageCode) }
        }

        if (uiLanguage != null) {
            // Recording it as a temporary language puts it in the selector's shortlist next time.
            VocabularyManager.getInstance().addTempLanguage(uiLanguage)
            val model: VocabularyGroupViewModel by viewModels()
            // The model's observer then updates the field and the label and calls
            // onLanguageChanged.
            model.setActiveTranslation(uiLanguage)
        }
    }

    fun commitTranslatedLanguagePreference() {
        if (isUserSelectedTranslation) {
            // Persists the current translation as the vocabulary language only after an explicit
            // dialog choice.
            VocabularyManager.getInstance().setVocabLanguage(activeTranslation!!)
        }
    }

    /**
     * Applies the same first-vocable rule as showLanguageSelector, and an empty list gives an
     * empty set.
     */
    private fun getVocableTranslatedLanguages(vocables: List<Vocable>): Set<String> {
        if (vocables.isEmpty()) return HashSet()
        val mainLang = vocables[0].language
        // Translation languages of the first vocable, without its own language
        val languages =
            vocables[0].getLanguages().toCollection(HashSet())
        languages.remove(mainLang)

        return languages
    }

    override fun onLanguageDialogPositiveClick(dialog: LanguageDialogFragment) {
        // The flag is set before the update so a later commit stores this choice.
        isUserSelectedTranslation = true
        updateActiveTranslation(dialog.selectedValue)
        dialog.dismiss()
    }

    override fun onLanguageDialogNegativeClick(dialog: LanguageDialogFragment) {
        // Do nothing here
    }

    protected open fun onVocablesLoaded() {
        // Nothing here
    }

    protected open fun onLanguageChanged(langShort: String?) {
        // Nothing here
    }

    protected open fun onScoresUpdated() {
        // Nothing here
    }

    /**
     * Orders by label, and any non-null instance compares as smaller than null.
     */
    private class LanguageAndLabel(var shortCode: String, var label: String) :
        Comparable<LanguageAndLabel?> {
        override fun compareTo(other: LanguageAndLabel?): Int {
            if (other != null) {
                return this.label.compareTo(other.label)
            }
            return -1
        }
    }


    companion object {
        /**
         * The language count above which the selector splits options into a shortlist and a rest
         * list.
         */
        const val MAX_LANGUAGE_SHORTLIST = 4
    }
}
