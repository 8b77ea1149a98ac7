package com.zalvovo.apps.android.screens.onboarding;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.IntroScreenFragment;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A visitor without an account on the way through the onboarding: the app's start in English,
 * Try on the intro, a language tapped on the language screen, the level slider dragged.
 */
final class Visitor {
    private Visitor() {
    }

    /** The app from its start (UI language chosen before, no login): Try, then a language. */
    static OnboardingTestKnownLevelActivity tryLanguage(String languageName) {
        AppHost.cms();
        AppHost.chooseLanguage("en");
        FragmentActivity main = AppHost.<FragmentActivity>launch().get();
        IntroScreenFragment intro = (IntroScreenFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        AppHost.waitFor("the app configuration", () -> intro.getHasAppConfig(), 20000);
        main.findViewById(R.id.onboardingButton).performClick();
        OnboardingActivity languages = AppHost.<OnboardingActivity>follow(main).get();
        RootForTest root = AppHost.find(languages.getWindow().getDecorView(), RootForTest.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AppHost.click(root.getSemanticsOwner().getRootSemanticsNode(), languageName));
        return AppHost.<OnboardingTestKnownLevelActivity>follow(languages).get();
    }

    /** Taps the shown text (or the nearest parent that reacts to taps). */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("No \"" + text + "\" on the screen", view != null);
        AppHost.tap(view);
        AppHost.settle(300);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** The result screen once its course is down, then its Start: the course's preview. */
    static CourseDetailActivity preview(OnboardingTestLessonResultActivity result) {
        AppHost.waitFor("the recommended course", () -> result.findViewById(R.id.btnStart).isEnabled(), 60000);
        result.findViewById(R.id.btnStart).performClick();
        CourseDetailActivity detail = AppHost.<CourseDetailActivity>follow(result).get();
        AppHost.settle(1000);
        return detail;
    }

    /** Whether each lesson row of the preview shows the lock. */
    static List<Boolean> locks(CourseDetailActivity detail) {
        RecyclerView lessons = detail.findViewById(R.id.lv_lessons);
        List<Boolean> locks = new ArrayList<>();
        for (int i = 0; i < lessons.getChildCount(); i++) {
            locks.add(lessons.getChildAt(i).findViewById(R.id.iv_locked).getVisibility() == View.VISIBLE);
        }
        return locks;
    }

    /** Drags the slider's dot to the given proportion of the line (0 at A1, 1 at C1). */
    static void drag(OnboardingTestKnownLevelActivity known, float proportion) {
        AppHost.settle(200);
        View layout = known.findViewById(R.id.ll_sliding_elements);
        View line = known.findViewById(R.id.v_slider_space);
        float x = line.getX() + proportion * line.getWidth();
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, line.getX(), 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
