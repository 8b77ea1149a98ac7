/*
 * Shows the four exercise entries of a vocabulary group in a horizontal list. Each entry has an
 * icon, a title, and either a progress circle or a final score taken from the ProgressInfo at the
 * same index. Positions, view types, stable ids and progress indices are all the same number, and
 * a tap reports the tapped position to the single click listener. The list stays empty until an
 * array of exactly four entries has been accepted.
 */
package com.zalvovo.apps.android.vocabulary;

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
 * Four entries, once progress is set, in a fixed order: vocabulary, quiz, matching, audio quiz. Positions equal
 * progress indices and view types.
 */
class VocabularyGroupDetailExercisesAdapter extends RecyclerView.Adapter<VocabularyGroupDetailExercisesAdapter.ViewHolder> {
  private static final int ITEM_RECEPTION = 0;
  private static final int ITEM_QUIZ = 1;
  private static final int ITEM_MATCHING = 2;
  private static final int ITEM_AUDIO = 3;
  private static final String _TAG = "VocabExercisesAdapter";

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView imageView;
    TextView textView;
    CircleProgressView progress;
    CircleProgressView outerProgress;
    TextView scoreTextView;
    int type;

    public ViewHolder(View itemView, int type) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.iv_content);
      textView = (TextView) itemView.findViewById(R.id.tv_content);
      progress = (CircleProgressView) itemView.findViewById(R.id.cpv_progress);
      scoreTextView = (TextView)itemView.findViewById(R.id.tv_score);
      this.type = type;
      // The holder itself handles clicks, so each row reports the position it holds when tapped.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // getAdapterPosition returns NO_POSITION (-1) while a layout update is pending; the detail
      // adapter's switch ignores that value.
      mListener.onVocabularyExerciseClick(getAdapterPosition(), view);
    }
  }

  /**
   * Callback for clicks on an exercise in this adapter's list.
   */
  public interface OnVocabularyExerciseClickListener {
    void onVocabularyExerciseClick(int index, View view);
  }

  /**
   * Called without a null check, so it must be set before any row is tapped; the constructor sets
   * it and setOnItemClickListener replaces it.
   */
  private OnVocabularyExerciseClickListener mListener;
  private ProgressInfo[] mProgress;

  ExerciseDatabaseHandler mDbHandler;

  ZalvoVoContentManager contentManager;

  /**
   * Creates the adapter; the progress array is only taken if it holds exactly four entries.
   */
  public VocabularyGroupDetailExercisesAdapter(ProgressInfo[] progressInfos, OnVocabularyExerciseClickListener listener) {
    // An array of any other length leaves mProgress null, so getItemCount returns 0 and nothing is
    // bound.
    if (progressInfos.length == 4) {
      mProgress = progressInfos;
    }
    mListener = listener;
    // Ids equal positions, so they stay stable.
    setHasStableIds(true);
  }

  public void updateProgress(ProgressInfo[] progressInfos) {
    // Arrays of another length are ignored: the previous progress stays and no rebind happens.
    if (progressInfos.length == 4) {
      mProgress = progressInfos;
      notifyDataSetChanged();
    }
  }

  public void setOnItemClickListener(OnVocabularyExerciseClickListener listener) {
    mListener = listener;
  }

  @Override
  public VocabularyGroupDetailExercisesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lesson_detail_bar_element, parent, false);
    return new VocabularyGroupDetailExercisesAdapter.ViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(VocabularyGroupDetailExercisesAdapter.ViewHolder holder, int position) {
    // Position 0 (vocabulary) never reads its progress: it keeps the plain icon and shows neither
    // circle nor score.
    ProgressInfo progressInfo = mProgress[position];
    int imageResource = getDrawableForType(position);
    // Completed exercises swap their icon for the completed disc.
    if (position > 0) {
      if (progressInfo.isComplete()) {
        imageResource = R.drawable.btn_completed_disc;
      }
    }

    int textResource = getTitleForType(position);

    holder.imageView.setImageResource(imageResource);
    // A zero title id means no title, so the text is cleared instead of passing 0 to setText as a
    // resource id.
    if (textResource != 0) {
      holder.textView.setText(textResource);
    } else {
      holder.textView.setText("");
    }
    if (position > 0 ) {
      // When complete, the circle is hidden and the raw progress value is shown as the score. When
      // incomplete, the circle shows progress out of max, for example 3 of 10, and the score text
      // is cleared.
      if (progressInfo.isComplete()) {
        holder.progress.setVisibility(View.INVISIBLE);
        holder.scoreTextView.setText(String.valueOf(progressInfo.getProgress()));
      } else {
        holder.progress.setValue(progressInfo.getProgress());
        holder.progress.setMaxValue(progressInfo.getMax());
        holder.progress.setVisibility(View.VISIBLE);
        holder.scoreTextView.setText("");
      }
    } else {
      holder.progress.setVisibility(View.INVISIBLE);
      holder.scoreTextView.setText("");
    }
  }

  private int getDrawableForType(final int index) {
    switch (index) {
      case ITEM_RECEPTION:
        return R.drawable.btn_vocab;
      case ITEM_QUIZ:
        return R.drawable.btn_quiz;
      case ITEM_MATCHING:
        return R.drawable.btn_matching;
      case ITEM_AUDIO:
        return R.drawable.btn_audio_quiz;
    }
    // Positions beyond 3 fall back to the vocabulary icon, just as getTitleForType falls back to
    // no title.
    return R.drawable.btn_vocab;
  }

  private int getTitleForType(final int index) {
    switch (index) {
      case ITEM_RECEPTION:
        return 0; // no title
      case ITEM_QUIZ:
        return R.string.CMS_c_ObjectTypeCategory_name_6; // Quiz
      case ITEM_MATCHING:
        return R.string.CMS_c_ObjectTypeCategory_name_10; // Matching
      case ITEM_AUDIO:
        return R.string.CMS_c_ObjectTypeCategory_name_12; // Audio quiz
    }
    return 0; // no title
  }

  @Override
  public int getItemCount() {
    // Always four entries once a valid array is held; mProgress is never set back to null.
    return mProgress == null ? 0 : 4;
  }

  @Override
  public long getItemId(final int position) { return position; }

  /**
   * Since we're displaying only 4 items, viewtype is simply the position.
   * No view recycling used.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }
}
