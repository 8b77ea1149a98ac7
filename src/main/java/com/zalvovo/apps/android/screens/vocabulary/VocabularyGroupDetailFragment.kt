package com.zalvovo.apps.android.screens.vocabulary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.landetor.composecms.api.model.IDLanguage
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.models.ComposeCmsListData
import com.zalvovo.apps.android.models.FlowData
import com.zalvovo.apps.android.models.VocabularyTaskFlowInfo
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.vocabulary.VocabularyManager

class VocabularyGroupDetailFragment : Fragment() {
    private lateinit var viewModel: VocabularyGroupDetailViewModel
    private lateinit var groupsViewModel: VocabularyGroupViewModel

    var isUserSelectedTranslation = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {

            // The composition is disposed with the fragment's view lifecycle, not when the view
            // leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                Logging.d(TAG, "Drawing content")
                MaterialTheme {
                    VocabularyGroupDetailScreen(
                        onClickTest = { index -> onClickTest(index) },
                        onClickBtn = { onClickButton() },
                        onSelectVocable = { index -> onSelectVocable(index) },
                        onClickBack = { onBackButton() },
                        onSelectLanguage = { onLanguageClick() }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This view model is scoped to the activity and shared, while the detail view model below
        // belongs to this fragment alone.
        groupsViewModel =
            ViewModelProvider(requireActivity()).get(VocabularyGroupViewModel::class.java)


        viewModel = ViewModelProvider(this).get(VocabularyGroupDetailViewModel::class.java)

        // Each vocables update rebuilds the detail data with the current active translation, then
        // refreshes the scores.
        groupsViewModel.vocables.observe(requireActivity(), {
            Logging.d(
                TAG,
                "Vocables updated: ${it.size} language: ${groupsViewModel.activeTranslation.value}"
            )

            viewModel.setData(
                groupsViewModel.lessonId,
                it,
                groupsViewModel.vocableSetIndex,
                IDLanguage.fromLangShortCode(
                    groupsViewModel.activeTranslation.value
                )
            )

            viewModel.updateTestScores()
        })

        groupsViewModel.activeTranslation.observe(requireActivity(), {
            Logging.d(TAG, "Language Updated: $it")

            viewModel.setLanguage(IDLanguage.fromLangShortCode(it))
        })
    }

    /**
     * Scores are read again on every resume, not only when the vocables change.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateTestScores()
    }

    /**
     * The language priority list is saved each time the fragment pauses.
     */
    override fun onPause() {
        super.onPause()

        val app: ZalvoVoApplication =
            ZalvoVoApplication.getInstance()
        app.saveVocabLanguages(
            VocabularyManager.getInstance().userVocabLanguagePriorityList
        )
    }

    /**
     * Index 0 opens the flashcards with -1, and 1 to 3 start tests. Any other index does nothing.
     */
    fun onClickTest(index: Int) {
        Logging.d(TAG, "Test selected: $index")

        when (index) {
            0 -> {
                onSelectVocable(-1)
            }
            1 -> {
                onTestSelected(VocabularyTestType.QUIZ)
            }
            2 -> {
                onTestSelected(VocabularyTestType.MATCHING)
            }
            3 -> {
                onTestSelected(VocabularyTestType.AUDIO_QUIZ)
            }
        }
    }

    fun onClickButton() {
        Logging.d(TAG, "Button clicked")
        // buttonLaunchTest uses the same index mapping as onClickTest.
        onClickTest(viewModel.buttonLaunchTest.value)
    }

    /**
     * The picked type is always in the list built by createFlowDataFrom, so the loop always finds
     * it. The flow then starts at that task and keeps the ones after it.
     */
    private fun onTestSelected(testType: VocabularyTestType) {
        val flowData: FlowData = createFlowDataFrom(testType)

        var startingIndex = 0

        // Find index for the object we have selected
        for (i in flowData.cmsObjects.indices) {
            val itemData: ComposeCmsListData = flowData.cmsObjects.get(i) as ComposeCmsListData

            val taskData: VocabularyTaskFlowInfo? = itemData.flowInfo as VocabularyTaskFlowInfo?

            if (taskData != null && taskData.testType == testType) {
                startingIndex = i
                break
            }
        }

        // The manager's vocab language is set from the current translation before the flow starts.
        VocabularyManager.getInstance().setVocabLanguage(viewModel.translationLanguage.value.toString())

        // Create new flow data, that starts with the selected task
        var taskFlowData = FlowData(
            flowData.courseId, flowData.pllId,
            flowData.cmsObjects.subList(startingIndex, flowData.cmsObjects.size)
        )

        Navigation.startVocabularyFlowActivity(activity, taskFlowData, false)
    }

    fun onSelectVocable(index: Int) {
        Logging.d(TAG, "Vocable selected: $index")

        VocabularyManager.getInstance().setVocabLanguage(viewModel.translationLanguage.value.toString())

        val lastFlowData = activity?.intent?.getParcelableExtra<FlowData>("flow_object")

        // When the host intent has no "flow_object" extra, nothing is launched.
        if (lastFlowData != null) {
            // Indexes 0 and -1 both reach the cards screen as -1.
            val vocabularyIndex = if (index == 0) {
                -1
            } else {
                index
            }

            val lessonId = groupsViewModel.lessonId
            val vocableId = groupsViewModel.lessonId

            val language = viewModel.translationLanguage.value.toString()

            Navigation.startVocabularyCardsActivity(
                activity, "",
                lessonId, vocableId, language, groupsViewModel.vocableSetIndex,
                vocabularyIndex, lastFlowData
            )
        }
    }

    fun onBackButton() {
        activity?.onBackPressed()
    }

    fun onLanguageClick() {
        showLanguageSelector()
    }

    /**
     * The host activity must be a VocabularyGroupBaseActivity, or this cast throws
     * ClassCastException.
     */
    private fun showLanguageSelector() {
        (activity as VocabularyGroupBaseActivity).showLanguageSelector()
    }

    /**
     * Flashcards always come first. A test is added only when it is the one picked or its score is
     * not 10. Example: quiz 10, matching 4, audio 10, AUDIO_QUIZ picked gives [FLASHCARDS,
     * MATCHING, AUDIO_QUIZ].
     */
    private fun createFlowDataFrom(testType: VocabularyTestType): FlowData {
        val cmsObjects = ArrayList<ComposeCmsListData>()

        val language = viewModel.translationLanguage.value.toString()

        // Add flashcard item
        cmsObjects.add(
            ComposeCmsListData(
                groupsViewModel.lessonId, "307",
                VocabularyTaskFlowInfo(
                    groupsViewModel.vocableSetIndex,
                    language,
                    VocabularyTestType.FLASHCARDS
                )
            )
        )

        // Only add quiz task if we haven't completed the quiz, or this is what we started
        if (testType == VocabularyTestType.QUIZ || viewModel.quizScore.value != 10) {
            // Add quiz item
            cmsObjects.add(
                ComposeCmsListData(
                    groupsViewModel.lessonId, "307",
                    VocabularyTaskFlowInfo(
                        groupsViewModel.vocableSetIndex,
                        language,
                        VocabularyTestType.QUIZ
                    )
                )
            )
        }

        if (testType == VocabularyTestType.MATCHING || viewModel.matchingScore.value != 10) {
            //Add matching quiz
            cmsObjects.add(
                ComposeCmsListData(
                    groupsViewModel.lessonId, "307",
                    VocabularyTaskFlowInfo(
                        groupsViewModel.vocableSetIndex,
                        language,
                        VocabularyTestType.MATCHING
                    )
                )
            )
        }

        if (testType == VocabularyTestType.AUDIO_QUIZ || viewModel.audioScore.value != 10) {
            // Add audio quiz
            cmsObjects.add(
                ComposeCmsListData(
                    groupsViewModel.lessonId, "307",
                    VocabularyTaskFlowInfo(
                        groupsViewModel.vocableSetIndex,
                        language,
                        VocabularyTestType.AUDIO_QUIZ
                    )
                )
            )
        }

        return FlowData("", groupsViewModel.lessonId, cmsObjects)
    }

    companion object {
        private const val TAG = "VocabularyGroupDetailFragment"

        fun newInstance(): VocabularyGroupDetailFragment {
            return VocabularyGroupDetailFragment()
        }
    }

    /**
     * Orders entries by label only. shortCode plays no part in the order.
     */
    private class LanguageAndLabel(var shortCode: String, var label: String) :
        Comparable<LanguageAndLabel> {
        override fun compareTo(other: LanguageAndLabel): Int {
            return if (other != null) {
                label.compareTo(other.label)
            } else {
                -1
            }
        }
    }
}
