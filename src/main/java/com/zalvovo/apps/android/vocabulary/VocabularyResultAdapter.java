/*
 * Feeds a RecyclerView with one feedback header, one row per vocable and one footer, so the item
 * count is always the vocable count plus two. The header shows the feedback title and text.
 * Vocable rows show the basic form with its article, the form in mLanguage and a mark for the test
 * outcome. The footer is inflated but never bound, and each vocable row's background depends on
 * its place in the list.
 */
package com.zalvovo.apps.android.vocabulary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Vocable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the vocabulary result list: a feedback header, the tested vocables and a footer
 */
public class VocabularyResultAdapter extends RecyclerView.Adapter<VocabularyResultAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VOCABLE = 1;
    private static final int TYPE_FOOTER = 2;

    String mFeedbackTitle, mFeedbackText;
    /**
     * Starts empty so that a null list in the constructor still yields just the header and footer;
     * a non-null list is stored as given, not copied.
     */
    List<Vocable> mVocables = new ArrayList<>();

    String mLanguage;

    public VocabularyResultAdapter(String feedbackTitle, String feedbackText, List<Vocable> vocables, String language) {
        mFeedbackTitle = feedbackTitle;
        mFeedbackText = feedbackText;
        if(vocables != null)
            mVocables = vocables;
        mLanguage = language;
    }

    /**
     * Rebinds every row only when the stored language is null or differs from the new one.
     */
    public void setLanguage(String language) {
        if(mLanguage == null || !mLanguage.equals(language)) {
            mLanguage = language;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_HEADER) { // Here we inflate the corresponding layout of the viewType
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_result_feedback, parent, false);
        } else if(viewType == TYPE_VOCABLE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_overview_element, parent, false);
        } else v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_result_footer, parent, false);

        return new ViewHolder(v);
    }

    // method used to return the viewtype --> depending on the position of our itemview in the recyclerview
    // the first element will be the header (TYPE_HEADER = 0), then all the vocables, until the end ->
    // TYPE_FOOTER = 2
    @Override
    public int getItemViewType(int position) {
        // With 3 vocables, position 0 is the header, positions 1 to 3 are vocables and position 4
        // is the footer.
        if(position == 0)
            return TYPE_HEADER;
        else if(position == mVocables.size()+1)
            return TYPE_FOOTER;
        return TYPE_VOCABLE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView text, text2;
        ImageView image;
        View root;

        /**
         * A field stays null when the inflated layout has no view with that id; onBindViewHolder
         * touches these fields only for header and vocable rows.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            text = (TextView) itemView.findViewById(R.id.tv_text1);
            text2 = (TextView) itemView.findViewById(R.id.tv_text2);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(position == 0) {
            holder.text.setText(mFeedbackTitle);
            holder.text2.setText(mFeedbackText);

        } else if(position > 0 && position < mVocables.size()+1){
            // Positions are shifted by one because the header takes position 0.
            Vocable vocable = mVocables.get(position-1);
            String vocabulary = vocable.getBasicForm();
            String vocabularyArticle = vocable.getArticle();
            if (vocabularyArticle.length() != 0) {
                // add article
                vocabulary = vocabularyArticle + " " + vocabulary;
            }
            holder.text.setText(vocabulary);
            holder.text2.setText(vocable.getBasicFormIn(mLanguage));
            // Tested and known shows the correct mark, tested but unknown the incorrect one, and
            // resource 0 clears the image for untested vocables so a reused holder keeps no old
            // mark.
            if(vocable.isTested())
                if(vocable.isKnown())
                    holder.image.setImageResource(R.drawable.checkmark_correct);
                else holder.image.setImageResource(R.drawable.checkmark_incorrect);
            else holder.image.setImageResource(0);

            // A single vocable gets plain white; otherwise the first row uses the flat-bottom
            // drawable, the last row (position equal to the count) the flat-top one, and middle
            // rows plain white.
            if(mVocables.size() == 1) {
                holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
            } else if(position == 1) {
            	holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_bottom);
            } else if(position == mVocables.size()) {
                holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_top);
            } else holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
        }
    }

    /** returns number of displayed items
     */
    @Override
    public int getItemCount() {
        return mVocables.size()+2;
    }
}
