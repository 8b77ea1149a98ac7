/*
 * Shows the vocabulary home tab for a course, a PLL within a course, or a whole language, chosen
 * from the arguments that newInstance puts in the fragment's Bundle. onCreate reads those
 * arguments into fields and picks a HomeContext. onCreateView inflates a layout for that context,
 * and onViewCreated fills in the image and title, loads the stats and wires the buttons.
 * refreshTotals must run before updateTotals, because the counters, progress bars and button
 * states are all drawn from the cached stats, and the revision switch only redraws from that
 * cache.
 */
package com.zalvovo.apps.android.screens.home

import android.net.Uri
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
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.vocabulary.VocabularyManager

import java.util.Date

import kotlin.jvm.JvmStatic

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back;
 * renaming one side alone makes every argument read as null.
 */
private const val ARG_COURSEID = "courseId"
private const val ARG_PLLID = "pllId"
private const val ARG_LANGCODE = "langCode"

/**
 * A fragment representing the vocabulary screen's home tab.
 * Use the [VocabularyHomeHomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VocabularyHomeHomeFragment : Fragment() {
    /**
     * Argument fields; any of them may stay null. Together they decide homeContext and which
     * course ids are queried.
     */
    private var courseId: String? = null
    private var pllId: String? = null
    private var langCode: String? = null
    private var homeContext: HomeContext = HomeContext.UNKNOWN
    /**
     * Stays null until refreshTotals runs. updateTotals unwraps it with !!, so it must not be
     * called before that.
     */
    private var stats: VocabularyManager.VocabularyStats? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The when checks langCode first, then the course and PLL pair, then the course. A pllId
        // with no courseId and no langCode leaves the context UNKNOWN.
        arguments?.let {
            courseId = it.getString(ARG_COURSEID)
            pllId = it.getString(ARG_PLLID)
            langCode = it.getString(ARG_LANGCODE)
            when {
                langCode != null -> homeContext = HomeContext.LANGUAGE
                pllId != null && courseId != null -> homeContext = HomeContext.PLL
                courseId != null -> homeContext = HomeContext.COURSE
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Only COURSE gets the course layout. PLL, LANGUAGE and UNKNOWN all use the language
        // layout.
        val layoutId = when (homeContext) {
            HomeContext.COURSE -> R.layout.fragment_vocabulary_home_course
            else -> R.layout.fragment_vocabulary_home_language
        }
        return inflater.inflate(layoutId, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This checks courseId before langCode, while onCreate gives langCode priority. With both
        // set, the course header is shown in the language layout.
        when {
            courseId != null -> initForCourse()
            langCode != null -> initForLanguage()
            else -> activity?.finish()
        }
        // Loads the stats before any listener is attached, so a switch change can always redraw
        // from a filled cache.
        refreshTotals()
        // Each lookup is nullable because the two layouts do not hold the same views. A listener
        // is attached only where its view exists.
        view.findViewById<View?>(R.id.iv_repetition_info)?.setOnClickListener { showSpacedRepetitionInfo() }
        view.findViewById<TextView?>(R.id.startRevisionButton)?.setOnClickListener { onSpacedRevisionCLick() }
        view.findViewById<TextView?>(R.id.testArticlesButton)?.setOnClickListener { onArticleTrainerClick() }
        view.findViewById<SwitchCompat?>(R.id.revisionSwitch)?.setOnCheckedChangeListener { _, _ -> onRevisionSwitchChanged() }
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Initializes the view for a specific language.
     */
    private fun initForLanguage() {
        // Uses the fragment's root view, which is only non-null after onCreateView. A code not
        // listed below leaves the image and title as the layout had them.
        view?.let {
            val imageView = it.findViewById<ImageView?>(R.id.contextImageView)
            val titleView = it.findViewById<TextView?>(R.id.contextTitleTextView)
            imageView?.scaleType = ImageView.ScaleType.CENTER
            when(langCode) {
                "de" -> {
                    imageView?.setImageResource(R.drawable.language_circle_de)
                    titleView?.text = getString(R.string.CMS_c_Language_lang_1)
                }
                "en" -> {
                    imageView?.setImageResource(R.drawable.language_circle_en)
                    titleView?.text = getString(R.string.CMS_c_Language_lang_2)
                }
                "es" -> {
                    imageView?.setImageResource(R.drawable.language_circle_es)
                    titleView?.text = getString(R.string.CMS_c_Language_lang_4)
                }
                "fr" -> {
                    imageView?.setImageResource(R.drawable.language_circle_fr)
                    titleView?.text = getString(R.string.CMS_c_Language_lang_3)
                }
                "it" -> {
                    imageView?.setImageResource(R.drawable.language_circle_it)
                    titleView?.text = getString(R.string.CMS_c_Language_lang_6)
                }
            }
        }
    }


    /**
     * Initializes the view for a specific course.
     */
    private fun initForCourse() {
        // load course image and title before showing the vocabulary course overview
        val course = ZalvoVoApplication.instance.contentManager.getCourseFromShowInfo(courseId)

        var uri: Uri? = null
        // The local copy lets the compiler smart-cast the mutable field to non-null inside the if.
        val pllId = this.pllId
        if (pllId != null) {
            val lesson = course.getLessonById(pllId)
            // Uses the lesson's preview image and falls back to the course image when no URI
            // results. An empty path is passed when the lesson or its preview is missing.
            uri = ZalvoVoApplication.instance.contentManager.getFileUri(lesson?.previewImage ?: "")
            if (uri == null) {
                uri = ZalvoVoApplication.instance.contentManager.getFileUri(course.imagePath)
            }
        } else {
            uri = ZalvoVoApplication.instance.contentManager.getFileUri(course.imagePath)
        }

        val imageView = view?.findViewById<ImageView?>(R.id.contextImageView)
        val titleTextView = view?.findViewById<TextView?>(R.id.contextTitleTextView)
        val layout = view?.findViewById<ViewGroup?>(R.id.articleLayout)
        // The header is filled only when the image, the title and the article layout are all
        // present in the inflated layout.
        if (imageView != null && titleTextView != null && layout != null) {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageDrawable(null)
            titleTextView.text = course.getTitle(Utils.getActiveLanguageCode())
            Utils.loadUriIntoImageView(imageView.context, uri, imageView)
            titleTextView.setBackgroundColor(Utils.getBgColorForCourse(resources, course))
            // Without alpha access the article layout keeps its layout default. With it, the
            // layout is hidden for "en" courses and shown for every other language.
            if (LicenceManager.getInstance().userHasAlphaAccess()) {
                layout.visibility = if (course.language == "en") View.GONE else View.VISIBLE
            }
        }
    }


    /**
     * Shows information for spaced repetition.
     */
    private fun showSpacedRepetitionInfo() {
        // An empty info string means no dialog at all.
        val text = getString(R.string.app_vocabularyTrainer_repetitionInfo)
        if (text.isEmpty()) {
            return
        }
        context?.let {
            val message = getString(R.string.app_vocabularyTrainer_repetitionInfo)
            val builder = AlertDialog.Builder(it, R.style.DialogTheme)
            // The string is parsed as HTML. Because the dialog is not cancelable, it can only be
            // closed with the OK button.
            builder.setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setCancelable(false)
                    .setPositiveButton(R.string.app_general_ok, null)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }


    /**
     * Called when the spaced revision button was tapped.
     */
    private fun onSpacedRevisionCLick() {
        // Collect all relevant course ids.
        val courseIds = getActiveCoursesCollection()

        val manager = VocabularyManager.getInstance()

        // Inject unseen vocables into the database, ignoring the last 100,000ms
        val date = Date().time - 1E5.toLong()
        // The comparison is only true when the switch exists and is unchecked. If the view is
        // missing, null == false is false, so nothing is inserted.
        if (view?.findViewById<SwitchCompat?>(R.id.revisionSwitch)?.isChecked == false) {
          manager.insertUnseenVocableData(courseIds, true, date)
        }

        // Get vocables for the repetition test
        val vocables = manager.getRepetitionVocablesForCourses(courseIds, 21, true)

        // Open dynamic vocable test
        Navigation.startVocabularyTestActivity(activity, vocables, true, VocabularyTestType.DYNAMIC_TEST, null)
    }


    /**
     * Called if the article trainer button was tapped
     */
    private fun onArticleTrainerClick() {
        // Without alpha access, tapping the button does nothing.
        if (LicenceManager.getInstance().userHasAlphaAccess()) {
            Navigation.startVocabularyArticleTrainerActivity(activity, false, 60, getActiveCoursesCollection())
        }
    }


    /**
     * Called if the spaced repetition switch was switched.
     */
    private fun onRevisionSwitchChanged() {
        // Only redraws from the cached stats, which are not reloaded. The switch only changes how
        // those numbers are read.
        updateTotals()
    }


    /**
     * Returns a Collection of all relevant course ids.
     */
    private fun getActiveCoursesCollection() : Collection<String> {
        return when(homeContext) {
            // In the COURSE context, onCreate has already ensured courseId is non-null, so the !!
            // cannot throw here.
            HomeContext.COURSE -> { listOf<String>(courseId!!) }
            HomeContext.LANGUAGE -> {
                // Keeps only the active courses whose language equals langCode; a null langCode is
                // compared as "". UNKNOWN and PLL contexts fall to the else branch and give an
                // empty list.
                val courses = LicenceManager.getInstance().getActiveCourses().filter {
                    it.language == (langCode ?: "")
                }
                val courseIds = mutableListOf<String>()
                for (course in courses) {
                    courseIds.add(course.id)
                }
                courseIds
            }
            else -> { mutableListOf() }
        }
    }


    /**
     * Dynamically calculates the total numbers of the current context.
     * Considers the status of the spaced revision switch.
     */
    private fun refreshTotals() {
        // Retrieve the current active courses
        val courseIds = getActiveCoursesCollection()
        val manager = VocabularyManager.getInstance()
        // Replaces the cache that updateTotals and calculateRevisionScore read.
        stats = manager.getVocabularyStats(courseIds, true, true)
        updateTotals()
    }


    /**
     * Updates the progress bars with the current values from VocabularyStats stats.
     */
    private fun updateTotals() {
        val revisionSwitch = view?.findViewById<SwitchCompat?>(R.id.revisionSwitch)
        val courseCountView = view?.findViewById<TextView?>(R.id.courseCountView)
        val coursesLabel = view?.findViewById<TextView?>(R.id.coursesLabel)
        val lessonCountView = view?.findViewById<TextView?>(R.id.lessonCountView)
        val lessonsLabel = view?.findViewById<TextView?>(R.id.lessonsLabel)
        val vocabularyCountView = view?.findViewById<TextView?>(R.id.vocabularyCountView)

        val knownProgress = view?.findViewById<ProgressBar?>(R.id.knownProgress)
        val knownProgressLabel = view?.findViewById<TextView?>(R.id.knownProgressLabel)
        val revisionProgressBar = view?.findViewById<ProgressBar?>(R.id.revisionProgressBar)
        val revisionLayout = view?.findViewById<ViewGroup?>(R.id.revisionLayout)
        val articleLayout = view?.findViewById<ViewGroup?>(R.id.articleLayout)
        val startRevisionButton = view?.findViewById<TextView?>(R.id.startRevisionButton)

        // A layout without the switch is treated as if spaced repetition were on.
        val revisionSwitchOn = if (revisionSwitch == null) true else revisionSwitch.isChecked

        courseCountView?.text = stats!!.numCourses.toString()
        // Picks the singular label only for exactly 1 course. Both 0 and 2 use the plural.
        coursesLabel?.text = if (stats!!.numCourses == 1) getString(R.string.app_vocabularyOverview_course) else getString(R.string.app_vocabularyOverview_courses)
        lessonCountView?.text = stats!!.numLessons.toString()
        lessonsLabel?.text = if (stats!!.numLessons == 1) getString(R.string.app_vocabularyOverview_lesson) else getString(R.string.app_vocabularyOverview_lessons)
        vocabularyCountView?.text = stats!!.numVocabularyItems.toString()
        // max is set before progress so the known count is drawn against this context's total.
        knownProgress?.max = stats!!.numVocabularyItems
        knownProgress?.progress = stats!!.knownVocabularyItems
        revisionProgressBar?.progress = calculateRevisionScore(stats!!)

        // With no courses, none of the visibility or enabled states below are touched and the
        // layout defaults stay.
        if (stats!!.numCourses > 0) {
            knownProgress?.visibility = View.VISIBLE
            knownProgressLabel?.visibility = View.VISIBLE

            // Switch on with 5 future and 0 due items gives a sum of 5, so the section shows.
            // Switch on with 0 and 0 hides it. Switch off always shows it.
            if (revisionSwitchOn && stats!!.futureRepetitionVocabularyItems + stats!!.repetitionVocabularyItems > 0) {
                // Still things to repeat
                revisionLayout?.visibility = View.VISIBLE
            } else if (revisionSwitchOn && stats!!.futureRepetitionVocabularyItems + stats!!.repetitionVocabularyItems == 0) {
                // Nothing to repeat
                revisionLayout?.visibility = View.GONE
            } else {
                // Spaced repetition disabled
                revisionLayout?.visibility = View.VISIBLE
            }

            if (LicenceManager.getInstance().userHasAlphaAccess()) {
                // Hidden only in the "en" language context. A course context has a null langCode,
                // so the section is visible there.
                articleLayout?.visibility = if (langCode != "en") View.VISIBLE else View.GONE
            }

            if (revisionSwitchOn) {
                // Change the button activation status depending on repetition data
                startRevisionButton?.isEnabled = stats!!.allRepetitionVocabularyItems> 3
            } else {
                startRevisionButton?.isEnabled = stats!!.numVocabularyItems > 3
            }
        }
    }


    /**
     * Calculates the current revision progress score.
     * return: score an integer in the range from 1 to 4, depending on due and
     * learned repetition vocabulary
     */
    fun calculateRevisionScore(stats: VocabularyManager.VocabularyStats) : Int {
        val revisionSwitch = view?.findViewById<SwitchCompat?>(R.id.revisionSwitch)
        val revisionSwitchOn = if (revisionSwitch == null) true else revisionSwitch.isChecked
        var score = 0
        // With the switch on, total is future plus due repetition items. With it off, total is
        // every vocabulary item.
        val total = if (revisionSwitchOn) stats.futureRepetitionVocabularyItems + stats.repetitionVocabularyItems else stats.numVocabularyItems
        // Example with the switch on: 30 future and 10 due give total 40 and ratio 10/40 = .25, so
        // score 3. With total 0 the division is 0/0, which gives NaN; NaN fails every comparison
        // below, so the score is 1.
        val ratio = (total - stats.futureRepetitionVocabularyItems).toFloat() / total

        // A ratio of exactly 0 means nothing is due outside the future items, which gives the top
        // score of 4.
        if (ratio == 0f) score = 4
        else if (ratio <= .33f) score = 3
        else if (ratio <= .66f) score = 2
        else score = 1

        return score
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param courseId The id of the relevant course.
         * @param pllId The id of the relevant PLL. If specified a course must be specified.
         * @param langCode The code of the relevant language.
         *                 This property has priority over courseId and pllId.
         * @return A new instance of fragment VocabularyHomeHomeFragment.
         */
        @JvmStatic
        fun newInstance(courseId: String?, pllId: String?, langCode: String?) =
            VocabularyHomeHomeFragment().apply {
                // All three keys are always written, even when the value is null. onCreate then
                // reads null for a key and that argument plays no part in choosing the context.
                arguments = Bundle().apply {
                    putString(ARG_COURSEID, courseId)
                    putString(ARG_PLLID, pllId)
                    putString(ARG_LANGCODE, langCode)
                }
            }
    }
}
