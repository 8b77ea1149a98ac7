package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.app.Activity;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The owner who watches instead of playing: the other player's progress shows as it comes in, and
 * the owner's countdown ends the game for the players.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpectateGameTest {
    @Test
    public void spectatingOwnerSeesProgressLiveAndItsCountdownStopsTheGame() {
        Activity start = Game.startLoggedIn();
        Game.downloadFirstLesson();
        Navigation.startVocabularyArticleTrainerActivity(start, true, 30, Collections.singletonList(Game.COURSE));
        Activity room = AppHost.follow(start).get();
        AppHost.waitFor("the room code", () -> room.findViewById(R.id.btn_spectate) != null
                && AppHost.text(room, R.id.tv_room_name).matches("[A-Z]{4}"), 20000);
        room.findViewById(R.id.btn_spectate).performClick();
        AppHost.waitFor("the start button", () -> room.findViewById(R.id.btn_start_game).isShown(), 10000);
        Game.OtherPlayer ben = new Game.OtherPlayer();
        ben.join(AppHost.text(room, R.id.tv_room_name), "BEN");
        AppHost.waitFor("Ben in the list", () -> Game.listed(room, R.id.tv_username).contains("BEN"), 10000);

        room.findViewById(R.id.btn_start_game).performClick();
        AppHost.waitFor("the game's start", () -> ben.started && room.findViewById(R.id.timerTextView) != null, 20000);
        assertEquals(Collections.singletonList("BEN"), Game.listed(room, R.id.tv_username));
        ben.client.updatePlayerProgress(4f);
        AppHost.waitFor("Ben's progress", () -> Game.listed(room, R.id.tv_score).equals(Collections.singletonList("4.0")), 10000);
        assertFalse(ben.stopped);

        // The countdown's ticks begin half a second on; it counts the 30 seconds of the game.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.waitFor("the end of the countdown", () -> ben.stopped, 45000);
        assertEquals("00:00", AppHost.text(room, R.id.timerTextView));
    }
}
