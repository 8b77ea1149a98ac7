/*
 * Shows the detail screen of one vocabulary group: four test entries with their scores, a launch
 * button or a completion note, a language header and the vocables with their translations. The
 * fragment hosts the Compose tree in a ComposeView and routes every UI callback back to its own
 * methods. Lesson id, set index, vocables and active translation come from an activity-scoped
 * VocabularyGroupViewModel; the fragment pushes them into VocabularyGroupDetailViewModel, and the
 * screen reads scores, button state and list rows from that. A test tap builds a FlowData of
 * vocabulary tasks and starts the flow activity at the chosen task, while a vocable tap starts the
 * cards activity.
 */
package com.zalvovo.apps.android.screens.vocabulary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

import com.landetor.composecms.api.model.IDLanguage
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.models.ComposeCmsListData
import com.zalvovo.apps.android.models.FlowData
import com.zalvovo.apps.android.models.VocabularyTaskFlowInfo
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.vocabulary.VocabularyManager

/**
 * Fragment whose whole view is a Compose screen. Its data arrives only through the two view models
 * wired in onViewCreated, so newInstance takes no arguments.
 */
class VocabularyGroupDetailFragment : Fragment() {
    /**
     * Per-fragment state the screen draws from: scores, button text and visibility, translation
     * language and list rows.
     */
    private lateinit var viewModel: VocabularyGroupDetailViewModel
    /**
     * Shared with the host activity; holds lessonId, vocableSetIndex, the vocables LiveData and
     * the activeTranslation LiveData.
     */
    private lateinit var groupsViewModel: VocabularyGroupViewModel

    var isUserSelectedTranslation = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView is returned as the fragment's root view, so no XML layout is involved.
        return ComposeView(requireContext()).apply {

            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // view being detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                Logging.d(TAG, "Drawing content")
                MaterialTheme {
                    // Each screen callback forwards to the fragment method of the same name. No
                    // view model is passed here, so the screen obtains its own through its
                    // viewModel() default.
                    VocabularyGroupDetailScreen(
                        onClickTest = { index -> onClickTest(index) },
                        onClickButton = { onClickButton() },
                        onSelectVocable = { index -> onSelectVocable(index) },
                        onBackButton = { onBackButton() },
                        onLanguageClick = { onLanguageClick() }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created with the activity as owner, so every fragment of that activity asking for this
        // class gets the same instance and sees the same lesson and vocables.
        groupsViewModel =
            ViewModelProvider(requireActivity()).get(VocabularyGroupViewModel::class.java)


        // Scoped to this fragment, so it lives as long as the fragment and not the activity.
        viewModel = ViewModelProvider(this).get(VocabularyGroupDetailViewModel::class.java)

        // Each vocables emission resends the full state to the detail view model: lesson id, the
        // new list, set index and the language read from activeTranslation at that moment.
        groupsViewModel.vocables.observe(viewLifecycleOwner, {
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

            // Runs only after setData has handed over the new lesson, set and language.
            viewModel.updateTestScores()
        })

        // A language change alone only calls setLanguage; it does not resend the vocables or
        // refresh the scores.
        groupsViewModel.activeTranslation.observe(viewLifecycleOwner, {
            Logging.d(TAG, "Language Updated: $it")

            viewModel.setLanguage(IDLanguage.fromLangShortCode(it))
        })
    }

    /**
     * Scores are read again on every resume, so they change after a test flow started from this
     * fragment ends and the fragment comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateTestScores()
    }

    /**
     * Each pause hands VocabularyManager's current language priority list to the application to
     * save, including any change made through the language selector.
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
     * Index follows the order of the items in VocableTestsBlock: 0 vocabulary list (opened through
     * onSelectVocable with -1), 1 quiz, 2 matching, 3 audio quiz. Any other value falls through
     * the when and does nothing.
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

    /**
     * The button reuses the test index scheme: if buttonLaunchTest holds 2, this behaves like
     * tapping the matching item.
     */
    fun onClickButton() {
        Logging.d(TAG, "Button clicked")
        onClickTest(viewModel.buttonLaunchTest.value)
    }

    /**
     * Builds the full task list, then trims it so the flow begins at the chosen task. Example:
     * quiz score 10, matching and audio not 10, MATCHING chosen: the list is [FLASHCARDS,
     * MATCHING, AUDIO_QUIZ], startingIndex becomes 1 and the flow holds [MATCHING, AUDIO_QUIZ].
     */
    private fun onTestSelected(testType: VocabularyTestType) {
        val flowData: FlowData = createFlowDataFrom(testType)

        var startingIndex = 0

        // Find index for the object we have selected
        for (i in flowData.cmsObjects.indices) {
            // The cast holds because createFlowDataFrom only adds ComposeCmsListData items.
            val itemData: ComposeCmsListData = flowData.cmsObjects.get(i) as ComposeCmsListData

            val taskData: VocabularyTaskFlowInfo? = itemData.flowInfo as VocabularyTaskFlowInfo?

            if (taskData != null && taskData.testType == testType) {
                // createFlowDataFrom always includes the chosen type, so a match is found. Without
                // one, startingIndex would stay 0 and the flow would start at the flashcards.
                startingIndex = i
                break
            }
        }

        // The screen's translation language is written to VocabularyManager before the flow
        // activity starts.
        VocabularyManager.getInstance().setVocabLanguage(viewModel.translationLanguage.value.toString())

        // Create new flow data, that starts with the selected task
        var taskFlowData = FlowData(
            flowData.courseId, flowData.pllId,
            flowData.cmsObjects.subList(startingIndex, flowData.cmsObjects.size)
        )

        Navigation.startVocabularyFlowActivity(activity, taskFlowData, false)
    }

    /**
     * Index is a row position in the vocable list, or -1 from the vocabulary test item.
     */
    fun onSelectVocable(index: Int) {
        Logging.d(TAG, "Vocable selected: $index")

        VocabularyManager.getInstance().setVocabLanguage(viewModel.translationLanguage.value.toString())

        // Navigation only happens when the host activity's intent carries a FlowData under
        // "flow_object"; without it the tap is ignored, although the language was already stored
        // above.
        val lastFlowData = activity?.intent?.getParcelableExtra<FlowData>("flow_object")

        if (lastFlowData != null) {
            // Row 0 and the -1 from the test item both become -1. Any other row is passed as is,
            // so row 3 stays 3.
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

    /**
     * Delegates to the activity's back handling; when the fragment is detached, activity is null
     * and nothing happens.
     */
    fun onBackButton() {
        activity?.onBackPressed()
    }

    fun onLanguageClick() {
        showLanguageSelector()
    }

    /**
     * The host activity must be a VocabularyGroupBaseActivity, otherwise the cast throws
     * ClassCastException.
     */
    private fun showLanguageSelector() {
        (activity as VocabularyGroupBaseActivity).showLanguageSelector()
    }

    /**
     * FLASHCARDS always comes first, then QUIZ, MATCHING and AUDIO_QUIZ in that fixed order. Each
     * of the last three is added if it is the chosen type or its score is not 10. Example: all
     * scores 10 and QUIZ chosen gives [FLASHCARDS, QUIZ].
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

        // Same rule as the quiz: a matching score of 10 drops this task unless MATCHING is the
        // type being started.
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

        // Same rule for the audio quiz, which is always the last task when it is present.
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

        // The returned FlowData has an empty courseId and the lesson id as pllId; onTestSelected
        // copies both into the trimmed flow.
        return FlowData("", groupsViewModel.lessonId, cmsObjects)
    }

    companion object {
        private const val TAG = "VocabularyGroupDetailFragment"

        /**
         * Takes no arguments; all data reaches the fragment through the activity-scoped view
         * model.
         */
        fun newInstance(): VocabularyGroupDetailFragment {
            return VocabularyGroupDetailFragment()
        }
    }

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

/**
 * Renders the screen with every callback a no-op and the view model from its viewModel() default.
 */
@Preview
@Composable
private fun DefaultPreview() {

    VocabularyGroupDetailScreen(
    )
}

/**
 * Stateless apart from the view model: scores, button text and visibility, language and rows are
 * all read from it on composition. Every user action is reported through a callback. The layout is
 * a transparent top bar over the blue background and one vertically scrolling column.
 */
@Composable
internal fun VocabularyGroupDetailScreen(
    modifier: Modifier = Modifier,
    onClickTest: (Int) -> Unit = {},
    onClickButton: () -> Unit = {},
    onSelectVocable: (Int) -> Unit = {},
    onBackButton: () -> Unit = {},
    onLanguageClick: () -> Unit = {},
    viewModel: VocabularyGroupDetailViewModel = viewModel(),
) {
    Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(
                        title = {

                        },
                        navigationIcon = {
                            backNavigationIcon(
                                    onClick = onBackButton
                            )
                        },
                        backgroundColor = Color.Transparent,
                        contentColor = Color.White,
                        elevation = 0.dp,
                )
            },
            backgroundColor = colorResource(id = R.color.vocabulary_blue),
            content = { paddingValues ->
                Column(
                        modifier = Modifier
                                .padding(paddingValues)
                                .verticalScroll(rememberScrollState())
                ) {
                    Spacer(
                            modifier = Modifier
                                    .height(48.dp)
                                    .fillMaxWidth()
                    )
                    // buttonTextId holds a string resource id. uppercase() uses the invariant
                    // locale, not the device's.
                    val buttonText = stringResource(id = viewModel.buttonTextId.value).uppercase()
                    // Scores and the button state are passed down as plain values, so
                    // VocableTestsBlock does not touch the view model.
                    VocableTestsBlock(
                            quizScore = viewModel.quizScore.value,
                            matchingScore = viewModel.matchingScore.value,
                            audioScore = viewModel.audioScore.value,
                            buttonText = buttonText,
                            buttonVisible = viewModel.buttonVisible.value,
                            onClickTest = onClickTest,
                            onClickButton = onClickButton
                    )
                    Spacer(
                            modifier = Modifier
                                    .height(24.dp)
                                    .background(Color.Red)
                    )
                    // The header shows translationLanguage as its toString() text; tapping it
                    // opens the language selector through the fragment.
                    VocabOverviewHeader(
                            language = viewModel.translationLanguage.value.toString(),
                            onLanguageClick = onLanguageClick
                    )
                    val listItems = viewModel.listItems
                    Logging.d("VocabularyGroupDetailFragment", "Drawing listItems")
                    // The index given to onSelectVocable is the row position in listItems, which
                    // onSelectVocable maps to the cards activity's start index.
                    listItems.forEachIndexed { index, item ->
                        Logging.d("VocabularyGroupDetailFragment", "    ${item.basicForm} ... ${item.translation}")
                        VocableTranslation(
                                basicForm = item.basicForm,
                                translated = item.translation,
                                onClick = { onSelectVocable(index) }
                        )
                    }
                    Spacer(
                            modifier = Modifier
                                    .height(8.dp)
                                    .background(Color.Red)
                    )
                }
            }
    )
}

/**
 * Back button of the top bar, as VocabularyGroupDetailScreenLambda6 draws it: an arrow icon whose
 * click calls onClick.
 */
@Composable
private fun backNavigationIcon(
    onClick: () -> Unit
) {
    VocabularyGroupDetailScreenLambda6(onClick)()
}

/**
 * Four test items in the order 0 vocabulary, 1 quiz, 2 matching, 3 audio, matching the indices
 * handled in onClickTest. Below them sit the launch button and the completion text.
 */
@Composable
private fun VocableTestsBlock(
    modifier: Modifier = Modifier,
    quizScore: Int = 0,
    matchingScore: Int = 0,
    audioScore: Int = 0,
    buttonText: String = "",
    buttonVisible: Boolean = false,
    onClickTest: (Int) -> Unit = {},
    onClickButton: () -> Unit = {}
) {
    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 16.dp
                    )
    ) {
        Row(
                modifier = Modifier.padding(
                        start = 0.dp,
                        top = 24.dp,
                        end = 0.dp,
                        bottom = 16.dp
                ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The vocabulary item never receives a score, so it always shows its icon; its label
            // comes from R.string.empty_string.
            VocabTestItem(
                    onClick = { onClickTest(0) },
                    image = R.drawable.btn_vocab,
                    text = stringResource(id = R.string.empty_string)
            )
            VocabTestItem(
                    onClick = { onClickTest(1) },
                    image = R.drawable.btn_quiz,
                    text = stringResource(id = R.string.CMS_c_ObjectTypeCategory_name_6),
                    score = quizScore
            )
            VocabTestItem(
                    onClick = { onClickTest(2) },
                    image = R.drawable.btn_matching,
                    text = stringResource(id = R.string.CMS_c_ObjectTypeCategory_name_10),
                    score = matchingScore
            )
            VocabTestItem(
                    onClick = { onClickTest(3) },
                    image = R.drawable.btn_audio_quiz,
                    text = stringResource(id = R.string.CMS_c_ObjectTypeCategory_name_12),
                    score = audioScore
            )
        }

        // The button and the completion text share the same space; only one of them is visible at a time
        Box(
                modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .width(IntrinsicSize.Max)
                        .align(Alignment.CenterHorizontally),
        ) {
            // Alpha hides the button without removing it, so the Box keeps its size. enabled
            // follows buttonVisible, so the hidden button does not react to taps.
            Button(
                    onClick = { onClickButton() },
                    modifier = Modifier
                            .padding(vertical = 8.dp)
                            .width(172.dp)
                            .height(48.dp)
                            .alpha(if (buttonVisible) 1f else 0f)
                    ,
                    colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.pale_orange)
                    ),
                    enabled = buttonVisible
            ) {
                Text(
                        text = buttonText,
                        color = Color.White
                )
            }
            Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth()
            ) {
                // Uses the inverse alpha of the button, so exactly one of the two is visible for
                // any buttonVisible value.
                Text(
                        text = stringResource(id = R.string.app_vocabularyTrainer_complete),
                        color = colorResource(id = R.color.medium_grey),
                        modifier = Modifier
                                .padding(vertical = 8.dp)
                                .align(Alignment.CenterHorizontally)
                                .alpha(if (buttonVisible) 0f else 1f)
                )
            }
        }
    }
}

/**
 * One tappable test entry: a 56dp square showing either the test icon or the score, with a label
 * below.
 */
@Composable
private fun VocabTestItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    image: Int,
    text: String,
    score: Int = 0
) {
    Column(
            modifier = modifier.clickable { onClick() },
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
                modifier = Modifier
                        .height(56.dp)
                        .width(56.dp)
                        .align(Alignment.CenterHorizontally),
        ) {
            // Only a score of exactly 0 shows the icon. Any other value, negative ones included,
            // shows the number instead; for example 7 is drawn as "7" in a green circle.
            when (score) {
                0 -> Icon(
                        painter = painterResource(id = image),
                        contentDescription = null,
                        tint = Color.Unspecified,
                )
                else -> {
                    val color = colorResource(id = R.color.medium_green)
                    Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                                    .drawBehind {
                                        // The radius is half of the shorter side, which for the
                                        // 56dp square gives a 28dp circle filling the box.
                                        drawCircle(
                                                color = color,
                                                radius = this.size.minDimension / 2
                                        )
                                    }
                    ) {
                        Text(
                                text = "$score",
                                color = colorResource(id = R.color.white),
                                fontSize = 18.sp,
                                modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
        }
        Text(
                text = text,
                color = colorResource(id = R.color.medium_grey),
                fontSize = 12.sp,
        )
    }
}

/**
 * Full-width header with the overview icon and label on the left and the language with a globe
 * icon on the right. Only the right-hand row reacts to taps.
 */
@Composable
private fun VocabOverviewHeader(
    modifier: Modifier = Modifier,
    language: String = "",
    onLanguageClick: () -> Unit
) {
    Column(
            modifier = modifier
                    .fillMaxWidth()
    ) {
        Row(
                modifier = Modifier
                        .padding(vertical = 16.dp, horizontal = 8.dp)
                        .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
        ) {
            Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                Icon(
                        modifier = Modifier
                                .width(24.dp)
                                .height(24.dp),
                        painter = painterResource(id = R.drawable.vocabulary_overview_icn),
                        contentDescription = null,
                        tint = Color.White,
                )
                Spacer(
                        modifier = Modifier.width(8.dp)
                )
                Text(
                        text = stringResource(id = R.string.app_vocabularyTrainer_overview),
                        color = Color.White
                )
            }
            Row(
                    modifier = Modifier
                            .clickable {
                                onLanguageClick()
                            },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                Text(
                        text = language,
                        color = Color.White
                )
                Spacer(
                        modifier = Modifier.width(8.dp)
                )
                Icon(
                        modifier = Modifier
                                .width(24.dp)
                                .height(24.dp),
                        painter = painterResource(id = R.drawable.ic_translate_globe),
                        contentDescription = null,
                        tint = Color.White,
                )
            }
        }
    }
}

/**
 * One list row: the basic form on the left and its translation on the right, followed by a 1dp
 * divider.
 */
@Composable
private fun VocableTranslation(
    modifier: Modifier = Modifier,
    basicForm: String,
    translated: String,
    onClick: () -> Unit
) {
    // clickable comes before background and padding, so the padded area also responds to taps.
    Row(
            modifier = modifier
                    .clickable { onClick() }
                    .background(Color.White)
                    .fillMaxWidth()
                    .padding(
                            top = 16.dp,
                            bottom = 16.dp,
                            start = 8.dp,
                            end = 8.dp
                    )
            ,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both texts have weight 1f, so each gets half the width left after the 8dp gap. Automatic
        // hyphenation lets long words break across lines.
        Text(
                text = basicForm,
                color = colorResource(
                        id = R.color.darker_grey
                ),
                fontSize = 14.sp,
                modifier = Modifier
                        .weight(1f),
                style = TextStyle(
                        hyphens = Hyphens.Auto
                ),
                textAlign = TextAlign.Start
        )
        Text(
                text = translated,
                color = colorResource(
                        id = R.color.medium_grey
                ),
                fontSize = 14.sp,
                modifier = Modifier
                        .weight(1f),
                style = TextStyle(
                        hyphens = Hyphens.Auto
                ),
                textAlign = TextAlign.End
        )
    }
    Divider(
            color = colorResource(
                    id = R.color.pale_grey
            ),
            thickness = 1.dp
    )
}
