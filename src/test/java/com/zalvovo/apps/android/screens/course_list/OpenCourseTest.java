package com.zalvovo.apps.android.screens.course_list;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.position;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the placement-test row starts the placement test in the chosen language; tapping one of
 * my courses whose content is not on the device asks for its content from the server (the course
 * detail and the placement test themselves are the subject of their own tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenCourseTest {
    @Test
    public void startsThePlacementTestAndDownloadsMyCourse() {
        CourseListActivity list = CourseListScreen.open("anna@example.com", "Anna-123");

        row(list, position(list, CourseListRowType.PLACEMENT_TEST, 0)).findViewById(R.id.btn_single_button).performClick();
        Intent test = shadowOf(list).getNextStartedActivity();
        assertEquals(OnboardingTestStartActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("de", test.getStringExtra("language"));

        // German A1 (course 10110) has not been downloaded yet: the tap fetches its container.
        row(list, position(list, CourseListRowType.TOP_COURSES, 0)).findViewById(R.id.fl_course_item).performClick();
        DownloadManager manager = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        String url = shadowOf(downloads.getRequest(id)).getUri().toString();
        // The host's download manager fetches nothing: the download ends here.
        manager.remove(id);
        assertTrue(url, url.contains("mode=zip") && url.contains("datatype=f_Course") && url.contains("id=10110"));
    }
}
