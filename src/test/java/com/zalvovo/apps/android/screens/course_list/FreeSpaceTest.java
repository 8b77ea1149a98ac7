package com.zalvovo.apps.android.screens.course_list;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.drawer.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.position;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings' "free up space" closes the settings and turns the course list into its edit mode:
 * back on the list, each of my courses offers its deletion with the space it takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeSpaceTest {
    @Test
    public void freeSpaceOffersMyCoursesForDeletion() {
        ActivityController<CourseListActivity> back = CourseListScreen.openController("anna@example.com", "Anna-123");
        CourseListActivity list = back.pause().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(list, SettingsActivity.class)).setup().get();

        settings.findViewById(R.id.fl_free_space).performClick();
        assertTrue(settings.isFinishing());
        back.resume();
        AppHost.settle(500);

        View card = row(list, position(list, CourseListRowType.TOP_COURSES, 0));
        assertEquals(View.VISIBLE, card.findViewById(R.id.fl_delete_frame).getVisibility());
        assertTrue(((TextView) card.findViewById(R.id.tv_delete_size)).getText().toString().endsWith(" MB"));
    }
}
