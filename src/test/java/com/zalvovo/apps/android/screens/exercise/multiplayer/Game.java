package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import standin.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the multiplayer tests share: the app started and logged in against the stand-ins, and a
 * second player on another device, which is the app's own LtvMultiplayerClient with what it heard.
 */
final class Game {
    /** Anna's German course: its first lesson has vocabulary with articles. */
    static final String COURSE = "10110";

    private Game() {
    }

    /** The app from its start, logged in as Anna (it has gone on to the course list). */
    static Activity startLoggedIn() {
        AppHost.cms();
        AppHost.gameServer();
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("anna@example.com", "Anna-123");
        ActivityController<Activity> main = AppHost.launch();
        AppHost.waitFor("the login", () -> shadowOf(main.get()).peekNextStartedActivity() != null, 60000);
        shadowOf(main.get()).getNextStartedActivity();
        return main.get();
    }

    /** The first lesson of Anna's German course comes down as its download buttons fetch it. */
    static void downloadFirstLesson() {
        ZalvoVoContentManager content = ZalvoVoApplication.getInstance().getContentManager();
        content.downloadCourse(LicenceManager.getInstance().getUserCourse(COURSE), null);
        AppHost.waitFor("the course", () -> content.contentIsAvailable(COURSE), 60000);
        Course course = content.getCourseFromShowInfo(COURSE);
        content.downloadLessonAndMediaContent(course.getLessons().get(0), course, null);
        AppHost.waitFor("the lesson", () -> content.contentIsAvailable(course.getLessons().get(0).getId()), 60000);
    }

    /** The players list on the screen: each row's name (tv_username) or score (tv_score). */
    static List<String> listed(Activity activity, int textViewId) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    /** Another player's device. */
    static final class OtherPlayer implements LtvMultiplayerClient.MultiplayerEventListener {
        final LtvMultiplayerClient client;
        String room;
        final List<String> players = new ArrayList<>();
        int error = LtvMultiplayerClient.NO_ERROR;
        JSONObject game;
        boolean started;
        boolean stopped;

        OtherPlayer() {
            ZalvoVoApplication app = ZalvoVoApplication.getInstance();
            client = new LtvMultiplayerClient(app.getString(R.string.multiplayer_server_url), this);
            client.connect();
            AppHost.waitFor("the other player's connection", client::isConnected, 10000);
        }

        void join(String code, String name) {
            client.joinRoom(code, name, false);
            AppHost.waitFor("the other player's join", () -> room != null || error != LtvMultiplayerClient.NO_ERROR, 10000);
        }

        @Override public void onConnected() { }
        @Override public void onDisconnected() { }
        @Override public void onRoomCreated(boolean success, String roomCode) { }
        @Override public void onRoomJoined(String roomCode, Collection<String> playerNames, int leaderboardSize) {
            room = roomCode;
            players.clear();
            players.addAll(playerNames);
        }
        @Override public void onRoomClosed() { room = null; }
        @Override public void onPlayerJoined(String name) { players.add(name); }
        @Override public void onPlayerRemoved(String name) { players.remove(name); }
        @Override public void onPlayerReadiness(String name, boolean readiness) { }
        @Override public void onPlayerScoreUpdate(String name, float progress) { }
        @Override public void onPlayerUpdate(String name, JSONObject data) { }
        /** As the app's own players do: ready once the game's vocables are there. */
        @Override public void onGameLaunched(JSONObject payload) {
            game = payload;
            client.markReady(true);
        }
        @Override public void onGameStarted(JSONObject payload) { started = true; }
        @Override public void onGameStopped(JSONObject payload) { stopped = true; }
        @Override public void onError(int errorCode) { error = errorCode; }
    }
}
