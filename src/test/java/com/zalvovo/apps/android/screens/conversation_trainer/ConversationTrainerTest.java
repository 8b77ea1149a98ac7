package com.zalvovo.apps.android.screens.conversation_trainer;

import android.content.Intent;
import android.speech.RecognizerIntent;

import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationTrainerTest {
    /**
     * The user speaks Ben's lines: Anna's lines play, Ben's are recognized and rated, and the
     * finished conversation shows the results and keeps the best score.
     */
    @Test
    public void userSpeaksOneRoleOfTheConversation() {
        FragmentActivity trainer = ConversationLesson.open();
        ConversationLesson.chooseRole(trainer, "Ben");

        AppHost.passTime("Anna's line", () -> AudioPlayer.getInstance().isPlaying(), 10000);
        assertNull("listens while the partner speaks", AppHost.listeningRecognizer());
        AppHost.say("My name is Ben, nice to meet you", 20000);
        Intent recognition = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognition.getAction());
        assertEquals("en-US", recognition.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(3, ConversationLesson.stars(trainer));

        AppHost.say("the station is near the park", 20000);
        assertEquals(3, ConversationLesson.stars(trainer));
        AppHost.passTime("the results", () -> ConversationLesson.screen(trainer) instanceof ExerciseResultsFragment, 20000);

        ExerciseDatabaseHandler.Score best = ExerciseDatabaseHandler.getInstance().getScore(ConversationLesson.TRAINER);
        assertEquals(10f, best.getPoints(), 0f);
    }
}
