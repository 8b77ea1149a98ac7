/*
 * Keeps one WebSocket session with a multiplayer room server and tracks room membership, scores
 * and a coarse ClientState for the app. Callers send JSON requests through the public room and
 * game methods, which stamp each request with session, username and room code. Server replies
 * arrive as JSON text in RoomWebSocketListener, which updates the shared fields and then notifies
 * the registered listeners through the fire methods. Those methods post to the main looper, so
 * listener callbacks run on the main thread even though the socket callbacks do not. connect()
 * must run before any request, because sendMessage drops messages while no socket exists.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.os.Handler;
import android.os.Looper;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.tools.Logging;

import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtvMultiplayerClient {
    private final String _TAG = LtvMultiplayerClient.class.getSimpleName();

    /**
     * onFailure maps transport failures to 0 to 3, and a failed join forwards the server's integer
     * "error" unchanged, so onError may receive values outside this list.
     */
    public static final int NO_ERROR = -1;
    public static final int ERROR_UNDEFINED = 0;
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_UNKNOWN_HOST = 2;
    public static final int ERROR_NO_ROUTE_TO_HOST = 3;
    public static final int ERROR_UNRECOGNISED_MESSAGE = 10;
    public static final int ERROR_ROOM_DOESNT_EXIST = 20;
    public static final int ERROR_ROOM_USERNAME_TAKEN = 21;
    public static final int ERROR_ROOM_FULL = 22;

    /**
     * Normal flow: connect sets Connecting, onOpen sets Connected, and createRoom or joinRoom then
     * move through CreatingRoom/CreatedRoom or JoiningRoom/JoinedRoom. launchGame or a
     * game_launched reply sets LaunchingGame, markReady(true) sets GameLaunched, and game_started
     * and game_stopped set the last two states; room_closed and self-removal return to Connected.
     */
    public enum ClientState {
        Disconnected, Connecting, Connected, CreatingRoom, CreatedRoom, JoiningRoom, JoinedRoom, ClosingRoom, StartingGame, LaunchingGame, GameLaunched, GameStarted, StoppingGame, GameStopped
    }

    /**
     * Null whenever no connection is open: before connect, and after disconnect, onClosing or
     * onFailure.
     */
    WebSocket mWebSocket;
    private OkHttpClient mClient;

    protected ClientState mState = ClientState.Disconnected;

    protected String mServerAddress;
    protected String mUsername;
    protected String mCurrentRoom = null;
    protected boolean mIsRoomOwner = false;
    protected boolean mIsSpectator = false;

    /**
     * Names of players seen in the current room, filled by onJoinedRoom and onPlayerJoined and
     * cleared by resetRoomState.
     */
    List<String> mRoomUsers = new ArrayList<>();
    /**
     * Last known progress per player name, from server player_progressed messages and from this
     * client's own updatePlayerProgress.
     */
    Map<String, Float> mScoresMap = new HashMap<>();
    protected String mGamePayload = "";

    private int mLastError = NO_ERROR;

    List<MultiplayerEventListener> mMyListeners = new ArrayList<>();

    /**
     * Bound to the main looper in the constructor, so every fire method delivers its events on the
     * UI thread.
     */
    Handler mHandler;

    public interface MultiplayerEventListener {
        void onConnected();
        void onDisconnected();

        void onRoomCreated(boolean success, String roomCode);
        void onRoomJoined(String roomCode, Collection<String> playerNames, int leaderboardSize);
        void onRoomClosed();

        void onPlayerJoined(String name);
        void onPlayerRemoved(String name);
        void onPlayerReadiness(String name, boolean readiness);
        void onPlayerScoreUpdate(String name, float progress);
        void onPlayerUpdate(String name, JSONObject data);

        void onGameLaunched(JSONObject payload);
        void onGameStarted(JSONObject payload);
        void onGameStopped(JSONObject payload);

        void onError(int errorCode);
    }

    public boolean isConnected() {
        // Any state after Connecting counts as connected, including room and game states.
        return mState != ClientState.Disconnected && mState != ClientState.Connecting;
    }

    public int getLastError() { return mLastError; }

    public String getUsername() { return mUsername; }

    public boolean isRoomOwner() { return mIsRoomOwner; }

    public boolean isSpectator() { return mIsSpectator; }

    public void addListener(MultiplayerEventListener l) {
        // Null listeners are skipped, so the constructor accepts a null listener without adding
        // it.
        if (l != null) {
            mMyListeners.add(l);
        }
    }

    public void removeListener(MultiplayerEventListener l) {
        mMyListeners.remove(l);
    }

    public LtvMultiplayerClient(String address, MultiplayerEventListener l) {
        mServerAddress = address;
        addListener(l);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private final class RoomWebSocketListener extends WebSocketListener {
        private static final int NORMAL_CLOSURE_STATUS = 1000;
        private final String _TAG = RoomWebSocketListener.class.getSimpleName();

        /**
         * Clears the room fields but not mUsername, so a later request still carries the name the
         * server last confirmed.
         */
        private void resetState() {
            resetRoomState();
            mCurrentRoom = null;
            mIsSpectator = false;
            mIsRoomOwner = false;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The state is set before the event is posted, so a listener reacting to onConnected
            // sees Connected.
            mState = ClientState.Connected;
            fireConnected();
            mLastError = NO_ERROR;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logging.d(_TAG, "Receiving : " + text);
            // Any incoming text clears the last error, even text that later fails to parse.
            mLastError = NO_ERROR;

            try {
                JSONObject json = new JSONObject(text);
                // Types without a case are ignored without an event, and text that is not JSON or
                // lacks "type" ends in the JSONException catch.
                switch (json.getString("type")) {
                    case "created_room": onCreatedRoom(json); break;
                    case "joined_room": onJoinedRoom(json); break;
                    case "room_closed": onRoomClosed(json); break;
                    case "player_joined": onPlayerJoined(json); break;
                    case "player_removed": onPlayerRemoved(json); break;
                    case "player_progressed": onPlayerProgressed(json); break;
                    case "game_launched": onGameLaunched(json); break;
                    case "game_started": onGameStarted(json); break;
                    case "game_stopped": onGameStopped(json); break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onCreatedRoom(JSONObject json) {
            try {
                // A false "success" returns the state to Connected and reports the failure to the
                // listeners; fireRoomCreated always reports true.
                if (json.getBoolean("success")) {
                    mCurrentRoom = json.getJSONObject("room").getString("code");
                    mIsRoomOwner = true;
                    mState = ClientState.CreatedRoom;
                    fireRoomCreated(mCurrentRoom);
                }
                else {
                    mState = ClientState.Connected;
                    mHandler.post(()->{
                        for (MultiplayerEventListener l : mMyListeners) {
                            l.onRoomCreated(false, null);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        private void onJoinedRoom(JSONObject json) {
            try {
                boolean success = json.getBoolean("success");
                // "asSpectator" is read before "success" is checked, so a reply without it throws
                // and neither the join nor its error is reported.
                boolean isSpectator = json.getBoolean("asSpectator");

                // The server-confirmed name replaces the one the caller passed to joinRoom and is
                // sent with every later request.
                mUsername = json.getString("username");

                if (success) {
                    JSONObject roomJson = json.getJSONObject("room");
                    mCurrentRoom = roomJson.getString("code");
                    mState = ClientState.JoinedRoom;
                    mRoomUsers = new ArrayList<>();
                    JSONArray playerNames = roomJson.getJSONArray("playerNames");
                    for (int i=0; i<playerNames.length(); i++) {
                        mRoomUsers.add(playerNames.getString(i));
                    }
                    // Example: playerNames ["p1","p2"], username "p3", not a spectator gives [p1,
                    // p2, p3]; a spectator is never added, and a name already listed is not added
                    // twice.
                    if (!mRoomUsers.contains(mUsername) && !isSpectator) {
                        mRoomUsers.add(mUsername);
                    }

                    Logging.d(_TAG, "Finished joining room, about to fire message");
                    // The live mRoomUsers list is passed and the leaderboard size is always 0
                    // here.
                    fireRoomJoined(mCurrentRoom, mRoomUsers, 0);
                    Logging.d(_TAG, "Fired message");
                }
                else {
                    int error = json.getInt("error");
                    fireError(error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onRoomClosed(JSONObject json) {
            try {
                String msgRoom = json.getString("roomCode");
                // Messages for another room are ignored; a match clears the code and owner flag
                // but leaves mRoomUsers, mScoresMap and mIsSpectator as they are.
                if (msgRoom.equals(mCurrentRoom)) {
                    mCurrentRoom = null;
                    mIsRoomOwner = false;
                    mState = ClientState.Connected;
                    fireRoomClosed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onPlayerJoined(JSONObject json) {
            try {
                String playerName = json.getString("username");
                // A name already in the list fires no event, so repeated player_joined messages
                // produce a single onPlayerJoined.
                if (!mRoomUsers.contains(playerName)) {
                    mRoomUsers.add(playerName);
                    firePlayerJoined(playerName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onPlayerRemoved(JSONObject json) {
            try {
                String playerName = json.getString("username");
                mRoomUsers.remove(playerName);
                // The event fires even if the name was not in the list.
                firePlayerRemoved(playerName);

                // When the removed player is this client, it leaves the room locally without an
                // onRoomClosed event; Objects.equals handles a null mUsername.
                if (Objects.equals(playerName, mUsername)) {
                    mCurrentRoom = null;
                    mIsRoomOwner = false;
                    mState = ClientState.Connected;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onPlayerProgressed(JSONObject json) {
            try {
                String player = json.getString("username");
                float progress = (float) json.getDouble("progress");
                // Each update overwrites the player's previous value; the double from JSON is
                // narrowed to float.
                mScoresMap.put(player, progress);
                firePlayerScoreUpdate(player, progress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onGameLaunched(JSONObject json) {
            try {
                String msgRoom = json.getString("roomCode");
                JSONObject payload = json.getJSONObject("payload");

                // LaunchingGame is the state markReady requires, so non-owners can only mark
                // readiness after this message.
                mState = ClientState.LaunchingGame;
                fireGameLaunched(payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onGameStarted(JSONObject json) {
            try {
                String msgRoom = json.getString("roomCode");
                mState = ClientState.GameStarted;
                // Listeners receive a null payload for game_started, and likewise for game_stopped
                // below; a reply without "roomCode" throws before the state changes.
                fireGameStarted(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void onGameStopped(JSONObject json) {
            try {
                String msgRoom = json.getString("roomCode");
                mState = ClientState.GameStopped;
                fireGameStopped(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are only logged; no state changes and no listener is notified.
            Logging.d(_TAG, "Receiving bytes : " + bytes.hex());
            mLastError = NO_ERROR;
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with a normal closure code so the close handshake
            // completes.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            mState = ClientState.Disconnected;
            mWebSocket = null;
            // The event is posted before resetState runs on this thread, so listeners cannot rely
            // on seeing the room fields either before or after the reset.
            fireDisconnected();
            mLastError = NO_ERROR;

            resetState();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logging.d(_TAG, "Error : " + t.getMessage());

            // Any throwable not matched below, including a failed handshake, is reported as
            // ERROR_UNDEFINED.
            int errorCode = ERROR_UNDEFINED;

            if (t instanceof SocketTimeoutException) {
                errorCode = ERROR_TIMEOUT;
            }
            else if (t instanceof UnknownHostException) {
                errorCode = ERROR_UNKNOWN_HOST;
            }
            else if (t instanceof NoRouteToHostException) {
                errorCode = ERROR_NO_ROUTE_TO_HOST;
            }

            // A failure leaves the socket unusable, so the client returns to Disconnected whatever
            // state it was in.
            mState = ClientState.Disconnected;
            mWebSocket = null;
            resetState();

            mLastError = errorCode;
            // Only onError is sent for a failure; onDisconnected is not fired on this path.
            fireError(errorCode);
        }
    }

    public void connect() {
        // A new OkHttpClient is built on each call, with both the connect and read timeouts set to
        // three seconds.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(mServerAddress).build();
        RoomWebSocketListener listener = new RoomWebSocketListener();

        // newWebSocket returns at once and connects in the background; the result arrives later
        // through onOpen or onFailure.
        mWebSocket = mClient.newWebSocket(request, listener);
        mState = ClientState.Connecting;

        // Shut down the dispatcher's executor; the already enqueued connection still runs.
        mClient.dispatcher().executorService().shutdown();
    }

    public void disconnect() {
        // closeRoom returns early unless this client owns the room, so a non-owner disconnect only
        // drops the socket.
        if (mCurrentRoom != null) {
            closeRoom();
        }

        if (mWebSocket != null) {
            // The state is set to Disconnected here without firing onDisconnected, and the room
            // fields are not reset.
            mWebSocket.close(RoomWebSocketListener.NORMAL_CLOSURE_STATUS, null);
        }
        mState = ClientState.Disconnected;
        mWebSocket = null;
    }

    protected JSONObject addStockParams(JSONObject json)
    {
        if (json == null) {
            json = new JSONObject();
        }

        try {
            // Every request carries the CMS session id, plus username and room code once they are
            // known.
            json.put("session", ZalvoVoApplication.getInstance().getCmsConnection().getSessionId());
            if (mUsername != null) {
                json.put("username", mUsername);
            }
            if (mCurrentRoom != null) {
                json.put("roomCode", mCurrentRoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public void sendMessage(JSONObject json) {
        // With no open socket the message is dropped without notice, and the boolean result of
        // send is ignored.
        if (mWebSocket != null) {
            mWebSocket.send(json.toString());
        }
    }

    private void resetRoomState()
    {
        // Clears players and scores only; room code, owner and spectator flags are reset
        // elsewhere.
        mRoomUsers.clear();
        mScoresMap.clear();
    }

    public void createRoom(String roomName, int numPlaces) {
        JSONObject req = addStockParams(null);
        try {
            req.put("type", "create_room");
            req.put("size", numPlaces);
            req.put("name", roomName);
            req.put("owner", "");
            req.put("payload", "");
            // The state is set before sending because the reply is handled on the socket thread
            // and could otherwise have its CreatedRoom overwritten by CreatingRoom.
            mState = ClientState.CreatingRoom;

            // Clearing before sending keeps players and scores from a previous room out of the new
            // one.
            resetRoomState();
            sendMessage(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void joinRoom(String roomCode, String username, boolean spectator) {
        JSONObject req = addStockParams(null);
        try {
            req.put("type", "join_room");
            req.put("roomCode", roomCode);
            // Overwrites the stock username, so the requested name is sent rather than the last
            // confirmed one.
            req.put("username", username);
            req.put("asSpectator", spectator);

            // Set before the server replies, so isSpectator reports the requested role while
            // joining.
            mIsSpectator = spectator;

            mState = ClientState.JoiningRoom;

            resetRoomState();
            sendMessage(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeRoom() {
        // Only room owners can close rooms
        if (mCurrentRoom == null || mIsRoomOwner == false) {
            return;
        }

        JSONObject req = addStockParams(null);

        try {
            req.put("type", "close_room");
            req.put("roomCode", mCurrentRoom);

            sendMessage(req);

            // Scores are zeroed rather than removed, so each player keeps an entry in mScoresMap.
            for (String playerName : mRoomUsers) {
                mScoresMap.put(playerName, 0f);
            }

            mState = ClientState.ClosingRoom;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePlayer(String roomCode, String playerName) {
        // Only room owners can remove players
        if (mCurrentRoom == null || mIsRoomOwner == false) {
            return;
        }

        JSONObject req = addStockParams(null);

        try {
            req.put("type", "remove_player");
            // The room code argument replaces the stock one, and the target is sent as
            // "playerName" because "username" already holds this client's own name.
            req.put("roomCode", roomCode);
            req.put("playerName", playerName);

            sendMessage(req);

            // No need to change mState
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchGame(String gameType, JSONObject payload) {
        // Only room owners can launch games
        if (mCurrentRoom == null || mIsRoomOwner == false) {
            return;
        }

        JSONObject req = addStockParams(null);

        try {
            req.put("type", "launch_game");
            req.put("game", gameType);
            // With org.json, putting a null payload removes the key, so the request then has no
            // "payload" field.
            req.put("payload", payload);

            // Set before sending so the owner can call markReady at once, as other players can
            // after game_launched.
            mState = ClientState.LaunchingGame;
            sendMessage(req);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markReady(boolean readiness) {
        // Only possible while a game is being launched
        if (mCurrentRoom == null || mState != ClientState.LaunchingGame) {
            return;
        }

        JSONObject req = addStockParams(null);
        try {
            req.put("type", "player_readiness");
            req.put("roomCode", mCurrentRoom);
            req.put("username", mUsername);
            req.put("ready", readiness);

            sendMessage(req);

            // When not ready, the state simply stays LaunchingGame
            if (readiness == true) {
                mState = ClientState.GameLaunched;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePlayerProgress(float progress) {
        // Only possible while in a room
        if (mCurrentRoom == null) {
            return;
        }

        JSONObject req = addStockParams(null);
        try {
            req.put("type", "player_progress");
            req.put("roomCode", mCurrentRoom);
            req.put("username", mUsername);
            req.put("progress", progress);

            sendMessage(req);
            // The local score is stored after sending, even if sendMessage dropped the request for
            // lack of a socket.
            mScoresMap.put(mUsername, progress);

            // No need to change state

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopGame() {
        // Only room owners can stop games
        if (mCurrentRoom == null || mIsRoomOwner == false) {
            return;
        }

        JSONObject req = addStockParams(null);

        try {
            // No explicit room code is set; the stock "roomCode" from addStockParams identifies
            // the room, which the owner check guarantees is non-null.
            req.put("type", "stop_game");

            sendMessage(req);
            mState = ClientState.StoppingGame;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void fireConnected() {
        // The posted runnable walks mMyListeners when it runs, so a listener added or removed
        // before then changes who is notified; adding or removing listeners from inside a callback
        // would throw ConcurrentModificationException in this loop.
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onConnected();
            }
        });
    }

    protected void fireDisconnected() {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onDisconnected();
            }
        });
    }

    protected void fireRoomCreated(String roomCode) {
        // Only the success path comes through here, which is why onCreatedRoom posts its failure
        // callback directly.
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onRoomCreated(true, roomCode);
            }
        });
    }

    protected void fireRoomJoined(String roomCode, Collection<String> playerNames, int leaderboardSize) {
        // Listeners receive the same collection the client keeps updating, not a snapshot of it.
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onRoomJoined(roomCode, playerNames, leaderboardSize);
            }
        });
    }

    protected void fireRoomClosed() {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onRoomClosed();
            }
        });
    }

    protected void firePlayerJoined(String playerName) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onPlayerJoined(playerName);
            }
        });
    }

    protected void firePlayerRemoved(String playerName) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onPlayerRemoved(playerName);
            }
        });
    }

    protected void firePlayerScoreUpdate(String playerName, float progress) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onPlayerScoreUpdate(playerName, progress);
            }
        });
    }

    protected void firePlayerUpdate(String playerName, JSONObject content) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onPlayerUpdate(playerName, content);
            }
        });
    }

    protected void fireGameLaunched(JSONObject payload) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onGameLaunched(payload);
            }
        });
    }

    protected void fireGameStarted(JSONObject payload) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onGameStarted(payload);
            }
        });
    }

    protected void fireGameStopped(JSONObject payload) {
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onGameStopped(payload);
            }
        });
    }

    protected void fireError(int errorCode) {
        // Shared by join failures and transport failures, so listeners get server and local error
        // codes through the same callback.
        mHandler.post(()->{
            for (MultiplayerEventListener l : mMyListeners) {
                l.onError(errorCode);
            }
        });
    }
}
