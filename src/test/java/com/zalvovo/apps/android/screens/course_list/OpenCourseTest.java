package com.zalvovo.apps.android.screens.course_list;

import android.content.Intent;
import android.view.View;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.position;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The placement-test row starts the placement test in the chosen language; a tap on one of
 * my courses downloads its content, and once it is there the course opens in its detail screen
 * (the screens themselves are the subject of their own tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenCourseTest {
    @Test
    public void startsThePlacementTestAndOpensMyCourse() {
        CourseListActivity list = CourseListScreen.open("anna@example.com", "Anna-123");

        row(list, position(list, CourseListRowType.PLACEMENT_TEST, 0)).findViewById(R.id.btn_single_button).performClick();
        Intent test = shadowOf(list).getNextStartedActivity();
        assertEquals(OnboardingTestStartActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("de", test.getStringExtra("language"));

        // German A1 (course 10110) is not on the device yet: the first tap fetches its content.
        ZalvoVoContentManager content = ZalvoVoApplication.getInstance().getContentManager();
        View card = row(list, position(list, CourseListRowType.TOP_COURSES, 0));
        card.findViewById(R.id.fl_course_item).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        AppHost.waitFor("the course content", () -> content.contentIsAvailable("10110"), 60000);

        row(list, position(list, CourseListRowType.TOP_COURSES, 0)).findViewById(R.id.fl_course_item).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10110", detail.getStringExtra("courseId"));
    }
}
