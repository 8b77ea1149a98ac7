/*
 * Shows each player of a room as a RecyclerView row with the name, an optional score and a balloon
 * image whose horizontal position reflects the score relative to a shared maximum. Rows follow the
 * caller's username list, and scores are looked up by name in a caller-supplied map.
 * updatePositions rescans that map to set the maximum that onBindViewHolder passes to each
 * ViewHolder. Each ViewHolder keeps its own ConstraintSet copied from the row layout and animates
 * the balloon by changing its horizontal bias inside a delayed transition.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;

import java.util.List;
import java.util.Map;

public class RoomPlayerAdapter extends RecyclerView.Adapter<RoomPlayerAdapter.ViewHolder> {

    boolean mSortScores;

    /**
     * Row order and item count come from this list; the score map is keyed by the same usernames.
     */
    private final List<String>        mUsernames;
    private       List<Integer>       mAvatarIds;
    private final Map<String, Float>  mScores;
    /**
     * Denominator for balloon progress; it starts at 10 and is replaced only when updatePositions
     * finds more than one score.
     */
    private       float               mProgressMax        = 10.f;


    public RoomPlayerAdapter(List<String> usernames, Map<String, Float> scores, boolean sortScores) {
        mUsernames   = usernames;
        mScores      = scores;
        mSortScores  = sortScores;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_room_player, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The balloon image depends only on the row position, so positions 0, 3, 6… get balloon1
        // and position 4 gets balloon2, whichever player sits there.
        switch (position % 3) {
            // Cycle through the three balloon images.
            case 0:
                holder.mImageView.setImageResource(R.drawable.wordfall_balloon1);
                break;
            case 1:
                holder.mImageView.setImageResource(R.drawable.wordfall_balloon2);
                break;
            case 2:
                holder.mImageView.setImageResource(R.drawable.wordfall_balloon3);
                break;
        }

        String playerName = mUsernames.get(position);
        holder.mNameView.setText(playerName);

        String scoreText = "";
        // A player with no entry in the map gets an empty score text and a balloon moved back to
        // the left edge (bias 0).
        if (mScores.containsKey(playerName)) {
            float score = mScores.get(playerName);
            scoreText = String.valueOf(score);
            holder.setBalloonProgress(score, mProgressMax);
        } else {
            holder.updateBalloonBias(0);
        }
        holder.mScoreView.setText(scoreText);
    }


    @Override
    public int getItemCount() {
        return mUsernames.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is derived from the username rather than the position, so it follows the player
        // when rows reorder; two different names can still share a hash.
        return mUsernames.get(position).hashCode();
    }


    /**
     * Sets the progress maximum to the highest score, never below 1: scores {a: 3, b: 7} give 7,
     * so a's balloon sits at about 0.43. With one score or none the previous maximum is kept.
     * Nothing is redrawn here, so rows change only when they are next bound.
     */
    public void updatePositions() {
        if (mScores != null && mScores.size() > 1) {
            float maxScore = 1.f;
            for (float s : mScores.values()) {
                maxScore = Math.max(maxScore, s);
            }
            mProgressMax = maxScore;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private static final String _TAG = "ViewHolder";

        public  float           balloonProportion;
        public  TextView        mNameView;
        public  TextView        mScoreView;
        public  ImageView       mImageView;

        ConstraintLayout        mListItemConstraintLayout;
        ConstraintSet           mConstraintSet;
        /**
         * Last bias applied by this holder; because holders are recycled across positions, it
         * belongs to the last bound row, not to a particular player.
         */
        float                   mCurrentBalloonBias = 0.f;


        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout's root view must be a ConstraintLayout, or this cast fails.
            mListItemConstraintLayout       = (ConstraintLayout) itemView;
            mImageView                      = itemView.findViewById(R.id.iv_balloon);
            mNameView                       = itemView.findViewById(R.id.tv_username);
            mScoreView                      = itemView.findViewById(R.id.tv_score);

            mConstraintSet                  = new ConstraintSet();
            // The set starts as a copy of the inflated layout's constraints, so applying it later
            // changes only the balloon's bias and keeps everything else as laid out.
            mConstraintSet.clone(mListItemConstraintLayout);
        }


        public void updateBalloonBias(float newBias) {
            // Skipping an unchanged bias avoids starting a new transition each time the same score
            // is rebound.
            if (mCurrentBalloonBias != newBias) {
                mCurrentBalloonBias = newBias;
                // Values above 1 are capped: a ratio of 12/10 = 1.2 is applied as 1, pinning the
                // balloon to the right end.
                float biasToUse = Math.min(1.f, Math.min(1.f, newBias));

                // Animate the balloon to its new horizontal position
                TransitionManager.beginDelayedTransition(mListItemConstraintLayout);
                mConstraintSet.setHorizontalBias(R.id.iv_balloon, biasToUse);
                mConstraintSet.applyTo(mListItemConstraintLayout);
            }
        }


        /**
         * Converts a score into a bias between the constraints: score 5 with maximum 10 gives 0.5.
         * A negative score counts as 0, and a non-positive maximum is replaced by 1 so the
         * division cannot be by zero.
         */
        public void setBalloonProgress(float score, float maxScore) {
            if (score < 0) {
                score = 0;
            }
            if (maxScore <= 0) {
                maxScore = 1;
            }

            float newBias = score / maxScore;

            updateBalloonBias(newBias);
        }
    } // end of ViewHolder


    private class PlayerWithScore {
        String  name;
        float   score;

        PlayerWithScore(String myName, float myScore) {
            name = myName;
            score = myScore;
        }
    }
}
