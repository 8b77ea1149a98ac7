/*
 * Renders each gap as a row made of the pre-text, a disabled entry holding the user's answer and
 * the post-text, with each word as its own view in a FlowLayout so the sentence wraps. The lists
 * are held by reference and read by position; the container changes the answer list and calls
 * notifyDataSetChanged. In result mode each row gets a correct or wrong icon, a wrong row adds the
 * correct option in parentheses, and taps stop working. Otherwise a row tap calls the listener and
 * moves the highlighted entry.
 */
package com.zalvovo.apps.android.screens.exercise.select;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.FlowLayout;

import java.util.List;

public class SelectListAdapter extends BaseAdapter {

    public interface SelectListListener {
        void onSelectItemSelected(int index);
    }

    /**
     * Cached in the row's tag, so a recycled row skips the view lookups.
     */
    public class Holder {
        public ViewGroup flowLayout;
        public ImageView ivCheck;

        public Holder(View view) {
            flowLayout = view.findViewById(R.id.flow_content);
            ivCheck = view.findViewById(R.id.iv_check);
        }
    }

    private final Context mContext;
    private final LayoutInflater mInflater;

    private final List<String> mPreStrings;
    private final List<String> mPostStrings;
    /**
     * The answer list sets the row count; the other three lists are read at the same positions, so
     * they must be at least as long.
     */
    private final List<String> mAnswerStrings;
    private final List<String> mCorrectAnswerStrings;

    private final SelectListListener mListener;

    private boolean mShowingResults = false;
    /**
     * Starts at 0, like the container's first opened gap, and changes only when a row is tapped
     * here.
     */
    private int mActiveIndex = 0;

    public SelectListAdapter(Context context,
                             LayoutInflater inflater,
                             List<String> preStrings,
                             List<String> postStrings,
                             List<String> answerStrings,
                             List<String> correctAnswerStrings,
                             SelectListListener listener) {
        mContext = context;
        mPreStrings = preStrings;
        mPostStrings = postStrings;
        mAnswerStrings = answerStrings;
        mCorrectAnswerStrings = correctAnswerStrings;
        mInflater = inflater;
        mListener = listener;
    }

    public void showResults(boolean showResults) {
        mShowingResults = showResults;
    }

    @Override
    public int getCount() {
        return mAnswerStrings != null
                ? mAnswerStrings.size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAnswerStrings != null
                ? mAnswerStrings.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_select, parent, false);
            holder = new Holder(convertView);

            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        try {
            CharSequence preText = mPreStrings.get(position);
            CharSequence postText = mPostStrings.get(position);
            CharSequence answerText = mAnswerStrings.get(position);
            boolean answerCorrect = true;

            // A recycled row still holds the previous sentence's word views, so they are cleared
            // before the row is rebuilt.
            holder.flowLayout.removeAllViewsInLayout();

            addText(holder.flowLayout, preText);
            addEntryElement(holder.flowLayout, position);
            addText(holder.flowLayout, postText);

            if (mShowingResults) {
                String correctAnswer = mCorrectAnswerStrings.get(position);
                answerCorrect = correctAnswer.equals(answerText);

                if (!answerCorrect) {
                    addTextElement(holder.flowLayout, " ",  R.layout.view_select_text);
                    addTextElement(holder.flowLayout, " (", R.layout.view_select_text_correction);
                    addText(holder.flowLayout, mCorrectAnswerStrings.get(position), R.layout.view_select_text_correction);
                    addTextElement(holder.flowLayout, ") ",  R.layout.view_select_text_correction);
                }

                @DrawableRes
                int resId = answerCorrect
                    ? R.drawable.btn_radio_correct
                    : R.drawable.btn_radio_wrong;

                holder.ivCheck.setImageResource(resId);

                convertView.setOnClickListener(null);
            }
            else {
                holder.ivCheck.setImageDrawable(null);

                // Calls the listener first so the container opens the gap, then moves the
                // highlight and redraws; with a null listener the tap does nothing.
                convertView.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onSelectItemSelected(position);

                        mActiveIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Splits on newlines and copies each line's spans from its range in the source; progress skips
     * the newline, so for "ab\ncd" the ranges are 0–2 and 3–5, with a new-line view between them.
     */
    private void addText(ViewGroup sentenceLayout, CharSequence text) {
        String[] lines = text.toString().split("\n");

        boolean isSpanned = text instanceof Spanned;
        int progress = 0;

        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            SpannableStringBuilder spannable = new SpannableStringBuilder(line);

            if (isSpanned) {
                TextUtils.copySpansFrom((Spanned) text, progress, progress + line.length(), null, spannable, 0);
            }

            if (l > 0) {
                addNewLineElement(sentenceLayout);
            }

            addContinuousText(sentenceLayout, spannable);

            progress += line.length() + 1;
        }
    }

    private void addContinuousText(ViewGroup sentenceLayout, CharSequence paragraph) {
        addContinuousText(sentenceLayout, paragraph, R.layout.view_select_text);
    }

    /**
     * Splits on single spaces and adds a plain space view before every word but the first, copying
     * each word's spans from its offset.
     */
    private void addContinuousText(ViewGroup sentenceLayout, CharSequence paragraph, int layout) {
        String[] words = paragraph.toString().split(" ");
        boolean isSpanned = paragraph instanceof Spanned;
        int progress = 0;

        for (String word : words) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(word);

            if (isSpanned) {
                TextUtils.copySpansFrom((Spanned)paragraph, progress, progress + word.length(), null, spannable, 0);
            }

            if (progress > 0) {
                addTextElement(sentenceLayout, " ");
            }

            addTextElement(sentenceLayout, spannable, layout);

            progress += word.length() + 1;
        }
    }

    private void addNewLineElement(ViewGroup flowLayout) {
        FlowLayout.FlowLayoutNewLineView nlv = new FlowLayout.FlowLayoutNewLineView(mContext);

        flowLayout.addView(nlv);
    }

    /**
     * Works like addContinuousText, except the spaces between words also use the given layout, so
     * the correction text keeps one style.
     */
    private void addText(ViewGroup sentenceLayout, CharSequence paragraph, int layout) {
        String[] words = paragraph.toString().split(" ");
        boolean isSpanned = paragraph instanceof Spanned;
        int progress = 0;

        for (String word : words) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(word);

            if (isSpanned) {
                TextUtils.copySpansFrom((Spanned)paragraph, progress, progress + word.length(), null, spannable, 0);
            }

            if (progress > 0) {
                addTextElement(sentenceLayout, " ", layout);
            }

            addTextElement(sentenceLayout, spannable, layout);

            progress += word.length() + 1;
        }
    }

    private void addTextElement(ViewGroup sentenceLayout, CharSequence text, int layout) {
        TextView viewText = (TextView) mInflater.inflate(layout, sentenceLayout, false);

        viewText.setText(text);
        sentenceLayout.addView(viewText);
    }

    private void addTextElement(ViewGroup sentenceLayout, CharSequence text) {
        addTextElement(sentenceLayout, text, R.layout.view_select_text);
    }

    private void addEntryElement(ViewGroup sentenceLayout, int pos) {
        // Uses the active style only for the highlighted gap and only outside result mode.
        int layout = mActiveIndex == pos && !mShowingResults
                ? R.layout.view_select_entry_active
                : R.layout.view_select_entry;
        TextView viewEntry = (TextView) mInflater.inflate(layout, sentenceLayout, false);

        viewEntry.setText(mAnswerStrings.get(pos));
        viewEntry.setEnabled(false);
        sentenceLayout.addView(viewEntry);
    }
}
