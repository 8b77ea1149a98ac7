/*
 * Shows a lesson's vocabulary as a snapping list of groups, one per practice set, and scrolls to
 * the first group that still has untested vocables and has not passed all three tests.
 * onVocablesLoaded builds a VocabularyGroupInfo for each set from its known and tested counts plus
 * the manager's per-group scores, then initRecyclerView hands that list to VocabularyGroupAdapter.
 * On each resume once vocables exist, UpdateVocabScoresTask recomputes the same figures off the
 * main thread and copies them into the existing info objects in onPostExecute. Adapter callbacks
 * start a group or the revision test, and mLaunchedRevision decides where the next refresh
 * scrolls.
 */
package com.zalvovo.apps.android.vocabulary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocablePracticeSet;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.CenterItemLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VocabularyGroupsActivity extends VocabularyGroupBaseActivity implements VocabularyGroupAdapter.VocabularyGroupAdapterListener {
    /**
     * Article trainer button, made visible in onCreate only for users with alpha access and given
     * its click listener only after a non-empty load.
     */
    View mFabView;


    /**
     * One entry per practice set, in set order; the refresh task writes into these objects in
     * place and never replaces the list.
     */
    List<VocabularyGroupAdapter.VocabularyGroupInfo> mGroupsInfo;
    VocabularyGroupAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Set when the revision test is launched and cleared when a group is started; while set, the
     * next score refresh scrolls to the last adapter item instead of the first unfinished group.
     */
    boolean mLaunchedRevision = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_groups);
        initToolbarAndActionbar();

        // the fab starts the article trainer; it is only shown to users with alpha access
        if(LicenceManager.getInstance().userHasAlphaAccess()) {
            View fv = findViewById(R.id.fab);
            if(fv != null)
                fv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVocablesLoaded() {
        mGroupsInfo = new ArrayList<>();

        // tMaxIndex is the set count; maxIndex starts there and is lowered to the first unfinished
        // group below, so when every group is finished it stays equal to the count.
        int tMaxIndex = mVocablePracticeSets.size();
        int maxIndex = tMaxIndex;
        // With no practice sets nothing is built: no adapter, no recycler setup and no fab
        // listener.
        if(tMaxIndex > 0) {
            boolean hasStartedAGroup = false;

            VocabularyManager.getInstance().updateVocableInfo(this, mVocables);
            // Scores are keyed by set index; a set with no entry keeps test scores 0, 0, 0 and can
            // never count as passed.
            SparseArray<float[]> scores = VocabularyManager.getInstance().getVocabularyGroupScores(mLessonId);
            for(int i=0; i < tMaxIndex; i++) {
                VocablePracticeSet pSet = mVocablePracticeSets.get(i);
                int nElements = pSet.countVocables();
                int nKnownElements = countKnownVocables(i);
                int nTestedElements = countTestedVocables(i);
                boolean allPassed = false;
                int[] testScores = {0,0,0};
                float[] fScores = scores.get(i);
                if(fScores != null) {
                    // A group passes only if each of the three scores, truncated to int, is at
                    // least 10; for example 12.7, 10.0 and 9.9 become 12, 10 and 9 and fail on the
                    // last.
                    allPassed = true;
                    for(int j=0; j < 3; j++) {
                        testScores[j] = (int) fScores[j];
                        if(testScores[j] < 10)
                            allPassed = false;
                    }
                }
                mGroupsInfo.add(new VocabularyGroupAdapter.VocabularyGroupInfo(i, nElements, nKnownElements, nTestedElements, testScores));

                // index to snap to will be the first unpassed batch
                if(nTestedElements < nElements && !allPassed)   // this means one is not done yet
                    if(hasStartedAGroup == false || maxIndex > i) {
                        // Since i only grows, maxIndex > i is false once a group has been picked,
                        // so the first unfinished group wins: with group 0 fully tested and passed
                        // and group 1 at 3 of 5 tested, maxIndex becomes 1.
                        maxIndex = i;
                        hasStartedAGroup = true;
                    }
            }

            initRecyclerView(maxIndex);

            mFabView = findViewById(R.id.fab);

            mFabView.setOnClickListener(mFabClickListener);
        }
    }

    /**
     * Creates the adapter and the centring layout manager, attaches a LinearSnapHelper so flings
     * settle on the item nearest the centre, and jumps to snapIndex without animation.
     */
    private void initRecyclerView(int snapIndex) {
        int revisionScore = calculateRevisionScore();

        // setup recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_vocabulary_groups);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        mAdapter = new VocabularyGroupAdapter(mGroupsInfo, revisionScore, this);
        mRecyclerView.setAdapter(mAdapter);

        // CenterItemLayoutManager is given the recycler's width at this moment and the per-item
        // width including margins.
        int currentLayoutWidth = mRecyclerView.getWidth();
        int marginFullWidth = getResources().getDimensionPixelSize(R.dimen.vocabulary_group_width_with_margins);

        RecyclerView.LayoutManager layoutManager =
                new CenterItemLayoutManager(
                        this, currentLayoutWidth, marginFullWidth);

        mRecyclerView.setLayoutManager(layoutManager);

        // snapIndex can equal the group count when every group is finished.
        mRecyclerView.scrollToPosition(snapIndex);
        Logging.d("VocabularyGroupActivity", "initRecyclerView - snapping to "+snapIndex);
    }

    private int calculateRevisionScore() {
        return VocabularyManager.calculateRevisionScore(mVocables);
    }

    /**
     * Counts known vocables in the practice set at this index; a null set list, a null set or a
     * set that is not populated gives 0.
     */
    private int countKnownVocables(int vArrayIndex) {
        int count = 0;
        if(mVocablePracticeSets != null) {
            VocablePracticeSet pSet = mVocablePracticeSets.get(vArrayIndex);
            if(pSet != null && pSet.isPopulated()) {
                for(Vocable v : pSet.getVocables())
                    if(v.isKnown())
                        count++;
            }
        }
        return count;
    }

    /**
     * Tested-vocable counterpart of the per-set count above, with the same fallbacks to 0.
     */
    private int countTestedVocables(int vArrayIndex) {
        int count = 0;
        if(mVocablePracticeSets != null) {
            VocablePracticeSet pSet = mVocablePracticeSets.get(vArrayIndex);
            if(pSet != null && pSet.isPopulated()) {
                for(Vocable v : pSet.getVocables())
                    if(v.isTested())
                        count++;
            }
        }
        return count;
    }

    /**
     * Counts known vocables at positions offset to offset+setSize-1 of the full vocable list, for
     * example positions 10 to 14 for offset 10 and setSize 5; i stops advancing at the end of the
     * window, so later vocables are never counted.
     */
    private int countKnownVocables(int offset, int setSize) {
        int count = 0;
        if(mVocables != null) {
            int i = 0;
            for(Vocable v : mVocables) {
                if(i < offset+setSize) {
                    if(i >= offset) {
                        if(v.isKnown())
                            count++;
                    }
                    i++;
                }
            }
        }
        return count;
    }

    /**
     * Tested-vocable counterpart of the window count above, with the same bounds.
     */
    private int countTestedVocables(int offset, int setSize) {
        int count = 0;
        if(mVocables != null) {
            int i = 0;
            for(Vocable v : mVocables) {
                if(i < offset+setSize) {
                    if(i >= offset) {
                        if(v.isTested())
                            count++;
                    }
                    i++;
                }
            }
        }
        return count;
    }


    @Override
    protected void onResume() {
        // With vocables already loaded, only the scores and counts are recomputed in the
        // background; otherwise initVocabActivity(true) runs the initial load.
        super.onResume();

        // we need to reload some data every time this is shown again
        if(mVocables != null)
            new VocabularyGroupsActivity.UpdateVocabScoresTask().execute();
        else initVocabActivity(true);
    }

    /*
        LISTENING TO ADAPTER EVENTS
     */

    @Override
    public void onStartGroupClick(int position) {
        // The flow object this activity was started with is passed on unchanged, together with the
        // group's start index.
        FlowData flowObject = getIntent().getParcelableExtra("flow_object");
        VocabularyGroupAdapter.VocabularyGroupInfo info = mGroupsInfo.get(position);
        Navigation.startVocabularyOverviewActivity(this, mCourseId, mPllId, mLessonId, info.startIndex, flowObject);
        // Clearing the flag makes the refresh on return scroll to the first unfinished group
        // again.
        mLaunchedRevision = false;
    }

    @Override
    public void onStartRevisionClick() {
        Navigation.startVocabularyTestActivity(this, mCourseId, mPllId, mLessonId, Utils.getUserLanguageCode(), -1, true, VocabularyTestType.DYNAMIC_TEST, null);
        // Makes the refresh on return scroll to the last adapter item.
        mLaunchedRevision = true;
    }

    /*
        FLOATING ACTION BUTTON
     */

    public View.OnClickListener mFabClickListener = (view) -> {
        // Collects every vocable that has an article, shuffles them and starts the article trainer
        // only when at least one was found.
        List<Vocable> artTestList = new ArrayList<>();
        for(Vocable v : mVocables)
            if(v.hasArticle())
                artTestList.add(v);
        Collections.shuffle(artTestList);
        if(artTestList.size() > 0)
            Navigation.startVocabularyTestActivity(this, artTestList, false, VocabularyTestType.ARTICLE_TRAINER, null);
    };


    /*
        runs the score update in the background
     */

    private class UpdateVocabScoresTask extends AsyncTask<String, Void, Void> {

        /**
         * These defaults remain if doInBackground skips its work because nothing is loaded: scroll
         * to position 0 and a revision score of 1.
         */
        int snapToItemIndex = 0;
        int revisionScore = 1;
        /**
         * Per-group results from the background; a null row in newTestScores means that group has
         * no stored scores and keeps its old values.
         */
        int[][] newTestScores;
        int[] newKnownElements;
        int[] newTestedElements;

        @Override
        protected Void doInBackground(String... params) {
            if(mVocables != null && mGroupsInfo != null) {
                VocabularyManager.getInstance().updateVocableScores(mVocables);

                // Assumes one practice set per group info, as onVocablesLoaded builds them;
                // snapToItemIndex starts at the group count and drops to the first unfinished
                // group by the same rule as in onVocablesLoaded.
                int maxIndex = mGroupsInfo.size();
                snapToItemIndex = maxIndex;
                boolean hasStartedAGroup = false;
                newTestScores = new int[maxIndex][];
                newKnownElements = new int[maxIndex];
                newTestedElements = new int[maxIndex];

                SparseArray<float[]> scores = VocabularyManager.getInstance().getVocabularyGroupScores(mLessonId);
                for(int i=0; i < maxIndex; i++) {
                    VocabularyGroupAdapter.VocabularyGroupInfo gInfo = mGroupsInfo.get(i);
                    VocablePracticeSet pSet = mVocablePracticeSets.get(i);
                    int nElements = pSet.countVocables();
                    boolean allPassed = false;
                    float[] fScores = scores.get(i);
                    // Stays null when the group has no score entry, so onPostExecute leaves that
                    // group's earlier scores in place.
                    int[] tScores = null;
                    if(fScores != null) {
                        allPassed = true;
                        tScores = new int[3];
                        for(int j=0; j < 3; j++) {
                            // The new values are collected here and copied into the group info
                            // objects on the main thread in onPostExecute.
                            tScores[j] = (int) fScores[j];
                            if(tScores[j] < 10)
                                allPassed = false;
                        }
                    }
                    newTestScores[i] = tScores;
                    newKnownElements[i] = countKnownVocables(i);
                    newTestedElements[i] = countTestedVocables(i);

                    // index to snap to will be the first unpassed batch
                    if(newTestedElements[i] < nElements && !allPassed)   // this means one is not done yet
                        if(hasStartedAGroup == false || snapToItemIndex > i) {
                            snapToItemIndex = i;
                            hasStartedAGroup = true;
                        }
                }

                revisionScore = calculateRevisionScore();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Copies the background results into the existing group info objects on the main
            // thread, stopping at the shorter of the two lengths.
            if(newKnownElements != null && mGroupsInfo != null) {
                for(int i=0; i < newKnownElements.length && i < mGroupsInfo.size(); i++) {
                    VocabularyGroupAdapter.VocabularyGroupInfo gInfo = mGroupsInfo.get(i);
                    if(newTestScores[i] != null)
                        for(int j=0; j < 3; j++)
                            gInfo.testScores[j] = newTestScores[i][j];
                    gInfo.knownElements = newKnownElements[i];
                    gInfo.testedElements = newTestedElements[i];
                }
            }
            if(mAdapter != null) {
                mAdapter.setRevisionScore(revisionScore);
                mAdapter.notifyDataSetChanged();
            }
            // After a revision the last item is shown, otherwise the first unfinished group; the
            // index is clamped to the last adapter position, which matters when every group is
            // finished and the index equals the group count.
            if(mRecyclerView != null && mAdapter.getItemCount() > 0) {
                if(mLaunchedRevision)
                    snapToItemIndex = mAdapter.getItemCount() - 1;
                mRecyclerView.scrollToPosition(Math.min(snapToItemIndex, mAdapter.getItemCount()-1));
                Logging.d("VocabularyGroupActivity", "UpdateVocabScoresTask - snapping to "+snapToItemIndex);
            }
        }
    }
}
