/*
 * Fills the vocabulary results list: row 0 is a feedback header with the title and text given to
 * the constructor, rows 1 to the list size show one vocable each, and the last row is a footer.
 * getItemViewType and getItemCount both derive this layout from mVocables.size(), and
 * onBindViewHolder binds only the header and vocable rows. No row reacts to clicks.
 */
package com.zalvovo.apps.android.screens.vocabulary;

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

public class VocabularyResultAdapter extends RecyclerView.Adapter<VocabularyResultAdapter.ViewHolder> {

    /**
     * The view types that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VOCABLE = 1;
    private static final int TYPE_FOOTER = 2;
    String mFeedbackTitle;
    String mFeedbackText;
    /**
     * Defaults to an empty list so a null argument still yields a header and a footer.
     */
    List<Vocable> mVocables = new ArrayList<>();
    String mLanguage;

    public VocabularyResultAdapter(String title, String text,
                                   List<Vocable> vocables, String language) {
        mFeedbackTitle = title;
        mFeedbackText = text;
        if (vocables != null)
            mVocables = vocables;
        mLanguage = language;
    }

    public void setLanguage(String language) {
        // Rebinds only on an actual change; a null current value always counts as changed.
        if (mLanguage == null || !mLanguage.equals(language)) {
            mLanguage = language;
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by all three layouts; text and text2 carry title and body in the header row and the
     * two word forms in vocable rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView text;
        TextView text2;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(R.id.iv_image);
            text = itemView.findViewById(R.id.tv_text1);
            text2 = itemView.findViewById(R.id.tv_text2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        switch (viewType) {
            case TYPE_HEADER:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_result_feedback, parent, false);
                break;
            case TYPE_VOCABLE:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_result_element, parent, false);
                break;
            // TYPE_FOOTER and any other value inflate the footer layout.
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_vocabulary_result_footer, parent, false));
        }
        return new ViewHolder(layout);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        // With two vocables the rows are 0 header, 1 and 2 vocables, 3 footer.
        if (position == (1 + mVocables.size()))
            return TYPE_FOOTER;
        return TYPE_VOCABLE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.text.setText(mFeedbackTitle);
            holder.text2.setText(mFeedbackText);
        } else if (position > 0 && position < mVocables.size() + 1) {
            // Position 1 maps to list index 0; the range check above skips the footer, which needs
            // no binding.
            Vocable vocable = mVocables.get(position - 1);
            String text = vocable.getBasicForm();
            String article = vocable.getArticle();
            if (article.length() > 0) {
                text = article + " " + text;
            }
            holder.text.setText(text);
            holder.text2.setText(vocable.getBasicFormIn(mLanguage));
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

            // Example with three vocables: position 1 gets the flat-bottom shape, 2 plain white, 3
            // the flat-top shape; a single vocable is plain white.
            if (mVocables.size() == 1) {
                holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
            } else if (position == 1) {
                holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_bottom);
            } else if (position == mVocables.size()) {
                holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_top);
            } else {
                holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Vocables plus the header row and the footer row.
        return mVocables.size() + 1 + 1;
    }
}
