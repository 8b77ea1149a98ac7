package com.zalvovo.apps.android.content;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A single lesson downloaded and deleted again; "download all" and its removal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LessonDownloadTest {
    @Test
    public void lessonDownloadsAndGoesAgainAndSoDoesTheWholeCourse() {
        CourseJourney.logIn();
        Activity detail = CourseJourney.openCourse();
        ZalvoVoContentManager content = CourseJourney.content();
        RecyclerView lessons = detail.findViewById(R.id.lv_lessons);
        File video = new File(content.getMediaStoragePath(), "1021051.mp4");

        CourseJourney.row(lessons, R.id.tv_listLabel, "Food").findViewById(R.id.iv_download).performClick();
        AppHost.waitFor("the lesson", () -> content.getContentState(CourseJourney.LESSON_1) == 1, 60000);
        AppHost.settle(500);
        assertTrue(video.exists());
        assertTrue(content.getObjectXmlFile(CourseJourney.LESSON_1).exists());
        assertEquals((long) R.drawable.icn_downloaded, CourseJourney.row(lessons, R.id.tv_listLabel, "Food").findViewById(R.id.iv_download).getTag());

        CourseJourney.row(lessons, R.id.tv_listLabel, "Food").findViewById(R.id.iv_download).performClick();
        AppHost.waitFor("the deletion", () -> content.getContentState(CourseJourney.LESSON_1) == 0, 30000);
        assertFalse(video.exists());
        assertFalse(content.getObjectXmlFile(CourseJourney.LESSON_1).exists());
        assertEquals(0, content.getMediaState("1021051"));

        // Download all: asked first, then every lesson and test comes down.
        SwitchCompat all = detail.findViewById(R.id.sw_download);
        all.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        List<Lesson> courseLessons = content.getCourseFromShowInfo(CourseJourney.COURSE).getLessons();
        AppHost.waitFor("all lessons", () -> content.haveAllCourseContent(content.getCourseFromShowInfo(CourseJourney.COURSE)), 120000);
        assertTrue(video.exists());
        assertTrue(all.isChecked());

        // And its removal, confirmed.
        all.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor("the removal", () -> {
            for (Lesson lesson : courseLessons) {
                if (content.getContentState(lesson.getId()) != 0) {
                    return false;
                }
            }
            return true;
        }, 30000);
        assertFalse(video.exists());
        assertFalse(all.isChecked());
    }

    private static void answer(int button) {
        AppHost.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.settle(300);
    }
}
