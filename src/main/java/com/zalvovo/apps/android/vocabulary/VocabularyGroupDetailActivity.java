/*
 * Shows one vocabulary group, with its vocables and progress for known vocables and three tests,
 * and launches flashcards, a test or a single card from there. onCreate loads the vocables with a
 * score update. onVocablesLoaded and onResume both call updateTestScores, which builds the adapter
 * the first time and afterwards only refreshes its progress. Returning from a launched activity
 * triggers updateScores, whose completion redraws the list. Each launch first persists the
 * translation choice if the user made one.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.ComposeCmsListData;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.ProgressInfo;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocabularyTaskFlowInfo;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class VocabularyGroupDetailActivity extends VocabularyGroupBaseActivity implements VocabularyGroupDetailAdapter.VocabularyOverviewAdapterListener {

    @Inject ExerciseDatabaseHandler exerciseDatabaseHandler;
    VocabularyGroupDetailAdapter mAdapter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_group_detail);

        initToolbarAndActionbar();
        initVocabActivity(true);
    }

    @Override
    protected void onVocablesLoaded() {
        updateTestScores();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVocables stays null until the load task finishes, so updateTestScores is first called
        // from onVocablesLoaded.
        if (mVocables != null) {
            updateTestScores();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZalvoVoApplication.getInstance().saveVocabLanguages(VocabularyManager.getInstance().getUserVocabLanguagePriorityList());
    }

    public void updateTestScores() {
        exerciseDatabaseHandler.getScores(mLessonId);

        float[] testScores = VocabularyManager.getInstance().getVocabularyGroupScores(mLessonId).get(mVocableSetIndex);

        // A null entry for this set counts as three zero scores.
        if (testScores == null) {
            testScores = new float[3];
            testScores[0] = testScores[1] = testScores[2] = 0;
        }

        // Slot 0 holds known vocables over group size; slots 1 to 3 hold the three test scores on
        // a 0 to 10 scale.
        ProgressInfo overviewProgress[] = new ProgressInfo[1+3];

        // Tested vocables of the group
        int vocablesKnownCount = 0;
        for (Vocable vocable : mVocables) {
            if (vocable.isTested()) {
                vocablesKnownCount++;
            }
        }
        overviewProgress[0] = new ProgressInfo(vocablesKnownCount, mVocables.size());

        // Test scores
        for (int i = 0; i < 3; i++) {
            // Scores are capped at 10 and truncated, so 7.9 shows as 7 and 12.5 as 10.
            overviewProgress[1+i] = new ProgressInfo((int) Math.min(testScores[i],10), 10);
        }
        // Prepare adapter
        if (mAdapter == null) {
            mAdapter = new VocabularyGroupDetailAdapter(mVocables, mActiveTranslation, overviewProgress, this);

            // Needs mAdapter to exist first, because onLanguageChanged calls setLanguage without a
            // null check; this picks the best language from the priority list and passes it to the
            // adapter.
            setActiveTranslation(null);

            RecyclerView vocabulariesList = findViewById(R.id.rv_vocables);
            vocabulariesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            vocabulariesList.setAdapter(mAdapter);
        } else {
            mAdapter.updateProgress(overviewProgress);
        }
    }

    @Override
    protected void onScoresUpdated() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code, triggers a background score recompute, followed by
        // onScoresUpdated.
        updateScores();
    }

    @Override
    protected void onLanguageChanged(String language) {
        if (language != null) {
            mAdapter.setLanguage(language);
        }
    }

    @Override
    public void onFlashcardsSelected() {
        // save user language choice
        commitTranslatedLanguagePreference();

        FlowData fullFlow = createCompleteFlowData();
        Navigation.startVocabularyFlowActivity(this, fullFlow, false);
    }

    @Override
    public void onTestSelected(VocabularyTestType selectedTestType) {
        // save user language choice
        commitTranslatedLanguagePreference();

        FlowData fullFlow = createCompleteFlowData();
        List<ComposeCmsListData> flowEntities = fullFlow.getCmsObjects();
        int firstIndex = 0;
        // Finds the first entry with the selected test type and drops everything before it; from
        // the order flashcards, quiz, matching, audio quiz, choosing MATCHING leaves matching and
        // audio quiz.
        for (firstIndex = 0; firstIndex < flowEntities.size(); firstIndex++) {
            VocabularyTaskFlowInfo taskInfo = (VocabularyTaskFlowInfo) (flowEntities.get(firstIndex).getFlowInfo());
            if (taskInfo != null && taskInfo.getTestType() == selectedTestType) {
                break;
            }
        }
        // test type not found: start with the whole flow
        if (firstIndex >= flowEntities.size()) {
            firstIndex = 0;
        }

        FlowData flow = new FlowData(fullFlow.getCourseId(), fullFlow.getPllId(), flowEntities.subList(firstIndex, flowEntities.size()));
        Navigation.startVocabularyFlowActivity(this, flow, false);
    }

    @Override
    public void onItemSelected(int itemIndex) {
        // save user language choice
        commitTranslatedLanguagePreference();

        // Passes on the flow object from the launching intent as it came, not a rebuilt flow.
        FlowData flowData = getIntent().getParcelableExtra("flow_object");
        Navigation.startVocabularyCardsActivity(this, mCourseId, mPllId, mLessonId, mActiveTranslation, mVocableSetIndex, itemIndex, flowData);
    }

    /**
     * Builds four entries in a fixed order (flashcards, quiz, matching, audio quiz), all sharing
     * the lesson, set index and current translation.
     */
    private FlowData createCompleteFlowData() {
        List<ComposeCmsListData> flowEntities = new ArrayList<>();
        flowEntities.add(new ComposeCmsListData(mLessonId, "307", new VocabularyTaskFlowInfo(mVocableSetIndex, mActiveTranslation, VocabularyTestType.FLASHCARDS)));
        flowEntities.add(new ComposeCmsListData(mLessonId, "307", new VocabularyTaskFlowInfo(mVocableSetIndex, mActiveTranslation, VocabularyTestType.QUIZ)));
        flowEntities.add(new ComposeCmsListData(mLessonId, "307", new VocabularyTaskFlowInfo(mVocableSetIndex, mActiveTranslation, VocabularyTestType.MATCHING)));
        flowEntities.add(new ComposeCmsListData(mLessonId, "307", new VocabularyTaskFlowInfo(mVocableSetIndex, mActiveTranslation, VocabularyTestType.AUDIO_QUIZ)));
        return new FlowData(mCourseId, mPllId, flowEntities);
    }

}
