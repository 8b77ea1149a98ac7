/*
 * Shows the players of the current multiplayer room with their scores after a game and keeps that
 * list current from client events. For a room owner who is spectating, it also runs a countdown
 * that stops the game when it reaches zero. Each resume registers the event listener and rebuilds
 * the name list and score map from the client's current data, and each pause unregisters the
 * listener. The countdown runs from setTimer to startTimer, then to a java.util.Timer ticking once
 * a second, then to timeHandler, which redraws the mm:ss text. The play-again button relaunches
 * the game from the settings bundle kept in onCreate.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MultiplayerResultsFragment extends ExerciseContainerFragment {
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RoomPlayerAdapter mAdapter;
    /**
     * The adapter reads these same list and map instances, so every change to them is followed by
     * notifyDataSetChanged on the UI thread.
     */
    List<String> mNames = new ArrayList<>();
    Map<String, Float> mScores = new HashMap<>();
    LtvMultiplayerClient mMultiplayerClient;

    Button mCloseButton;
    TextView mRoomNameView;
    private View mTimerLabelView;
    private TextView mTimerTextView;

    /**
     * Absolute wall-clock time in milliseconds from System.currentTimeMillis, set once by
     * startTimer.
     */
    protected long mTimerEnd; // targetTime to countdown to
    /**
     * Together with mTimerComplete, this blocks setTimer and both startTimer overloads, so the
     * countdown can run at most once per fragment instance.
     */
    protected boolean mTimerActive = false;
    protected boolean mTimerComplete = false;
    protected Timer timer = new Timer();
    private long mTimerDuration = 0L; // in milliseconds

    Bundle mGameSettings; // required for playagain button

    /**
     * Only join, removal and score events change this screen; the other callbacks do nothing here.
     */
    LtvMultiplayerClient.MultiplayerEventListener mEventListener = new LtvMultiplayerClient.MultiplayerEventListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onError(int reason) {

        }

        @Override
        public void onRoomCreated(boolean success, String room) {

        }

        @Override
        public void onRoomJoined(String room, Collection<String> roomUserNames, int localUserId) {

        }

        @Override
        public void onPlayerJoined(final String name) {
            // Posting to the UI thread keeps the edits to the shared collections and the adapter
            // refresh on the thread that draws the list.
            getActivity().runOnUiThread(() -> {
                // The name is appended without checking for an existing entry, and List.remove in
                // onPlayerRemoved takes out only the first matching entry.
                mNames.add(name);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onPlayerRemoved(final String name) {
            getActivity().runOnUiThread(() -> {
                mNames.remove(name);
                // Removing the score as well keeps the map free of entries for players who are no
                // longer listed.
                mScores.remove(name);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onGameLaunched(JSONObject settings) {

        }

        @Override
        public void onGameStarted(JSONObject config) {

        }

        @Override
        public void onGameStopped(JSONObject params) {

        }

        @Override
        public void onPlayerReadiness(String name, boolean isReady) {

        }

        @Override
        public void onPlayerScoreUpdate(final String name, final float score) {
            getActivity().runOnUiThread(() -> {
                // A score for an unlisted player adds that player, so a score arriving before the
                // join event still gets a row.
                if (!mNames.contains(name))
                    mNames.add(name);

                mScores.put(name, score);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onPlayerUpdate(String name, JSONObject params) {

        }
    };

    public MultiplayerResultsFragment() {
    }

    public static MultiplayerResultsFragment newInstance(Bundle gameSettings) {
        MultiplayerResultsFragment fragment = new MultiplayerResultsFragment();

        if (gameSettings != null)
            fragment.setArguments(gameSettings);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The play-again button and the countdown length (game_time) both read this bundle; it is
        // null when newInstance received null.
        mGameSettings = getArguments(); // needed for the play againbutton
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multiplayer_results, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
        // This registration is paired with removeListener in onPause, so no updates reach the list
        // while the fragment is paused.
        mMultiplayerClient.addListener(mEventListener);

        mCloseButton = getView().findViewById(R.id.btn_play_again);
        mRoomNameView = getView().findViewById(R.id.tv_room_name);
        mTimerLabelView = getView().findViewById(R.id.timerLabel);
        mTimerTextView = getView().findViewById(R.id.timerTextView);
        mRecyclerView = getView().findViewById(R.id.recyclerView);

        mCloseButton.setOnClickListener(onPlayAgainClicked);

        mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Clearing before the copy stops a second resume from appending the client's users again.
        mNames.clear();
        mScores.clear();
        mNames.addAll(mMultiplayerClient.mRoomUsers);
        mScores.putAll(mMultiplayerClient.mScoresMap);

        mAdapter = new RoomPlayerAdapter(mNames, mScores, true);

        mRecyclerView.setAdapter(mAdapter);
        mRoomNameView.setText(mMultiplayerClient.mCurrentRoom);

        // Play again is shown only to the room owner once the client has left CreatedRoom;
        // non-owners, and an owner still in CreatedRoom, see it hidden.
        if (mMultiplayerClient.mIsRoomOwner) {
            if (mMultiplayerClient.mState == LtvMultiplayerClient.ClientState.CreatedRoom) {
                mCloseButton.setVisibility(View.INVISIBLE);
            } else {
                mCloseButton.setVisibility(View.VISIBLE);
            }
        } else {
            mCloseButton.setVisibility(View.INVISIBLE);
        }

        // Only an owner who is spectating drives the countdown, which falls back to 30 seconds
        // when the settings have no game_time. On a later resume while the countdown runs,
        // startTimer returns at once because mTimerActive is set.
        if (mMultiplayerClient.isRoomOwner() && mMultiplayerClient.isSpectator()) {
            showTimer();
            startTimer((mGameSettings != null && mGameSettings.containsKey("game_time") ) ? mGameSettings.getInt("game_time") : 30);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mMultiplayerClient.removeListener(mEventListener);
    }


    /**
     * Set the timer duration (in seconds) and display it
     * @param seconds
     */
    public void setTimer(long seconds){
        // This is ignored once a countdown has started or finished. For example, 90 seconds gives
        // mTimerDuration 90000 and the text 01:30.
        if (!mTimerActive && !mTimerComplete) {
            mTimerDuration = seconds * 1000;

            long gameSecond = seconds % 60;
            long gameMinute = (seconds / 60);
            String viewText = String.format(Locale.getDefault(), "%02d:%02d", gameMinute, gameSecond);

            mTimerTextView.setText(viewText);
        }
    }

    /**
     * Start the countdown with the duration previously set
     */
    public void startTimer(){
        if (!mTimerActive && !mTimerComplete) {
            // A zero duration, which is the value until setTimer runs, starts nothing.
            if (mTimerDuration != 0L) {

                long timeNow = System.currentTimeMillis();
                mTimerEnd = timeNow + mTimerDuration;
                mTimerActive = true;

                // The same mm:ss split is done from milliseconds: 90000 % 60000 = 30000, divided
                // by 1000 gives 30 seconds, and 90000 / 60000 gives 1 minute.
                long gameSecond = (mTimerDuration % 60000) / 1000;
                long gameMinute = (mTimerDuration / 60000);

                String s2 = String.format(Locale.getDefault(), "%02d:%02d", gameMinute, gameSecond);

                mTimerTextView.setText(s2);
                showTimer();

                // After a 500 ms delay, the Timer thread sends message 1 every 1000 ms starting at
                // once, and timeHandler does all the view updates.
                timeHandler.postDelayed(() -> {
                    try {
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                timeHandler.obtainMessage(1).sendToTarget();
                            }
                        }, 0, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 500);
            }
        }
    }

    /**
     * Start the timer with a defined duration (in seconds)
     * @param gameDuration
     */
    public void startTimer(long gameDuration){
        if (!mTimerActive && !mTimerComplete) {
            // setTimer must run first, because startTimer() does nothing while mTimerDuration is
            // still 0.
            setTimer(gameDuration);
            startTimer();
        }

    }

    /**
     * Defining what timer updates must do
     */
    protected Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The remaining time is truncated to whole seconds. With 999 ms left, timeSeconds is 0
            // and the countdown finishes; with 61500 ms left, it shows 01:01.
            long timeSeconds = (mTimerEnd - System.currentTimeMillis()) / 1000;

            if (timeSeconds <= 0) {
                mTimerTextView.setText("00:00");
                // Completion hides the timer and stops the game, cancels the Timer so no more
                // ticks are scheduled, and sets the flags so neither start method runs again.
                onTimerComplete();
                timer.cancel();
                mTimerActive = false;
                mTimerComplete = true;
            } else {
                long gameSecond = timeSeconds % 60;
                long gameMinute = (timeSeconds / 60);

                String s2 = String.format(Locale.getDefault(), "%02d:%02d", gameMinute, gameSecond);
                mTimerTextView.setText(s2);
            }
        }
    };


    /**
     * Show the timer
     */
    private void showTimer(){
        mTimerLabelView.setVisibility(View.VISIBLE);
        mTimerTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the timer
     */
    private void hideTimer(){
        mTimerLabelView.setVisibility(View.INVISIBLE);
        mTimerTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hide the timer and stop the game
     */
    private void onTimerComplete(){
        hideTimer();
        mMultiplayerClient.stopGame();
    }
    /**
     * Start a new game with the same setting
     */
    private final View.OnClickListener onPlayAgainClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LtvMultiplayerClient mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
            // The game is built from the same settings bundle the fragment was created with; a
            // null result is logged and nothing is launched.
            JSONObject game = MultiplayerGameFactory.createGameObjectFromSettingsBundle(mGameSettings);
            if (game != null) {
                mMultiplayerClient.launchGame("articleTrainer", game);
            } else {
                Logging.e("MultiplayerRoomFragment", "Cannot create Game object");
            }
        }
    };
}
