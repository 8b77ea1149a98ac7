package com.zalvovo.apps.android.network;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.models.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zalvovo.apps.android.network.CourseLists.DAY;
import static com.zalvovo.apps.android.network.CourseLists.NOW;
import static com.zalvovo.apps.android.network.CourseLists.SETTINGS;
import static com.zalvovo.apps.android.network.CourseLists.course;
import static com.zalvovo.apps.android.network.CourseLists.courseList;
import static com.zalvovo.apps.android.network.CourseLists.ids;
import static com.zalvovo.apps.android.network.CourseLists.product;
import static com.zalvovo.apps.android.network.CourseLists.receive;
import static com.zalvovo.apps.android.network.CourseLists.subscription;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LicenceManager's rules on the user's courses: which are active (running, expired and removed
 * licences), which catalogue courses can be added (free slots, limits, the server's setting) and
 * whether a subscription can be purchased. One test: the app is created once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceManagerCoursesTest {
    @Test
    public void activeCoursesCoursesToAddAndPurchases() {
        LicenceManager manager = receive(courseList(SETTINGS,
                subscription("S1", 4, "", course("L1", 1, "S1", NOW + 300 * DAY, "10110", "de")),
                course("T1", 2, "", NOW - DAY, "10210", "en") + course("T2", 2, "", NOW + 10 * DAY, "10410", "es"), ""));

        assertTrue(manager.isCourseActive("10110"));
        assertTrue(manager.isCourseActive("10410"));
        assertFalse(manager.isCourseActive("10210"));
        assertEquals(List.of("10110", "10410"), ids(manager.getActiveCourses()));
        assertEquals(List.of("10210"), ids(manager.getHistoricalCourses()));

        // Removing hides a course from the active ones at once; adding it brings it back.
        Course spanish = manager.getUserCourse("10410");
        manager.removeCourse(spanish, new ComposeCmsConnectionListener());
        assertFalse(manager.isCourseActive("10410"));
        assertEquals(List.of("10110"), ids(manager.getActiveCourses()));
        assertEquals(List.of("10410"), ids(manager.getInactiveCourses("es")));
        assertTrue(manager.userCanAddCourse(spanish));
        manager.addCourse(spanish, new ComposeCmsConnectionListener());
        assertTrue(manager.isCourseActive("10410"));
        assertEquals(List.of("10110", "10410"), ids(manager.getActiveCourses()));
        assertTrue(manager.getInactiveCourses().isEmpty());
        // A course whose licence lapsed stays historical when removed and added again.
        Course english = manager.getUserCourse("10210");
        manager.removeCourse(english, new ComposeCmsConnectionListener());
        manager.addCourse(english, new ComposeCmsConnectionListener());
        assertEquals(List.of("10110", "10410"), ids(manager.getActiveCourses()));

        // A subscription with a free slot, limited to German and English.
        manager = receive(courseList(SETTINGS,
                subscription("S1", 3, "lang:de~en", course("L1", 1, "S1", NOW + 300 * DAY, "10110", "de"),
                        course("L2", 1, "S1", NOW + 300 * DAY, "10210", "en")), "", ""));
        assertEquals(1, manager.countAvailableLicencesToAdd());
        assertTrue(manager.userCanAddCourse(product("10120", "de", "deab02")));
        assertFalse(manager.userCanAddCourse(product("10410", "es", "esab01")));
        assertFalse(manager.userCanAddCourse(product("10110", "de", "deab01")));
        assertFalse(manager.userCanPurchaseSubscription());

        // All slots taken: nothing more can be added.
        manager = receive(courseList(SETTINGS,
                subscription("S1", 2, "", course("L1", 1, "S1", NOW + 300 * DAY, "10110", "de"),
                        course("L2", 1, "S1", NOW + 300 * DAY, "10210", "en")), "", ""));
        assertEquals(0, manager.countAvailableLicencesToAdd());
        assertFalse(manager.userCanAddCourse(product("10120", "de", "deab02")));

        // Free slots, but the server does not let this user add courses.
        manager = receive(courseList("showProductList=\"1\" allowPurchases=\"1\" canAddCourses=\"0\"",
                subscription("S1", 3, "", course("L1", 1, "S1", NOW + 300 * DAY, "10110", "de")), "", ""));
        assertFalse(manager.userCanAddCourse(product("10120", "de", "deab02")));

        // No subscription: one can be bought where the server allows it.
        String timeLicence = course("T1", 2, "", NOW + 10 * DAY, "10410", "es");
        manager = receive(courseList(SETTINGS, "", timeLicence, ""));
        assertTrue(manager.userCanPurchaseSubscription());
        assertFalse(manager.userCanAddCourse(product("10120", "de", "deab02")));

        manager = receive(courseList("showProductList=\"1\" allowPurchases=\"0\" canAddCourses=\"1\"", "", timeLicence, ""));
        assertFalse(manager.userCanPurchaseSubscription());
    }
}
