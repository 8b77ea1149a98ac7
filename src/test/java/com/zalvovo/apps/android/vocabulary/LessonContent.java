package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way to a course's vocabulary from the program's start: Anna logs in at the start, her
 * course's content comes down as a tap on its card in the course list starts it, its detail
 * opens as the list opens it, a tap downloads the first lesson, the lesson opens and its bar
 * leads to the vocabulary.
 */
final class LessonContent {
    /** Anna's English course (translated into German) and the German one (into English). */
    static final String ENGLISH = "10210";
    static final String GERMAN = "10110";
    /** Of the English course: its first lesson, the lesson's vocabulary collection and object, its audio. */
    static final String COURSE = ENGLISH;
    static final String LESSON = lesson(COURSE);
    static final String COLLECTION = collection(COURSE);
    static final String VOCABULARY = COURSE + "04";
    static final String VOCABULARY_AUDIO = COURSE + "52";

    private LessonContent() {
    }

    static String lesson(String course) {
        return course + "01";
    }

    static String collection(String course) {
        return course + "03";
    }

    /** The English course's detail with its first lesson downloaded. */
    static Activity download() {
        return download(ENGLISH);
    }

    static Activity download(String courseId) {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("anna@example.com", "Anna-123");
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> shadowOf(main).peekNextStartedActivity() != null, 30000);
        ZalvoVoContentManager content = ZalvoVoApplication.getInstance().getContentManager();
        for (Course course : LicenceManager.getInstance().getActiveCourses(null)) {
            if (course.getId().equals(courseId)) {
                content.downloadCourse(course, null);
            }
        }
        AppHost.waitFor("the course content", () -> content.contentIsAvailable(courseId), 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", courseId);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        AppHost.settle(1000);
        lessonRow(detail).findViewById(R.id.iv_download).performClick();
        AppHost.waitFor("the lesson", () -> content.getContentState(lesson(courseId)) == 1, 60000);
        AppHost.settle(500);
        return detail;
    }

    /** Opens the first lesson from the course detail and taps the vocabulary in its bar. */
    static Activity openVocabulary(Activity courseDetail) {
        lessonRow(courseDetail).performClick();
        Activity lesson = AppHost.follow(courseDetail).get();
        AppHost.settle(2000);
        RecyclerView bar = lesson.findViewById(R.id.rv_lesson_elements);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i).findViewById(R.id.tv_content)).getText().toString().equals("Vocabulary")) {
                bar.getChildAt(i).performClick();
            }
        }
        Activity groups = AppHost.follow(lesson).get();
        AppHost.settle(1500);
        return groups;
    }

    private static View lessonRow(Activity courseDetail) {
        RecyclerView lessons = courseDetail.findViewById(R.id.lv_lessons);
        for (int i = 0; i < lessons.getChildCount(); i++) {
            TextView label = lessons.getChildAt(i).findViewById(R.id.tv_listLabel);
            if (label != null && (label.getText().toString().equals("Food") || label.getText().toString().equals("Essen"))) {
                return lessons.getChildAt(i);
            }
        }
        throw new AssertionError("No first lesson on the course's detail");
    }

    /** The course's file and its first lesson, through the content manager (without a login). */
    static void downloadContent(String courseId) {
        ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();
        boolean[] done = new boolean[2];
        cm.downloadCourse(courseId, null, listener(done, 0));
        AppHost.waitFor("the course file", () -> done[0], 30000);
        Course course = cm.getCourseFromShowInfo(courseId);
        cm.downloadLessonAndMediaContent(course.getLessonById(lesson(courseId)), course, listener(done, 1));
        AppHost.waitFor("the lesson", () -> done[1] && cm.contentIsAvailable(lesson(courseId)), 30000);
    }

    private static ComposeCmsConnectionListener listener(boolean[] done, int index) {
        return new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                done[index] = true;
            }

            @Override
            public void onError(String id, int error, String message) {
                throw new AssertionError("download failed: " + id + " " + error + " " + message);
            }
        };
    }
}
