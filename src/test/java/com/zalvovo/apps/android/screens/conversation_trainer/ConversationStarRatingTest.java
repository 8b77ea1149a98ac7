package com.zalvovo.apps.android.screens.conversation_trainer;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationStarRatingTest {
    /**
     * Stars by the share of the line's words that were recognized (anywhere, in any order): from
     * 0.7 three, from 0.4 two, from 0.1 one. Without a star the line is offered again (record or
     * skip); with one the conversation goes on.
     */
    @Test
    public void starsFollowTheShareOfWordsRecognized() {
        FragmentActivity trainer = ConversationLesson.open();
        ConversationLesson.chooseRole(trainer, "Ben");

        // "My name is Ben. Nice to meet you.": 8 words.
        AppHost.say("hello there", 20000);
        assertEquals(0, ConversationLesson.stars(trainer));
        AppHost.passTime("the line offered again", () -> trainer.findViewById(R.id.recorderView).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, trainer.findViewById(R.id.skip).getVisibility());
        assertNull(AppHost.listeningRecognizer());

        trainer.findViewById(R.id.recorderView).performClick();
        AppHost.say("nice to meet you", 20000);
        assertEquals(2, ConversationLesson.stars(trainer));

        // "The station is near the park.": 6 words, "the" twice.
        AppHost.say("park", 20000);
        assertEquals(1, ConversationLesson.stars(trainer));
    }
}
