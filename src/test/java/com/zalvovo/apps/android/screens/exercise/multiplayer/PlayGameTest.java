package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.app.Activity;
import android.widget.Button;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyTestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner launches the game, both play the article trainer, the other player's progress
 * comes in, and the game ends in the results with both scores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayGameTest {
    @Test
    public void bothPlayTheArticleTrainerAndSeeBothScores() {
        Activity start = Game.startLoggedIn();
        Game.downloadFirstLesson();

        Navigation.startVocabularyArticleTrainerActivity(start, true, 60, Collections.singletonList(Game.COURSE));
        ActivityController<Activity> roomController = AppHost.follow(start);
        Activity room = roomController.get();
        AppHost.waitFor("the room code", () -> room.findViewById(R.id.btn_spectate) != null
                && AppHost.text(room, R.id.tv_room_name).matches("[A-Z]{4}"), 20000);
        String code = AppHost.text(room, R.id.tv_room_name);
        room.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the join form", () -> room.findViewById(R.id.et_username) != null, 5000);
        room.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the room again", () -> room.findViewById(R.id.btn_start_game) != null
                && room.findViewById(R.id.btn_start_game).isShown(), 10000);
        Game.OtherPlayer ben = new Game.OtherPlayer();
        ben.join(code, "BEN");

        room.findViewById(R.id.btn_start_game).performClick();
        AppHost.waitFor("the game's start", () -> ben.started && shadowOf(room).peekNextStartedActivity() != null, 20000);
        assertEquals(8, ben.game.optJSONArray(MultiplayerGameFactory.KEY_VOCABLES).length());
        roomController.pause();
        ActivityController<Activity> gameController = AppHost.follow(room);
        roomController.stop();
        Activity game = gameController.get();
        assertTrue(game instanceof VocabularyTestActivity);

        // Anna picks each article; Ben gets two right on his device.
        ben.client.updatePlayerProgress(2f);
        int answered = 0;
        while (shadowOf(game).peekNextStartedActivity() == null && answered < 20) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            String article = AppHost.text(game, R.id.tv_article);
            for (int id : new int[]{R.id.btn_article1, R.id.btn_article2, R.id.btn_article3}) {
                Button button = game.findViewById(id);
                if (button != null && button.isEnabled() && button.isShown() && article.contains(button.getText())) {
                    button.performClick();
                    answered++;
                    break;
                }
            }
            AppHost.settle(200);
        }
        AppHost.waitFor("the game's end", () -> ben.stopped && shadowOf(game).peekNextStartedActivity() != null, 20000);
        assertEquals(8, answered);
        Activity results = AppHost.follow(game).get();
        AppHost.settle(1000);
        assertEquals(Arrays.asList("ANNA", "BEN"), Game.listed(results, R.id.tv_username));
        assertEquals(Arrays.asList("8.0", "2.0"), Game.listed(results, R.id.tv_score));
        // Ben's last answer arrives late and still shows.
        ben.client.updatePlayerProgress(3f);
        AppHost.waitFor("Ben's last score", () -> Game.listed(results, R.id.tv_score).get(1).equals("3.0"), 10000);

        // The game's screen, once closed, no longer hears of games that stop.
        gameController.pause().stop().destroy();
        ZalvoVoApplication.getInstance().getMultiplayerClient().fireGameStopped(new JSONObject());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(game).peekNextStartedActivity());
    }
}
