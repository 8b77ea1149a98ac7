/*
 * Shows vocabulary statistics for a language, a course, or a lesson within a course, and starts
 * spaced revision or the article trainer. Arguments stored by newInstance are read in onCreate
 * into a HomeContext, which picks the layout in onCreateView and the course ids that
 * getActiveCoursesCollection passes to VocabularyManager. refreshTotals caches the stats in a
 * field that updateTotals and calculateRevisionScore dereference, so it must run before either.
 * Toggling the revision switch only re-renders from those cached stats and does not fetch them
 * again.
 */
package com.zalvovo.apps.android.vocabulary.vocabulary_home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.screens.exercise.vocable.ArticleTrainerConfigurationFragment
import com.zalvovo.apps.android.vocabulary.VocabularyManager

import java.util.Date

private const val ARG_PLLID = "pllId"
private const val ARG_COURSEID = "courseId"
private const val ARG_LANGCODE = "langCode"

/**
 * Fragment to display the vocabulary home screen
 */
class VocabularyHomeHomeFragment : Fragment() {

    private var courseId: String? = null
    private var pllId: String? = null
    private var langCode: String? = null
    private var stats: VocabularyManager.VocabularyStats? = null
    /**
     * Stays UNKNOWN when there are no arguments or only a pllId, and getActiveCoursesCollection
     * then returns an empty list.
     */
    private var homeContext = HomeContext.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            courseId = it.getString(ARG_COURSEID)
            pllId = it.getString(ARG_PLLID)
            langCode = it.getString(ARG_LANGCODE)

            // langCode takes precedence over course ids, for example courseId "c1" with pllId null
            // gives COURSE, but adding any langCode gives LANGUAGE.
            if (langCode != null) {
                homeContext = HomeContext.LANGUAGE
            } else if (pllId != null && courseId != null) {
                homeContext = HomeContext.PLL
            } else if (courseId != null) {
                homeContext = HomeContext.COURSE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only COURSE gets the course layout, so the PLL context inflates the language layout even
        // though onViewCreated sets up its header through initForCourse.
        val layout = if (homeContext == HomeContext.COURSE) {
            R.layout.fragment_vocabulary_home_course
        } else {
            R.layout.fragment_vocabulary_home_language
        }

        return inflater.inflate(layout, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // courseId is checked before langCode here, the reverse of onCreate, so with both set the
        // header shows the course while the totals use the language's courses. With neither set
        // the activity finishes, but refreshTotals still runs on an empty collection.
        if (courseId != null) {
            initForCourse()
        } else if (langCode != null) {
            initForLanguage()
        } else {
            activity?.finish()
        }

        // Fills the stats field, which must be set before any listener below can call
        // updateTotals.
        refreshTotals()

        view.findViewById<View>(R.id.iv_repetition_info)?.setOnClickListener {
            showSpacedRepetitionInfo()
        }
        view.findViewById<TextView>(R.id.startRevisionButton)?.setOnClickListener {
            onSpacedRevisionCLick()
        }
        view.findViewById<TextView>(R.id.testArticlesButton)?.setOnClickListener {
            onArticleTrainerClick()
        }
        // Re-renders from the cached stats; the switch decides whether due vocables alone or all
        // vocables drive the score and the button.
        view.findViewById<SwitchCompat>(R.id.revisionSwitch)?.setOnCheckedChangeListener { _, _ ->
            onRevisionSwitchChanged()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    private fun initForLanguage() {

        val contextImageView =
            view?.findViewById<ImageView>(R.id.contextImageView)
        val contextTitleTextView =
            view?.findViewById<TextView>(R.id.contextTitleTextView)

        contextImageView?.scaleType = ImageView.ScaleType.CENTER
        // An unmatched code leaves the layout's image and title as they are, although the scale
        // type has already changed.
        when (langCode) {
            "en" -> {
                contextImageView?.setImageResource(R.drawable.language_circle_en)
                contextTitleTextView?.text = getString(R.string.CMS_c_Language_lang_2)
            }
            "de" -> {
                contextImageView?.setImageResource(R.drawable.language_circle_de)
                contextTitleTextView?.text = getString(R.string.CMS_c_Language_lang_1)
            }
            "es" -> {
                contextImageView?.setImageResource(R.drawable.language_circle_es)
                contextTitleTextView?.text = getString(R.string.CMS_c_Language_lang_4)
            }
            "fr" -> {
                contextImageView?.setImageResource(R.drawable.language_circle_fr)
                contextTitleTextView?.text = getString(R.string.CMS_c_Language_lang_3)
            }
            "it" -> {
                contextImageView?.setImageResource(R.drawable.language_circle_it)
                contextTitleTextView?.text = getString(R.string.CMS_c_Language_lang_6)
            }
        }
    }

    private fun initForCourse() {

        val course = ZalvoVoApplication.instance.contentManager
            .getCourseFromShowInfo(courseId)
        var imageFilePath = ZalvoVoApplication.instance.contentManager
            .getFileUri(course.imagePath)
        // A lesson's preview image replaces the course image; if the lesson is not found,
        // getFileUri receives an empty string.
        if (pllId != null) {
            val lesson = course.getLessonById(pllId!!)
            imageFilePath = ZalvoVoApplication.instance.contentManager
                .getFileUri(lesson?.previewImage ?: "")
        }

        val contextImageView =
            view?.findViewById<ImageView>(R.id.contextImageView)
        val contextTitleTextView =
            view?.findViewById<TextView>(R.id.contextTitleTextView)
        val articleLayout =
            view?.findViewById<ViewGroup>(R.id.articleLayout)
        // If any of these views is missing from the inflated layout, none of the header is styled.
        if (contextImageView == null || contextTitleTextView == null || articleLayout == null) {
            return
        }

        contextImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        contextImageView.setImageDrawable(null)
        contextTitleTextView.text = course.getTitle(Utils.getActiveLanguageCode())
        Utils.loadUriIntoImageView(
            contextImageView.context,
            imageFilePath, contextImageView
        )
        val bgColor = Utils.getBgColorForCourse(resources, course)
        contextTitleTextView.setBackgroundColor(bgColor)

        // For users without alpha access the article layout keeps the visibility from the XML.
        if (LicenceManager.getInstance().userHasAlphaAccess()) {
            articleLayout.visibility =
                if (course.language != "en") View.VISIBLE else View.GONE
        }
    }

    private fun showSpacedRepetitionInfo() {
        val message = getString(R.string.app_vocabularyTrainer_repetitionInfo)
        // An empty string resource means there is no info to show, so no dialog opens.
        if (message.isEmpty()) {
            return
        }
        val context = context ?: return
        val message1 = getString(R.string.app_vocabularyTrainer_repetitionInfo)
        val builder = AlertDialog.Builder(context, R.style.DialogTheme)
        // Flag 0 is the legacy HTML mode; the dialog can't be cancelled by tapping outside it, so
        // only OK dismisses it.
        builder.setMessage(HtmlCompat.fromHtml(message1, 0))
            .setCancelable(false)
            .setPositiveButton(R.string.app_general_ok, null)
        val alert = builder.create()
        alert.show()
    }

    private fun onSpacedRevisionCLick() {
        val courseIds = getActiveCoursesCollection()
        val manager = VocabularyManager.getInstance()

        // Timestamp 100000 ms, i.e. 100 seconds, in the past.
        val now = Date().time - 100000 /* insert vocabs 100s ago */
        val revisionSwitch = view?.findViewById<SwitchCompat>(R.id.revisionSwitch)
        // With the switch off, unseen vocables are first inserted as repetition data so they
        // become revision candidates; a missing switch compares as null and inserts nothing.
        if (revisionSwitch?.isChecked == false) {
            manager.insertUnseenVocableData(courseIds, true, now)
        }

        // collect revision vocabularies
        val ids = manager.getRepetitionVocablesForCourses(courseIds, 21, true)
        // launch learning
        Navigation.startVocabularyTestActivity(
            activity, ids,
            true,
            VocabularyTestType.DYNAMIC_TEST, null
        )
    }

    private fun onArticleTrainerClick() {
        val courseIds = getActiveCoursesCollection()
        val fragment = ArticleTrainerConfigurationFragment.newInstance(courseIds)

        // Replaces the parent's detail container synchronously, even after state is saved; without
        // a parent fragment the click does nothing.
        parentFragment?.let {
            it.childFragmentManager
                .beginTransaction()
                .replace(R.id.detailContainer, fragment as Fragment)
                .commitNowAllowingStateLoss()
        }
    }

    private fun onRevisionSwitchChanged() {
        updateTotals()
    }


    /**
     * Maps the home context to course ids, e.g. LANGUAGE with "fr" yields the ids of every active
     * course whose language is "fr". PLL and UNKNOWN both yield an empty list.
     */
    private fun getActiveCoursesCollection(): Collection<String> {
        val courseIds: Collection<String>
        when (homeContext) {
            HomeContext.LANGUAGE -> {
                val arr = ArrayList<Course>()
                for (course in LicenceManager.getInstance().getActiveCourses()) {
                    // The elvis binds tighter than ==, so a null langCode is compared as an empty
                    // string.
                    if (course.language == langCode ?: "") arr.add(course)
                }
                courseIds = ArrayList<String>(arr.size)
                for (course in arr) courseIds.add(course.id)
            }
            HomeContext.COURSE -> {
                // COURSE is only chosen when courseId is non-null, so the assertion holds; the
                // result is a one-element list.
                courseIds = Array(1) { courseId!! }.asList()
            }
            else -> {
                courseIds = ArrayList<String>(0)
            }
        }
        return courseIds
    }

    private fun refreshTotals() {
        val courseIds = getActiveCoursesCollection()
        // Includes the two flags passed to the stats query; the result is kept for every later
        // updateTotals call.
        stats =
            VocabularyManager.getInstance().getVocabularyStats(
                courseIds,
                true,
                true
            )
        updateTotals()
    }

    /**
     * Update number of courses, number of lessons, number of vocables, etc.
     */
    private fun updateTotals() {

        val revisionSwitch = view?.findViewById<SwitchCompat>(R.id.revisionSwitch)
        val courseCountView = view?.findViewById<TextView>(R.id.courseCountView)
        val coursesLabel = view?.findViewById<TextView>(R.id.coursesLabel)
        val lessonCountView = view?.findViewById<TextView>(R.id.lessonCountView)
        val lessonsLabel = view?.findViewById<TextView>(R.id.lessonsLabel)
        val vocabularyCountView = view?.findViewById<TextView>(R.id.vocabularyCountView)
        val knownProgress = view?.findViewById<ProgressBar>(R.id.knownProgress)
        val knownProgressLabel = view?.findViewById<TextView>(R.id.knownProgressLabel)
        val revisionProgressBar = view?.findViewById<ProgressBar>(R.id.revisionProgressBar)
        val revisionLayout = view?.findViewById<ViewGroup>(R.id.revisionLayout)
        val articleLayout = view?.findViewById<ViewGroup>(R.id.articleLayout)
        val startRevisionButton = view?.findViewById<TextView>(R.id.startRevisionButton)

        // only vocables due for revision when the switch is on (or missing)
        val revisionVocables = revisionSwitch?.isChecked ?: true

        // Each view is null-checked because the two layouts need not contain the same views.
        if (courseCountView != null) courseCountView.text =
            stats!!.numCourses.toString()
        // Only exactly one gives the singular label; zero uses the plural.
        if (coursesLabel != null) coursesLabel.text = if (stats!!.numCourses == 1) getString(R.string.app_vocabularyOverview_course) else getString(R.string.app_vocabularyOverview_courses)
        if (lessonCountView != null) lessonCountView.text =
            stats!!.numLessons.toString()
        if (lessonsLabel != null) lessonsLabel.text = if (stats!!.numLessons == 1) getString(R.string.app_vocabularyOverview_lesson) else getString(R.string.app_vocabularyOverview_lessons)
        if (vocabularyCountView != null) vocabularyCountView.text =
            stats!!.numVocabularyItems.toString()
        // max is set before progress so the progress is measured against the current total rather
        // than the previous maximum.
        knownProgress?.max = stats!!.numVocabularyItems

        if (knownProgress != null) {
            knownProgress.progress = stats!!.knownVocabularyItems
        }

        // revision score
        if (revisionProgressBar != null) {
            revisionProgressBar.progress = calculateRevisionScore(stats!!)
        }
        // With no courses, visibility of the progress, revision and article views and the button's
        // enabled state stay unchanged.
        if (stats!!.numCourses > 0) {
            knownProgress?.visibility = View.VISIBLE
            knownProgressLabel?.visibility = View.VISIBLE
            // With the switch on, the revision block is hidden when no vocables are due now or
            // later, e.g. 0 due and 0 future gives GONE; with the switch off it is always shown.
            if (revisionVocables && stats!!.futureRepetitionVocabularyItems + stats!!.repetitionVocabularyItems > 0) {
                revisionLayout?.visibility = View.VISIBLE
            } else if (revisionVocables && stats!!.futureRepetitionVocabularyItems + stats!!.repetitionVocabularyItems == 0) {
                revisionLayout?.visibility = View.GONE
            } else {
                if (revisionLayout != null) revisionLayout.visibility = View.VISIBLE
            }
            if (LicenceManager.getInstance().userHasAlphaAccess() && articleLayout != null) articleLayout.visibility =
                if (langCode != "en") View.VISIBLE else View.GONE
            if (revisionVocables) {
                // More than three vocables are needed: 4 enables the button, 3 disables it; the
                // elvis applies before the comparison.
                startRevisionButton?.isEnabled = stats?.allRepetitionVocabularyItems ?: 0 > 3
            } else {
                startRevisionButton?.isEnabled = stats?.numVocabularyItems ?: 0 > 3
            }
        }

    }

    /**
     * Maps the share of vocables not yet due to a score from 4 to 1. Switch on: due/(due +
     * future), e.g. 2 due and 6 future gives 0.25, score 3. Switch off: (total - future)/total. A
     * ratio of 0 gives 4, up to 0.33 gives 3, up to 0.66 gives 2, above that 1. A zero denominator
     * produces NaN, every comparison fails, and the score is 1.
     */
    fun calculateRevisionScore(stats: VocabularyManager.VocabularyStats): Int {
        var onlyDueVocables =
            view?.findViewById<SwitchCompat>(R.id.revisionSwitch)?.isChecked
                ?: true
        var factor: Float
        factor = if (onlyDueVocables) {
            val denominator: Float =
                (stats.repetitionVocabularyItems + stats.futureRepetitionVocabularyItems).toFloat()
            (denominator - stats.futureRepetitionVocabularyItems.toFloat()) / denominator.toFloat()
        } else {
            val denominator: Float = stats.numVocabularyItems.toFloat()
            (denominator - stats.futureRepetitionVocabularyItems.toFloat()) / denominator
        }
        return if (factor == 0f) 4 else if (factor <= 0.33f) 3 else if (factor <= 0.66f) 2 else 1
    }

    companion object {
        @JvmStatic
        fun newInstance(
            courseId: String?,
            pllId: String?,
            langCode: String?
        ) = VocabularyHomeHomeFragment().apply {
            // Null arguments are stored as null, which onCreate reads back as absent.
            arguments = Bundle().apply {
                putString(ARG_COURSEID, courseId)
                putString(ARG_PLLID, pllId)
                putString(ARG_LANGCODE, langCode)
            }
        }
    }
}
