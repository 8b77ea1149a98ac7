/*
 * Shows the course recommended after onboarding level selection and prepares it for use. It reads
 * language, level, product short code and mode from the launching intent, then finds that product
 * in the CMS product list. The list is taken from memory first, then from the stored XML, and
 * otherwise from the network. Once the product is found, its image, title and level are shown and
 * its content is downloaded behind a progress circle. On success the start button is enabled and
 * the course tile opens the course preview. fetchFirstLesson and fetchProducts hand off to each
 * other until products are held, or a no-connection dialog closes the screen.
 */
package com.zalvovo.apps.android.screens.onboarding;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.Glide;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.CourseProduct;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.LoginActivity;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.tools.Analytics;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import java.util.List;

public class OnboardingTestLessonResultActivity extends LtvBaseActivityWithToolbar {

    /**
     * Intent extra key for the user's level, which is also written into the page title.
     */
    public static final String LEVEL_FILTER = "EXTRA_LEVEL";
    TextView tvTitle;
    TextView tvStartButton;
    CircleProgressView cpvDownloadProgress;

    /**
     * Null until fetchFirstLesson finds the product, so preview clicks do nothing before then.
     */
    Course mTestCourse;
    /**
     * True when the intent's "mode" extra is "mode_standalone"; it hides register and login and
     * closes this screen after the preview opens.
     */
    boolean mStandaloneMode = false;
    String mLanguage = null;
    String mLevelFilter = null;
    /**
     * Taken from the "recommended_product_shortcode" extra, or derived from language and level
     * when that extra is absent.
     */
    String mProductShortCode = null;
    /**
     * Read when the activity object is constructed, so the application instance must already
     * exist.
     */
    ZalvoVoContentManager mContentManager = ZalvoVoApplication.getInstance().getContentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding_test_lesson_result);
        initToolbarAndActionbar();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
        setTitle("");

        // Without extras, language, level and short code stay null and mode stays non-standalone.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mLevelFilter = getIntent().getExtras().getString(LEVEL_FILTER);
            mLanguage = getIntent().getExtras().getString("language");
            mProductShortCode = getIntent().getExtras().getString("recommended_product_shortcode");
            if(mProductShortCode == null) {
                mProductShortCode = Utils.getTestProductShortCode(mLanguage, mLevelFilter);
            }
            mStandaloneMode = "mode_standalone".equals(getIntent().getExtras().getString("mode"));
            if(mStandaloneMode) {
                // Hide register and login buttons in standalone mode
                findViewById(R.id.ll_register_or_login).setVisibility(View.INVISIBLE);
            }

            Analytics.logEvent(this, "onboarding_show_test_course", "user_level", mLevelFilter, "language", mLanguage);

            String minLevel = Utils.getMinLanguageLevel(mLanguage);
            String maxLevel = Utils.getMaxLanguageLevel(mLanguage);

            // A language with no known level range cannot be shown, so the error is logged and the
            // screen closes before the layout is filled.
            if(minLevel == null || maxLevel == null) {
                Logging.recordException(new Error("Error opening Onboarding Result for language: " + mLanguage + "   level: " + mLevelFilter));
                finish();
                return;
            }
            // When the minimum and maximum levels are equal there is only one level, so the
            // subtitle is hidden.
            if(minLevel.equals(maxLevel)) {
                TextView subTitle = findViewById(R.id.tv_subtitle);
                subTitle.setVisibility(View.INVISIBLE);
            }

            Logging.e("Result", "mLevelFilter " + mLevelFilter + ", mLanguage " + mLanguage);
        }

        tvTitle = findViewById(R.id.tv_page_title);
        tvStartButton = findViewById(R.id.btnStart);
        // The start button stays unusable until the course download succeeds.
        tvStartButton.setEnabled(false);
        cpvDownloadProgress = findViewById(R.id.cpv_progress);
        cpvDownloadProgress.spin();
        // Kept hidden until fetchFirstLesson starts a download and shows it.
        cpvDownloadProgress.setVisibility(View.INVISIBLE);



        // Runs before loadTestLesson, so the stored product list file is already gone when that
        // method tries to load the list from XML.
        ZalvoVoApplication.getInstance().getCmsConnection().deleteProductListXml();  // delete PL.xml

        // Applies the grey tint and white text as well, which setEnabled(false) above does not.
        disableStartButton();
        loadTestLesson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so strings follow the current locale after returning from
        // other screens.
        Utils.updateLocale(this);
    }

    public void onClickRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onClickLogIn(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Opens the preview at its "FIRST" position, and only once the test course has been resolved.
     */
    public void onClickPreviewLesson(View view) {
        if(mTestCourse != null) {
            Navigation.startCoursePreviewActivity(this, mTestCourse.getId(), "FIRST");
        }
    }

    /**
     * Uses products already in memory, then the XML copy. Only when both are empty does it request
     * the list for mLanguage, and a failed request shows the no-connection dialog.
     */
    private void loadTestLesson() {
        ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();
        if (cmsConnection.getProducts() == null || cmsConnection.getProducts().size() == 0) {
            cmsConnection.loadProductListFromXml();
        }

        if (cmsConnection.getProducts() != null && cmsConnection.getProducts().size() != 0) {
            fetchFirstLesson();
        } else {
            cmsConnection.requestProductList(mLanguage, new ComposeCmsConnectionListener() {
                @Override
                public void onSuccess(String id, String result) {
                    fetchFirstLesson();
                }

                @Override
                public void onError(String id, int errorCode, String message) {
                    showNeedConnectionMessage();
                }
            });
        }
    }

    /**
     * Linear search that returns the first course whose id equals id, or null. Every course must
     * have a non-null id.
     */
    private Course getCourseById(List<Course> course, String id) {
        for (Course c : course) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        return null;
    }
    /**
     * Entries that are not CourseProduct are skipped. The first product with a matching short code
     * wins, and null means no match.
     */
    private Course getProductByShortcode(List<Course> course, String shortCode) {
        for (Course c : course) {
            if(c instanceof CourseProduct) {
                if (((CourseProduct) c).getShortCode().equals(shortCode)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * When no products are held, this hands off to fetchProducts, which calls back here once
     * products are held.
     */
    private void fetchFirstLesson() {

        final ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();

        // UI references
        View v_background = findViewById(R.id.v_background);
        ImageView iv_course = (ImageView) findViewById(R.id.iv_course);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        View fl_course_item_left = (View) findViewById(R.id.fl_course_item_left);
        View iv_dots = findViewById(R.id.iv_dots);
        // The dots image stays hidden for the whole time this screen is shown.
        iv_dots.setVisibility(View.INVISIBLE);

        List<Course> courses = cmsConnection.getProducts();

        // Final so the download listener and click listener below can capture it.
        final Course testCourse;
        if (courses != null && courses.size() > 0) {
            testCourse = getProductByShortcode(courses ,mProductShortCode);
            mTestCourse = testCourse;
            // A loaded list without the expected product cannot recover here, so the list size is
            // logged for diagnosis and the screen closes.
            if(testCourse == null) {
                Logging.recordException(new Exception("Product List missing test course: " + mProductShortCode + " (of " + courses.size() + " products)"));
                finish();
                return;
            }
        } else {
            // An empty or absent list leads to fetchProducts at the end of this method.
            testCourse = null;
        }

        if(testCourse != null) {
            v_background.setBackgroundColor(Utils.getBgColorForCourse(getResources(), testCourse));
        }

        if (testCourse != null) {
            // The course image path is turned into a file URI by the content manager and loaded
            // with the application context.
            Uri uri = ZalvoVoApplication.getInstance().getContentManager().getFileUri(testCourse.getImagePath());

            Glide.with(getApplicationContext()).load(uri).into(iv_course);


            // Course titles may contain HTML markup, so they are parsed rather than set as plain
            // text.
            tv_title.setText(HtmlCompat.fromHtml(testCourse.getTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            // Every "%%level%%" in the template is replaced by the level, so a level of "A2"
            // appears in its place.
            String sb = getString(R.string.app_onboarding_yourLevelIs)
                    .replace("%%level%%", mLevelFilter);
            tvTitle.setText(sb);

            Logging.e("Onboarding", "title " + testCourse.getTitle() + ", url " + uri.toString());
            cpvDownloadProgress.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_course_item_left).setVisibility(View.VISIBLE);

            // mTestCourse equals testCourse at this point. Progress is reported through the
            // callbacks below.
            mContentManager.downloadMissingCourse(this, mTestCourse, new ComposeCmsConnectionListener() {
                @Override
                public void onStart() {
                    Logging.e("Onboarding", "onStart...");
                    // Starts from 0 of 100 until onProgress replaces the maximum with the real
                    // content size.
                    cpvDownloadProgress.setValue(0);
                    cpvDownloadProgress.setMaxValue(100);
                }

                @Override
                public void onProgress(String message) {
                    super.onProgress(message);
                    Logging.e("Onboarding", "onProgress...");

                    // Progress is total content size minus what is still to download. With a size
                    // of 500 and 200 remaining, 300 of 500 (60%) is shown.
                    int size = (int) mContentManager.getCourseContentSize(mTestCourse.getId());
                    int totalProgress = size - (int) mContentManager.getCourseDownloadSize(mTestCourse.getId());

                    // A zero size would make the circle's maximum zero, so 1 is used. Downloaded
                    // amounts above the size are clamped so the circle never exceeds full.
                    if(size == 0) {
                        size = 1;
                    } else if(totalProgress > size) {
                        totalProgress = size;       // prevent progress > 100%
                    }

                    // The view is touched only when its value changes, so repeated events with the
                    // same counts leave it alone.
                    if(cpvDownloadProgress.getMaxValue() != (float) size) {
                        cpvDownloadProgress.setMaxValue(size);
                    }
                    if(cpvDownloadProgress.getCurrentValue() != (float) totalProgress) {
                        cpvDownloadProgress.setValue(totalProgress);
                    }
                }

                @Override
                public void onSuccess(String id, String result) {
                    super.onSuccess(id, result);
                    Logging.e("Onboarding", "onSuccess...");

                    // The tile becomes clickable only after a successful download, so the preview
                    // never opens on missing content.
                    fl_course_item_left.setOnClickListener(new View.OnClickListener() {
                        private final Course targetCourse = testCourse;

                        @Override
                        public void onClick(View v) {
                            if (targetCourse != null) {
                                Navigation.startCoursePreviewActivity(OnboardingTestLessonResultActivity.this, targetCourse.getId(), "FIRST");
                                if (mStandaloneMode) {
                                    finish();
                                }
                            } else {
                                Logging.e("Onboarding", "testCourse is null");
                            }
                        }
                    });
                    enableStartButton();
                    cpvDownloadProgress.setValue(1);
                    cpvDownloadProgress.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onError(String id, int errorCode, String message) {
                    Logging.e("Onboarding", "onError...");

                    // The start button stays disabled and no dialog is shown, so the user remains
                    // on this screen.
                    cpvDownloadProgress.setVisibility(View.INVISIBLE);

                }
            });

        } else {

            // No products are held, so the list is requested again. fetchProducts calls back here
            // once products exist.
            fetchProducts();
        }
    }

    /**
     * Requests the list in the user's language code, not mLanguage. Success and error are handled
     * the same way: whatever list is now held decides between retrying fetchFirstLesson and
     * showing the dialog.
     */
    private void fetchProducts() {
        final ZalvoVoCmsConnection conn;
        conn = ZalvoVoApplication.getInstance().getCmsConnection();
        conn.requestProductList(Utils.getUserLanguageCode(), new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                List<Course> products = conn.getProducts();
                if(products != null && products.size() > 0) {
                    fetchFirstLesson();
                } else {
                    showNeedConnectionMessage();
                }
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                List<Course> products = conn.getProducts();
                if(products != null && products.size() > 0) {
                    fetchFirstLesson();
                } else {
                    showNeedConnectionMessage();
                }
            }
        });

    }

    private void showNeedConnectionMessage() {
        // A dialog cannot be shown on a finishing activity, so nothing is shown in that case.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            builder.setMessage(R.string.app_error_noConnection)
                    .setTitle(R.string.app_error_unknown)
                    .setNegativeButton(R.string.app_general_ok, null)
                    .setOnDismissListener(dialog -> finish());
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Finds the first course of a language, preferring one matching the level filter.
     *
     * @param language language code
     * @param courses courses to search
     * @return matching course or null
     */
    private Course getFirstCourseByLanguage(String language, List<Course> courses) {

        // courses must not be null, since its size is read before any loop.
        Logging.e("OTLessonResultActivity", "lang " + language + ", courses #" + courses.size());

        /* 1. match course with language&level */
        for (Course course : courses) {
            String courseLanguage = course.getLanguage();
            String courseLevelString = course.getLevelString();
            // With courses de/A1 and de/B1, a filter of B1 returns de/B1. A filter of C1 finds
            // nothing in this pass, so the second pass returns de/A1.
            if (courseLanguage.equals(language)) {
                // A course with an empty level string matches any level filter.
                if (courseLevelString.isEmpty() || courseLevelString.equals(mLevelFilter)) {
                    return course;
                }
            }
        }

        /* 2. match first course by language */
        for (Course course : courses) {
            String courseLanguage = course.getLanguage();
            if (courseLanguage.equals(language)) {
                return course;
            }
        }

        return null;
    }

    private void disableStartButton() {
        // Guards calls made before tvStartButton is assigned in onCreate.
        if(tvStartButton != null) {
            setBackgroundTintList(tvStartButton, ColorStateList.valueOf(Color.LTGRAY));
            tvStartButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvStartButton.setEnabled(false);
        }
    }
    private void enableStartButton() {
        if(tvStartButton != null) {
            setBackgroundTintList(tvStartButton, ColorStateList.valueOf(Color.WHITE));
            tvStartButton.setTextColor(ContextCompat.getColor(this, R.color.LtvOrange));
            tvStartButton.setEnabled(true);
        }
    }
}
