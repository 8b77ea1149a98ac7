package com.zalvovo.apps.android.screens.onboarding;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A visitor in the preview taps a locked lesson and is led to registering; the panel
 * below the lessons offers the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockedLessonJobTest {
    @Test
    public void lockedLessonLeadsToRegistering() {
        OnboardingTestKnownLevelActivity known = Visitor.tryLanguage("German");
        Visitor.tap(known, "Choose this level");
        CourseDetailActivity detail = Visitor.preview(AppHost.<OnboardingTestLessonResultActivity>follow(known).get());
        assertEquals("10110", detail.getIntent().getStringExtra("courseId"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_notice).getVisibility());
        assertEquals("Register", AppHost.text(detail, R.id.button_course_action_button));

        RecyclerView lessons = detail.findViewById(R.id.lv_lessons);
        lessons.getChildAt(2).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        detail.findViewById(R.id.button_course_action_button).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
