/*
 * Feeds a ListView for a matching exercise: each row shows one answer's prompt on the left and, on
 * the right, the post text of an answer from a shuffled column, and the user pairs cells by
 * tapping or dragging. Cells are numbered across the list, the left cell of row r as 2r and the
 * right cell as 2r+1, and that number keys the matched list, the per-cell view states and the
 * selection. getView builds each row and wires its cells to onItemClick, onItemLongClick and
 * onItemDrop. These update the shared state, call notifyDataSetChanged to redraw, and report
 * completion or exhausted attempts to the MatchingListListener. The getters return matched cells,
 * right-column order and points, which can be passed back into the constructor to restore a
 * session.
 */
package com.zalvovo.apps.android.screens.exercise.matching;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayerView;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows follow the exercise's answer order and only the right column is reordered, so row r's left
 * cell always shows mAnswers[r].
 */
public class MatchingListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "MatchingListAdapter";

    ExerciseMatching mExercise;
    private List<ExerciseAnswer> mAnswers;//these are correct answers!!! To compare with what user has on screen.
    /**
     * Drives the styling of unmatched cells only; matched cells are styled from mCorrectIndices
     * whatever their entry here. idleToCorrect has no case in the cell setters and is drawn like
     * idle.
     */
    public enum MatchingViewState {idle, selected, correct, incorrect, idleToCorrect};
    private List<Float> mPoints; //Points per answer. Same as awarded points unless user achieves wrong matches, in which case points are deducted each time by multiplying off with 0.5 for each wrong attempt
    /**
     * Sum of the mPoints entries taken at each correct tap pairing, at the value each had at that
     * moment.
     */
    private float mCurrentPointsAwarded = 0;
    /**
     * Count of wrong tap pairings, compared against the exercise's max trials.
     */
    int mCurrentAttempt = 0;

    /**
     * Cell numbers of matched cells, appended two at a time (the earlier selected cell, then the
     * other one), so its size is twice the matched pair count.
     */
    private List<Integer> mCorrectIndices = new ArrayList<>();

    /**
     * For each right-column row, the index in mAnswers of the answer shown there; null until built
     * or restored.
     */
    private List<Integer> mRightColumnIndices = null;
    private List<ExerciseAnswer> mRightColumnAnswers; //these are the answers being displayed in the right column
    /**
     * Per-cell display state keyed by cell number; a cell with no entry is drawn idle.
     */
    private final Map<Integer,MatchingViewState> mMatchingViewStates = new HashMap<Integer,MatchingViewState>();
    /**
     * Cell number of the currently selected cell, or -1 when nothing is selected.
     */
    private int mSelectedAnswerIndex = -1;
    private boolean mIsListViewScrolling = false;
    private final Context mContext;
    private final MatchingListListener mListener;

    /**
     * Answers credited by correct tap pairings and by pairs restored in getContentFromExercise.
     */
    List<ExerciseAnswer> mCorrectAnswers = new ArrayList<>();

    /**
     * When false, taps, long presses and drops return at once without changing any state.
     */
    private boolean mTouchEnabled = true;

    public void setTouchEnabled(boolean state) {
        mTouchEnabled = state;
    }

    //Constructor
    public MatchingListAdapter(Context context,
                               ExerciseMatching exercise,
                               List<Integer> correctIndices,
                               List<Integer> rightColumnIndices,
                               List<Float> points,
                               float currentPointsAwarded,
                               int currentAttempt,
                               MatchingListListener listener) {
        mContext = context;
        mExercise = exercise;
        mListener = listener;
        // Saved state is used only when correctIndices is present; rightColumnIndices and points
        // are then copied as well, so they must be non-null, and since this runs outside the try a
        // null there throws from the constructor.
        if(correctIndices != null) {
            mCorrectIndices = new ArrayList<>(correctIndices);
            mRightColumnIndices = new ArrayList<>(rightColumnIndices);
            mPoints = new ArrayList<>(points);
            mCurrentPointsAwarded = currentPointsAwarded;
            mCurrentAttempt = currentAttempt;
        }
        // Any exception here, including one from reading the exercise, is sent to Crashlytics and
        // swallowed, which can leave mAnswers null so the list shows no rows.
        try {
            // Fades fully out and back, 100 ms per leg, repeating three more times after the first
            // run.
            mBlinkAnimation = new AlphaAnimation(1.0f, 0.0f);
            mBlinkAnimation.setDuration(100);
            mBlinkAnimation.setInterpolator(new LinearInterpolator());
            mBlinkAnimation.setRepeatCount(3);
            mBlinkAnimation.setRepeatMode(Animation.REVERSE);
            getContentFromExercise();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Restores full points, no points awarded and zero failed attempts. It keeps the right-column
     * order, the selection and the per-cell view states.
     */
    public void reset() {
        // mPoints is refilled from the exercise's answer points, not from the values given to the
        // constructor.
        mCorrectIndices.clear();
        mCurrentPointsAwarded = 0;
        mPoints.clear();
        for(ExerciseAnswer ans : mExercise.getAnswers()) {
            mPoints.add(ans.getPoints());
        }
        mCurrentAttempt = 0;
        mCorrectAnswers.clear();
        notifyDataSetChanged();
    }

    //Getters for the state that can be passed back to the constructor
    public List<Integer> getCorrectIndices() {
        // Returns the live list, not a copy, so later matches show up in what the caller holds.
        return mCorrectIndices;
    }

    public List<Integer> getRightColumnIndices() {
        return mRightColumnIndices;
    }

    public List<Float> getAvailablePoints() {return mPoints; }

    public float getCurrentlyAwardedPoints(){ return mCurrentPointsAwarded; }

    /**
     * Builds mAnswers, the right-column order, mPoints and the restored correct answers; the
     * constructor calls it once, after the saved state has been copied in.
     */
    private void getContentFromExercise() {
        mAnswers = mExercise.getAnswers();

        //Do we have anything in persistant storage to restore matches?
        if(mRightColumnIndices == null || (mRightColumnIndices.size() != mAnswers.size())) {
            //we do not have a match. Shuffle the right column.
            mRightColumnAnswers = new ArrayList<>(mAnswers);
            Utils.SattoloShuffle(mRightColumnAnswers);
            //build indices list
            mRightColumnIndices = new ArrayList<>();
            for(ExerciseAnswer ans : mRightColumnAnswers) {
                // indexOf finds the first answer in mAnswers equal to this one; e.g. if right row
                // 0 got mAnswers[2], entry 0 is 2.
                mRightColumnIndices.add(mAnswers.indexOf(ans));
            }
        } else {
            //We have a match. Reorder right column.
            mRightColumnAnswers = new ArrayList<>();
            for(int answerIndex: mRightColumnIndices) {
                // Each saved index picks the answer for that right row, so every entry must be a
                // valid position in mAnswers.
                mRightColumnAnswers.add(mAnswers.get(answerIndex));
            }
        }

        // mPoints is rebuilt from each answer's points unless the constructor was given a list with
        // one entry per answer.
        if(mPoints == null || mPoints.size() != mAnswers.size()) {
            mPoints = new ArrayList<>();
            for(ExerciseAnswer answer : mAnswers) {
                mPoints.add(answer.getPoints());
            }
        }

        // Restored pairs count as correct again: each left cell (even index) is its answer.
        for (int cell : mCorrectIndices) {
            if (cell % 2 == 0) mCorrectAnswers.add(mAnswers.get(cell / 2));
        }
    }

    @Override
    public int getCount() {
        // Zero rows when setup failed and mAnswers stayed null.
        return (mAnswers != null) ? mAnswers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mAnswers != null) ? mAnswers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    AlphaAnimation mBlinkAnimation;

    @Override
    public int getViewTypeCount() {
        // Three types are declared while getItemViewType returns 0 for every row, so all rows
        // share one recycling pool.
        return 3;
    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so each redraw
        // rebuilds listeners and styling from the adapter's current state.
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);//"Get a reference to the system's Layout Inflater service and save to inflater var"
        View listItemView;
        ExerciseMatchingAnswer answer = (ExerciseMatchingAnswer)mAnswers.get(position);
        // A picture in the pre content wins over audio; with neither, the plain text layout is
        // used.
        if(answer.getPreContent().getHasPicture()) {
            listItemView = inflater.inflate(R.layout.listitem_matching_picture, parent, false);
        } else if(answer.getPreContent().getHasAudio()) {
            listItemView = inflater.inflate(R.layout.listitem_matching_audio, parent, false);
        } else {
            listItemView = inflater.inflate(R.layout.listitem_matching, parent, false);
        }
        Holder h = new Holder(listItemView);

        try {
            // Cell 2*position is this row's left cell, so ans2 is the same answer as answer.
            ExerciseMatchingAnswer ans2 = getAnswerByIndex(2 * position);
            if(answer.getPreContent().getHasPicture()) {
                String source = answer.getPreContent().getImagePath();
                Uri img = ZalvoVoApplication.getInstance().getContentManager().getFileUri(source);
                setImageViewCell(h.ivContent, h, 2 * position, img);
            }
            else if(answer.getPreContent().getHasAudio()) {
                Clip clip = answer.getPreContent().getClip();
                // Without a clip the player is left unconfigured and the row's left text cell gets
                // no listeners or styling.
                if(clip != null) {
                    Uri source = ZalvoVoApplication.getInstance().getContentManager().getMediaUri(clip.getId(), clip.getType());
                    setAudioPlayerCell(h.avpContent, h, 2*position, source, clip.getStartTimeMs(), clip.getStopTimeMs());
                }
            } else {
                Spanned a = HtmlCompat.fromHtml(ans2.getPreText(), HtmlCompat.FROM_HTML_MODE_LEGACY);
                setTextViewCell(h.tvContent, h,2* position, a);
            }

            // The right cell shows the post text of the answer in this right-column row, as plain
            // text since toString drops the HTML spans.
            String b = HtmlCompat.fromHtml(getAnswerByIndex(2 * position + 1).getPostText(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
            setTextViewCell(h.tvContent2, h,2* position + 1, b);
        } catch (Exception e) {
            // A failure is printed and the partly filled row is still returned.
            e.printStackTrace();
        }

        return listItemView;
    }

    public void setListViewScrolling(boolean state) {
        mIsListViewScrolling = state;
    }

    //Get the answer shown in the given cell (even: left column, odd: right column)
    private ExerciseMatchingAnswer getAnswerByIndex(int index) {
        // Right cell 2r+1 maps to right row r: cell 7 gives (7-1)/2 = 3, the answer in
        // mRightColumnAnswers[3].
        if((index % 2) == 0) {
            return (ExerciseMatchingAnswer)mAnswers.get(index / 2);
        } else {
            return (ExerciseMatchingAnswer)mRightColumnAnswers.get((index - 1) / 2);
        }
    }

    /**
     * Sets the clip window, disables the player once its cell is matched, then styles the row's
     * text cell under the same cell number with empty text so it gets the listeners and match
     * colours.
     */
    private  void setAudioPlayerCell(AudioPlayerView audioPlayerView, Holder h, int view_index, Uri source, int startFrom, int playTo) {
        if(audioPlayerView == null)
            return;

        h.avpContent.setSourceUri(source);
        h.avpContent.setStartFrom(startFrom);
        h.avpContent.setPlayTo(playTo);
        audioPlayerView.setEnabled(!mCorrectIndices.contains(view_index));
        setTextViewCell(h.tvContent, h, view_index, "");
    }

    //Click/tap/drag/drop interaction handling
    private void onItemClick(int answerIndex) {
        if(!mTouchEnabled)
            return;
        // The sum test tells the columns apart: with 4 selected, tapping 7 gives 11, odd, so the
        // pair is judged; tapping 6 gives 10, even, and the selection moves to 6 instead.
        if(mSelectedAnswerIndex > -1 && mSelectedAnswerIndex != answerIndex && !mCorrectIndices.contains(answerIndex) && ((mSelectedAnswerIndex + answerIndex) % 2 != 0)){//make sure it's different from currently touched
            ExerciseMatchingAnswer prevSelectedAnswer = getAnswerByIndex(mSelectedAnswerIndex);
            ExerciseMatchingAnswer answer = getAnswerByIndex(answerIndex);
            if(answer != null && prevSelectedAnswer != null) {
                // The answer's hasSameAnswerAs decides the match here, while drops compare with
                // equals.
                if(answer.hasSameAnswerAs(prevSelectedAnswer)) {
                    // The tapped cell's answer is passed on, and it is what gets added to
                    // mCorrectAnswers.
                    onCorrectPairingMade(answerIndex, answer);
                } else {
                    onIncorrectPairingMade(answerIndex);
                }
                notifyDataSetChanged();
            }
        }
        else {
            // Otherwise the tapped cell becomes the only selection, and clearing the map also
            // drops leftover red marks; tapping the selected cell again keeps it selected, and a
            // tap on a matched cell changes nothing.
            if (!mCorrectIndices.contains(answerIndex)) {
                ExerciseMatchingAnswer answer = getAnswerByIndex(answerIndex);

                if (answer == null)
                    return;

                mSelectedAnswerIndex = answerIndex;
                mMatchingViewStates.clear();
                mMatchingViewStates.put(answerIndex, MatchingViewState.selected);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Points are awarded and both cells are recorded as matched at once. Completion is checked
     * after 300 ms.
     */
    private void onCorrectPairingMade(int answerIndex, ExerciseAnswer previouslySelectedAnswer) {
        //correct
        mMatchingViewStates.put(answerIndex, MatchingViewState.selected);
        mMatchingViewStates.put(mSelectedAnswerIndex, MatchingViewState.selected);
        // Cell 6 reads mPoints[3]. Cell 7 reads the entry of the answer shown in right row 3.
        int indexInPointsArray = (answerIndex % 2 == 0) ? answerIndex / 2 : mRightColumnIndices.get(answerIndex / 2);
        // Points come from that entry at its current, possibly halved, value; e.g. an answer worth
        // 10 after one wrong attempt adds 5.
        float addedPoints = mPoints.get(indexInPointsArray);
        mCurrentPointsAwarded += addedPoints;
        mCorrectAnswers.add(previouslySelectedAnswer);
        // The contains check keeps the pair from being added twice.
        final int selectedIndex = mSelectedAnswerIndex;
        //move selected and current one to correct indexes
        if (!mCorrectIndices.contains(selectedIndex)) {
            mCorrectIndices.add(selectedIndex);
            mCorrectIndices.add(answerIndex);
        }
        // The selection is cleared right away, so a new selection can start while the 300 ms timer
        // is pending.
        mSelectedAnswerIndex = -1;
        // Only the pairing that matched the last cells reports completion.
        final boolean allPaired = mCorrectIndices.size() == mAnswers.size() * 2;
        // Handler() uses the calling thread's looper, the UI thread for these click callbacks;
        // after 300 ms both cells leave the state map and, for the final pair, pairCompleted runs.
        new Handler().postDelayed(() -> {
            mMatchingViewStates.remove(selectedIndex);
            mMatchingViewStates.remove(answerIndex);
            notifyDataSetChanged();
            if (allPaired)
                pairCompleted(answerIndex);
        }, 300);

        notifyDataSetChanged();
    }

    private void onIncorrectPairingMade(int answerIndex) {
        mMatchingViewStates.put(answerIndex, MatchingViewState.selected);
        mMatchingViewStates.put(mSelectedAnswerIndex, MatchingViewState.selected);
        // Only wrong tap pairings count here; drops never change the attempt count.
        mCurrentAttempt++;
        for(int i=0;i<mPoints.size(); i++) {// downgrade available points
            // Every answer's remaining points are halved, matched ones included, and all become
            // zero once attempts reach getMaxTrials; e.g. 10 points with three trials go 5, then
            // 2.5, then 0.
            if(mCurrentAttempt >= mExercise.getMaxTrials()) {
                mPoints.set(i, 0.0f);
            }
            else {
                mPoints.set(i, mPoints.get(i) * 0.5f);
            }
        }
        // After 300 ms both cells turn red; the second put reads mSelectedAnswerIndex at that
        // moment, and then the selection is cleared.
        new Handler().postDelayed(() -> {
            mMatchingViewStates.put(answerIndex, MatchingViewState.incorrect);
            mMatchingViewStates.put(mSelectedAnswerIndex, MatchingViewState.incorrect);//Mark as red
            mSelectedAnswerIndex = -1;//Deselect the current answer
            notifyDataSetChanged();
            // Another 300 ms later: when out of attempts the listener gets the matched pair count
            // and the red marks stay; otherwise the marks are cleared for another try.
            new Handler().postDelayed(() -> {
                //Reset the mismatch item allow user to try again
                if(mCurrentAttempt >= mExercise.getMaxTrials()) {
                    if (mListener != null) {
                        mListener.onOutOfAttempts(mCorrectIndices.size() / 2);
                    }
                }
                else {
                    mMatchingViewStates.clear();
                    notifyDataSetChanged();
                }
            }, 300);
        }, 300);
    }

    private boolean onItemLongClick(int answerIndex, View startView) {
        if(!mTouchEnabled)
            return false;
        // Starts a drag carrying the cell number as plain text with startView as local state, then
        // toggles selection: a selected cell is deselected, an unmatched one becomes the only
        // selection.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(startView);
        String label = String.valueOf(answerIndex);

        ClipData.Item item = new ClipData.Item(label);

        // Create a new ClipData.
        ClipData dragData = new ClipData(
                label,
                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                item);

        // The drag starts before any of the checks below, so it begins even when the selection
        // does not change.
        startView.startDrag(dragData, myShadow, startView, 0);

        //If already selected, deselect ( cancel selection when long pressed as well )
        if (mMatchingViewStates.get(answerIndex) == MatchingViewState.selected) {
            mMatchingViewStates.put(answerIndex, MatchingViewState.idle);
            mSelectedAnswerIndex = -1;
            notifyDataSetChanged();
        } else {
            if (!mCorrectIndices.contains(answerIndex)) {// if not already correct
                ExerciseMatchingAnswer answer = getAnswerByIndex(answerIndex);

                if (answer == null) // if answer not available?
                    return false;

                mSelectedAnswerIndex = answerIndex;
                mMatchingViewStates.clear();
                mMatchingViewStates.put(answerIndex, MatchingViewState.selected);
                notifyDataSetChanged();
            }
        }
        // Returns false in every path, so the long click is reported as not consumed.
        return false;
    }

    private boolean onItemDrop(int answerIndex, View startView) {
        if(!mTouchEnabled)
            return false;
        Log.i("Drop", "dropped " + answerIndex);

        // Acts only when a different cell was selected beforehand, usually by the long press that
        // started this drag; the cell under the drop is compared with it.
        if (mSelectedAnswerIndex > -1 && mSelectedAnswerIndex != answerIndex) {
            ExerciseMatchingAnswer prevSelectedAnswer = getAnswerByIndex(mSelectedAnswerIndex);

            ExerciseMatchingAnswer answer = getAnswerByIndex(answerIndex);
            // Dropping onto a cell still marked selected cancels the selection instead of pairing.
            if (mMatchingViewStates.get(answerIndex) == MatchingViewState.selected) {
                mMatchingViewStates.put(answerIndex, MatchingViewState.idle);
                mSelectedAnswerIndex = -1;
                notifyDataSetChanged();
            } else if (answer != null) {// If answer is not null
                // Unlike tap pairing, a drop compares with equals, skips the column and matched
                // checks, adds no points, adds nothing to mCorrectAnswers and calls pairCompleted
                // at once.
                if (answer.equals(prevSelectedAnswer)) { //if user have put items together correctly
                    mMatchingViewStates.put(answerIndex, MatchingViewState.selected);
                    mMatchingViewStates.put(mSelectedAnswerIndex, MatchingViewState.selected);
                    if (!mCorrectIndices.contains(mSelectedAnswerIndex)) {
                        mCorrectIndices.add(mSelectedAnswerIndex);
                        mCorrectIndices.add(answerIndex);
                    }
                    mSelectedAnswerIndex = -1;
                    pairCompleted(answerIndex);
                    notifyDataSetChanged();
                } else {
                    // A wrong drop shows red for 300 ms and then clears; attempts and points stay
                    // as they are.
                    mMatchingViewStates.put(answerIndex, MatchingViewState.incorrect);
                    mMatchingViewStates.put(mSelectedAnswerIndex, MatchingViewState.incorrect);
                    mSelectedAnswerIndex = -1;
                    notifyDataSetChanged();
                    new Handler().postDelayed(() -> {
                        mMatchingViewStates.clear();
                        notifyDataSetChanged();
                    }, 300);
                }
            }
        }
        // Returns true. DragEvent.getResult() will return true.
        return true;
    }

    //Set view content, listeners and state
    private void setImageViewCell(ImageView img, Holder h, int cellIndex, Uri source) {
        if(img == null)
            return;

        // Even cells use the left tick or cross icon, odd cells the right one.
        ImageView ivContentCorrectIcon;
        if(cellIndex % 2 == 0)
            ivContentCorrectIcon = h.ivContent1CorrectIcon;
        else
            ivContentCorrectIcon = h.ivContent2CorrectIcon;

        Utils.loadUriIntoImageView(mContext, source, img);


        img.setOnClickListener(view -> onItemClick(cellIndex));
        img.setOnLongClickListener((view) -> onItemLongClick(cellIndex, view));
        // Returning true for the other drag events keeps the view receiving the drag, so
        // ACTION_DROP reaches it.
        img.setOnDragListener((view, dragEvent) -> {//only handle when user put selected into new place
            if (dragEvent.getAction() == DragEvent.ACTION_DROP)
                return onItemDrop(cellIndex, view);
            return true;
        });

        // Matched cells get the green multiply tint and filter and a tick, and are disabled so
        // they take no further taps or long presses.
        if (mCorrectIndices.contains(cellIndex)) {
            img.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            img.setBackgroundTintList(ColorStateList.valueOf(Color.argb(125, 169, 238, 198)));
            img.setColorFilter(Color.argb(125, 169, 238, 198), PorterDuff.Mode.MULTIPLY);
            img.setBackgroundResource(R.drawable.matching1_idle_rect);
            img.setEnabled(false);

            ivContentCorrectIcon.setImageResource(R.drawable.matching_correct_button);
            ivContentCorrectIcon.setVisibility(View.VISIBLE);
        } else {
            ivContentCorrectIcon.setVisibility(View.INVISIBLE);
            ColorStateList colorStateList = null;// do not use any default color
            // Only correct and incorrect set a colour; idle, selected, other states and missing
            // keys leave the filter cleared and the tint null.
            if(mMatchingViewStates.containsKey(cellIndex)) {
                MatchingViewState state = mMatchingViewStates.get(cellIndex);
                switch (state) {
                    case idle:
                        img.setBackgroundResource(R.drawable.matching1_idle_rect);
                        break;
                    case selected:
                        img.setBackgroundResource(R.drawable.matching1_orange_rect);
                        break;
                    case correct:
                        colorStateList = ColorStateList.valueOf(Color.argb(125, 169, 238, 198));
                        img.setBackgroundResource(R.drawable.matching1_idle_rect);
                        ivContentCorrectIcon.setImageResource(R.drawable.matching_correct_button);
                        ivContentCorrectIcon.setVisibility(View.VISIBLE);
                        break;
                    case incorrect:
                        colorStateList = ColorStateList.valueOf(Color.argb(125, 229, 51, 51));// default color for incorrect
                        img.setBackgroundResource(R.drawable.matching1_idle_rect);
                        ivContentCorrectIcon.setImageResource(R.drawable.matching_wrong_button);
                        ivContentCorrectIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        img.setBackgroundResource(R.drawable.matching1_idle_rect);
                }
            } else {
                img.setBackgroundResource(R.drawable.matching1_idle_rect);
            }
            if(colorStateList != null)
                img.setColorFilter(colorStateList.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
            else
                img.clearColorFilter();
            img.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            img.setBackgroundTintList(colorStateList);
            img.setEnabled(true);
        }
    }

    /**
     * Looks up every cell view once; ids absent from the inflated layout leave fields null, which
     * the cell setters skip.
     */
    public class Holder {
        View root;
        TextView tvContent;
        TextView tvContent2;
        ImageView ivContent;
        ImageView ivContent1CorrectIcon;
        ImageView ivContent2CorrectIcon;
        AudioPlayerView avpContent;

        public Holder(View v) {
            root = v;
            tvContent = v.findViewById(R.id.tv_content);
            tvContent2 = v.findViewById(R.id.tv_content2);
            ivContent = v.findViewById(R.id.iv_content);
            ivContent1CorrectIcon = v.findViewById(R.id.iv_content1_correct_icon);
            ivContent2CorrectIcon = v.findViewById(R.id.iv_content2_correct_icon);
            avpContent = v.findViewById(R.id.apv_content);
        }
    }

    /**
     * Drops the selection and the red or selected marks; matched cells stay matched because they
     * are drawn from mCorrectIndices.
     */
    public void clearMatchingStates() {
        mMatchingViewStates.clear();
        mSelectedAnswerIndex = -1;
        notifyDataSetChanged();
    }

    private void setTextViewCell(TextView txt, Holder h, int cellIndex, CharSequence text) {
        if(txt == null)
            return;

        ImageView ivContentCorrectIcon;
        if(cellIndex % 2 == 0)
            ivContentCorrectIcon = h.ivContent1CorrectIcon;
        else
            ivContentCorrectIcon = h.ivContent2CorrectIcon;

        // SpannableString keeps the spans of HTML-derived left text, and plain strings are wrapped
        // the same way.
        txt.setText(new SpannableString(text));

        txt.setOnClickListener((view) -> onItemClick(cellIndex));
        txt.setOnLongClickListener((view) -> onItemLongClick(cellIndex, view));
        txt.setOnDragListener((view, dragEvent) -> {
            if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                return onItemDrop(cellIndex, view);
            }
            else {
                return true;
            }
        });

        // Matched text cells get the green tint and a tick but stay enabled, so taps still reach
        // onItemClick, which ignores matched cells.
        if(mCorrectIndices != null && mCorrectIndices.contains(cellIndex))//if correct
        {
            txt.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            txt.setBackgroundTintList(ColorStateList.valueOf(Color.argb(125, 169, 238, 198)));
            ivContentCorrectIcon.setVisibility(View.VISIBLE);
            ivContentCorrectIcon.setImageResource(R.drawable.matching_correct_button);
            txt.setBackgroundResource(R.drawable.matching1_idle_rect);
        } else {
            ivContentCorrectIcon.setVisibility(View.INVISIBLE);
            ColorStateList colorStateList = null;// do not use any default color

            if (mMatchingViewStates.containsKey(cellIndex)) {
                MatchingViewState state = mMatchingViewStates.get(cellIndex);
                switch (state) {
                    case idle:
                        txt.setBackgroundResource(R.drawable.matching1_idle_rect);
                        break;
                    case selected:
                        txt.setBackgroundResource(R.drawable.matching1_orange_rect);
                        break;
                    case correct:
                        colorStateList = ColorStateList.valueOf(Color.argb(125, 169, 238, 198));
                        txt.setBackgroundResource(R.drawable.matching1_idle_rect);
                        ivContentCorrectIcon.setImageResource(R.drawable.matching_correct_button);
                        ivContentCorrectIcon.setVisibility(View.VISIBLE);
                        ivContentCorrectIcon.invalidate();
                        break;
                    case incorrect:
                        colorStateList = ColorStateList.valueOf(Color.argb(125, 229, 51, 51));// default color for incorrect
                        txt.setBackgroundResource(R.drawable.matching1_idle_rect);
                        ivContentCorrectIcon.setImageResource(R.drawable.matching_wrong_button);
                        ivContentCorrectIcon.setVisibility(View.VISIBLE);
                        ivContentCorrectIcon.invalidate();
                        break;
                    default:
                        txt.setBackgroundResource(R.drawable.matching1_idle_rect);
                }
            } else {
                txt.setBackgroundResource(R.drawable.matching1_idle_rect);
            }

            // Text cells are coloured only through the background tint; a null list leaves the
            // plain background.
            txt.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            txt.setBackgroundTintList(colorStateList);
            txt.setEnabled(true);
        }
    }

    /**
     * Counts state-map entries equal to the given state; 0 when the map is empty.
     */
    private int countMatchingViewStates(MatchingViewState state) {
        int i = 0;
        if(mMatchingViewStates != null && mMatchingViewStates.size() > 0) {
            Set<Integer> keys = mMatchingViewStates.keySet();
            for(Integer key : keys) {
                if(mMatchingViewStates.get(key).equals(state)) {
                    i++;
                }
            }

        }
        return i;
    }

    private void pairCompleted(int answerIndex) {
        // Notifies only when every cell is matched, twice the answer count; e.g. 4 answers need 8
        // entries.
        if(mCorrectIndices.size() == mAnswers.size() * 2) {
            if(mListener != null) {
                mListener.onAllItemsPaired();
            }
        }
    }

    /**
     * Same value as getCurrentlyAwardedPoints.
     */
    public float getPoints() {
        return mCurrentPointsAwarded;
    }
    /**
     * Wrong tap pairings so far; wrong drops are not counted.
     */
    public int countFailedAttempts() {
        return mCurrentAttempt;
    }
    public interface MatchingListListener {
        void onAllItemsPaired();
        /**
         * Receives the matched pair count, half the size of the matched cell list.
         */
        void onOutOfAttempts(int correctlyMatchedAnswersCount);
    }

    /**
     * Returns the live list, which reset clears in place.
     */
    public List<ExerciseAnswer> getCorrectAnswers() {
        return mCorrectAnswers;
    }

    @Override
    public boolean hasStableIds() {
        // getItemId returns the position, so a row keeps its id as long as mAnswers keeps its
        // order.
        return true;
    }
}
