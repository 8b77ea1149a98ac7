package com.zalvovo.apps.android.screens.course_list;

import android.view.View;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cms.Store;
import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.position;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.row;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A catalogue course added with its plus icon moves to My courses, with a licence in the
 * subscription on the server; deleting one of my courses puts it back into the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddRemoveCourseTest {
    @Test
    public void addsACatalogueCourseAndRemovesItAgain() {
        CourseListActivity list = CourseListScreen.open("anna@example.com", "Anna-123");
        Store store = AppHost.cms().store();
        Store.User anna = store.usersWithEmail("anna@example.com").get(0);
        int licences = store.licencesOf(anna).size();

        // German A2, the second card of the catalogue: its plus icon adds it to Anna's subscription.
        View a2 = row(list, position(list, CourseListRowType.BOTTOM_PRODUCTS, 1));
        assertEquals(View.VISIBLE, a2.findViewById(R.id.iv_bottom_icon).getVisibility());
        a2.findViewById(R.id.iv_bottom_icon).performClick();
        AppHost.waitFor("German A2 in my courses", () -> "German A1, German A2".equals(titles(list, CourseListRowType.TOP_COURSES)), 20000);
        assertEquals(licences + 1, store.licencesOf(anna).size());
        assertTrue(store.licencesOf(anna).stream().anyMatch(l -> l.courseId().equals("10120")));

        // Its menu (⋮) offers Delete; afterwards it is a catalogue course again that can be added.
        View card = row(list, position(list, CourseListRowType.TOP_COURSES, 1));
        card.findViewById(R.id.iv_dots).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.fl_delete_frame).getVisibility());
        card.findViewById(R.id.tv_delete_button).performClick();
        AppHost.waitFor("German A2 back in the catalogue", () -> "German A1".equals(titles(list, CourseListRowType.TOP_COURSES)), 20000);
        View product = row(list, position(list, CourseListRowType.BOTTOM_PRODUCTS, 1));
        assertEquals(View.VISIBLE, product.findViewById(R.id.iv_bottom_icon).getVisibility());
    }
}
