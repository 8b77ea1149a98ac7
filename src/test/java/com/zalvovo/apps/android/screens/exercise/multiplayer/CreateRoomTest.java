package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.app.Activity;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A created room shows its code; a second player joins with it; both see each other. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateRoomTest {
    @Test
    public void createdRoomShowsItsCodeAndBothPlayersSeeEachOther() {
        Activity start = Game.startLoggedIn();
        // The article trainer's multiplayer option.
        Navigation.startVocabularyArticleTrainerActivity(start, true, 30, Collections.singletonList("10110"));
        Activity room = AppHost.follow(start).get();
        AppHost.waitFor("the room code", () -> room.findViewById(R.id.btn_spectate) != null
                && AppHost.text(room, R.id.tv_room_name).matches("[A-Z]{4}"), 20000);
        String code = AppHost.text(room, R.id.tv_room_name);

        // The owner joins as a player under the name it is offered.
        room.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the join form", () -> room.findViewById(R.id.et_username) != null, 5000);
        assertEquals(code, AppHost.text(room, R.id.et_room));
        assertEquals("ANNA", AppHost.text(room, R.id.et_username));
        room.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the room again", () -> room.findViewById(R.id.btn_start_game) != null
                && room.findViewById(R.id.btn_start_game).isShown(), 10000);

        Game.OtherPlayer ben = new Game.OtherPlayer();
        ben.join(code, "BEN");
        assertEquals(code, ben.room);
        assertEquals(Arrays.asList("ANNA", "BEN"), ben.players);
        AppHost.waitFor("Ben in the list", () -> Game.listed(room, R.id.tv_username).contains("BEN"), 10000);
        assertEquals(Arrays.asList("ANNA", "BEN"), Game.listed(room, R.id.tv_username));
        assertTrue(ben.error == LtvMultiplayerClient.NO_ERROR);
    }
}
