/*
 * Binds a RecyclerView list of vocabulary groups followed by one extra revision row at the end.
 * Positions below the group count become group rows filled from VocabularyGroupInfo, and the final
 * position is the revision row, whose bar shows mRevisionScore out of 4. A group row shows a
 * completed state when all three test scores are at least 10. Otherwise it shows a progress bar
 * and a segmented circle with one segment per test scored exactly 10. Clicks go to the listener as
 * a group position or a revision start, and the revision row's info icon opens an HTML message
 * dialog.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
     * The constructor replaces a null argument with an empty list, so size() calls here and in
     * getItemViewType never hit null. A non-null list is kept as passed, not copied.
     */
    List<VocabularyGroupInfo>   mVocabularyGroups;
    /**
     * Shown against a fixed maximum of 4 on the revision row. setRevisionScore only stores the
     * value, so the row shows it only after it is bound again.
     */
    int                         mRevisionScore;
    VocabularyGroupAdapterListener mListener;
    String                      mNOfMaxTemplate;

    /**
     * These values come back from getItemViewType and pick both the layout and the bind method.
     */
    private final int TYPE_GROUP = 0;
    private final int TYPE_REVISE = 1;

    public VocabularyGroupAdapter(List<VocabularyGroupInfo> groups, int revisionScore, VocabularyGroupAdapterListener listener) {
        if (groups != null)
            mVocabularyGroups = groups;
        else mVocabularyGroups = new ArrayList<>();
        mRevisionScore = revisionScore;
        mListener = listener;
    }

    public void setRevisionScore(int score) {
        mRevisionScore = score;
    }

    @NonNull
    @Override
    public VocabularyGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        if (viewType == TYPE_GROUP) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_vocabulary_group_with_tests, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_vocabulary_revision, parent, false);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VocabularyGroupAdapter.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == TYPE_GROUP) {
            bindVocabularyGroup(holder, position);
        } else {
            bindRevisionItem(holder);
        }
    }

    private void bindVocabularyGroup(@NonNull VocabularyGroupAdapter.ViewHolder holder, final int position) {
        VocabularyGroupInfo groupInfo = mVocabularyGroups.get(position);

        // The title replaces the %%n%% and %%max%% placeholders. For example, position 0 in a list
        // of 5 groups gives n = 1 and max = 5.
        String title = holder.root.getResources().getString(R.string.app_general_nOfMax)
                .replace("%%n%%", String.valueOf(position + 1))
                .replace("%%max%%", String.valueOf(mVocabularyGroups.size()));
        title = Utils.convertNumeralsToUserLanguage(title);

        // This is the text with the progress bar count (e.g. 32/50)
        String alphaWordsTemplate = holder.root.getResources().getString(R.string.app_vocabularyTrainer_nOfMax);
        // Same placeholder scheme for known words over group size, for example knownElements 32
        // and numElements 50.
        String alphaWords = alphaWordsTemplate.replace("%%n%%", String.valueOf(groupInfo.knownElements));
        alphaWords = alphaWords.replace("%%max%%", String.valueOf(groupInfo.numElements));
        alphaWords = Utils.convertNumeralsToUserLanguage(alphaWords);

        holder.titleView.setText(title);
        holder.progressBar.setMax(groupInfo.numElements);
        holder.progressBar.setProgress(groupInfo.knownElements);
        holder.progressTextView.setText(alphaWords);

        // Any of the three scores below 10 means the group is not complete, so completion needs
        // every score at least 10.
        boolean completed = true;
        for (int i = 0; i < 3; i++) {
            if (groupInfo.testScores[i] < 10) {
                completed = false;
            }
        }

        if (completed) {
            holder.segmentedCircleView.setVisibility(View.INVISIBLE);
            holder.checkView.setImageResource(R.drawable.btn_correct_42);
            holder.progressGroup.setVisibility(View.INVISIBLE);
            holder.completeView.setVisibility(View.VISIBLE);
        } else {
            // Bit mask of visible circle segments: one bit per test with a full score
            int firstSegs = 1;      // bit of test 0
            // Test i adds bit 2^i when its score is exactly 10. For example, scores {10, 7, 10}
            // give 1 + 4 = 5, so segments 0 and 2 are visible.
            int groupSegs = 0;
            for (int i = 0; i < 3; i++) {
                if (groupInfo.testScores[i] == 10)
                    groupSegs += firstSegs;
                firstSegs *= 2;
            }
            holder.segmentedCircleView.setVisibleSegments(groupSegs);
            holder.segmentedCircleView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.btn_correct_whitebg_42);
            holder.progressGroup.setVisibility(View.VISIBLE);
            holder.completeView.setVisibility(View.INVISIBLE);
        }

        // The listener receives the position captured when this row was bound, and a null listener
        // makes the click do nothing.
        holder.root.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onStartGroupClick(position);
        });
    }

    private void bindRevisionItem(@NonNull VocabularyGroupAdapter.ViewHolder holder) {
        // Revision progress uses a fixed maximum of 4, independent of any group.
        holder.progressBar.setMax(4);
        holder.progressBar.setProgress(mRevisionScore);

        // A local copy of this holder's view, so the click lambda opens the dialog from the view
        // that was bound here, even though holders are reused.
        final View dialogAnchorView = holder.repetitionInfo; // changes from holder to holder...
        holder.repetitionInfo.setOnClickListener(view -> {
            String html = dialogAnchorView.getResources().getString(R.string.app_vocabularyTrainer_repetitionInfo);
            // An empty string resource means no dialog is shown for this click.
            if (!html.isEmpty()) {
                showRepetitionInfo(dialogAnchorView, html);
            }
        });

        holder.root.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onStartRevisionClick();
        });
    }

    private void showRepetitionInfo(View anchorView, String html) {
        // Non-cancelable, so only the OK button, which has no listener and just dismisses, closes
        // the dialog. The HTML is parsed in legacy mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(anchorView.getContext(), R.style.DialogTheme);
        builder.setMessage(HtmlCompat.fromHtml(String.valueOf(html), HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setCancelable(false).setPositiveButton(R.string.app_general_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // With an empty group list the adapter still shows one row, the revision row.
        return mVocabularyGroups.size() + 1; // an extra item at the end for the revisions
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the group count maps to the revision type, and getItemCount
        // makes that exactly the last position.
        if (position < mVocabularyGroups.size()) {
            return TYPE_GROUP;
        } else {
            return TYPE_REVISE;
        }
    }

    /**
     * Holds one group's counts for a row. All three constructors allocate testScores with exactly
     * three entries, which the adapter's loops over indices 0 to 2 rely on. The array constructor
     * copies the first three values, so a shorter array throws and extra entries are ignored.
     */
    public static class VocabularyGroupInfo {
        int         startIndex;     // index of first vocabulary in group
        int         numElements;    // number of words in the group
        int         knownElements;  // number of words known in the group
        int         testedElements; // number of words with one or more past test scores
        int[]       testScores;     // scores of all tests

        public VocabularyGroupInfo(int startIndex, int numElements, int knownElements, int testedElements) {
            this.startIndex = startIndex;
            this.numElements = numElements;
            this.knownElements = knownElements;
            this.testedElements = testedElements;
            testScores = new int[3];
        }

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

        public VocabularyGroupInfo(int startIndex, int numElements, int knownElements, int testedElements, int score0, int score1, int score2) {
            this.startIndex = startIndex;
            this.numElements = numElements;
            this.knownElements = knownElements;
            this.testedElements = testedElements;
            this.testScores = new int[3];
            this.testScores[0] = score0;
            this.testScores[1] = score1;
            this.testScores[2] = score2;
        }
    }

    // --- View Holder ---

    public class ViewHolder extends RecyclerView.ViewHolder {
        View                    root;
        TextView                titleView;
        ImageView               checkView;
        View                    completeView;
        ProgressBar             progressBar;
        TextView                progressTextView;
        View                    startButton;
        View                    repetitionInfo;
        View                    progressGroup;
        SegmentedCircleView     segmentedCircleView;

        /**
         * Looks up every view used by either layout, so fields not present in the inflated layout
         * stay null.
         */
        public ViewHolder(View root) {
            super(root);
            this.root = root;
            this.titleView = root.findViewById(R.id.tv_title);
            this.checkView = root.findViewById(R.id.iv_check);
            this.completeView = root.findViewById(R.id.tv_complete);
            this.progressGroup = root.findViewById(R.id.fl_progress);
            this.progressBar = root.findViewById(R.id.revisionProgressBar);
            this.progressTextView = root.findViewById(R.id.tv_progress_text);
            this.startButton = root.findViewById(R.id.startRevisionButton);
            this.repetitionInfo = root.findViewById(R.id.iv_repetition_info);
            this.segmentedCircleView = root.findViewById(R.id.segmentedView);
        }
    }

    // --- Listener ---

    public interface VocabularyGroupAdapterListener {
        void onStartGroupClick(int position);
        void onStartRevisionClick();
    }
}
