package com.zalvovo.apps.android.content;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.conversation_trainer.ConversationTrainerActivity;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailActivity;
import com.zalvovo.apps.android.screens.video_detail.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded lesson's detail: header, lesson bar, videos and downloads, each opening. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LessonDetailTest {
    @Test
    public void lessonShowsItsPartsAndOpensThem() throws Exception {
        CourseJourney.logIn();
        Activity lesson = CourseJourney.openLesson(CourseJourney.openCourse());
        assertTrue(lesson instanceof LessonDetailActivity);

        assertEquals("Food", ((androidx.appcompat.app.AppCompatActivity) lesson).getSupportActionBar().getTitle().toString());
        assertEquals("0 %", AppHost.text(lesson, R.id.tv_progress_pc));
        RecyclerView bar = lesson.findViewById(R.id.rv_lesson_elements);
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            parts.add(((TextView) bar.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        assertEquals(Arrays.asList("Video", "Vocabulary", "Conversation", "Quiz"), parts);
        RecyclerView videos = lesson.findViewById(R.id.rv_lesson_detail);
        assertNotNull(CourseJourney.row(videos, R.id.tv_title_ld, "Food"));
        RecyclerView downloads = lesson.findViewById(R.id.rv_downloads);

        // The worksheet opens from the server in whatever app shows PDFs.
        CourseJourney.row(downloads, R.id.tv_label, "worksheet.pdf").performClick();
        AppHost.settle(300);
        Intent view = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/xml/object_1021002/worksheet.pdf"));
        HttpURLConnection worksheet = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        try (InputStream in = worksheet.getInputStream()) {
            assertEquals("application/pdf", worksheet.getContentType());
            assertEquals('%', in.read());
        }

        // The video opens in the player.
        CourseJourney.row(videos, R.id.tv_title_ld, "Food").performClick();
        AppHost.settle(300);
        Intent video = shadowOf(lesson).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1021002", video.getStringExtra("lessonId"));

        // A part of the bar opens its screen: the conversation its trainer.
        bar.getChildAt(2).performClick();
        AppHost.settle(300);
        assertEquals(ConversationTrainerActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
    }
}
