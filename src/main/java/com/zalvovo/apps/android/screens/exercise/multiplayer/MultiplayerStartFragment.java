/*
 * Entry screen for multiplayer that shows connect progress, an error with a retry button, or the
 * create-room and join-room buttons, depending on the shared client's connection state. The
 * fragment is itself the client's event listener: connection, disconnection and error events all
 * redraw the controls through updateControls, while the room and game callbacks do nothing. Retry
 * calls connect, create asks the client for a new room, and join swaps in
 * MultiplayerJoinRoomFragment. The views are held through WeakReferences filled in onViewCreated,
 * so updateControls expects the view to have been created.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;

import java.lang.ref.WeakReference;
import java.util.Collection;

import org.json.JSONObject;

public class MultiplayerStartFragment extends ExerciseContainerFragment  implements LtvMultiplayerClient.MultiplayerEventListener {

    /**
     * These are filled in onViewCreated and read with get() by updateControls and the click
     * handlers.
     */
    WeakReference<View> mJoinButton;
    WeakReference<View>  mCreateButton;
    WeakReference<View>  mRetryButton;
    WeakReference<View>  mProgressBar;
    WeakReference<TextView>  mErrorText;
    LtvMultiplayerClient mClient;

    public MultiplayerStartFragment() {
        // Required empty public constructor
    }

    public static MultiplayerStartFragment newInstance() {
        MultiplayerStartFragment fragment = new MultiplayerStartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZalvoVoApplication app = ZalvoVoApplication.getInstance();
        // The client is taken once here and used for the button actions and for listener
        // registration.
        mClient = app.getMultiplayerClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_multiplayer_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = new WeakReference<>(getView().findViewById(R.id.progressBar));
        mCreateButton = new WeakReference<>(getView().findViewById(R.id.btn_create_room));
        mJoinButton = new WeakReference<>(getView().findViewById(R.id.btn_join_room));
        mErrorText = new WeakReference<>((TextView) getView().findViewById(R.id.errorMessageView));

        mRetryButton = new WeakReference<>(getView().findViewById(R.id.btn_connect));
        // The connecting look is shown at once; the lasting state is drawn when the client reports
        // onConnected, onDisconnected or onError.
        mRetryButton.get().setOnClickListener(view2 -> {
            mErrorText.get().setVisibility(View.INVISIBLE);
            mRetryButton.get().setVisibility(View.INVISIBLE);
            mProgressBar.get().setVisibility(View.VISIBLE);

            if (mClient != null) {
                mClient.connect();
            }
        });

        mCreateButton.get().setOnClickListener(view1 -> {
            if (mClient != null) {
                // Nothing here reacts to the result, because onRoomCreated is empty in this
                // fragment.
                mClient.createRoom("New Room", 32);
            }
        });

        mJoinButton.get().setOnClickListener(view12 -> {

            // The join screen opens with an empty room and an empty second argument and replaces
            // this fragment in fl_exercise_container.
            MultiplayerJoinRoomFragment fragment = MultiplayerJoinRoomFragment.newInstance("", "");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_exercise_container, fragment, "big");
            ft.commit();
        });

        // Registering and then redrawing makes the controls match the client state that held
        // before any new event arrives.
        mClient.addListener(this);
        updateControls();
    }

    @Override
    public void onPause() {
        super.onPause();
        mClient.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated has already added the listener before the first resume, so removing it
        // first keeps a single registration in case addListener keeps duplicates.
        mClient.removeListener(this);
        mClient.addListener(this);
        updateControls();
    }

    /**
     * Show the controls matching the connection state of the client
     */
    private void updateControls() {
        LtvMultiplayerClient client = ZalvoVoApplication.getInstance().getMultiplayerClient();
        // For any state other than these three, every view is left as it was.
        switch (client.mState) {
            case Connected:
                mProgressBar.get().setVisibility(View.INVISIBLE);
                mErrorText.get().setVisibility(View.INVISIBLE);
                mRetryButton.get().setVisibility(View.INVISIBLE);
                mCreateButton.get().setVisibility(View.VISIBLE);
                mJoinButton.get().setVisibility(View.VISIBLE);
                break;
            case Disconnected:
                int error = client.getLastError();
                // -1 means no error
                if (error != -1) {
                    // Codes 1, 2 and 3 share the no-connection message, and any other code gets
                    // the unknown-error text.
                    switch (error) {
                        case 1:
                        case 2:
                        case 3:
                            mErrorText.get().setText(R.string.app_error_noConnection);
                            break;
                        default:
                            mErrorText.get().setText(R.string.app_error_unknown);
                            break;
                    }
                } else {
                    // With no error recorded, the text is emptied, but the view is still made
                    // visible below along with retry.
                    mErrorText.get().setText("");
                }

                mProgressBar.get().setVisibility(View.INVISIBLE);
                mErrorText.get().setVisibility(View.VISIBLE);
                mRetryButton.get().setVisibility(View.VISIBLE);
                mCreateButton.get().setVisibility(View.INVISIBLE);
                mJoinButton.get().setVisibility(View.INVISIBLE);
                break;
            case Connecting:
                mProgressBar.get().setVisibility(View.VISIBLE);
                mErrorText.get().setVisibility(View.INVISIBLE);
                mRetryButton.get().setVisibility(View.INVISIBLE);
                mCreateButton.get().setVisibility(View.INVISIBLE);
                mJoinButton.get().setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The connection callbacks all redraw from the client's current state instead of from their
     * arguments, so onError ignores reason and relies on getLastError.
     */
    @Override
    public void onConnected() {
        updateControls();
    }

    @Override
    public void onDisconnected() {
        updateControls();
    }

    @Override
    public void onError(int reason) {
        updateControls();
    }

    @Override
    public void onRoomCreated(boolean success, final String room) {

    }

    @Override
    public void onRoomJoined(String room, Collection<String> roomUserNames, int localUserId) {

    }

    @Override
    public void onPlayerJoined(String name) {

    }

    @Override
    public void onPlayerRemoved(String name) {

    }

    @Override
    public void onRoomClosed() {

    }

    @Override
    public void onGameLaunched(JSONObject params) {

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
    public void onPlayerUpdate(String name, JSONObject params) {

    }
}
