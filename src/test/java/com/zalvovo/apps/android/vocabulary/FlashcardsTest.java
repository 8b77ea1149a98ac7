package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import standin.host.AppHost;
import standin.host.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flashcards (flip, next, completion) and the comm trainer (record, play back, reference). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Microphone.class)
public class FlashcardsTest {
    @Test
    public void flashcardsAndCommTrainer() throws Exception {
        Activity course = LessonContent.download();
        Activity groups = LessonContent.openVocabulary(course);
        ((RecyclerView) groups.findViewById(R.id.rv_vocabulary_groups)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.follow(groups).get();
        AppHost.settle(1500);
        ComposeTaps.tap(ComposeTaps.clickables(detail).get(0));
        AppHost.settle(300);
        AppCompatActivity cards = (AppCompatActivity) AppHost.follow(detail).get();
        AppHost.settle(1500);

        // Two onboarding cards come first (the first times), then the group's words.
        ViewPager2 stack = cards.findViewById(R.id.cardStackViewPager);
        swipeTo(stack, 2);
        assertEquals("1 / 4", cards.getSupportActionBar().getTitle().toString());
        View card = page(stack, 2);
        assertEquals("apple", text(card, R.id.tv_vocable));
        // Flip: the back shows the translation.
        ViewPager2 sides = card.findViewById(R.id.viewPager);
        swipeTo(sides, 2);
        assertEquals("der Apfel", text(page(sides, 2), R.id.tv_vocable));
        // Next card, then the completion card, which closes the cards when swiped away.
        swipeTo(stack, 3);
        assertEquals("2 / 4", cards.getSupportActionBar().getTitle().toString());

        // The comm trainer opens at the card shown.
        cards.findViewById(R.id.iv_commtrainer).performClick();
        Activity trainer = AppHost.follow(cards).get();
        AppHost.answerPermissionRequest(trainer, true);
        AppHost.settle(1500);
        ViewPager2 trainerStack = trainer.findViewById(R.id.cardStackViewPager);
        assertEquals(1, trainerStack.getCurrentItem());
        View commCard = page(page(trainerStack, 1).findViewById(R.id.viewPager), 0);
        assertEquals("The bread is fresh today.", text(commCard, R.id.tv_vocable));
        assertEquals("Das Brot ist heute frisch.", text(commCard, R.id.tv_translation));

        // Record: hold the button for more than two seconds while saying the sentence.
        Microphone.hear(new byte[]{1, 2, 3});
        View record = commCard.findViewById(R.id.iv_action_button);
        touch(record, MotionEvent.ACTION_DOWN);
        MediaRecorder recorder = (MediaRecorder) field(trainer, "_recorder");
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertTrue(recording.getOutputPath(), recording.getOutputPath().endsWith("/temp_vocab_commtrainer_2.mp4"));
        Thread.sleep(2100);
        touch(record, MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        assertNull(field(trainer, "_recorder"));
        assertEquals(3, new File(recording.getOutputPath()).length());

        // Play it back: the device's player gets the recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getOutputPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        AppHost.settle(300);
        MediaPlayer player = (MediaPlayer) field(trainer, "_player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(recording.getOutputPath()), shadowOf(player).getDataSource());

        // Hear the reference: a tap on the sentence plays its part of the vocabulary's audio.
        commCard.findViewById(R.id.tv_vocable).performClick();
        AppHost.settle(300);
        assertTrue(String.valueOf(field(AudioPlayer.getInstance(), "mSourceUri")).contains(LessonContent.VOCABULARY_AUDIO));

        // Back on the cards: the completion card, swiped away, closes them.
        trainer.finish();
        swipeTo(stack, 6);
        assertEquals("4 / 4", cards.getSupportActionBar().getTitle().toString());
        swipeTo(stack, 7);
        assertTrue(cards.isFinishing());
    }

    /** A swipe to the page (the pager's end state). */
    private static void swipeTo(ViewPager2 pager, int page) {
        pager.setCurrentItem(page, false);
        AppHost.settle(500);
    }

    private static View page(ViewPager2 pager, int position) {
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppHost.settle(100);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
