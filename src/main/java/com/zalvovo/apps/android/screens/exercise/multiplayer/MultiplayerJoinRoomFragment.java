/*
 * Lets a player enter a room code and user name and send a join request to the shared multiplayer
 * client. The fields are filled from the fragment arguments. An empty user name falls back to the
 * licence holder's first name, and a preset room code locks the room field. The fragment registers
 * itself as a listener while resumed and shows a toast for join errors; all other events are
 * ignored.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.ui.DebugToast;

import java.util.Collection;
import java.util.Locale;

import org.json.JSONObject;

public class MultiplayerJoinRoomFragment extends ExerciseContainerFragment implements LtvMultiplayerClient.MultiplayerEventListener {
    private static final String ARG_ROOM = "roomCode";
    private static final String ARG_USERNAME = "username";
    /**
     * Both default to empty strings; onCreateView overwrites them with the arguments when there
     * are any.
     */
    String mRoom = "";
    String mDefaultUsername ="";

    public static MultiplayerJoinRoomFragment newInstance(String roomCode, String username) {
        MultiplayerJoinRoomFragment fragment = new MultiplayerJoinRoomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROOM, roomCode);
        args.putString(ARG_USERNAME, username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle b = getArguments();
        if (b != null) {
            mRoom = b.getString(ARG_ROOM);
            mDefaultUsername = b.getString(ARG_USERNAME);
        }

        // With the empty user name that MultiplayerActivity passes, the licence holder's first
        // name is used instead, uppercased in the default locale.
        if (mDefaultUsername.length() == 0) {
            mDefaultUsername = LicenceManager.getInstance().getUserData().getFirstName();
        }
        mDefaultUsername = mDefaultUsername.toUpperCase();



        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_multiplayer_join_room, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView().findViewById(R.id.btn_join_room);
        // A non-empty room code is shown and the field disabled, so the player can only choose a
        // user name.
        if (mRoom.length() > 0) {
            ((EditText)getView().findViewById(R.id.et_room)).setText(mRoom);
            getView().findViewById(R.id.et_room).setEnabled(false);
        }

        if (mDefaultUsername.length() > 0) {
            ((EditText) getView().findViewById(R.id.et_username)).setText(mDefaultUsername);
        }

        // Registers with the shared client on every resume; onPause unregisters.
        ZalvoVoApplication.getInstance().getMultiplayerClient().addListener(this);

        // The click handler reads the fields at click time rather than using mRoom, so typed edits
        // are what gets sent.
        view.setOnClickListener(v -> {
            String room = ((EditText)getView().findViewById(R.id.et_room)).getText().toString();
            // Uppercasing with Locale.ENGLISH keeps the room code the same whatever the device
            // locale is.
            room = room.toUpperCase(Locale.ENGLISH);
            String username = ((EditText) getView().findViewById(R.id.et_username)).getText().toString();
            ZalvoVoApplication.getInstance().getMultiplayerClient().joinRoom(room, username, false);
        });
    }

    @Override
    public void onPause() {
        // Pairs with the addListener in onResume, so the fragment receives events only while
        // resumed.
        ZalvoVoApplication.getInstance().getMultiplayerClient().removeListener(this);
        dismissKeyboard(getView());
        super.onPause();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; onPause calls it with the
     * fragment's root view.
     */
    public void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onRoomCreated(boolean success, String roomCode) {

    }

    @Override
    public void onRoomJoined(String room, Collection<String> roomUsers, int roomOwner) {

    }

    @Override
    public void onRoomClosed() {

    }

    @Override
    public void onPlayerJoined(String playername) {

    }

    @Override
    public void onPlayerRemoved(String playername) {

    }

    @Override
    public void onPlayerUpdate(String playerName, JSONObject updatedData) {

    }

    @Override
    public void onPlayerReadiness(String playername, boolean isReady) {

    }

    @Override
    public void onPlayerScoreUpdate(String playerName, float score) {

    }

    @Override
    public void onGameLaunched(JSONObject gameData) {

    }

    @Override
    public void onGameStarted(JSONObject gameData) {

    }

    @Override
    public void onGameStopped(JSONObject gameData) {

    }

    @Override
    public void onError(int errorCode) {
        // Only these three join errors produce a toast; every other code is ignored here, and
        // MultiplayerActivity handles the connection errors itself.
        switch (errorCode) {
            case LtvMultiplayerClient.ERROR_ROOM_DOESNT_EXIST:
                DebugToast.showDToast(getActivity(), "Room doesn't exist");
                break;
            case LtvMultiplayerClient.ERROR_ROOM_USERNAME_TAKEN:
                DebugToast.showDToast(getActivity(), "Username already taken");
                break;
            case LtvMultiplayerClient.ERROR_ROOM_FULL:
                DebugToast.showDToast(getActivity(), "Room full!");
                break;
            default:
                break;
        }
    }
}
