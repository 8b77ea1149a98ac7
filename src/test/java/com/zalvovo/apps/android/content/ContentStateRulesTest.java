package com.zalvovo.apps.android.content;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The content rules the jobs rest on: the course structure is rebuilt from a changed course
 * file, a medium two downloaded lessons share stays until the last of them goes, and the states
 * of a download that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentStateRulesTest {
    private static final String LESSON_2 = "1021011";
    private static final String MISSING_LESSON = "1021099";

    @Test
    public void sharedMediumStaysWhileALessonUsesItAndAFailedDownloadIsAnError() throws Exception {
        CourseJourney.logIn();
        CourseJourney.openCourse();
        ZalvoVoContentManager content = CourseJourney.content();

        // A new course file: the second lesson uses the first one's video too, and a lesson the
        // server has no content for is added. The structure is built anew from it.
        File courseFile = content.getCourseXmlFile(CourseJourney.COURSE);
        String xml = new String(Files.readAllBytes(courseFile.toPath()), StandardCharsets.UTF_8);
        String lesson2 = "<object ID=\"" + LESSON_2 + "\"";
        int at = xml.indexOf('>', xml.indexOf(lesson2)) + 1;
        xml = xml.substring(0, at) + "<video ID=\"1021051\" type=\"video\" filesize=\"1000\"/>" + xml.substring(at);
        at = xml.indexOf(lesson2);
        xml = xml.substring(0, at) + "<object ID=\"" + MISSING_LESSON + "\" IDObjectType=\"201\" IDObjectTypeCategory=\"0\" hierarchy=\"lesson\""
                + " title=\"Missing\" downloadSize=\"100\" objectActivation=\"1|70|70|70|0|100\"/>" + xml.substring(at);
        Files.write(courseFile.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        content.updateCourseStructures(CourseJourney.COURSE);
        AppHost.settle(2000);

        Course course = content.getCourseFromShowInfo(CourseJourney.COURSE);
        download(content, course, course.getLessonById(CourseJourney.LESSON_1));
        download(content, course, course.getLessonById(LESSON_2));
        File shared = new File(content.getMediaStoragePath(), "1021051.mp4");
        File own = new File(content.getMediaStoragePath(), "1021054.mp4");
        assertTrue(shared.exists() && own.exists());

        delete(content, course.getLessonById(CourseJourney.LESSON_1));
        assertEquals(0, content.getContentState(CourseJourney.LESSON_1));
        assertFalse(own.exists());
        assertTrue(shared.exists());
        assertEquals(1, content.getMediaState("1021051"));

        delete(content, course.getLessonById(LESSON_2));
        assertFalse(shared.exists());
        assertEquals(0, content.getMediaState("1021051"));

        // The server has nothing for this lesson: it ends as an error, and it is missing content.
        Lesson missing = course.getLessonById(MISSING_LESSON);
        content.downloadLessonAndMediaContent(missing, course, null);
        AppHost.waitFor("the failure", () -> content.getContentState(MISSING_LESSON) == 4, 60000);
        assertTrue(content.isMissingLessonContent(missing));
    }

    private static void download(ZalvoVoContentManager content, Course course, Lesson lesson) {
        boolean[] done = new boolean[1];
        content.downloadLessonAndMediaContent(lesson, course, new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                done[0] = true;
            }
        });
        AppHost.waitFor("lesson " + lesson.getId(), () -> done[0] && content.getContentState(lesson.getId()) == 1, 60000);
    }

    private static void delete(ZalvoVoContentManager content, Lesson lesson) {
        boolean[] done = new boolean[1];
        content.deleteLesson(lesson, () -> done[0] = true);
        AppHost.waitFor("the deletion of " + lesson.getId(), () -> done[0], 30000);
    }
}
