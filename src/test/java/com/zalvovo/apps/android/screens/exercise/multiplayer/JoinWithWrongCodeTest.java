package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Joining with a code no room has shows the error (once, also after a pause), and the form stays for
 * another try.
 * The game is an alpha feature whose messages are the debug build's toasts: the app runs as one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JoinWithWrongCodeTest {
    @Test
    public void wrongCodeShowsTheErrorAndATakenNameToo() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity start = Game.startLoggedIn();
        // The drawer's "Games".
        Navigation.startMultiplayerJoinGameActivity(start);
        ActivityController<Activity> joinController = AppHost.follow(start);
        Activity join = joinController.get();
        AppHost.waitFor("the join form", () -> join.findViewById(R.id.et_room) != null, 20000);

        ShadowToast.reset();
        ((EditText) join.findViewById(R.id.et_room)).setText("nope");
        join.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Room doesn't exist", ShadowToast.getTextOfLatestToast());
        assertTrue(join.findViewById(R.id.et_room).isShown());
        // Back from the background, the form shows the error of the next try once.
        joinController.pause().resume();
        ShadowToast.reset();
        join.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        AppHost.settle(500);
        assertEquals(1, ShadowToast.shownToastCount());

        // A room where the name the form offers is taken already.
        Game.OtherPlayer owner = new Game.OtherPlayer();
        owner.client.createRoom("New Room", 32);
        AppHost.waitFor("the other room", () -> owner.client.isRoomOwner(), 10000);
        owner.join(owner.client.mCurrentRoom, "ANNA");
        ShadowToast.reset();
        ((EditText) join.findViewById(R.id.et_room)).setText(owner.room.toLowerCase());
        join.findViewById(R.id.btn_join_room).performClick();
        AppHost.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Username already taken", ShadowToast.getTextOfLatestToast());
    }
}
