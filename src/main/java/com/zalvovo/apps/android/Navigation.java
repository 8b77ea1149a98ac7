package com.zalvovo.apps.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.landetor.composecms.api.model.IDObjectType;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocabularyTaskFlowInfo;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.screens.DevicesActivity;
import com.zalvovo.apps.android.screens.conversation_trainer.ConversationTrainerActivity;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;
import com.zalvovo.apps.android.screens.exercise.ExerciseCollectionActivity;
import com.zalvovo.apps.android.screens.exercise.multiplayer.MultiplayerActivity;
import com.zalvovo.apps.android.screens.exercise.multiplayer.MultiplayerGameFactory;
import com.zalvovo.apps.android.screens.issues.WebViewActivity;
import com.zalvovo.apps.android.screens.tests_certificate.CertificateActivity;
import com.zalvovo.apps.android.screens.tests_certificate.TestsActivity;
import com.zalvovo.apps.android.screens.video_detail.VideoDetailActivity;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupDetailActivity;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupsActivity;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyTestActivity;
import com.zalvovo.apps.android.screens.vocabulary.flashcards.VocabularyCardActivity;
import com.zalvovo.apps.android.screens.vocabulary.home.VocabularyHomeActivity;
import com.zalvovo.apps.android.vocabulary.VocabularyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the app's screens with the extras each of them reads. The first parameter is the
 * calling activity or context, which may be null when a fragment is already detached; nothing is
 * started then.
 */
public class Navigation {
    // Request code of a placement test whose result (levels and recommended product) the caller
    // reads in onActivityResult.
    public static final int REQUEST_PLACEMENT_TEST = 100;

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startCourseListActivity(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, CourseListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void startDevicesActivity(Activity activity) {
        if (activity == null) return;
        start(activity, new Intent(activity, DevicesActivity.class));
    }

    public static void startWebkitActivity(Activity activity, String url, String username, String password, String jwt) {
        if (activity == null) return;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("jwt", jwt);
        start(activity, intent);
    }

    public static void startTestActivity(Context context, String courseId, String lessonId, String language, boolean finalTest) {
        if (context == null) return;
        Intent intent = new Intent(context, TestsActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("language", language);
        intent.putExtra(TestsActivity.EXTRA_FINAL_TEST, finalTest);
        start(context, intent);
    }

    public static void startCertificateActivity(Context context, String courseId, String lessonId) {
        if (context == null) return;
        Intent intent = new Intent(context, CertificateActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("lessonId", lessonId);
        start(context, intent);
    }

    private static Intent exerciseCollectionIntent(Context context, String courseId, String pllId, String lessonId) {
        Intent intent = new Intent(context, ExerciseCollectionActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("pllId", pllId);
        intent.putExtra("lessonId", lessonId);
        return intent;
    }

    public static void startExerciseCollectionActivity(Context context, String courseId, String lessonId) {
        startExerciseCollectionActivity(context, courseId, "0", lessonId);
    }

    public static void startExerciseCollectionActivity(Context context, String courseId, String pllId, String lessonId) {
        if (context == null) return;
        start(context, exerciseCollectionIntent(context, courseId, pllId, lessonId));
    }

    /**
     * A placement test given by the name of its system object, for a caller that wants its result
     * (request code 100).
     */
    public static void startPlacementTestExerciseCollectionActivity(Activity activity, String testName) {
        if (activity == null) return;
        activity.startActivityForResult(exerciseCollectionIntent(activity, null, "0", testName), REQUEST_PLACEMENT_TEST);
    }

    public static void startPlacementTestExerciseCollectionActivity(Context context, String courseId, String lessonId) {
        if (context == null) return;
        Intent intent = exerciseCollectionIntent(context, courseId, "0", lessonId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_PLACEMENT_TEST);
        } else {
            start(context, intent);
        }
    }

    public static void startPlacementTestExerciseCollectionActivity(Activity activity, String courseId, String objectId, HashMap<String, String> parameters) {
        if (activity == null) return;
        Intent intent = exerciseCollectionIntent(activity, courseId, "0", objectId);
        intent.putExtra("parameters", parameters);
        activity.startActivityForResult(intent, REQUEST_PLACEMENT_TEST);
    }

    /**
     * The course detail in preview mode: testLessonId is the lesson that stays open ("FIRST" for
     * the first one).
     */
    public static void startCoursePreviewActivity(Activity activity, String courseId, String testLessonId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("lessonId", testLessonId);
        start(activity, intent);
    }

    /**
     * Opens the object at the head of a flow: its screen gets the flow, so that Continue can go on
     * to the next object. With finishCurrent the calling screen closes.
     */
    public static void startFlowObjectActivity(Context context, FlowData flowData, boolean finishCurrent, String title) {
        if (context == null || flowData == null || flowData.getObjectId() == null) return;
        IDObjectType type = IDObjectType.fromString(flowData.getObjectType());
        Intent intent;
        switch (type) {
            case VideoLesson:
            case VideoTutorial:
            case SlideTutorial:
                intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("title", title);
                break;
            case VocabularyCollection:
            case VocabularyObject:
                // A task of a vocabulary flow (a test of a set) opens the task's screen.
                if (flowData.getObjectFlowInfo() instanceof VocabularyTaskFlowInfo && context instanceof Activity) {
                    startVocabularyFlowActivity((Activity) context, flowData, finishCurrent);
                    return;
                }
                intent = new Intent(context, VocabularyGroupsActivity.class);
                break;
            case ConversationTrainer:
                intent = new Intent(context, ConversationTrainerActivity.class);
                break;
            default:
                intent = new Intent(context, ExerciseCollectionActivity.class);
                break;
        }
        intent.putExtra("courseId", flowData.getCourseId());
        intent.putExtra("pllId", flowData.getPllId());
        intent.putExtra("lessonId", flowData.getObjectId());
        intent.putExtra("flow_object", flowData);
        start(context, intent);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void startVideoActivity(Activity activity, String courseId, String pllId, String lessonId, String title) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("pllId", pllId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("title", title);
        start(activity, intent);
    }

    public static void openAppStorePage(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void startMultiplayerJoinGameActivity(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MultiplayerActivity.class);
        intent.putExtra(MultiplayerActivity.ARG_JOINGAME, true);
        start(activity, intent);
    }

    public static void startMultiplayerGameActivity(Activity activity, boolean showResults, Bundle gameSettings) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MultiplayerActivity.class);
        intent.putExtra(MultiplayerActivity.ARG_SHOWRESULTS, showResults);
        // Settings make the screen create a room; without them it shows the results or the start.
        if (gameSettings != null) {
            intent.putExtra(MultiplayerActivity.ARG_GAMESETTINGS, gameSettings);
        }
        start(activity, intent);
    }

    /**
     * The article trainer over the article vocables of the given courses: timed (seconds > 0),
     * alone or as a multiplayer game that the multiplayer screen sets up first.
     */
    public static void startVocabularyArticleTrainerActivity(Activity activity, boolean multiplayer, int seconds, Collection<String> courseIds) {
        if (activity == null) return;
        Bundle gameSettings = new Bundle();
        gameSettings.putString(MultiplayerGameFactory.KEY_GAME_MODE, seconds > 0 ? MultiplayerGameFactory.VALUE_GAME_MODE_TIMED : MultiplayerGameFactory.VALUE_GAME_MODE_CONTINUOUS);
        gameSettings.putInt(MultiplayerGameFactory.KEY_GAME_TIME, seconds);
        gameSettings.putString(MultiplayerGameFactory.KEY_GAME, MultiplayerGameFactory.VALUE_GAME_ARTICLE_TRAINER);
        gameSettings.putStringArrayList(MultiplayerGameFactory.KEY_COURSE_IDS, new ArrayList<>(courseIds));
        if (multiplayer) {
            startMultiplayerGameActivity(activity, false, gameSettings);
        } else {
            List<Vocable> vocables = VocabularyManager.getInstance().getArticleVocablesForCourses(new ArrayList<>(courseIds), seconds > 0 ? seconds * 2 / 3 : 21, false);
            startVocabularyTestActivity(activity, vocables, false, VocabularyTestType.ARTICLE_TRAINER, gameSettings);
        }
    }

    public static void startVocabularyCardsActivity(Activity activity, String courseId, String pllId, String lessonId, String activeLanguage,
                                                    int vocableSetIndex, int activeIndex, FlowData flowData) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VocabularyCardActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("pllId", pllId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("activeLanguage", activeLanguage);
        intent.putExtra("vocablesetIndex", vocableSetIndex);
        intent.putExtra("activeIndex", activeIndex);
        intent.putExtra("flow_object", flowData);
        start(activity, intent);
    }

    /**
     * A vocabulary task flow (flashcards, then the tests of the set): the head task opens its
     * screen, which goes on to the next one.
     */
    public static void startVocabularyFlowActivity(Activity activity, FlowData flowData, boolean finishCurrent) {
        if (activity == null || flowData == null || flowData.getObjectType() == null) return;
        // Every entry of the flow is the lesson's vocabulary object; its task info names the test,
        // the set and the translation language.
        VocabularyTaskFlowInfo task = flowData.getObjectFlowInfo() instanceof VocabularyTaskFlowInfo
                ? (VocabularyTaskFlowInfo) flowData.getObjectFlowInfo() : null;
        VocabularyTestType type = task != null ? task.getTestType() : VocabularyTestType.DYNAMIC_TEST;
        Intent intent;
        if (type == VocabularyTestType.FLASHCARDS) {
            intent = new Intent(activity, VocabularyCardActivity.class);
        } else {
            intent = new Intent(activity, VocabularyTestActivity.class);
            intent.putExtra(VocabularyTestActivity.ARG_TYPE, type.getValue());
        }
        intent.putExtra("courseId", flowData.getCourseId());
        intent.putExtra("pllId", flowData.getPllId());
        intent.putExtra("lessonId", flowData.getObjectId());
        if (task != null) {
            intent.putExtra("vocablesetIndex", task.getVocableSetIndex());
            intent.putExtra("activeLanguage", task.getActiveTranslatedLanguage());
        }
        intent.putExtra("flow_object", flowData);
        start(activity, intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    public static void startVocabularyHomeActivity(Activity activity, String courseId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VocabularyHomeActivity.class);
        intent.putExtra("courseId", courseId);
        start(activity, intent);
    }

    public static void startVocabularyOverviewActivity(Activity activity, String courseId, String pllId, String lessonId, int vocableSetIndex, FlowData flowData) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VocabularyGroupDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("pllId", pllId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("vocablesetIndex", vocableSetIndex);
        intent.putExtra("flow_object", flowData);
        start(activity, intent);
    }

    /**
     * A test over a lesson's vocabulary set (setIndex -1: the whole lesson); revision takes the
     * due vocables.
     */
    public static void startVocabularyTestActivity(Activity activity, String courseId, String pllId, String lessonId, String activeLanguage,
                                                   int vocableSetIndex, boolean revision, VocabularyTestType type, FlowData flowData) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VocabularyTestActivity.class);
        intent.putExtra(VocabularyTestActivity.ARG_TYPE, type.getValue());
        intent.putExtra("courseId", courseId);
        intent.putExtra("pllId", pllId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("activeLanguage", activeLanguage);
        intent.putExtra("vocablesetIndex", vocableSetIndex);
        intent.putExtra("mode", revision ? 1 : 0);
        intent.putExtra("flow_object", flowData);
        start(activity, intent);
    }

    public static void startVocabularyTestActivity(Activity activity, List<Vocable> vocables, boolean revision, VocabularyTestType type, Bundle gameSettings) {
        startVocabularyTestActivity(activity, vocables, revision, type, gameSettings, false);
    }

    public static void startVocabularyTestActivity(Activity activity, List<Vocable> vocables, boolean revision, VocabularyTestType type, Bundle gameSettings,
                                                   boolean multiplayer) {
        if (activity == null) return;
        Intent intent = new Intent(activity, VocabularyTestActivity.class);
        intent.putExtra(VocabularyTestActivity.ARG_TYPE, type.getValue());
        intent.putExtra(VocabularyTestActivity.ARG_VOCABLES, new ArrayList<>(vocables));
        intent.putExtra("mode", revision ? 1 : 0);
        intent.putExtra(ExerciseCollectionActivity.ARG_GAME_SETTINGS, gameSettings);
        intent.putExtra(ExerciseCollectionActivity.ARG_MULTIPLAYER, multiplayer);
        start(activity, intent);
    }
}
