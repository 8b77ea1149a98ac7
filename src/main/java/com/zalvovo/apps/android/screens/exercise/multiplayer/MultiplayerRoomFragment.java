/*
 * Lobby screen for a multiplayer room that lists the players in the client's current room. It
 * offers the room owner join, spectate and start buttons depending on the client state. onResume
 * registers the event listener, rebuilds the player list from the client and sets the button
 * visibility, and onPause unregisters the listener. Joining as a player goes through
 * MultiplayerJoinRoomFragment, while spectating calls joinRoom directly; when a join completes,
 * onRoomJoined hides join and spectate and shows start for the owner. Start launches the game from
 * the settings bundle passed to newInstance.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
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
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerRoomFragment extends ExerciseContainerFragment {
    public static final String ARG_GAMESETTINGS = "game_settings";

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RoomPlayerAdapter mAdapter;
    /**
     * The adapter reads these same collections, so edits are made on the UI thread and followed by
     * notifyDataSetChanged.
     */
    List<String> mNames = new ArrayList<>();
    Map<String, Float> mScores = new HashMap<>();
    LtvMultiplayerClient mMultiplayerClient;

    Button mJoinButton;
    Button mSpectateButton;
    Button mStartButton;
    TextView mRoomNameView;
    View mTimerLabelView;
    TextView mTimerTextView;
    Bundle mGameSettings; // required for start button

    /**
     * Only room-joined, player-joined and player-removed events change this screen; the other
     * callbacks do nothing here.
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
        public void onRoomJoined(final String room, final Collection<String> roomUserNames, int localUserId) {
            getActivity().runOnUiThread(() -> {
                // After a join finishes, join and spectate are hidden and start appears only for
                // the owner; this is how an owner in CreatedRoom reaches the start button.
                mJoinButton.setVisibility(View.INVISIBLE);
                mSpectateButton.setVisibility(View.INVISIBLE);
                if (mMultiplayerClient.mIsRoomOwner) {
                    mStartButton.setVisibility(View.VISIBLE);
                }

                // The list is replaced in full by roomUserNames and the score map is emptied, so
                // no earlier room's data remains.
                mScores.clear();
                mNames.clear();
                mNames.addAll(roomUserNames);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onPlayerJoined(final String name) {
            getActivity().runOnUiThread(() -> {
                // The name is appended without checking for an existing entry, and List.remove in
                // onPlayerRemoved drops only the first match.
                mNames.add(name);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onPlayerRemoved(final String name) {
            getActivity().runOnUiThread(() -> {
                mNames.remove(name);
                mScores.remove(name);
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onGameLaunched(final JSONObject settings) {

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
        public void onPlayerScoreUpdate(String name, float score) {

        }

        @Override
        public void onPlayerUpdate(String name, JSONObject data) {

        }
    };

    public MultiplayerRoomFragment() {
    }

    public static MultiplayerRoomFragment newInstance(Bundle bundle) {
        MultiplayerRoomFragment fragment = new MultiplayerRoomFragment();

        if (bundle != null)
            fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start button reads these arguments; they are null when newInstance received null.
        mGameSettings = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multiplayer_room, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
        // This registration is paired with removeListener in onPause, so a paused lobby receives
        // no room events.
        mMultiplayerClient.addListener(mEventListener);

        mJoinButton  = getView().findViewById(R.id.btn_join_room);
        mSpectateButton  = getView().findViewById(R.id.btn_spectate);
        mStartButton  = getView().findViewById(R.id.btn_start_game);
        mRoomNameView = getView().findViewById(R.id.tv_room_name);
        mRecyclerView = getView().findViewById(R.id.recyclerView);

        mJoinButton = getView().findViewById(R.id.btn_join_room);
        mJoinButton.setOnClickListener(onJoinRoom);
        mSpectateButton = getView().findViewById(R.id.btn_spectate);
        mSpectateButton.setOnClickListener(onSpectate);
        mStartButton = getView().findViewById(R.id.btn_start_game);
        mStartButton.setOnClickListener(onStart);

        mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Clearing before the copy keeps repeated resumes from duplicating the client's users.
        mNames.clear();
        mScores.clear();
        mNames.addAll(mMultiplayerClient.mRoomUsers);
        mScores.putAll(mMultiplayerClient.mScoresMap);

        mAdapter = new RoomPlayerAdapter(mNames, mScores, false);

        mRecyclerView.setAdapter(mAdapter);
        mRoomNameView.setText(mMultiplayerClient.mCurrentRoom);

        // An owner still in CreatedRoom must choose join or spectate; an owner in any other state
        // sees only start; a non-owner sees no buttons.
        if (mMultiplayerClient.mIsRoomOwner) {
            if (mMultiplayerClient.mState == LtvMultiplayerClient.ClientState.CreatedRoom) {
                mJoinButton.setVisibility(View.VISIBLE);
                mSpectateButton.setVisibility(View.VISIBLE);
                mStartButton.setVisibility(View.INVISIBLE);

            } else {
                mJoinButton.setVisibility(View.INVISIBLE);
                mSpectateButton.setVisibility(View.INVISIBLE);
                mStartButton.setVisibility(View.VISIBLE);
            }
        } else {
            mJoinButton.setVisibility(View.INVISIBLE);
            mSpectateButton.setVisibility(View.INVISIBLE);
            mStartButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mMultiplayerClient.removeListener(mEventListener);
    }

    private final View.OnClickListener onJoinRoom = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This acts only while the owner is still in CreatedRoom and the host activity is an
            // AppCompatActivity; otherwise the click does nothing.
            if (mMultiplayerClient.mIsRoomOwner &&
                    mMultiplayerClient.mState == LtvMultiplayerClient.ClientState.CreatedRoom &&
                    getActivity() instanceof AppCompatActivity) {

                // The join screen opens for the current room with an empty second argument and
                // replaces this fragment in fl_exercise_container.
                MultiplayerJoinRoomFragment fragment = MultiplayerJoinRoomFragment.newInstance(mMultiplayerClient.mCurrentRoom, "");
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fl_exercise_container, fragment, "big");
                ft.commit();
            }
        }
    };

    private final View.OnClickListener onSpectate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String mCurrentRoom = mMultiplayerClient.mCurrentRoom;
            getActivity();

            // The current room is joined with "spectator" and true as arguments; the outcome
            // arrives later through onRoomJoined, which updates the buttons.
            ZalvoVoApplication.getInstance().getMultiplayerClient().joinRoom(mCurrentRoom, "spectator", true);
        }
    };

    private final View.OnClickListener onStart = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LtvMultiplayerClient mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
            // A null game object is logged and nothing is launched.
            JSONObject game = MultiplayerGameFactory.createGameObjectFromSettingsBundle(mGameSettings);
            if (game != null) {
                mMultiplayerClient.launchGame("articleTrainer", game);
            } else {
                Logging.e("MultiplayerRoomFragment", "Cannot create Game object");
            }
        }
    };

    /**
     * Copy the String values of the bundle into a JSON object
     * @param bundle
     */
    private JSONObject jsonFromSettingsBundle(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                try {
                    // Only String values are copied, and other types are skipped. A null bundle
                    // gives an empty object, and a key whose put throws JSONException is left out.
                    if (value instanceof String) {
                        json.put(key, value);
                    }
                } catch (JSONException e) { /* ignore */ }
            }
        }

        return json;
    }
}
