/*
 * Feeds the horizontal exercise bar inside the vocabulary group screen, one item per entry of a
 * four-element progress array. The owner passes the array and a click listener at construction and
 * may swap the array through updateProgress. onBindViewHolder picks icon, title and either a
 * progress ring or a score for each position from mProgress, and a holder's click reports its
 * adapter position back to the listener.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.ProgressInfo;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

/**
 * Horizontal row of four fixed items, once progress is set. Position, view type, item id and progress index are
 * always the same number.
 */
class VocabularyGroupDetailExercisesAdapter extends RecyclerView.Adapter<VocabularyGroupDetailExercisesAdapter.ViewHolder> {

    private static final String _TAG = "VocabExercisesAdapter";

    /**
     * Bar positions; getDrawableForType and getTitleForType switch on them, with position 0
     * falling to the default case.
     */
    private static final int ITEM_RECEPTION = 0;
    private static final int ITEM_QUIZ = 1;
    private static final int ITEM_MATCHING = 2;
    private static final int ITEM_AUDIO = 3;

    private ProgressInfo[] mProgress;

    private OnVocabularyExerciseClickListener mListener;
    ExerciseDatabaseHandler mDbHandler;
    ZalvoVoContentManager contentManager;

    public VocabularyGroupDetailExercisesAdapter(ProgressInfo[] progress,
                                                 OnVocabularyExerciseClickListener listener) {
        // An array of any other length is ignored, leaving mProgress null and getItemCount at
        // zero.
        if (progress.length == 4) {
            mProgress = progress;
        }
        mListener = listener;
        // Item ids equal positions, which never shift because the bar has a fixed set of entries.
        setHasStableIds(true);
    }

    public void updateProgress(ProgressInfo[] progress) {
        // A wrong-length array is dropped without a refresh, so the bar keeps its previous values.
        if (progress.length == 4) {
            mProgress = progress;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(final OnVocabularyExerciseClickListener listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        TextView scoreTextView;
        ImageView imageView;
        CircleProgressView progress;
        /**
         * Holds the view type, which equals the position this holder was created for.
         */
        int type;
        CircleProgressView outerProgress;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_content);
            textView = itemView.findViewById(R.id.tv_content);
            progress = itemView.findViewById(R.id.cpv_progress);
            scoreTextView = itemView.findViewById(R.id.tv_score);

            this.type = type;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while a layout is pending;
            // VocabularyGroupDetailAdapter's switch has no case for that value.
            mListener.onVocabularyExerciseClick(getAdapterPosition(), v);
        }
    }

    public interface OnVocabularyExerciseClickListener {

        void onVocabularyExerciseClick(int position, View v);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_lesson_detail_bar_element, parent, false);

        return new ViewHolder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first item is the Vocabulary Reception; it shows no progress or completion state
        ProgressInfo info = mProgress[position];

        // Items 1 to 3 swap their icon for the completed disc once done; item 0 keeps its own
        // icon.
        int drawable = getDrawableForType(position);
        if (position > 0) {
            if (info.isComplete()) {
                drawable = R.drawable.btn_completed_disc;
            }
        }
        int titleRes = getTitleForType(position);

        holder.imageView.setImageResource(drawable);
        // Item 0 has no title resource (0), so its text is cleared instead.
        if (titleRes != 0) {
            holder.textView.setText(titleRes);
        } else {
            holder.textView.setText("");
        }
        if (position > 0) {
            // Handle progress (Vocabulary Reception is skipped)
            if (info.isComplete()) {
                // Set progress invisible
                holder.progress.setVisibility(View.INVISIBLE);
                // Show score
                holder.scoreTextView.setText(String.valueOf(info.getProgress()));
            } else {
                // Set progress visible
                holder.progress.setValue(info.getProgress());
                // Example: progress 3 of max 10 fills the ring to 3 out of 10; a completed item
                // hides the ring and shows its progress value as score text.
                holder.progress.setMaxValue(info.getMax());
                holder.progress.setVisibility(View.VISIBLE);
                // No score
                holder.scoreTextView.setText("");
            }
        } else {
            // Vocabulary Reception is skipped
            holder.progress.setVisibility(View.INVISIBLE);
            holder.scoreTextView.setText("");
        }
    }

    private int getDrawableForType(int type) {
        switch (type) {
            case ITEM_QUIZ:
                return R.drawable.btn_quiz;
            case ITEM_MATCHING:
                return R.drawable.btn_matching;
            case ITEM_AUDIO:
                return R.drawable.btn_audio_quiz;
            default:
                return R.drawable.btn_vocab;
        }
    }

    private int getTitleForType(int type) {
        switch (type) {
            case ITEM_QUIZ:
                return R.string.CMS_c_ObjectTypeCategory_name_6;
            case ITEM_MATCHING:
                return R.string.CMS_c_ObjectTypeCategory_name_10;
            case ITEM_AUDIO:
                return R.string.CMS_c_ObjectTypeCategory_name_12;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Zero until a four-element array has been accepted, four afterwards.
        return mProgress == null ? 0 : 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a recycled holder is only ever rebound to the
        // position it was created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
