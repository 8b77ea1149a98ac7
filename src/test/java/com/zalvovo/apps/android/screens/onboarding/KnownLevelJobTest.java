package com.zalvovo.apps.android.screens.onboarding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;

/**
 * Try, a language, the known level on the slider, then the preview of the course
 * recommended for it, with its first lesson open and the others locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KnownLevelJobTest {
    @Test
    public void knownLevelLeadsToThePreviewOfItsCourse() {
        OnboardingTestKnownLevelActivity known = Visitor.tryLanguage("English");
        Visitor.drag(known, 0.25f);
        assertEquals("Elementary A2", AppHost.text(known, R.id.tv_label));
        Visitor.tap(known, "Choose this level");

        OnboardingTestLessonResultActivity result = AppHost.<OnboardingTestLessonResultActivity>follow(known).get();
        CourseDetailActivity detail = Visitor.preview(result);
        assertEquals("Your level is A2", AppHost.text(result, R.id.tv_page_title));
        assertEquals("English A2", AppHost.text(result, R.id.tv_title));
        assertEquals("10220", detail.getIntent().getStringExtra("courseId"));
        assertEquals("English A2", detail.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList(false, true, true, true, true), Visitor.locks(detail));
    }
}
