/*
 * Builds the vertical list for one vocabulary group: row 0 holds the exercise bar with a start or
 * continue button, row 1 a header, then one row per vocable, then a footer. getItemViewType
 * derives each row's type from its position and mVocables.size(), and onBindViewHolder fills only
 * the tests and vocable rows. bindTests reads the shared mTestProgress array to pick the next
 * exercise, then hands that same array to a nested VocabularyGroupDetailExercisesAdapter, whose
 * taps come back through onVocabularyExerciseClick. Every click ends in one of the fire methods,
 * which forward to the listener only when one was given.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.ProgressInfo;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocabularyTestType;

import java.util.ArrayList;
import java.util.List;

public class VocabularyGroupDetailAdapter extends RecyclerView.Adapter<VocabularyGroupDetailAdapter.ViewHolder>
        implements VocabularyGroupDetailExercisesAdapter.OnVocabularyExerciseClickListener {

    private static final int TYPE_TESTS = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_VOCABLE = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Count of fixed rows (tests bar and header) ahead of the first vocable; bindVocableItem
     * subtracts it to turn an adapter position into a list index.
     */
    private static final int NUM_SECTIONS_BEFORE_VOCABLES = 2;
    /**
     * Index of the exercise the continue button opens, recomputed on each bindTests call; -1 there
     * means every exercise is complete.
     */
    int mNextTestIndex = 0;

    /**
     * Progress per exercise, indexed 0 flashcards, 1 quiz, 2 matching, 3 audio quiz; bindTests
     * reads indices 0 to 3, so it must hold at least four entries by the time the tests row is
     * bound.
     */
    ProgressInfo[] mTestProgress;
    List<Vocable> mVocables = new ArrayList<>();
    String mLanguage;
    /**
     * Rebuilt on every bind of the tests row and kept so updateProgress can push new values into
     * the bar.
     */
    VocabularyGroupDetailExercisesAdapter mVocabularyTestsAdapter;

    VocabularyOverviewAdapterListener mListener;

    public VocabularyGroupDetailAdapter(List<Vocable> vocables, String language,
                                        ProgressInfo[] progress, VocabularyOverviewAdapterListener listener) {
        // A null list is replaced by the empty default so the size() calls in getItemViewType and
        // getItemCount stay valid.
        if (vocables != null)
            mVocables = vocables;
        mLanguage = language;
        mTestProgress = progress;
        mListener = listener;
    }

    protected void fireFlashcardsSelected() {
        if (mListener != null) {
            mListener.onFlashcardsSelected();
        }
    }

    protected void fireTestSelected(VocabularyTestType type) {
        if (mListener != null) {
            mListener.onTestSelected(type);
        }
    }

    protected void fireItemSelected(int position) {
        if (mListener != null) {
            mListener.onItemSelected(position);
        }
    }

    public void setLanguage(String language) {
        // Rebinds only when the language actually changes; a null current value always counts as a
        // change.
        if (mLanguage == null || !mLanguage.equals(language)) {
            mLanguage = language;
            notifyDataSetChanged();
        }
    }

    public void setVocables(List<Vocable> vocables) {
        // Does not notify the RecyclerView, so the caller has to trigger a refresh after replacing
        // the list.
        mVocables = vocables;
    }

    public void updateProgress(ProgressInfo[] progress) {
        mTestProgress = progress;
        if (mVocabularyTestsAdapter != null) {
            mVocabularyTestsAdapter.updateProgress(progress);
        }
        // Rebinding the visible rows also runs bindTests again, which builds a new bar adapter
        // from the new array.
        notifyDataSetChanged();
    }

    /**
     * One holder type serves all four layouts; findViewById returns null for views a layout lacks,
     * so each field is only usable in rows whose layout contains it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView text;
        TextView translatedText;
        ImageView image;

        RecyclerView testsRecyclerView;
        Button continueButton;
        View completeText;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(R.id.iv_image);
            text = itemView.findViewById(R.id.tv_text1);
            translatedText = itemView.findViewById(R.id.tv_text2);

            testsRecyclerView = itemView.findViewById(R.id.vocabTestsRecyclerView);
            continueButton = itemView.findViewById(R.id.btn_continue);
            completeText = itemView.findViewById(R.id.tv_complete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        switch (viewType) {
            case TYPE_TESTS:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_overview_header_tests, parent, false);
                break;
            case TYPE_HEADER:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_overview_header, parent, false);
                break;
            case TYPE_VOCABLE:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_overview_element, parent, false);
                break;
            // TYPE_FOOTER and any other value get the footer layout.
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_overview_footer, parent, false));
        }
        return new ViewHolder(layout);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 are fixed and never depend on the list.
        if (position == 0)
            return TYPE_TESTS;
        if (position == 1)
            return TYPE_HEADER;
        // With three vocables the rows are 0 tests, 1 header, 2 to 4 vocables and 5 footer, so the
        // footer sits at 2 plus the list size.
        if (position == (2 + mVocables.size()))
            return TYPE_FOOTER;
        return TYPE_VOCABLE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Only the tests and vocable rows receive data; header and footer rows keep their inflated
        // content.
        switch (type) {
            case TYPE_TESTS:
                bindTests(holder, position);
            case TYPE_VOCABLE:
                bindVocableItem(holder, position);
                break;
        }
    }

    private void bindTests(ViewHolder holder, int position) {
        // Starts at -1 so the loop can record the first incomplete test among indices 1 to 3.
        mNextTestIndex = -1;
        boolean isFirst = true;
        // Index 0 (flashcards) is evaluated separately below
        for (int i = 1; i < 4; i++) {
            if (isFirst) {
                // Any quiz, matching or audio test with progress above zero means the group is
                // already under way.
                if (mTestProgress[i].getProgress() > 0) {
                    // If one test is started, we are no longer in 'first'
                    isFirst = false;
                }
            }
            if (mTestProgress[i].isComplete() == false && mNextTestIndex == -1) {
                mNextTestIndex = i;
            }
        }
        // Example: quiz complete, matching at zero and incomplete; isFirst turns false at index 1,
        // mNextTestIndex becomes 2, flashcards are set to their max in the shared array (so the
        // bar built below sees them as done) and the button reads continue. With no test started,
        // flashcards come first unless already complete.
        if (isFirst) {
            // No tests started in this group; continue with flashcards unless they are complete
            if (mTestProgress[0].isComplete() == false) {
                mNextTestIndex = 0;
            }
        } else {
            // Mark flashcards as complete
            mTestProgress[0].setProgress(mTestProgress[0].getMax());
        }
        if (mNextTestIndex == -1) {
            // Hide continue button - everything done
            holder.continueButton.setVisibility(View.INVISIBLE);
            holder.completeText.setVisibility(View.VISIBLE);
        } else {
            if (isFirst) {
                holder.continueButton.setText(R.string.app_courseDetail_start);
            } else {
                holder.continueButton.setText(R.string.app_courseDetail_continue);
            }
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.completeText.setVisibility(View.INVISIBLE);
            // A fresh listener per bind captures the index chosen on this pass.
            holder.continueButton.setOnClickListener(new TestTypeOnClickListener(mNextTestIndex));
        }

        holder.testsRecyclerView.setLayoutManager(new LinearLayoutManager(ZalvoVoApplication.getInstance().getApplicationContext(),
                RecyclerView.HORIZONTAL, false));
        // The outer adapter is the bar's click listener, so bar taps arrive at
        // onVocabularyExerciseClick.
        mVocabularyTestsAdapter = new VocabularyGroupDetailExercisesAdapter(mTestProgress, this);
        holder.testsRecyclerView.setAdapter(mVocabularyTestsAdapter);
    }

    private class TestTypeOnClickListener implements View.OnClickListener {

        int mIndex;

        public TestTypeOnClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Index 0 reports item 0 as selected, 1 to 3 open quiz, matching and audio quiz; any
            // other value does nothing.
            switch (mIndex) {
                case 0:
                    fireItemSelected(0);
                    break;
                case 1:
                    fireTestSelected(VocabularyTestType.QUIZ);
                    break;
                case 2:
                    fireTestSelected(VocabularyTestType.MATCHING);
                    break;
                case 3:
                    fireTestSelected(VocabularyTestType.AUDIO_QUIZ);
                    break;
            }
        }
    }

    @Override
    public void onVocabularyExerciseClick(int position, View v) {
        // Same index-to-action mapping as TestTypeOnClickListener, keyed by the bar position,
        // which matches the progress index.
        switch (position) {
            case 0:
                fireItemSelected(0);
                break;
            case 1:
                fireTestSelected(VocabularyTestType.QUIZ);
                break;
            case 2:
                fireTestSelected(VocabularyTestType.MATCHING);
                break;
            case 3:
                fireTestSelected(VocabularyTestType.AUDIO_QUIZ);
                break;
        }
    }

    private void bindVocableItem(ViewHolder holder, int position) {
        // Position 2 becomes index 0; the range check below leaves the tests, header and footer
        // rows untouched.
        final int index = position - NUM_SECTIONS_BEFORE_VOCABLES;
        if (index >= 0 && index < mVocables.size()) {
            Vocable vocable = mVocables.get(index);
            String text = vocable.getBasicForm();
            String article = vocable.getArticle();
            // An empty article leaves the basic form alone; otherwise the two are joined with a
            // single space.
            if (article.length() > 0) {
                text = article + " " + text;
            }
            holder.text.setText(text);
            holder.translatedText.setText(vocable.getBasicFormIn(mLanguage));
            if (vocable.isTested()) {
                if (vocable.isKnown()) {
                    holder.image.setImageResource(R.drawable.checkmark_correct);
                } else {
                    holder.image.setImageResource(R.drawable.checkmark_incorrect);
                }
            } else {
                // Resource 0 clears a checkmark left over from a recycled row.
                holder.image.setImageResource(0);
            }

            // A lone vocable gets plain white; otherwise the first row uses the flat-bottom
            // rounded shape, the last the flat-top one, and middle rows plain white.
            if (mVocables.size() == 1) {
                holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
            } else if (index == 0) {
                holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_bottom);
            } else if (index == (mVocables.size() - 1)) {
                holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_top);
            } else {
                holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
            }

            // Reports the vocable's list index, not the adapter position.
            holder.root.setOnClickListener((v) -> fireItemSelected(index));
        }
    }

    @Override
    public int getItemCount() {
        // Vocables plus the tests and header rows plus one footer.
        return mVocables.size() + NUM_SECTIONS_BEFORE_VOCABLES + 1;
    }


    /**
     * Callbacks the host implements; this adapter reaches them only through its fire methods,
     * which skip a null listener.
     */
    public interface VocabularyOverviewAdapterListener {

        void onItemSelected(int index);

        void onFlashcardsSelected();

        void onTestSelected(VocabularyTestType testType);
    }
}
