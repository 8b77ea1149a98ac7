package com.zalvovo.apps.android.screens.conversation_trainer;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.host.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the conversation trainer of the first lesson of Anna's English course (its partners
 * Anna and Ben): she logs in at the start, the lesson is downloaded, she taps the trainer in the
 * lesson bar and allows the microphone. The device has a speech recognizer.
 */
final class ConversationLesson {
    static final String COURSE = "10210";
    static final String LESSON = "1021001";
    static final String PRACTICE = "1021007";
    static final String TRAINER = "1021006";

    private ConversationLesson() {
    }

    static FragmentActivity open() {
        return openController().get();
    }

    /** The same, with Android's hold on the trainer's life cycle (to send it to the background and back). */
    static ActivityController<FragmentActivity> openController() {
        AppHost.cms();
        AppHost.speechRecognizer();
        AppHost.chooseLanguage("en");
        AppHost.storeLogin("anna@example.com", "Anna-123");
        ActivityController<Activity> launcher = AppHost.launch();
        AppHost.waitFor("the course list", () -> !LicenceManager.getInstance().getActiveCourses().isEmpty(), 20000);
        // The start goes on to the course list; the trainer is the next screen followed here.
        AppHost.waitFor("the login", () -> shadowOf(launcher.get()).peekNextStartedActivity() != null, 30000);
        shadowOf(launcher.get()).getNextStartedActivity();
        Course course = download();
        // The trainer is among the exercises of the lesson's practice.
        Navigation.startFlowObjectActivity(launcher.get(), FlowData.getFlowDataFromCmsList(COURSE, LESSON, TRAINER,
                new ArrayList<>(course.getLessonById(LESSON).getChildLesson(PRACTICE).getChildLessons())), false, null);
        ActivityController<FragmentActivity> controller = AppHost.follow(launcher.get());
        FragmentActivity trainer = controller.get();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(trainer).getLastRequestedPermission().requestedPermissions);
        AppHost.answerPermissionRequest(trainer, true);
        AppHost.settle(300);
        return controller;
    }

    /** The course and the lesson with its media, as the course's card and the lesson's download button fetch them. */
    private static Course download() {
        ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();
        cm.downloadCourse(LicenceManager.getInstance().getUserCourse(COURSE), null);
        AppHost.waitFor("the course", () -> cm.contentIsAvailable(COURSE), 60000);
        Course course = cm.getCourseFromShowInfo(COURSE);
        cm.downloadLessonAndMediaContent(course.getLessonById(LESSON), course, null);
        AppHost.waitFor("the lesson", () -> cm.getContentState(LESSON) == 1, 60000);
        return course;
    }

    /** Taps the portrait of the role the user speaks. */
    static void chooseRole(FragmentActivity trainer, String speaker) {
        RecyclerView roles = trainer.findViewById(R.id.speakerSelectionRecyclerView);
        for (int i = 0; i < roles.getChildCount(); i++) {
            View role = roles.getChildAt(i);
            if (speaker.contentEquals(((TextView) role.findViewById(R.id.speakerPortraitLabel)).getText())) {
                role.performClick();
                AppHost.settle(300);
                return;
            }
        }
        throw new AssertionError("No role " + speaker);
    }

    /** The screen the trainer shows (role choice, conversation or results). */
    static Fragment screen(FragmentActivity trainer) {
        return trainer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The stars shown for the user's last line (full ones). */
    static int stars(FragmentActivity trainer) {
        int stars = 0;
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3}) {
            ImageView star = trainer.findViewById(id);
            if (star.getVisibility() == View.VISIBLE && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_black_48dp) {
                stars++;
            }
        }
        return stars;
    }
}
