package com.zalvovo.apps.android.screens.conversation_trainer;

import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.audio_player.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Its own class: the app starts once per test JVM (ConversationTrainerTest holds the plain run). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationInBackgroundTest {
    /** The user leaves the app while Anna speaks and comes back: Anna's line plays again and Ben's line is rated. */
    @Test
    public void conversationGoesOnWhenTheUserComesBackToTheApp() {
        ActivityController<FragmentActivity> controller = ConversationLesson.openController();
        FragmentActivity trainer = controller.get();
        ConversationLesson.chooseRole(trainer, "Ben");
        AppHost.passTime("Anna's line", () -> AudioPlayer.getInstance().isPlaying(), 10000);

        controller.pause().stop();
        assertFalse("Anna stops while the app is away", AudioPlayer.getInstance().isPlaying());
        controller.restart().resume();

        AppHost.passTime("Anna's line again", () -> AudioPlayer.getInstance().isPlaying(), 10000);
        AppHost.say("My name is Ben, nice to meet you", 20000);
        assertEquals(3, ConversationLesson.stars(trainer));
    }
}
