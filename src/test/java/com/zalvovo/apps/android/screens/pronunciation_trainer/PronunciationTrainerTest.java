package com.zalvovo.apps.android.screens.pronunciation_trainer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.PronunciationTrainerResult;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.xml.LtvXmlParserPronunciationTrainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.host.AppHost;
import standin.host.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Microphone.class)
public class PronunciationTrainerTest {
    /**
     * A member of the content team opens the trainer. A recording with nothing on it is refused
     * by the analysis: the trainer ends its analysis and offers to try again. Then she says the
     * phrase ("The weather is lovely today.", tested sounds w and v) but falls silent before
     * "lovely": each word is coloured by its phonemes and "lovely" is listed with its wrong v.
     */
    @Test
    public void recordingIsAnalysedPerPhoneme() throws InterruptedException {
        ActivityController<PronunciationTrainerActivity> controller = open();
        Activity trainer = controller.get();

        record(trainer, new byte[0]);
        trainer.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor("the analysis to end", () -> trainer.findViewById(R.id.apv_analysing).getVisibility() != View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, trainer.findViewById(R.id.continue_panel).getVisibility());
        CharSequence unrated = ((TextView) trainer.findViewById(R.id.tv_sample)).getText();
        assertTrue(!(unrated instanceof Spanned) || ((Spanned) unrated).getSpans(0, unrated.length(), ForegroundColorSpan.class).length == 0);

        ((ViewGroup) trainer.findViewById(R.id.continue_panel)).getChildAt(0).performClick();
        byte[] speech = new byte[40000];
        for (int i = 0; i < speech.length * 45 / 100; i++) {
            speech[i] = (byte) (i * 37 + i / 97);
        }
        record(trainer, speech);
        // She hears her take, the app goes to the background and back; the button stops, then plays it again (no crash).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trainer.getExternalCacheDir() + "/audiorecordtest.mp4"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        View play = trainer.findViewById(R.id.iv_action_button);
        tap(play);
        controller.pause().stop();
        controller.restart().start().resume();
        tap(play);
        tap(play);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(trainer, "mPlayer")).getState());
        tap(play);
        trainer.findViewById(R.id.btn_send).performClick();
        ListView results = trainer.findViewById(R.id.lv_results);
        AppHost.waitFor("the analysis", () -> results.getAdapter() != null, 20000);
        AppHost.settle(300);

        Spanned phrase = (Spanned) ((TextView) trainer.findViewById(R.id.tv_sample)).getText();
        String text = phrase.toString();
        assertEquals(ContextCompat.getColor(trainer, R.color.medium_green), colour(phrase, text.indexOf("weather")));
        assertEquals(ContextCompat.getColor(trainer, R.color.medium_red), colour(phrase, text.indexOf("lovely")));
        assertEquals(Typeface.BOLD, phrase.getSpans(text.indexOf("lovely"), text.indexOf("lovely") + 1, StyleSpan.class)[0].getStyle());
        assertEquals(ContextCompat.getColor(trainer, R.color.dark_grey), colour(phrase, text.indexOf("today")));

        assertEquals(1, results.getAdapter().getCount());
        Spanned row = (Spanned) ((TextView) results.getChildAt(0).findViewById(R.id.tv_result)).getText();
        assertTrue(row.toString(), row.toString().startsWith("lovely ="));
        assertEquals(ContextCompat.getColor(trainer, R.color.medium_red), colour(row, row.toString().indexOf(" v ") + 1));
        assertEquals(ContextCompat.getColor(trainer, R.color.medium_green), colour(row, row.toString().indexOf(" o ") + 1));
        assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.iv_link).getVisibility());

        // A word of the analysis without text is left out with its syllables; the next word keeps only its own.
        PronunciationTrainerResult parsed = LtvXmlParserPronunciationTrainer.getPronunciationTrainerResult(
                "<result><t><syllable><ph p=\"h\"/></syllable></t><t t=\"today\"><syllable><ph p=\"t\"/></syllable></t></result>");
        assertEquals(1, parsed.getWords().get(0).getSyllables().size());
    }

    /** Logs in a trusted user and opens the trainer as the drawer entry does; the user allows the microphone. */
    private static ActivityController<PronunciationTrainerActivity> open() {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("tess@example.com", "Tess-123");
        Activity launcher = AppHost.launch().get();
        AppHost.waitFor("the login", () -> LicenceManager.getInstance().userHasDebuggingPrivileges(), 20000);
        ActivityController<PronunciationTrainerActivity> trainer = Robolectric.buildActivity(PronunciationTrainerActivity.class,
                new Intent(launcher, PronunciationTrainerActivity.class)).setup();
        AppHost.answerPermissionRequest(trainer.get(), true);
        return trainer;
    }

    /** A short press on the button. */
    private static void tap(View button) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Holds the record button for most of a second while the microphone hears the sound. */
    private static void record(Activity trainer, byte[] sound) throws InterruptedException {
        Microphone.hear(sound);
        View button = trainer.findViewById(R.id.iv_action_button);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(700);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, trainer.findViewById(R.id.btn_send).getVisibility());
    }

    /** The colour of the text at that place. */
    private static int colour(Spanned text, int at) {
        ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }
}
