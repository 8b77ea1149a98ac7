package com.zalvovo.apps.android.screens.course_list;

import android.view.View;
import android.widget.TextView;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.position;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.row;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.texts;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After login the course list shows the user's courses and the catalogue of the chosen
 * language grouped by level; the flags switch the language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeeCoursesTest {
    @Test
    public void showsMyCoursesAndTheCatalogueByLevelPerLanguage() {
        CourseListActivity list = CourseListScreen.open("anna@example.com", "Anna-123");

        // Anna's subscription holds German A1 and English A1; German has a course, so it comes first.
        assertEquals("German A1", titles(list, CourseListRowType.TOP_COURSES));
        // No progress yet: the card offers to start.
        View card = row(list, position(list, CourseListRowType.TOP_COURSES, 0));
        assertEquals("Start", ((TextView) card.findViewById(R.id.tv_context)).getText().toString());
        assertEquals("German A1, German A2, German B1", titles(list, CourseListRowType.BOTTOM_PRODUCTS));
        // One level header before each level's products.
        assertEquals("Beginner A1, Elementary A2, Intermediate B1", texts(list, CourseListRowType.COURSE_LEVEL, R.id.tv_title_section));
        int a2 = position(list, CourseListRowType.COURSE_LEVEL, 1);
        assertTrue(position(list, CourseListRowType.BOTTOM_PRODUCTS, 0) < a2 && a2 < position(list, CourseListRowType.BOTTOM_PRODUCTS, 1));
        // The English flag counts Anna's one English course.
        View languages = row(list, position(list, CourseListRowType.LANGUAGES_SELECTOR, 0));
        assertEquals("1", ((TextView) languages.findViewById(R.id.tv_english_count)).getText().toString());

        languages.findViewById(R.id.ll_english).performClick();
        AppHost.waitFor("the English rows", () -> "English A1".equals(titles(list, CourseListRowType.TOP_COURSES)), 10000);
        assertEquals("English A1, English A2, English B1", titles(list, CourseListRowType.BOTTOM_PRODUCTS));
    }
}
