package com.zalvovo.apps.android.content;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.video_detail.CaptionListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson's video plays from the downloaded file, the captions follow the position, a
 * tapped caption seeks to it, and the position reached is kept for the next time. The media
 * cannot be decoded here: the player plays on its own clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPlayerTest {
    @Test
    public void videoPlaysWithCaptionsAndKeepsItsPosition() {
        CourseJourney.logIn();
        Activity lesson = CourseJourney.openLesson(CourseJourney.openCourse());

        ActivityController<Activity> first = openVideo(lesson);
        Activity video = first.get();
        ExoPlayer player = ReflectionHelpers.getField(video, "mPlayer");
        File file = new File(CourseJourney.content().getMediaStoragePath(), "1021051.mp4");
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().localConfiguration.uri);
        AppHost.waitFor("the player", () -> player.getDuration() > 0, 10000);

        // The second caption (from 9 s) tapped: playback goes there and the captions follow it.
        ListView captions = video.findViewById(R.id.lv_captions);
        CaptionListAdapter adapter = (CaptionListAdapter) captions.getAdapter();
        captions.getChildAt(1).performClick();
        AppHost.settle(300);
        assertTrue(player.getCurrentPosition() >= 9000);
        assertEquals(1, adapter.getCaptionIndex());
        for (int i = 0; i < 100 && adapter.getCaptionIndex() != 2; i++) {
            passTime(100);
        }
        assertEquals(2, adapter.getCaptionIndex());

        // Paused (a tap on the picture) and closed; the next time it goes on from there.
        video.findViewById(R.id.slideView).performClick();
        long reached = player.getCurrentPosition();
        assertTrue(reached >= 14000);
        first.pause().stop().destroy();

        Activity again = openVideo(lesson).get();
        ExoPlayer player2 = ReflectionHelpers.getField(again, "mPlayer");
        AppHost.waitFor("the player", () -> player2.getDuration() > 0, 10000);
        AppHost.settle(500);
        assertTrue(Math.abs(player2.getCurrentPosition() - reached) < 500);
        SeekBar seekBar = again.findViewById(R.id.sb_seeker);
        assertTrue(Math.abs(seekBar.getProgress() - reached) < 500);
    }

    /** Time passes for the app as it does on a device: its clock and its timers. */
    private static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ActivityController<Activity> openVideo(Activity lesson) {
        RecyclerView videos = lesson.findViewById(R.id.rv_lesson_detail);
        CourseJourney.row(videos, R.id.tv_title_ld, "Food").performClick();
        AppHost.settle(300);
        ActivityController<Activity> video = AppHost.follow(lesson);
        AppHost.settle(1000);
        return video;
    }
}
