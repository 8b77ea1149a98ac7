/*
 * Hosts every multiplayer screen in one container and switches between them as events arrive from
 * the shared multiplayer client. The intent extras choose the path. A settings bundle makes this
 * device create a room. Without one, the results flag, then the join flag, then the start screen
 * decide what is shown. Each callback that touches the UI posts its work with runOnUiThread, and
 * each screen is placed in R.id.fl_exercise_container under the tag "big". A game launch parses
 * the vocables and reports readiness, and a later game start opens the vocabulary test with those
 * vocables.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.ui.DebugToast;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerActivity extends LtvBaseActivityWithToolbar {

    /**
     * Keys for the intent extras read in onCreate: the game-settings bundle, and the results and
     * join flags.
     */
    public static final String ARG_GAMESETTINGS = "com.zalvovo.apps.android.game_settings";
    public static final String ARG_SHOWRESULTS = "com.zalvovo.apps.android.show_results";
    public static final String ARG_JOINGAME = "com.zalvovo.apps.android.join_game";

    /**
     * Obtained from the application in initMultiplayer; onBackPressed checks it for null before
     * using it.
     */
    LtvMultiplayerClient mMultiplayerClient;
    /**
     * Set to whichever fragment was last put into the container, so showConnectionFragment can
     * skip replacing a start screen with another one.
     */
    Fragment mCurrentFragment;

    /**
     * A non-null value here makes showFragmentOnConnection create a room instead of picking a
     * screen; onGameLaunched later overwrites it with the launch data.
     */
    Bundle mGameSettings;
    boolean mShowResults;
    boolean mJoinGame;
    /**
     * Set only when a non-spectator receives an article-trainer launch; onGameStarted opens the
     * test only while this is non-null.
     */
    List<Vocable> mVocables = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_multiplayer);
        initToolbarAndActionbar();
        //check Intent / Bundle for Params
        Bundle args = getIntent().getExtras();

        Bundle testData = args.getBundle("test"); //Exercise Data

        mGameSettings = args.getBundle(ARG_GAMESETTINGS);

        // Each flag defaults to false when its extra is absent.
        mShowResults = getIntent().getBooleanExtra(ARG_SHOWRESULTS, false);
        mJoinGame = getIntent().getBooleanExtra(ARG_JOINGAME, false);
        if (mGameSettings == null) {
            mGameSettings = args.getBundle(ARG_GAMESETTINGS);
        }

        initMultiplayer();
    }

    private LtvMultiplayerClient.MultiplayerEventListener mMultiplayerEventListener;
    protected void initMultiplayer() {
        // Touching fragments from a network callback needs the main thread, so these callbacks
        // wrap that work in runOnUiThread.
        mMultiplayerEventListener = new LtvMultiplayerClient.MultiplayerEventListener() {
            @Override
            public void onConnected() {
                runOnUiThread(() -> {
                    DebugToast.showDToast(MultiplayerActivity.this, "Connected to Game Server");
                    // Runs the screen choice again now that isConnected can succeed, which for a
                    // host sends the createRoom request.
                    showFragmentOnConnection();
                });
            }

            @Override
            public void onDisconnected() {
                runOnUiThread(() -> showConnectionFragment());
            }

            @Override
            public void onRoomCreated(boolean success, String roomCode) {
                // A failed creation (false, no code) leaves the current screen.
                if (!success)
                    return;
                runOnUiThread(() -> {
                    DebugToast.showDToast(MultiplayerActivity.this, "Room created: " + roomCode);
                    mCurrentFragment = MultiplayerRoomFragment.newInstance(mGameSettings);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The "big" tag is what onRoomJoined and onRoomClosed look up to see whether
                    // the room screen is already showing.
                    fragmentTransaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
                    fragmentTransaction.commit();
                });
            }

            @Override
            public void onRoomJoined(String room, Collection<String> roomUsers, int roomOwner) {
                runOnUiThread(() -> {
                    DebugToast.showDToast(MultiplayerActivity.this, "Joined Room");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Replaces the screen only if the room fragment is not already in place, so a
                    // host who just created the room keeps its existing fragment.
                    if (!(fragmentManager.findFragmentByTag("big") instanceof MultiplayerRoomFragment)) {
                        mCurrentFragment = MultiplayerRoomFragment.newInstance(mGameSettings);

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
                        fragmentTransaction.commit();
                    }
                });
            }

            @Override
            public void onRoomClosed() {
                runOnUiThread(() -> {
                    DebugToast.showDToast(MultiplayerActivity.this, "Room Closed");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (!(fragmentManager.findFragmentByTag("big") instanceof MultiplayerRoomFragment)) {
                        mCurrentFragment = MultiplayerRoomFragment.newInstance(mGameSettings);

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
                        fragmentTransaction.commit();
                    }
                });
            }

            @Override
            public void onPlayerJoined(String playername) {
                runOnUiThread(() -> DebugToast.showDToast(MultiplayerActivity.this, "Player Joined: " + playername));
            }

            @Override
            public void onPlayerRemoved(String playername) {
                runOnUiThread(() -> DebugToast.showDToast(MultiplayerActivity.this, "Player removed: " + playername));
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
                runOnUiThread(() -> {
                    DebugToast.showDToast(MultiplayerActivity.this, "Game launched!");
                    // Spectators do not play; they get the results screen, built from the launch
                    // data turned into a Bundle.
                    if (mMultiplayerClient.mIsSpectator) {
                        mGameSettings = Utils.bundleFromJson(gameData);
                        mCurrentFragment = MultiplayerResultsFragment.newInstance(mGameSettings);

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
                        fragmentTransaction.commit();
                    } else {
                        try {
                            // getString and getJSONArray throw JSONException when the key is
                            // missing, which leads to the catch block and a not-ready report.
                            String game = gameData.getString(MultiplayerGameFactory.KEY_GAME);
                            mGameSettings = Utils.bundleFromJson(gameData);
                            // For any other game value the settings are still replaced, but
                            // mVocables and readiness are left unchanged.
                            if (game.equals(MultiplayerGameFactory.VALUE_GAME_ARTICLE_TRAINER)) {
                                JSONArray vocs = gameData.getJSONArray(MultiplayerGameFactory.KEY_VOCABLES);
                                List<Vocable> vocables = new ArrayList<>();
                                JSONArray array_utf8_fixed = new JSONArray();
                                for (int i = 0; i < vocs.length(); i++) {
                                    Vocable v = Vocable.fromJson(vocs.getJSONObject(i));
                                    // Entries that Vocable.fromJson cannot turn into a vocable
                                    // come back as null and are skipped, so the list may be
                                    // shorter than the array.
                                    if (v != null) {
                                        vocables.add(v);
                                    }
                                }
                                mVocables = vocables;
                                // Readiness is reported only after mVocables is set, so the list
                                // exists by the time onGameStarted needs it.
                                mMultiplayerClient.markReady(true);
                            }
                        } catch (JSONException ex) {
                            // Clearing the list makes a later onGameStarted open nothing for this
                            // failed launch.
                            mVocables = null;
                            mMultiplayerClient.markReady(false);
                        }
                    }
                });
            }

            @Override
            public void onGameStarted(JSONObject gameData) {
                runOnUiThread(() -> {
                    DebugToast.showDToast(MultiplayerActivity.this, "Game started!");
                    if (mVocables != null) {
                        Navigation.startVocabularyTestActivity(MultiplayerActivity.this, mVocables, true, VocabularyTestType.ARTICLE_TRAINER, mGameSettings, true);
                    }
                });
            }

            @Override
            public void onGameStopped(JSONObject gameData) {

            }

            @Override
            public void onError(int errorCode) {
                // connection errors fall back to the start screen
                switch (errorCode) {
                    // Only these three connection errors send the user back to the start screen;
                    // every other code is ignored here.
                    case LtvMultiplayerClient.ERROR_TIMEOUT:
                    case LtvMultiplayerClient.ERROR_UNKNOWN_HOST:
                    case LtvMultiplayerClient.ERROR_NO_ROUTE_TO_HOST:
                        showConnectionFragment();
                        break;
                    default:
                        break;
                }

            }
        };
        mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
        mMultiplayerClient.addListener(mMultiplayerEventListener);

        showFragmentOnConnection();
    }

    /**
     * Returns early when the start screen is current, so repeated disconnects or errors do not
     * stack replacements.
     */
    protected void showConnectionFragment() {
        if (mCurrentFragment instanceof MultiplayerStartFragment) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mCurrentFragment = MultiplayerStartFragment.newInstance();
        fragmentTransaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
        fragmentTransaction.commit();
    }

    protected void showFragmentOnConnection() {
        // Connected with settings means this device hosts: it requests a room and waits for
        // onRoomCreated to show the room screen. Connected without settings picks results, then
        // join, then start, in that order. Not connected starts a connection and shows the start
        // screen until onConnected calls back in here.
        if (mMultiplayerClient.isConnected()) {
            if (mGameSettings != null) {
                mMultiplayerClient.createRoom("", 32);
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (mShowResults) {
                    mCurrentFragment = MultiplayerResultsFragment.newInstance(mGameSettings);
                } else if (mJoinGame) {
                    mCurrentFragment = MultiplayerJoinRoomFragment.newInstance("", "");
                } else {
                    mCurrentFragment = MultiplayerStartFragment.newInstance();
                }
                fragmentTransaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
                fragmentTransaction.commit();
            }
        } else {
            mMultiplayerClient.connect();
            showConnectionFragment();
        }
    }

    /**
     * Unregistering while paused keeps the listener from running fragment transactions when the
     * activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMultiplayerClient.removeListener(mMultiplayerEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding means a listener that is still registered is not added a second
        // time.
        mMultiplayerClient.removeListener(mMultiplayerEventListener);
        mMultiplayerClient.addListener(mMultiplayerEventListener);
    }

    @Override
    public void onBackPressed() {
        if (mMultiplayerClient != null) {
            // The room is closed only from the results screen, and only by its owner; the client
            // is disconnected in every case before the activity finishes.
            if (mCurrentFragment instanceof MultiplayerResultsFragment) {
                if (mMultiplayerClient.isRoomOwner())
                    mMultiplayerClient.closeRoom();
            }
            mMultiplayerClient.disconnect();
        }
        finish();
    }
}
