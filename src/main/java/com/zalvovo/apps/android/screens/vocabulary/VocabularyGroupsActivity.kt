/*
 * Shows a lesson's vocabulary practice sets as a snapping list of group cards, each with vocable
 * counts and three test scores, and scrolls to the first group not yet finished. When the base
 * class reports loaded vocables, onVocablesLoaded builds mGroupsInfo from the practice sets and
 * VocabularyManager scores, then builds the RecyclerView around that list. On every resume,
 * updateVocabScores recomputes scores off the main thread, writes them into the same info objects
 * the adapter holds, and scrolls again. The click handlers set mLaunchedRevision, which decides
 * where the next refresh scrolls.
 */
package com.zalvovo.apps.android.screens.vocabulary

import android.os.Bundle
import android.util.SparseArray
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.FlowData
import com.zalvovo.apps.android.models.VocabularyTestType
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.CenterItemLayoutManager
import com.zalvovo.apps.android.vocabulary.VocabularyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VocabularyGroupsActivity : VocabularyGroupBaseActivity(),
    VocabularyGroupAdapter.VocabularyGroupAdapterListener {
    /**
     * Holds one entry per practice set, with list index equal to set index; the adapter receives
     * this same list, so in-place edits show after notifyDataSetChanged.
     */
    private val mGroupsInfo = mutableListOf<VocabularyGroupAdapter.VocabularyGroupInfo>()
    var mAdapter: VocabularyGroupAdapter? = null
    /**
     * Holds -1 when there is no scroll target; the scroll callbacks read it when they run, not
     * when they are posted.
     */
    private var snapToPosition = -1
    /**
     * Set to true by onStartRevisionClick and to false by onStartGroupClick; the next refresh then
     * scrolls to the last card instead of the first unfinished group.
     */
    var mLaunchedRevision = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)
        setContentView(R.layout.activity_vocabulary_groups)
        initToolbarAndActionbar()
    }

    override fun initVocabActivity() {
        initVocabActivity(true)

        // no initRecyclerView here - we'll fire that up once the loading is complete.
    }

    /**
     * Returns early when there are no sets, leaving mGroupsInfo empty and mAdapter null, so later
     * calls to updateVocabScores do nothing.
     */
    override fun onVocablesLoaded() {
        mGroupsInfo.clear()

        val numGroups = vocablePracticeSets.size
        Logging.d("VocabularyGroupsActivity", "onVocablesLoaded: numGroups=$numGroups")
        if (numGroups < 1)
            return

        val vm = VocabularyManager.getInstance()
        vm.updateVocableInfo(this, vocables)
        val vocabularyGroupScores: SparseArray<FloatArray?> =
            vm.getVocabularyGroupScores(lessonId)

        // Starts past the last index and drops to the lowest unfinished group; for example, with
        // groups 0 and 1 done and group 2 not, it ends at 2, and it stays at numGroups when every
        // group is done.
        var snapTo = numGroups
        for (i in 0 until numGroups) {
            val vps = vocablePracticeSets[i]
            val elementsCount = vps.countVocables()
            var knownElements = countKnownVocables(i)
            val testedElements = countTestedVocables(i)

            val scores = vocabularyGroupScores.get(i)
            val testScores = intArrayOf(0, 0, 0)
            var done = false
            // A group is done only when all three scores, truncated to Int, reach 10; scores 12.7,
            // 9.9 and 15 become 12, 9 and 15, so that group is not done. Each score of at least 10
            // raises knownElements to the full element count.
            if (scores != null) {
                done = true
                for (j in 0..2) {
                    testScores[j] = scores[j].toInt()
                    if (testScores[j] < 10)
                        done = false
                    else
                        knownElements = Math.max(knownElements, elementsCount)
                }
            }
            // The list was cleared above, so inserting at i appends and keeps list index equal to
            // set index.
            mGroupsInfo.add(
                i,
                VocabularyGroupAdapter.VocabularyGroupInfo(
                    i,
                    elementsCount,
                    knownElements,
                    testedElements,
                    testScores
                )
            )
            if (done == false && i < snapTo) {
                snapTo = i
            }
        }

        initRecyclerView(snapTo)
    }

    private fun initRecyclerView(snapToItemIndex : Int) {
        Logging.d("VocabularyGroupActivity", "initRecyclerView  being called. snap to: $snapToItemIndex")
        this.snapToPosition = snapToItemIndex

        val revisionScore = calculateRevisionScore()

        findViewById<RecyclerView>(R.id.rv_vocabulary_groups)?.apply {
            val snapHelper = LinearSnapHelper()
            // SnapHelper.attachToRecyclerView throws IllegalStateException if a fling listener is
            // already set, so it is cleared first.
            onFlingListener = null
            snapHelper.attachToRecyclerView(this)

            // The current pixel width of the list and the card width are passed to
            // CenterItemLayoutManager.
            val listSize = width
            val cellWidth = this@VocabularyGroupsActivity.resources.getDimensionPixelSize(R.dimen.vocabulary_group_width_with_margins)
            layoutManager = CenterItemLayoutManager(this@VocabularyGroupsActivity, listSize,cellWidth)
            mAdapter = VocabularyGroupAdapter(
                mGroupsInfo,
                revisionScore,
                this@VocabularyGroupsActivity
            )
            adapter = mAdapter

            // Rescrolls whenever items are inserted later, using the current snapToPosition rather
            // than the value captured here.
            mAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    this@VocabularyGroupsActivity.findViewById<RecyclerView>(R.id.rv_vocabulary_groups)?.apply {
                        post(Runnable {
                            if (snapToPosition != -1) {
                                Logging.d("VocabularyGroupActivity", "onItemRangeInserted - snapping to $snapToItemIndex")
                                scrollToPosition(snapToPosition)
                            }
                        })

                    }
                }
            })
            // and also attempt a one-off scroll
            post(Runnable {
                Logging.d("VocabularyGroupActivity", "initRecyclerView - snapping to $snapToItemIndex")
                // Posting defers the scroll until the view has processed its pending work, so the
                // adapter has been set by the time it runs.
                scrollToPosition(snapToPosition)
              }
            )
        }
    }

    private fun calculateRevisionScore(): Int {
        return VocabularyManager.calculateRevisionScore(vocables)
    }

    private fun updateVocabScores() {
        Logging.d("VocabularyGroupActivity", "updateVocabScores")

        // Returns when the list has not been built yet, for example on the first resume before
        // loading finishes.
        if (mAdapter == null || mAdapter!!.getItemCount() == 0) {
            // called too soon, come back later
            Logging.d("VocabularyGroupActivity", "NEW UpdateVocabScoresTask - CALLED TO SOON!")
            return
        }

        // Runs in lifecycleScope, so the refresh is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val result = calculateVocabScores()
            mAdapter?.apply {
                setRevisionScore(result.revisionScore)
                notifyDataSetChanged()
            }
            // ensure revision score changes are visible and seek the position
            findViewById<RecyclerView>(R.id.rv_vocabulary_groups)?.apply {
                // after a revision, go to the last item; otherwise to the first unfinished group
                val activity = this@VocabularyGroupsActivity
                val count = activity.mAdapter?.itemCount ?: 0
                // With 5 cards, a revision sends the list to index 4; otherwise an index of 5
                // (every group done) is capped to 4. With no cards, no scroll is posted.
                val snapTo = if (count > 0) {
                    if (activity.mLaunchedRevision)
                        count - 1
                    else
                        result.snapToItemIndex.coerceAtMost(count - 1)
                } else {
                    -1
                }
                this@VocabularyGroupsActivity.snapToPosition = snapTo
                if (snapTo != -1) {
                    post{ scrollToPosition(snapTo) }
                }
                Logging.d("VocabularyGroupActivity", "NEW UpdateVocabScoresTask - snapping to $snapTo")
            }
        }
    }

    // result of the asynchronous computation
    data class VocabScoresResult(val revisionScore: Int, val snapToItemIndex: Int)

    /**
     * Updates vocable scores and reads group scores on the IO dispatcher, switches to Main to
     * change the info objects the adapter shares, then computes the revision score back on IO. It
     * returns (0, 0) when there are no vocables or groups.
     */
    private suspend fun calculateVocabScores() : VocabScoresResult{
        return withContext(Dispatchers.IO) {
            if (vocables.isEmpty() || mGroupsInfo.isEmpty()) {
                return@withContext VocabScoresResult(0, 0)
            }

            val vm = VocabularyManager.getInstance()
            vm.updateVocableScores(vocables)

            // Uses the same rule as onVocablesLoaded: it starts at the group count and drops to
            // the lowest unfinished index.
            var snapTo2 = mGroupsInfo.size

            val vocabularyGroupScores: SparseArray<FloatArray?> =
                vm.getVocabularyGroupScores(lessonId)
            withContext(Dispatchers.Main) {
            mGroupsInfo.withIndex().forEach {
                val index = it.index
                val vgi = it.value
                val vps = vocablePracticeSets[index]
                vps.countVocables()

                val scores = vocabularyGroupScores.get(index)
                var done = false
                if (scores != null) {
                    done = true
                    for (j in 0..2) {
                        // The scores are written straight into the adapter's shared
                        // VocabularyGroupInfo objects on the main thread.
                        vgi.testScores[j] = scores[j].toInt()
                        if (vgi.testScores[j] < 10)
                            done = false
                    }

                }
                // Recounted from the vocables; unlike onVocablesLoaded, full scores do not raise
                // this to the element count.
                vgi.knownElements = countKnownVocables(index)
                vgi.testedElements = countTestedVocables(index)
                if (done == false && index < snapTo2) {
                    snapTo2 = index
                }
            }
            }
            // get revision score
            val revisionScore = calculateRevisionScore()
            return@withContext VocabScoresResult(revisionScore, snapTo2)
        }
    }

    /**
     * Counts vocables marked known in one practice set, and returns 0 when the set is null or not
     * populated.
     */
    private fun countKnownVocables(vocableSetIndex: Int): Int {
        var count = 0
        val vps = vocablePracticeSets[vocableSetIndex]
        if (vps != null && vps.isPopulated()) {
            for (v in vps.vocables!!) {
                if (v.isKnown) {
                    ++count
                }
            }
        }
        return count
    }

    /**
     * Counts vocables marked tested. On any exception it returns the count reached so far, which
     * is 0 if the exception comes before the loop.
     */
    private fun countTestedVocables(vocableSetIndex: Int): Int {
        var count = 0
        try {
            val vps = vocablePracticeSets[vocableSetIndex]
            if (vps.isPopulated()) {
                for (v in vps.vocables!!) {
                    if (v.isTested) {
                        ++count
                    }
                }
            }
        } catch (e: Exception) {
            // trying to be optimistic and trying not to crash when vocable view hasn't been initialized yet. Mkay?
        }
        return count
    }

    /**
     * Runs on return from a group or revision activity, so their results show on the cards.
     */
    override fun onResume() {
        super.onResume()
        // refresh the vocable scores
        if (!vocables.isEmpty())
            updateVocabScores()
    }

    override fun onStartGroupClick(index: Int) {
        // Passes the flow_object extra of this activity's intent through unchanged; it may be
        // null.
        val flowType = intent.getParcelableExtra<FlowData>("flow_object")
        // The adapter's index is the group index, and that group's startIndex tells the overview
        // screen where to begin.
        val vocablePracticeSet = mGroupsInfo.get(index)
        Navigation.startVocabularyOverviewActivity(
            this,
            courseId,
            pllId,
            lessonId,
            vocablePracticeSet.startIndex,
            flowType
        )
        mLaunchedRevision = false
    }

    override fun onStartRevisionClick() {
        // start the revision activity
        Navigation.startVocabularyTestActivity(
            this,
            courseId,
            pllId,
            lessonId,
            Utils.getUserLanguageCode(),
            -1,
            true,
            VocabularyTestType.DYNAMIC_TEST,
            null
        )
        // Makes the next refresh in onResume scroll to the last card.
        mLaunchedRevision = true
    }
}
