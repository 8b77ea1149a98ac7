/*
 * Shows a vertical list of vocabulary groups with one revision row after the last group, in a
 * RecyclerView. getItemViewType splits positions: an index below the group count binds a group row
 * from its VocabularyGroupInfo, and the single extra position binds the revision row from
 * mRevisionScore. Taps on either kind of row go to the VocabularyGroupAdapterListener, which may
 * be null. The constructor keeps the caller's list itself, and neither a list change nor
 * setRevisionScore redraws anything until rows are bound again.
 */
package com.zalvovo.apps.android.vocabulary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.linguatvwidgets.SegmentedCircleView;

import java.util.ArrayList;
import java.util.List;

public class VocabularyGroupAdapter extends RecyclerView.Adapter<VocabularyGroupAdapter.ViewHolder> {

    /**
     * Row tap callbacks; onStartGroupClick gets the adapter position of the tapped group, which
     * equals its index in the group list because groups come first.
     */
    public interface VocabularyGroupAdapterListener {
        void onStartGroupClick(int lessonIndex);
        void onStartRevisionClick();
    }

    /**
     * Data for one group row: knownElements over numElements drives the progress bar and text.
     * Every constructor allocates testScores with exactly three entries. A score of 10 marks that
     * test as passed, and anything below 10 leaves the group incomplete.
     */
    public static class VocabularyGroupInfo {
        int startIndex;
        int numElements;
        int knownElements;
        int testedElements;
        int[] testScores;

        public VocabularyGroupInfo(int startIndex, int numElements, int knownElements, int testedElements, int testScore0, int testScore1, int testScore2) {
            this.startIndex = startIndex;
            this.numElements = numElements;
            this.knownElements = knownElements;
            this.testedElements = testedElements;
            testScores = new int[3];
            testScores[0] = testScore0;
            testScores[1] = testScore1;
            testScores[2] = testScore2;
        }


        /**
         * Copies only the first three values, so the passed array needs at least three entries;
         * the caller's array itself is not kept.
         */
        public VocabularyGroupInfo(int startIndex, int numElements, int knownElements, int testedElements, int[] testScores) {
            this.startIndex = startIndex;
            this.numElements = numElements;
            this.knownElements = knownElements;
            this.testedElements = testedElements;
            this.testScores = new int[3];
            this.testScores[0] = testScores[0];
            this.testScores[1] = testScores[1];
            this.testScores[2] = testScores[2];
        }

        /**
         * All three test scores stay zero, so such a group shows no passed segments and is never
         * drawn as complete.
         */
        public VocabularyGroupInfo(int startIndex, int numElements, int knownElements, int testedElements) {
            this.startIndex = startIndex;
            this.numElements = numElements;
            this.knownElements = knownElements;
            this.testedElements = testedElements;
            testScores = new int[3];
        }
    }

    /**
     * A null list becomes an empty one, so the adapter still shows the revision row on its own.
     */
    public VocabularyGroupAdapter(List<VocabularyGroupInfo> vocabularyGroups, int revisionScore, VocabularyGroupAdapterListener listener) {
        if (vocabularyGroups != null) {
            mVocabularyGroups = vocabularyGroups;
        } else {
            mVocabularyGroups = new ArrayList<>();
        }
        mRevisionScore = revisionScore;
        mListener = listener;
    }

    /**
     * Only stores the score; the revision row shows it the next time it is bound.
     */
    public void setRevisionScore(int score) {
        mRevisionScore = score;
    }

    /**
     * Group rows and the revision row inflate different layouts. ViewHolder looks up every id in
     * both layouts, so a field whose id the layout lacks stays null for that holder.
     */
    @Override
    public VocabularyGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_GROUP) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_group_with_tests, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_revision, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VocabularyGroupAdapter.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_GROUP) {
            bindVocabularyGroup(holder, position);
        } else {
            bindRevisionItem(holder);
        }
    }

    private void bindVocabularyGroup(VocabularyGroupAdapter.ViewHolder holder, final int position) {
        VocabularyGroupInfo groupInfo = mVocabularyGroups.get(position);
        String titleText = holder.root.getResources().getString(R.string.app_general_nOfMax);
        // The string resource holds literal %%n%% and %%max%% placeholders; position 0 in a list
        // of 5 groups gives n=1 and max=5, and the digits are then converted to the user's numeral
        // system.
        titleText = titleText.replace("%%n%%", String.valueOf(position + 1));
        titleText = titleText.replace("%%max%%", String.valueOf(mVocabularyGroups.size()));
        titleText = Utils.convertNumeralsToUserLanguage(titleText);

        String progressText = holder.root.getResources().getString(R.string.app_vocabularyTrainer_nOfMax);
        progressText = progressText.replace("%%n%%", String.valueOf(groupInfo.knownElements));
        progressText = progressText.replace("%%max%%", String.valueOf(groupInfo.numElements));
        progressText = Utils.convertNumeralsToUserLanguage(progressText);

        holder.titleView.setText(titleText);
        holder.progressBar.setMax(groupInfo.numElements);
        holder.progressBar.setProgress(groupInfo.knownElements);
        holder.progressTextView.setText(progressText);

        // Ends as the index of the first test scoring below 10, or -1 when all three scores are 10
        // or more.
        int firstSegment = -1;
        for (int i = 0; i < 3; i++) {
            if (groupInfo.testScores[i] < 10 && firstSegment == -1) {
                firstSegment = i;
            }
        }

        if (firstSegment == -1) {
            // all tests at full score -> group complete
            holder.segmentedCircleView.setVisibility(View.INVISIBLE);
            holder.checkView.setImageResource(R.drawable.btn_correct_42);
            holder.progressGroup.setVisibility(View.INVISIBLE);
            holder.completeView.setVisibility(View.VISIBLE);
        } else {
            // Sets bit i for each test scoring exactly 10; scores {10, 4, 10} give 1 + 4 = 5, so
            // segments 0 and 2 are visible.
            int mask = 0x01;
            int visibleSegmentsMask = 0;
            for (int i = 0; i < 3; i++) {
                if (groupInfo.testScores[i] == 10) {
                    visibleSegmentsMask += mask;
                }
                mask *= 2;
            }

            holder.segmentedCircleView.setVisibleSegments(visibleSegmentsMask);
            holder.segmentedCircleView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.btn_correct_whitebg_42);
            holder.progressGroup.setVisibility(View.VISIBLE);
            holder.completeView.setVisibility(View.INVISIBLE);
        }

        // The lambda captures the position at bind time, so the reported index stays right only
        // while rows are rebound after the list changes.
        holder.root.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onStartGroupClick(position);
            }
        });
    }

    private void bindRevisionItem(VocabularyGroupAdapter.ViewHolder holder) {
        // Revision progress uses a fixed maximum of 4, so mRevisionScore is read on a 0..4 scale;
        // ProgressBar clamps values outside its range.
        holder.progressBar.setMax(4);
        holder.progressBar.setProgress(mRevisionScore);

        final View infoButton = holder.repetitionInfo;
        holder.repetitionInfo.setOnClickListener((v) -> {
            String infoMessage = infoButton.getResources().getString(R.string.app_vocabularyTrainer_repetitionInfo);
            // An empty string resource means the info icon opens no dialog.
            if (!infoMessage.isEmpty()) {
                showRepetitionInfo(infoButton, infoMessage);
            }
        });

        holder.root.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onStartRevisionClick();
            }
        });
    }

    /**
     * The message is parsed as legacy-mode HTML. Because the dialog is not cancelable, back and
     * outside taps are ignored, and only the OK button, which has no listener, closes it.
     */
    private void showRepetitionInfo(View v, String info) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.DialogTheme);
        dialogBuilder
                .setMessage(HtmlCompat.fromHtml(String.valueOf(info), HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton(R.string.app_general_ok, null);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public int getItemCount() {
        return mVocabularyGroups.size() + 1; // add item for revision
    }

    @Override
    public int getItemViewType(int position) {
        // Only position size(), one past the last group, reaches TYPE_REVISE.
        if (position < mVocabularyGroups.size()) {
            return TYPE_GROUP;
        } else {
            return TYPE_REVISE;
        }
    }

    /**
     * One holder type serves both layouts, so each bind method touches only the fields its own
     * layout provides.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView titleView;
        ImageView checkView;
        View completeView;
        SegmentedCircleView segmentedCircleView;
        View progressGroup;
        ProgressBar progressBar;
        TextView progressTextView;
        View startButton;
        View repetitionInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            checkView = itemView.findViewById(R.id.iv_check);
            completeView = itemView.findViewById(R.id.tv_complete);
            progressGroup = itemView.findViewById(R.id.fl_progress);
            progressBar = itemView.findViewById(R.id.revisionProgressBar);
            progressTextView = itemView.findViewById(R.id.tv_progress_text);
            startButton = itemView.findViewById(R.id.startRevisionButton);
            repetitionInfo = itemView.findViewById(R.id.iv_repetition_info);
            segmentedCircleView = itemView.findViewById(R.id.segmentedView);
        }
    }

    private final int TYPE_GROUP = 0;
    private final int TYPE_REVISE = 1;

    String mNOfMaxTemplate;
    List<VocabularyGroupInfo> mVocabularyGroups;
    int mRevisionScore;

    VocabularyGroupAdapterListener mListener;
}
