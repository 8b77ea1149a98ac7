/*
 * Shows the entry screen for a lesson's interim or final test and decides whether its start button
 * is offered. onCreate reads the course, lesson, language and final-test flag from the intent.
 * onResume looks up the views, picks the language balloon image and runs updateStatus.
 * updateStatus reads the course XML from local storage and either shows the open or locked state
 * at once or hands over to checkCompetenceLock, which asks the CMS and updates the views from its
 * callback. onPause nulls the view fields, and the callbacks test tvHeading for null so that a
 * reply arriving while the screen is paused changes nothing.
 */
package com.zalvovo.apps.android.screens.tests_certificate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.ObjectActivationLock;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import java.io.File;

public class TestsActivityOLD extends LtvBaseActivityWithToolbar
{
    public static final String _TAG = "LtvBaseActivityWithToolbar";

    TextView tvTitle;
    TextView tvHeading;
    TextView tvInfo;
    TextView btnStart;

    String mCourseId = "";
    String mLessonId = "";
    String mLanguage = "";
    /**
     * Selects the final-test texts over the interim ones in every title, heading and info string;
     * stays false when the extra is absent.
     */
    boolean mFinalTest = false;

    public static final String EXTRA_FINAL_TEST = "FINAL_TEST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_tests);
        initToolbarAndActionbar();
        setActionBarButtonColor(getResources().getColor(R.color.white));
        setTitle("");

        // Without extras the three ids keep their initial values and the screen is treated as an
        // interim test.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mCourseId = getIntent().getExtras().getString("courseId");
            mLessonId = getIntent().getExtras().getString("lessonId");
            mLanguage = getIntent().getExtras().getString("language");
            mFinalTest = getIntent().getExtras().getBoolean(EXTRA_FINAL_TEST, false);
        }

        Logging.e(_TAG, "lang "+mLanguage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views are looked up on every resume because onPause clears these fields, so updateStatus
        // and the show methods must run after this lookup.
        tvTitle = findViewById(R.id.tv_title);
        tvHeading = findViewById(R.id.tv_heading);
        tvInfo = findViewById(R.id.tv_info);
        btnStart = findViewById(R.id.btnStart);

        loadBackground();
        updateStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tvTitle = null;
        tvHeading = null;
        tvInfo = null;
        btnStart = null;
    }

    private void loadBackground() {
        ImageView iv = findViewById(R.id.iv_balloon);

        if (iv != null) {
            // Any language code other than fr, de, it and es, including en, shows the English
            // balloon through the shared default branch.
            switch (mLanguage) {
                case "fr":
                    iv.setImageResource(R.drawable.test_french_balloon);
                    break;
                case "de":
                    iv.setImageResource(R.drawable.test_german_balloon);
                    break;
                case "it":
                    iv.setImageResource(R.drawable.test_italian_balloon);
                    break;
                case "es":
                    iv.setImageResource(R.drawable.test_spanish_balloon);
                    break;
                default:
                case "en":
                    iv.setImageResource(R.drawable.test_english_balloon);
                    break;
            }
        }
    }

    /**
     * Starts with everything but the title hidden, then resolves the lesson's state. Without a
     * course file, a parsed course, the lesson or activation locks, the test is shown as locked. A
     * lock that tests against competence is always checked online. Otherwise a lesson whose test
     * is activated for the course shows as open right away, and one not yet activated is still
     * checked online before it counts as locked.
     */
    private void updateStatus() {
        showIndeterminate();

        Course c = null;
        File courseXml = ZalvoVoApplication.getInstance().getContentManager().getCourseXmlFile(mCourseId);

        if (mFinalTest) {
            tvTitle.setText(R.string.app_test_final_title);
        } else {
            tvTitle.setText(R.string.app_test_interim_title);
        }

        if (courseXml != null && courseXml.exists()) {
            c = LtvXmlParser.getCourseFromCourseShow(courseXml);

            if (c != null) {
                Lesson lesson = c.getLessonById(mLessonId);
                if (lesson != null && lesson.hasActivationLocks()) {
                    ObjectActivationLock lock = lesson.getActivationLock();
                    if (lock != null && lock.testsAgainstCompetence()) {
                        if (lock.testsAgainstCompetence()) {
                            checkCompetenceLock();
                        }
                    } else if (lesson.testActivated(c)) {
                            showActivated();
                    } else {
                        checkCompetenceLock();
                    }
                    // Returning here skips the fallback showInactive, so the online check's
                    // callback alone decides the final state.
                    return;
                }
            }
        }
        showInactive();
    }

    private void checkCompetenceLock() {
        ZalvoVoCmsConnection cmsCon = ZalvoVoApplication.getInstance().getCmsConnection();
        // The licence comes from the user's own course record. When the user has no course with
        // this id, no request is sent and the heading, info and button stay hidden as
        // showIndeterminate left them.
        Course c = LicenceManager.getInstance().getUserCourse(mCourseId);
        if (c != null) {
            String licenceId = c.getIdLicence();
            cmsCon.getSimplifiedCourseInfo(mCourseId, licenceId, new ComposeCmsConnectionListener()
            {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String data, String data2) {
                    if (tvHeading == null) {
                        return;
                    }
                    // The second payload string is searched for the activation of this lesson id;
                    // an activated lesson gets the start button, any other gets the locked texts.
                    if (LtvXmlParser.checkObjectActivated(data2, mLessonId)) {
                        showActivated();
                    } else {
                        showInactive();
                    }
                }

                // A failed request shows the test as locked and raises a no-connection dialog,
                // unless onPause has already released the views.
                @Override
                public void onError(String data, int statusCode, String error) {
                    if (tvHeading == null) {
                        return;
                    }
                    showInactive();
                    showConnectionIssue();
                }
            });
        }
    }

    private void showIndeterminate() {
        tvHeading.setVisibility(View.INVISIBLE);
        tvInfo.setVisibility(View.INVISIBLE);
        btnStart.setVisibility(View.INVISIBLE);
    }

    private void showActivated() {
        if (mFinalTest) {
            tvHeading.setText(R.string.app_test_final_heading);
            tvInfo.setText(R.string.app_test_final_info);
        } else {
            tvHeading.setText(R.string.app_test_interim_heading);
            tvInfo.setText(R.string.app_test_interim_info);
        }
        btnStart.setEnabled(true);
        tvHeading.setVisibility(View.VISIBLE);
        tvInfo.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showActivated, this hides and disables the start button while still showing the
     * locked heading and info.
     */
    private void showInactive() {
        if (mFinalTest) {
            tvHeading.setText(R.string.app_test_final_headingLocked);
            tvInfo.setText(R.string.app_test_final_infoLocked);
        } else {
            tvHeading.setText(R.string.app_test_interim_headingLocked);
            tvInfo.setText(R.string.app_test_interim_infoLocked);
        }
        btnStart.setEnabled(false);
        tvHeading.setVisibility(View.VISIBLE);
        tvInfo.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.INVISIBLE);
    }

    private void showConnectionIssue() {
        // No dialog is built for a screen that is already finishing; the OK button has no listener
        // and only dismisses the dialog.
        if (isFinishing() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            builder.setMessage(R.string.app_error_noConnection)
                    .setPositiveButton(R.string.app_general_ok, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Opens the exercise collection for this course and lesson, then finishes this screen so that
     * going back from the exercises skips the test intro.
     */
    public void onClickStart(View view) {
        Navigation.startExerciseCollectionActivity(this, mCourseId, "0", mLessonId);
        finish();
    }
}
