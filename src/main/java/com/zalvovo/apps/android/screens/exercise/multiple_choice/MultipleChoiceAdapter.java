/*
 * Backs a ListView of answer options for a multiple-choice question, with a checkbox in each row.
 * The adapter holds the selected positions, and the number of correct positions sets how many may
 * be chosen at once. In answer mode a row click toggles that row's membership and reports it to
 * the listener. In results mode clicks are removed and selected rows show a correct or wrong
 * drawable. Both setCustomChecks and the showResults/hideResults switch rebuild the rows through
 * notifyDataSetChanged.
 */
package com.zalvovo.apps.android.screens.exercise.multiple_choice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvovo.apps.android.tools.Logging;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultipleChoiceAdapter
        extends BaseAdapter {

    public interface MultipleChoiceListListener {
        void onMultipleChoiceItemSelected(int position);
    }


    List<String>            mLabels;
    Context                 mContext;
    MultipleChoiceListListener mListener;
    /**
     * Positions currently chosen by the user; the checkbox state shown in each row is always
     * rebuilt from this set.
     */
    Set<Integer>            mSelectedIndices        = new HashSet<>();
    /**
     * Positions of the correct answers; the size of this set also limits how many positions may be
     * selected.
     */
    Set<Integer>            mCorrectIndices;
    int                     mListItemResourceId;
    /**
     * A value of 0 means no custom drawable, and the checkbox keeps its current button.
     */
    int                     mCheckMarkDrawableId    = 0;
    int                     mCorrectDrawableId      = 0;
    int                     mWrongDrawableId        = 0;
    boolean mShowResults                            = false;


    public MultipleChoiceAdapter(Context context, int listItemResourceId, List<String> labels, Set<Integer> correctIndices, MultipleChoiceListListener listener) {
        mContext = context;
        mListItemResourceId = listItemResourceId;
        mLabels = labels;
        mCorrectIndices = correctIndices;
        mListener = listener;
    }


    public void setCustomChecks(int checkDrawableId, int correctDrawableId, int wrongDrawableId) {
        mCheckMarkDrawableId = checkDrawableId;
        mCorrectDrawableId = correctDrawableId;
        mWrongDrawableId = wrongDrawableId;

        notifyDataSetChanged();
    }


    public int getCount() {
        return mLabels.size();
    }


    public Object getItem(int position) {
        return mLabels.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView  tvText;
        CheckBox  cbCheck;

        public Holder(View view) {
            // The row layout must contain views with the platform ids text1 and checkbox.
            tvText = (TextView) view.findViewById(android.R.id.text1);
            cbCheck = (CheckBox) view.findViewById(android.R.id.checkbox);
        }
    }


    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(mListItemResourceId, parent, false);

        Holder holder;

        if (view == null) {
            // If it's not recycled, initialize some attributes
            view = inflater.inflate(mListItemResourceId, null);

            holder = new Holder(view);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Any exception while binding is printed, and the row is still returned with whatever was
        // set before the failure.
        try {
            String label = mLabels.get(position);
            holder.tvText.setText(label);

            holder.cbCheck.setChecked(mSelectedIndices.contains(position));

            if (!mShowResults) {
                if (mCheckMarkDrawableId != 0) {
                    holder.cbCheck.setButtonDrawable(mCheckMarkDrawableId);
                }

                CheckBox cbCheck = holder.cbCheck; // It needs to be final
                String labelTmp = label;
                cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Logging.d("Checkbox", "Checkbox checked?   " + (isChecked
                            ? "YES" : "no") + "  " + labelTmp);
                });

                view.setOnClickListener(v -> {
                    // The checkbox is toggled at once for feedback, but the notifyDataSetChanged
                    // at the end rebinds it from the selection set. A click that the selection
                    // limit rejects therefore shows a tick only until the rebind.
                    cbCheck.setChecked(!cbCheck.isChecked());

                    // If only one answer is possible, we just clear the first in case user toggled it
                    if (mCorrectIndices.size() == 1) {
                        // With a single correct answer the set is emptied first, so the clicked
                        // position is always added afterwards. Clicking the already selected
                        // option therefore keeps it selected, like a radio button.
                        mSelectedIndices.clear();
                    }

                    if (!mSelectedIndices.contains(position)) {
                        // With several correct answers the limit holds: for 2 correct answers and
                        // {0, 3} selected, a click on 5 adds nothing, while a click on 3 removes
                        // it.
                        if (!hasCorrectNumberSelected()) {
                            mSelectedIndices.add(position);
                        }
                    } else {
                        mSelectedIndices.remove(position);
                    }
                    if (mListener != null) {
                        mListener.onMultipleChoiceItemSelected(position);
                    }
                    notifyDataSetChanged();
                });
            } else {
                // Feedback is drawn only when both result drawables are set. A selected correct
                // row gets the correct drawable, a selected wrong row gets the wrong one, and
                // unselected rows are left unchanged.
                if (mCorrectDrawableId != 0 && mWrongDrawableId != 0) {
                    if (mSelectedIndices.contains(position) && mCorrectIndices.contains(position)) {
                        holder.cbCheck.setButtonDrawable(mCorrectDrawableId);
                    } else if (mSelectedIndices.contains(position)) {
                        holder.cbCheck.setButtonDrawable(mWrongDrawableId);
                    }
                }

                view.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    public Collection<Integer> getSelectedIndices() {
        // Returns the adapter's own set rather than a copy.
        return mSelectedIndices;
    }


    /**
     * Neither setter redraws the list; the caller must trigger notifyDataSetChanged afterwards.
     */
    public void setSelectedIndices(Collection<Integer> indices) {
        mSelectedIndices.clear();
        mSelectedIndices.addAll(indices);
    }

    public void setSelectedIndex(int index) {
        mSelectedIndices.clear();
        mSelectedIndices.add(index);
    }


    public boolean hasCorrectNumberSelected() {
        return (mSelectedIndices.size() == mCorrectIndices.size());
    }

    public int countRequiredAnswers() {
        // Number of selections still missing: 3 correct answers with 1 selected gives 2.
        return mCorrectIndices.size() - mSelectedIndices.size();
    }

    public int countNumberOfAnswers() {
        return mCorrectIndices.size();
    }

    /**
     * True only when the selection equals the correct set: the sizes match and every correct
     * position is selected.
     */
    public boolean isRightAnswerSelected() {
        if (!hasCorrectNumberSelected()) {
            return false;
        }
        for (Integer correctIndex : mCorrectIndices) {
            if (!mSelectedIndices.contains(correctIndex)) {
                return false;
            }
        }
        return true;
    }


    public boolean isShowingResults() {
        return mShowResults;
    }

    public void showResults() {
        mShowResults = true;
        notifyDataSetChanged();
    }

    public void hideResults() {
        mShowResults = false;
        notifyDataSetChanged();
    }

}
