/*
 * Shows one course's detail screen: a branded, animated header with overall progress and
 * competence bars, a notice panel for licence and subscription states, a download switch and the
 * lesson list. onCreate resolves the course from the intent extras and the content manager,
 * decides whether the screen runs in test-lesson mode, and then builds the UI in a fixed order.
 * onResume and onPause start and stop the header animations, time tracking, score pushing and the
 * download-state receiver. mTestLessonId and mActionButtonState are shared state read by many UI
 * methods, so code that changes either one must re-run the matching update method. Licence
 * refreshes, course additions and competence fetches report back through connection listeners that
 * rebuild the adapter or redraw header views.
 */
package com.zalvovo.apps.android.screens.course_detail;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Competence;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.CourseBranding;
import com.zalvovo.apps.android.models.CourseProduct;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.Subscription;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.LtvScoreUpdateService;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.DebugToast;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends the toolbar base activity; its initToolbarAndActionbar must run after setContentView and
 * before initHeader, because initHeader sets the title through getSupportActionBar and skips it
 * when that returns null.
 */
public class CourseDetailActivity extends LtvBaseActivityWithToolbar {
    private static final String _TAG = "CourseDetailActivity";

    /**
     * A non-null value puts the screen in test-lesson mode. The adapter gets this id, and the
     * vocabulary menu, download bar, download switch and continue button are left out. It briefly
     * holds the literal "FIRST" until onCreate resolves it to the first lesson's id, and addCourse
     * clears it.
     */
    private String mTestLessonId;

    /**
     * Created anew in every onResume; onPause unregisters it except on tablets.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Null until onCreate reaches initRecycler, and replaced by initRecycler and by the
     * licence-refresh callback. This is why onResume, the receiver and updateHeaderProgress check
     * it for null.
     */
    private LessonListAdapter mAdapter;

    private Course mCourse;
    /**
     * Looked up only in test-lesson mode, so it stays null for an active course opened without a
     * lesson id; addCourse does nothing while it is null.
     */
    private CourseProduct mProduct;
    /**
     * Chosen by updateCourseActionButton and read twice: by the panel for its texts, and by
     * onActionButtonClicked for what a tap does.
     */
    private ActionButtonState mActionButtonState = ActionButtonState.Hidden;
    /**
     * Decides whether the expired-subscription state offers a purchase; refreshed by every
     * updateCourseActionButton call that gets past its null check.
     */
    private boolean mCanPurchase = false;

    /**
     * Rebuilt by initAnimations on each resume and cancelled, with its listeners removed, by
     * clearAnimations on pause.
     */
    ValueAnimator mBalloonAnimator;
    View mBalloonView;
    /**
     * Bound to the looper of the thread that constructs the activity; in this class it is only
     * used for clearAnimations to drop anything queued on it.
     */
    Handler mAnimationStartHandler = new Handler();
    /**
     * Filled by initAnimations; clearAnimations cancels each animator and detaches its view.
     */
    Collection<CloudAnimator> mAnimators = new ArrayList<>();

    /**
     * Last competence list parsed from the server answer; fetchCourseStatistics resets it to null
     * when a request begins.
     */
    List<Competence> mCompetencies;
    /**
     * Set by the connection's onStart callback and cleared on success or error, so
     * fetchCourseStatistics won't send a second request while one is reported as running.
     */
    boolean mIsFetchingCompetencies = false;

    /**
     * Looked up in onResume and nulled in onPause, so showStatistics and hideStatistics do nothing
     * while the activity is paused.
     */
    View mCompetenciesView;
    ImageView mToggleCompetenciesView;

    FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure correct locale is set
        Utils.updateLocale(this);

        //Deserialize calling intent
        Intent caller = getIntent();
        // A missing intent or missing extras leave mCourse null, which ends the activity further
        // down.
        Bundle b = (caller == null) ? null : caller.getExtras();
        String courseId = null;

        if (b != null) {
            // The serialized course supplies only branding and the learning-language flag; all
            // other data comes from the content manager's copy, loaded by id.
            Course courseFromShowInfo = (Course) b.getSerializable("courseObject");
            courseId = b.getString("courseId");
            mTestLessonId = b.getString("lessonId");
            mCourse = loadCourse(courseId);

            if (mCourse != null && courseFromShowInfo != null) {
                mCourse.setBranding(courseFromShowInfo.getBranding());
                mCourse.setUseLearningLanguage(courseFromShowInfo.getUseLearningLanguage());
            }
        }

        // A missing id, or a course the content manager can't find, logs an exception and closes
        // the screen before any layout is set.
        if (mCourse == null) {
            Logging.recordException(new Exception("Could not load course: " + courseId));
            finish();
            return;
        }

        // The user's scores from the server, for the progress of the lessons.
        LtvScoreUpdateService.startActionUpdateScores(this);

        // Without an active licence only the first lesson is available as test lesson
        LicenceManager licenceManager = LicenceManager.getInstance();
        // An inactive licence forces test-lesson mode with the first lesson, replacing any lesson
        // id the intent gave.
        if (!licenceManager.isCourseActive(mCourse.getId())) {
            mTestLessonId = "FIRST";
        }

        try {
            // Try to get course for adding to library
            if (mTestLessonId != null) {
                // The placeholder "FIRST" becomes the first lesson's id; with an empty lesson list
                // it stays "FIRST" and is passed on as it is.
                if (mTestLessonId.equals("FIRST")) {
                    // Get first lesson
                    List<Lesson> lessons = mCourse.getLessons();
                    if (lessons.size() > 0) {
                        Lesson firstLesson = lessons.get(0);
                        mTestLessonId = firstLesson.getId();
                    }
                }

                // Scans the licence manager's product list for a CourseProduct with this course's
                // id. If several match, the last one wins. This scan runs only in test-lesson
                // mode.
                for (Course product : licenceManager.getProductList()) {
                    if (product.getId().equals(mCourse.getId()) && product instanceof CourseProduct) {
                        mProduct = (CourseProduct) product;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception while resolving the lesson or product, for example from a null lesson
            // list, is logged and closes the screen.
            Logging.recordException(e);
            Logging.recordException(new Exception("Could not load course: " + courseId));
            finish();
            return;
        }

        // Init UI
        setContentView(R.layout.activity_course_detail);
        initToolbarAndActionbar(); // Has to be in front of initHeader()

        initBranding();
        // Passed mProduct, which is null outside test-lesson mode. In that case the method returns
        // at once and the notice panel keeps the visibility set in the layout.
        updateCourseActionButton(mProduct);
        // Creates mAdapter, which onResume's updateHeaderProgress then reads for the progress bar
        // and the continue button.
        initRecycler(mCourse, mTestLessonId);

        initHeader(mCourse);

        prepareTutorial();
    }

    /**
     * Shows the footer logo only when the course carries branding. The background color comes from
     * the course, and the image is resolved by the content manager for this course id. The
     * alignment is mapped to a fit scale type, and any alignment other than START or END centers
     * the logo. Without branding the footer is set to GONE and takes no space.
     */
    private void initBranding() {
        CourseBranding branding = null;

        if (mCourse != null) {
            branding = mCourse.getBranding();
        }

        AppCompatImageView footerLogo = findViewById(R.id.branding_footer);

        if (branding != null) {
            footerLogo.setBackgroundColor(Utils.getBrandingFooterColorForCourse(getResources(), mCourse));

            ZalvoVoContentManager ctManager = ZalvoVoApplication.getInstance().getContentManager();

            Utils.loadUriIntoImageView(this, ctManager.getImageUsedByObject(mCourse.getId(), branding.getLogo(), null), footerLogo);

            switch (branding.getLogoAlignment()) {
                case START: {
                    footerLogo.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                }

                case END: {
                    footerLogo.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                }

                default: {
                    footerLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                }
            }

            footerLogo.setVisibility(View.VISIBLE);
        } else {
            footerLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The vocabulary menu is offered only outside test-lesson mode.
        if (this.mTestLessonId == null) {
            getMenuInflater().inflate(R.menu.menu_vocabulary, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_vocabulary_home) {
            Navigation.startVocabularyHomeActivity(this, mCourse.getId());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes course statistics, scores and animations when the activity is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Looked up again on every resume because onPause sets both fields to null.
        mToggleCompetenciesView = findViewById(R.id.iv_details_toggle);
        mCompetenciesView = findViewById(R.id.rl_competencies);

        if (mCourse != null) {
            // Time tracking for this course runs from resume to pause, where pauseLogging stops
            // it.
            ZalvoVoApplication.getInstance().getTimeTracker().startLogging(mCourse.getId());
        }

        // Scores reached in a lesson opened from here go to the server.
        LtvScoreUpdateService.startActionPushScores(this);

        // Fetched on every resume so the competence bars reflect scores from lessons the user just
        // finished.
        fetchCourseStatistics();
        // Builds a fresh set of animators each time; clearAnimations in onPause stopped the
        // previous set.
        initAnimations();

        // Passes the objectId extra of each "ObjectDownloadStateChanged" broadcast to the adapter
        // so the matching row can redraw its download state. Broadcasts that arrive before an
        // adapter exists are ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != mAdapter) {
                    Logging.d(_TAG, "download state changed: " + intent.getStringExtra("objectId"));
                    mAdapter.onObjectStateChanged(intent.getStringExtra("objectId"));
                }
            }
        };
        registerReceiver(mReceiver, new IntentFilter("ObjectDownloadStateChanged"));

        // Scores may have changed in a lesson opened from this list, so the adapter reloads them
        // and redraws every row.
        if (mAdapter != null) {
            mAdapter.updateScores();
            mAdapter.notifyDataSetChanged();
        }

        // Runs after the adapter's scores are refreshed because it reads progress, maximum and
        // last-used index from the adapter.
        updateHeaderProgress();
    }

    @Override
    protected void onPause() {
        // Unregister receiver when moving away from CourseDetailActivity
        if (!Utils.isTablet(this)) {
            // Skipped on tablets, so there the receiver stays registered past pause.
            unregisterReceiver(mReceiver);
        }

        clearAnimations();

        if (mCourse != null) {
            ZalvoVoApplication.getInstance().getTimeTracker().pauseLogging();
        }

        // Cleared so that callbacks arriving while paused, such as a finished competence fetch,
        // find no views in showStatistics or hideStatistics; onResume looks them up again.
        mToggleCompetenciesView = null;
        mCompetenciesView = null;
        mFab = null;

        super.onPause();
    }

    /**
     * Reloads licences after a subscription purchase. On success it re-evaluates the panel and
     * builds a new lesson adapter so newly unlocked lessons show; the recycler keeps the layout
     * manager set in initRecycler. A failure only shows a debug toast.
     */
    private void checkLicencesAndRefresh() {
        LicenceManager licenceManager = LicenceManager.getInstance();

        licenceManager.refreshLicences(new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String tag, String response) {
                // Passes mCourse rather than mProduct, so the panel is re-evaluated even outside
                // test-lesson mode.
                updateCourseActionButton(mCourse);

                mAdapter = new LessonListAdapter(CourseDetailActivity.this, mCourse, mTestLessonId);
                RecyclerView lessonList = findViewById(R.id.lv_lessons);

                lessonList.setAdapter(mAdapter);
            }

            @Override
            public void onError(String tag, int statusCode, String errorMessage) {
                DebugToast.showDToast(CourseDetailActivity.this, "Error updating licences");
            }
        });
    }

    public Course getCourse() {
        return mCourse;
    }

    /**
     * A null id returns null without asking the content manager. Otherwise it returns the
     * show-info lookup's result, which may itself be null and then ends onCreate.
     */
    private Course loadCourse(String id) {
        if (id == null) {
            return null;
        }

        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();
        Course course = contentManager.getCourseFromShowInfo(id);

        return course;
    }

    private void showStatistics() {
        // Acts only when both views are set, which holds between onResume and onPause.
        if (mToggleCompetenciesView != null && mCompetenciesView != null) {
            mToggleCompetenciesView.setImageResource(R.drawable.icn_expand_less);
            mCompetenciesView.setVisibility(View.VISIBLE);
        }
    }

    private void hideStatistics() {
        if (mToggleCompetenciesView != null && mCompetenciesView != null) {
            mToggleCompetenciesView.setImageResource(R.drawable.icn_expand_more);
            mCompetenciesView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the CMS for the course's simplified info, using the course id and licence id. On
     * success it parses the competencies from the XML response and redraws the header bars. Errors
     * only clear the busy flag, so the bars keep their earlier values.
     */
    private void fetchCourseStatistics() {
        if (mCourse == null || mIsFetchingCompetencies) {
            return;
        }

        ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();
        // Cleared before the request, so mCompetencies stays null until a response has been
        // parsed.
        mCompetencies = null;

        ComposeCmsConnectionListener cmsListener = new ComposeCmsConnectionListener() {

            @Override
            public void onStart() {
                // The busy flag is set when the connection reports its start, not at the call
                // site.
                mIsFetchingCompetencies = true;
            }

            @Override
            public void onSuccess(String tag, String response) {
                mIsFetchingCompetencies = false;
                mCompetencies = LtvXmlParserFCourse.getCourseCompetencies(response);
                updateHeaderCompetencies(mCompetencies);
            }

            @Override
            public void onError(String tag, int statusCode, String errorMessage) {
                mIsFetchingCompetencies = false;
            }
        };

        cmsConnection.getSimplifiedCourseInfo(mCourse.getId(), mCourse.getIdLicence(), cmsListener);
    }

    /**
     * Initialize the header with course information fields.
     *
     * @param course Course from which to initialize the header.
     */
    private void initHeader(Course course) {
        // The course title for the user's language may contain HTML; it is converted and reduced
        // to plain text for the action bar.
        String title = HtmlCompat.fromHtml(course.getTitle(Utils.getUserLanguageCode()), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
        if (getSupportActionBar() != null){ getSupportActionBar().setTitle(title); }

        final String id = course.getId();
        int colorIndex = Utils.getCourseColorIndexForCourse(mCourse);
        int bgColor = Utils.getBgColorForCourse(getResources(), mCourse);
        int buttonColor = Utils.getButtonColorForCourse(getResources(), mCourse);
        int statusBarColor = Utils.getDarkerColorForCourse(getResources(), mCourse);

        // The design number picks one of three pairs of background layers in
        // createHeaderBackground.
        int designNumber = Utils.getDetailNumberForCourseIndex(getResources(), course);
        CollapsingToolbarLayout ctl = findViewById(R.id.collapsing_toolbar);

        // The layout and its content scrim get the same color, so collapsing the toolbar shows no
        // color change.
        ctl.setBackgroundColor(bgColor);
        ctl.setContentScrimColor(bgColor);

        findViewById(R.id.fl_header).setBackgroundColor(bgColor);

        createHeaderBackground(designNumber, buttonColor, colorIndex);

        if (this.mTestLessonId != null) {
            // In test-lesson mode the download bar is removed from the layout with GONE.
            findViewById(R.id.fl_downloadbar).setVisibility(View.GONE);
        }

        // A long press shows the course id as a toast. Returning false marks the long click as not
        // consumed.
        ctl.setOnLongClickListener(v -> {
            Toast.makeText(CourseDetailActivity.this, "Course ID:" + id, Toast.LENGTH_LONG).show();
            CourseDetailActivity.this.showTutorial();
            return false;
        });

        final TextView tvExpired = findViewById(R.id.tv_expired);
        // Both values are in seconds: the licence end is compared against the current epoch
        // second.
        long nowUtc = System.currentTimeMillis() / 1000;
        long timeToExpiracy = course.getLicenceEndUtc() - nowUtc;

        // Only show "expired" if expiration is within 30 days
        if (timeToExpiracy > 0 && timeToExpiracy < 30 * 24 * 60 * 60L) {
            // Whole days are truncated. 100,000 seconds left gives 1 day and the "expires in N
            // days" text with %%days%% set to 1, while 50,000 seconds gives 0 and the "expires
            // today" text. The window is 2,592,000 seconds; an end that has already passed or lies
            // farther out hides the label with INVISIBLE, which keeps its space.
            int nDays = (int) (timeToExpiracy / 60 / 60 / 24);
            int resId = (nDays > 0) ? R.string.f_Course_expiresInNDays : R.string.f_Course_expiresToday;

            String expiryString = getResources().getString(resId);
            expiryString = expiryString.replace("%%days%%", String.valueOf(nDays));

            tvExpired.setText(expiryString);
            tvExpired.setVisibility(View.VISIBLE);
        } else {
            tvExpired.setVisibility(View.INVISIBLE);
        }

        (findViewById(R.id.tv_details_label)).setOnClickListener(mOnToggleDetailsListener);
        (findViewById(R.id.iv_details_toggle)).setOnClickListener(mOnToggleDetailsListener);

        ((TextView) findViewById(R.id.tv_points)).setTextColor(statusBarColor);

        // The competencies filled here come from the local course XML until fetchCourseStatistics
        // replaces them with the server's values.
        updateDownloadedSwitch();
        setStatusBarColor(statusBarColor);
        initHeaderCompetencies();
    }

    /**
     * Inflates the header background for the course language into fl_background, using the English
     * layout for any other language code. It then tints and wires the continue button, sets the
     * landmark images, and picks the left and right layer drawables by design number; numbers
     * other than 2 and 3 use design 1.
     */
    private void createHeaderBackground(int designNumber, int buttonColor, int colorIndex) {
        LayoutInflater inflater = getLayoutInflater();
        String lang = this.mCourse.getLanguage();

        int headerLayoutResId;

        switch (lang) {
            case "de": headerLayoutResId = R.layout.course_detail_header_bg_de; break;
            case "fr": headerLayoutResId = R.layout.course_detail_header_bg_fr; break;
            case "it": headerLayoutResId = R.layout.course_detail_header_bg_it; break;
            case "es": headerLayoutResId = R.layout.course_detail_header_bg_es; break;

            default: headerLayoutResId = R.layout.course_detail_header_bg_en; break;
        }

        inflater.inflate(headerLayoutResId, (ViewGroup) findViewById(R.id.fl_background));

        // Inflate landmarks and background image specific to designNumber

        ColorStateList tintFilter = ColorStateList.valueOf(buttonColor);

        Button btn = (Button) findViewById(R.id.btn_continue);
        btn.setBackgroundTintList(tintFilter);
        // A tap goes to onContinueClick, which disables the button until updateHeaderProgress
        // enables it again.
        btn.setOnClickListener(this::onContinueClick);

        ImageView landmark1 = (ImageView) findViewById(R.id.iv_course_header_landmark1);
        ImageView landmark2 = (ImageView) findViewById(R.id.iv_course_header_landmark2);

        setLandmarkImages(landmark1, landmark2, this.mCourse.getLanguage(), colorIndex);

        int background_left, background_right;

        switch (designNumber) {
            case 2: {
                background_left  = R.drawable.lessondetail2_layer1_left;
                background_right = R.drawable.lessondetail2_layer2_right;
                break;
            }

            case 3: {
                background_left  = R.drawable.lessondetail3_layer1_left;
                background_right = R.drawable.lessondetail3_layer2_right;
                break;
            }

            case 1:
            default: {
                background_left  = R.drawable.lessondetail1_layer1_left;
                background_right = R.drawable.lessondetail1_layer2_right;
                break;
            }
        }

        ImageView backgroundLeft  = (ImageView) findViewById(R.id.iv_detail_layer_left);
        ImageView backgroundRight = (ImageView) findViewById(R.id.iv_detail_layer_right);

        backgroundLeft.setImageResource(background_left);
        backgroundRight.setImageResource(background_right);
    }

    // Moon, balloon and clouds in background
    private void initAnimations() {
        // One lighter course color tints the moon and all three clouds; MULTIPLY mode keeps their
        // shading.
        int cloudTint = Utils.getLighterColorForCourse(getResources(), mCourse);

        ImageView cloudView1, cloudView2, cloudView3, moonView;
        CloudAnimator cloud1, cloud2, cloud3;

        // The window width is the end of the first cloud's path, and width plus 50 is the end of
        // the other two.
        int width = Utils.getWindowWidth(this);

        mBalloonView = findViewById(R.id.fl_course_header_balloon);

        // Runs from 0 to 1 over 20 seconds, then back again, forever, so the balloon drifts right
        // and returns.
        mBalloonAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mBalloonAnimator.setDuration(20000);
        mBalloonAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mBalloonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mBalloonAnimator.addUpdateListener((a) -> {
            float transitionProgress = (float)a.getAnimatedValue();
            // With progress p, x = 400p and y = 50cos(p·π²) + 50, which stays between 0 and 100.
            // At p = 0 the offset is (0, 100), at p = 0.5 about (200, 61), and at p = 1 about
            // (400, 5).
            float w = 400f;
            float x = transitionProgress * w;
            float y = (float)(50 * Math.cos(transitionProgress * Math.PI * Math.PI) + 50);

            // The view is null after clearAnimations, so a late frame won't move a released view.
            if (mBalloonView != null) {
                mBalloonView.setTranslationX(x);
                mBalloonView.setTranslationY(y);
            }
        });
        mBalloonAnimator.start();

        moonView = findViewById(R.id.iv_course_header_moon);
        moonView.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        moonView.setImageTintList(ColorStateList.valueOf(cloudTint));

        cloudView1 = findViewById(R.id.iv_course_header_cloud1);
        cloudView1.setImageTintList(ColorStateList.valueOf(cloudTint));
        cloudView1.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        // This offset lasts only until the first update, when the animator sets the start value 0.
        cloudView1.setTranslationX(100);

        cloud1 = new CloudAnimator(cloudView1, 0, width, 50000, 0);
        mAnimators.add(cloud1);

        cloudView2 = findViewById(R.id.iv_course_header_cloud2);
        cloudView2.setImageTintList(ColorStateList.valueOf(cloudTint));
        cloudView2.setImageTintMode(PorterDuff.Mode.MULTIPLY);

        cloudView2.setTranslationY(150);
        cloudView2.setTranslationX(-100);
        // Stays hidden until its animator's first update, which comes after the start delay, so it
        // doesn't sit at its resting position during the wait.
        cloudView2.setVisibility(View.INVISIBLE);

        // Starts 50 px left of the screen and ends 50 px past the right edge, crossing in 70
        // seconds after a 15 second delay.
        cloud2 = new CloudAnimator(cloudView2, -50, width + 50, 70000, 15000);
        mAnimators.add(cloud2);

        cloudView3 = findViewById(R.id.iv_course_header_cloud3);
        cloudView3.setImageTintList(ColorStateList.valueOf(cloudTint));
        cloudView3.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        cloudView3.setTranslationY(0);
        cloudView3.setTranslationX(-100);
        cloudView3.setVisibility(View.INVISIBLE);

        // Same path as the second cloud, but slower at 80 seconds and starting after 22 seconds,
        // so the clouds don't move in step.
        cloud3 = new CloudAnimator(cloudView3, -50, width+50, 80000, 22000);
        mAnimators.add(cloud3);

        for (CloudAnimator animator : mAnimators) {
            animator.start();
        }
    }

    // Handle cleanup for moon, balloon and clouds
    private void clearAnimations() {
        // Passing null removes every pending callback and message on the handler.
        mAnimationStartHandler.removeCallbacksAndMessages(null);

        // Cancelled and stripped of listeners because initAnimations creates a new balloon
        // animator on the next resume.
        mBalloonAnimator.cancel();
        mBalloonAnimator.removeAllUpdateListeners();
        mBalloonView = null;

        for (CloudAnimator animator : mAnimators) {
            // The view reference is cleared first, so the update listener skips the view from then
            // on.
            animator.view = null;

            animator.cancel();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Builds array resource names from the language, for example course_drawables_landmark1_fr,
     * mapping any language other than de, fr, es, it or en to en. It resolves them through
     * Utils.getEnumeratedResId. Entry colorIndex of each typed array is the landmark drawable; an
     * index without an entry yields 0, which clears the image. Both typed arrays are recycled
     * after use.
     */
    private void setLandmarkImages(ImageView landmark1View, ImageView landmark2View, String lang, int colorIndex) {
        switch (lang) {
            case "de":
            case "fr":
            case "es":
            case "it":
            case "en":
                break;

            default: {
                lang = "en";
            }
        }

        String landmark1Array = "course_drawables_landmark1_" + lang;
        String landmark2Array = "course_drawables_landmark2_" + lang;

        final int landmark1ArrayId = Utils.getEnumeratedResId(this, landmark1Array, "array");
        final int landmark2ArrayId = Utils.getEnumeratedResId(this, landmark2Array, "array");
        TypedArray landmark1Array_tp = getResources().obtainTypedArray(landmark1ArrayId);
        TypedArray landmark2Array_tp = getResources().obtainTypedArray(landmark2ArrayId);

        landmark1View.setImageResource(landmark1Array_tp.getResourceId(colorIndex, 0));
        landmark2View.setImageResource(landmark2Array_tp.getResourceId(colorIndex, 0));

        landmark1Array_tp.recycle();
        landmark2Array_tp.recycle();
    }

    /**
     * Update the header UI with new information
     * about overall progress.
     */
    public void updateHeaderProgress() {
        // Without an adapter the bar shows 0 of 100, the button shows the start text and the label
        // reads 0 percent.
        int progress = 0, niceProgress;
        int lastUsed = 0;
        int maxProgress = 100;

        if (this.mAdapter != null) {
            progress = this.mAdapter.getUserProgress();
            lastUsed = this.mAdapter.getLastUsedIndex();
            maxProgress = this.mAdapter.getMaxProgress();
        }

        ((ProgressBar) findViewById(R.id.pb_progress)).setMax(maxProgress);
        ((ProgressBar) findViewById(R.id.pb_progress)).setProgress(progress);

        Button cbtn = findViewById(R.id.btn_continue);

        // Logic for continue button
        cbtn.setEnabled(true);

        // A lastUsed of 0 means no lesson has been used yet and -1 means the course is finished;
        // any other value is an ongoing course. The button was enabled above because
        // onContinueClick leaves it disabled.
        if (lastUsed == 0) {
            // New course
            cbtn.setText(R.string.app_courseDetail_start);
            cbtn.setVisibility(View.VISIBLE);

        } else if (lastUsed == -1) {
            // Course finished
            cbtn.setVisibility(View.INVISIBLE);

        } else {
            // Ongoing course
            cbtn.setText(R.string.app_courseDetail_continue);
            cbtn.setVisibility(View.VISIBLE);
        }

        // Hide "Continue" button in testlesson mode
        if (mTestLessonId != null) {
            // Test-lesson mode overrides the choice above and always hides the button.
            cbtn.setVisibility(View.INVISIBLE);
        }

        // Update percent total
        niceProgress = progress*100;
        // Integer percent: progress 37 of 120 gives 3700 / 120 = 30, which replaces %%percent%%
        // and is converted to the user's numerals. A maxProgress of 0 or less gives -1 and an
        // empty label instead of a division by zero.
        int int_percent = (maxProgress > 0) ? niceProgress/maxProgress : -1;
        String textToSet = "";

        if (int_percent != -1) {
            String suffix = getString(R.string.app_coursesList_totalPercent);
            textToSet = suffix.replace("%%percent%%", String.valueOf(int_percent));
            textToSet = Utils.convertNumeralsToUserLanguage(textToSet);
        }

        ((TextView) findViewById(R.id.tv_totalpc)).setText(textToSet);
    }

    /**
     * Shared by the details label and the arrow. Opening fetches the competencies again so the
     * bars are current, while closing sends no request. A null view counts as closed.
     */
    private final View.OnClickListener mOnToggleDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCompetenciesView != null && mCompetenciesView.getVisibility() == View.VISIBLE) {
                hideStatistics();
            } else {
                fetchCourseStatistics();
                showStatistics();
            }
        }
    };

    /**
     * Reads the competencies from the course XML file the content manager keeps for this course,
     * so the header has values before the server answers.
     */
    private void initHeaderCompetencies() {
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();

        File fCourseXml = contentManager.getCourseXmlFile(mCourse.getId());
        List<Competence> courseCompetencies = LtvXmlParserFCourse.getCourseCompetencies(fCourseXml);

        updateHeaderCompetencies(courseCompetencies);
    }

    /**
     * Shows and fills a bar for each of the six known competence kinds. Other kinds are skipped
     * through continue and don't count. If none remain, the details label, the toggle and the
     * overview block are hidden and the statistics panel is closed. Bars made visible by an
     * earlier call are not hidden again here.
     */
    private void updateHeaderCompetencies(List<Competence> competencies) {
        boolean hasAtLeastOneCompetency = false;

        for (Competence competence : competencies) {
            switch (competence.getIdObjectCompetence()) {
                case Reading:
                    setCompetence(R.id.fl_reading, R.id.pb_reading, R.id.tv_reading_percent, competence.getUserPoints(), competence.getPoints());
                    break;

                case Listening:
                    setCompetence(R.id.fl_listening, R.id.pb_listening, R.id.tv_listening_percent, competence.getUserPoints(), competence.getPoints());
                    break;

                case Vocabulary:
                    setCompetence(R.id.fl_vocabulary, R.id.pb_vocabulary, R.id.tv_vocabulary_percent, competence.getUserPoints(), competence.getPoints());
                    break;

                case Grammar:
                    setCompetence(R.id.fl_grammar, R.id.pb_grammar, R.id.tv_grammar_percent, competence.getUserPoints(), competence.getPoints());
                    break;

                case Writing:
                    setCompetence(R.id.fl_writing, R.id.pb_writing, R.id.tv_writing_percent, competence.getUserPoints(), competence.getPoints());
                    break;

                case Speaking:
                    setCompetence(R.id.fl_speaking, R.id.pb_speaking, R.id.tv_speaking_percent, competence.getUserPoints(), competence.getPoints());
                    break;

                default:
                    continue;
            }

            hasAtLeastOneCompetency = true;
        }

        if (!hasAtLeastOneCompetency) {
            findViewById(R.id.tv_details_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_details_toggle).setVisibility(View.INVISIBLE);
            findViewById(R.id.fl_progress_overview).setVisibility(View.GONE);

            hideStatistics();
        } else {
            findViewById(R.id.fl_progress_overview).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clamps the user points to the maximum, truncates both to int for the bar and prints the
     * truncated percentage. For example, 45 of 60 gives 75%, and 70 of 60 is clamped to 100%. With
     * a maximum of 0, positive points are clamped to 0; 0 / 0 as a float is NaN, which casts to 0
     * and gives 0%.
     */
    private void setCompetence(int layoutId, int progressBarId, int percentTextId, float userPoints, float maxProgress) {
        findViewById(layoutId).setVisibility(View.VISIBLE);

        ProgressBar progressBar = findViewById(progressBarId);

        if (userPoints > maxProgress) {
            userPoints = maxProgress;
        }

        progressBar.setMax((int) maxProgress);
        progressBar.setProgress((int) userPoints);

        float progress = (userPoints * 100)/maxProgress;
        int int_progress = (int) progress;

        String progressText = Utils.convertNumeralsToUserLanguage(int_progress + "%");

        ((TextView) findViewById(percentTextId)).setText(progressText);
    }

    public void onContinueClick(View view) {
        Button cbtn = (Button) findViewById(R.id.btn_continue);
        // Disabled before the adapter opens the next lesson, which blocks a second tap;
        // updateHeaderProgress enables it again on the next resume.
        cbtn.setEnabled(false);

        mAdapter.launchNextLesson();
    }

    /**
     * Switching on asks the content manager to download all lessons, and the dialog listener sets
     * the final state. Switching off first asks for delete confirmation. Every programmatic
     * setChecked detaches this listener, because otherwise the change would fire it again and
     * restart the download or deletion flow.
     */
    SwitchCompat.OnCheckedChangeListener mDownloadCheckedChangedListener = new SwitchCompat.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                final SwitchCompat downloadSwitch = findViewById(R.id.sw_download);
                ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();

                cm.onRequestDownloadAllLessons(CourseDetailActivity.this, mCourse, new ZalvoVoContentManager.ContentManagerDialogListener() {
                    @Override
                    public void onSuccess() {
                        downloadSwitch.setOnCheckedChangeListener(null);
                        downloadSwitch.setChecked(true);
                        downloadSwitch.setOnCheckedChangeListener(mDownloadCheckedChangedListener);
                    }

                    @Override
                    public void onCancel() {
                        downloadSwitch.setOnCheckedChangeListener(null);
                        downloadSwitch.setChecked(false);
                        downloadSwitch.setOnCheckedChangeListener(mDownloadCheckedChangedListener);
                    }
                });
            } else {
                // Ask for confirmation for removal
                showDeleteLessonsDialog();
            }
        }
    };

    /**
     * Updates the switch according to the download states.
     * Hides switch in test lesson mode.
     */
    private void updateDownloadedSwitch() {
        // In test-lesson mode the label and switch are hidden with INVISIBLE and no listener is
        // attached.
        SwitchCompat downloadSwitch = findViewById(R.id.sw_download);

        if (this.mTestLessonId != null) {
            // Hide download switch
            findViewById(R.id.tv_download_label).setVisibility(View.INVISIBLE);
            downloadSwitch.setVisibility(View.INVISIBLE);
        } else {
            ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();
            boolean isFullyDownloaded = cm.haveAllCourseContent(mCourse);
            setSwitchColor(downloadSwitch);

            // The switch is set before the listener is attached, so showing the stored download
            // state doesn't start a download or a deletion.
            downloadSwitch.setChecked(isFullyDownloaded);
            downloadSwitch.setOnCheckedChangeListener(mDownloadCheckedChangedListener);
        }
    }

    /**
     * Colors the thumb and track by checked state. The checked thumb uses the course background
     * color made fully opaque and the unchecked thumb is white; the track uses two app colors. The
     * checked spec comes first because a ColorStateList uses the first spec that matches, and the
     * empty spec matches every state.
     */
    public void setSwitchColor(SwitchCompat downloadSwitch) {
        if (downloadSwitch == null) {
            return;
        }

        int colorIndex = Utils.getCourseColorIndexForCourse(mCourse);
        int activeThumbColor = Utils.getBgColorForCourseIndex(getResources(), colorIndex);

        int activeTrackColor = ContextCompat.getColor(downloadSwitch.getContext(), R.color.switchTrackActive);
        int inactiveTrackColor = ContextCompat.getColor(downloadSwitch.getContext(), R.color.switchTrackInactive);

        // Keeps red, green and blue but forces alpha to 255, so a translucent course color still
        // gives a solid thumb.
        activeThumbColor = Color.argb(255, Color.red(activeThumbColor), Color.green(activeThumbColor), Color.blue(activeThumbColor));

        // Setting the thumb drawable color
        DrawableCompat.setTintList(downloadSwitch.getThumbDrawable(),
        new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}    // unchecked
            },
            new int[]{
                    activeThumbColor,
                    Color.WHITE,
            }
        ));

        // Setting the track drawable color
        DrawableCompat.setTintList(downloadSwitch.getTrackDrawable(),
        new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}    // unchecked
            },
            new int[]{
                    activeTrackColor,
                    inactiveTrackColor,
            }
        ));
    }

    /**
     * Back, cancel and the negative button all turn the switch on again, since the user had
     * already switched it off. Only the remove button deletes the course's lessons and leaves the
     * switch off.
     */
    private void showDeleteLessonsDialog() {
        final SwitchCompat downloadSwitch = (SwitchCompat) findViewById(R.id.sw_download);
        String mes = getString(R.string.app_download_removeDownloadCourse);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
        alertBuilder.setMessage(mes)
        .setOnCancelListener((dialogInterface) -> {
            downloadSwitch.setOnCheckedChangeListener(null);
            downloadSwitch.setChecked(true);
            downloadSwitch.setOnCheckedChangeListener(mDownloadCheckedChangedListener);
        })
        .setNegativeButton(R.string.app_general_cancel, (dialog, which) -> {
            downloadSwitch.setOnCheckedChangeListener(null);
            downloadSwitch.setChecked(true);
            downloadSwitch.setOnCheckedChangeListener(mDownloadCheckedChangedListener);
        })
        .setPositiveButton(R.string.app_download_remove, (dialog, which) -> {
            ZalvoVoApplication.getInstance().getContentManager().onRequestDeleteAllLessons(CourseDetailActivity.this, mCourse);
            downloadSwitch.setOnCheckedChangeListener(null);
            downloadSwitch.setChecked(false);
            downloadSwitch.setOnCheckedChangeListener(mDownloadCheckedChangedListener);
        });

        alertBuilder.create().show();
    }

    /**
     * Picks the panel state: an active course hides the panel, and a course the user can add shows
     * DisabledCourse or AddCourse. Otherwise the client class decides. A null course returns
     * before touching the state or the panel.
     */
    private void updateCourseActionButton(Course course) {
        if (course == null) {
            return;
        }

        mActionButtonState = ActionButtonState.Hidden;
        LicenceManager licenceCheckRef = LicenceManager.getInstance();

        if (licenceCheckRef.isCourseActive(course.getId())) {
            mActionButtonState = ActionButtonState.Hidden;
        } else if (licenceCheckRef.userCanAddCourse(course)) {
            if (licenceCheckRef.isCourseDisabled(course.getId())) {
                mActionButtonState = ActionButtonState.DisabledCourse;
            } else {
                mActionButtonState = ActionButtonState.AddCourse;
            }
        } else {

            // For the listed paying client classes, only an expired current subscription shows the
            // panel; a running subscription keeps the Hidden set above, as does a missing one.
            // Guest and Unknown get Register, Registered gets Subscribe, and any class not listed
            // stays Hidden.
            switch (licenceCheckRef.getClientClass()) {
                case B2C: // fall through
                case B2B: // fall through
                case Employee: // fall through
                case Teacher: // fall through
                case Admin: {
                    final Subscription sub = licenceCheckRef.getCurrentSubscription();

                    if (sub != null) {
                        boolean hasExpired = sub.hasExpired(System.currentTimeMillis());

                        if (hasExpired) {
                            mActionButtonState = ActionButtonState.SubscriptionExpired;
                        }
                    } else {
                        mActionButtonState = ActionButtonState.Hidden;
                    }

                    break;
                }

                case Guest:       // fall through
                case Unknown:     { mActionButtonState = ActionButtonState.Register;  break; }
                case Registered:  { mActionButtonState = ActionButtonState.Subscribe; break; }
            }
        }

        // Read on every pass; the panel is redrawn right after with the new state.
        mCanPurchase = licenceCheckRef.userCanPurchaseSubscription();
        updateActionPanelUI();
    }

    /**
     * Maps the state to an info text and a button text. DisabledCourse keeps the add-course info
     * text with the enable-course button text, and SubscriptionExpired keeps the cannot-add button
     * text unless a purchase is possible. Hidden, or an info id of 0, collapses the notice with
     * GONE.
     */
    private void updateActionPanelUI() {
        final View noticeLayout = findViewById(R.id.ll_notice);
        final TextView infoTextView = findViewById(R.id.tv_course_action_info);
        final Button actionButton = findViewById(R.id.button_course_action_button);

        // Set on every call; the lambda reads mActionButtonState when tapped, not the state at the
        // time of this call.
        actionButton.setOnClickListener((view) -> onActionButtonClicked());

        if (mActionButtonState == ActionButtonState.Hidden) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            int infoTextId = R.string.app_courseDetail_actionInfoAddCourse;
            int actionTextId = R.string.app_courseDetail_actionButtonCantAdd;

            switch(mActionButtonState) {
                case Register: {
                    infoTextId = R.string.app_courseDetail_actionInfoRegister;
                    actionTextId = R.string.app_courseDetail_actionButtonRegister;
                    break;
                }

                case Subscribe: {
                    infoTextId = R.string.app_courseDetail_actionInfoSubscribe;
                    actionTextId = R.string.app_courseDetail_actionButtonSubscribe;
                    break;
                }

                case AddCourse: {
                    infoTextId = R.string.app_courseDetail_actionInfoAddCourse;
                    actionTextId = R.string.app_courseDetail_actionButtonAddCourse;
                    break;
                }

                case CannotAddCourse: {
                    infoTextId = R.string.app_courseDetail_actionInfoCantAdd;
                    actionTextId = R.string.app_courseDetail_actionButtonCantAdd;
                    break;
                }

                case LicenceExpired: {
                    infoTextId = R.string.app_courseDetail_actionInfoLicenceExpired;
                    actionTextId = R.string.app_courseDetail_actionButtonLicenceExpired;
                    break;
                }

                case SubscriptionExpired: {
                    infoTextId = R.string.app_courseDetail_actionInfoSubscriptionExpired;

                    if (mCanPurchase) {
                        actionTextId = R.string.app_courseDetail_actionButtonSubscriptionExpired;
                    }

                    break;
                }

                case DisabledCourse: {
                    actionTextId = R.string.app_coursesList_enableCourse;
                    break;
                }

                default:
                case Hidden: {
                    infoTextId = 0;
                    actionTextId = 0;
                    break;
                }
            }

            // Apply the input resources' ID's
            if (infoTextId != 0) {
                infoTextView.setText(infoTextId);
                actionButton.setText(actionTextId);

                noticeLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Register opens registration. Subscribe, and SubscriptionExpired when a purchase is allowed,
     * open the subscription screen for a result. AddCourse and DisabledCourse both add the course.
     * LicenceExpired, CannotAddCourse and an expired subscription without purchase close the
     * screen. Hidden does nothing.
     */
    private void onActionButtonClicked() {
        switch(mActionButtonState) {
            case Register: {
                Intent i = new Intent(CourseDetailActivity.this, RegisterActivity.class);

                startActivity(i);
                break;
            }

            case Subscribe: {
                Intent purchaseSubscription = new Intent(CourseDetailActivity.this, SubscriptionActivity.class);
                mStartSubscriptionsSelection.launch(purchaseSubscription);
                break;
            }

            case AddCourse : // fall through
            case DisabledCourse: {
                addCourse();
                break;
            }

            case LicenceExpired: // fall through
            case CannotAddCourse: {
                this.finish();
                break;
            }

            case SubscriptionExpired: {
                if (mCanPurchase) {
                    Intent purchaseSubscription = new Intent(CourseDetailActivity.this, SubscriptionActivity.class);
                    mStartSubscriptionsSelection.launch(purchaseSubscription);
                } else {
                    this.finish();
                }
                break;
            }
        }
    }

    /**
     * Registered as a field so the launcher exists before the activity starts, as the
     * activity-result API requires. Only RESULT_OK triggers a licence refresh.
     */
    private final ActivityResultLauncher<Intent> mStartSubscriptionsSelection =
    registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Logging.d(_TAG, "onActivityResult - checkLicencesAndRefresh");
            checkLicencesAndRefresh();
        }
    });

    /**
     * Adds the course product to the user's library via the licence manager.
     */
    private void addCourse() {
        // Without a product found in onCreate, nothing happens.
        if (mProduct == null) {
            return;
        }

        ComposeCmsConnectionListener listener = new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String tag, String response) {
                Logging.d(_TAG, "AddCourse SUCCESS");

                // Cleared before the redraw so initRecycler builds the adapter without a test
                // lesson and initHeader attaches the download switch listener.
                mTestLessonId = null;
                updateCourseActionButton(mProduct);
                initRecycler(mCourse, null);
                initHeader(mCourse);
            }

            @Override
            public void onError(String tag, int statusCode, String errorMessage) {
                // Errors are only logged; the panel and the list stay as they were.
                Logging.d(_TAG, "AddCourse ERROR " + errorMessage);
            }
        };

        LicenceManager.getInstance().addCourse(mProduct, listener);
    }

    /**
     * Initializes RecyclerView with lessons and info about lesson tests and scores
     *
     * @param course     Course model from which to parse lessons and scores info
     * @param testLessonId Test lesson id, or null
     */
    private void initRecycler(Course course, String testLessonId) {
        RecyclerView lessonsListView = findViewById(R.id.lv_lessons);
        // Keeps the list out of nested scrolling with the collapsing toolbar.
        lessonsListView.setNestedScrollingEnabled(false);
        lessonsListView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new LessonListAdapter(this, course, testLessonId);
        lessonsListView.setAdapter(mAdapter);

        RecyclerView.ItemAnimator animator = lessonsListView.getItemAnimator();

        // Change animations are turned off so a row refreshed by an item-change notification
        // redraws in place without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    private void prepareTutorial() {
    }

    private void showTutorial() {
    }

    /**
     * Simple horizontal animator for the background's clouds
     */
    private static class CloudAnimator extends ValueAnimator {
        public View view;

        CloudAnimator(View view, float fromValue, float toValue, long duration, long startDelay) {
            this.view = view;

            setFloatValues(fromValue, toValue);
            setStartDelay(startDelay);
            setInterpolator(new LinearInterpolator());
            setDuration(duration);
            setRepeatMode(ValueAnimator.RESTART);
            setRepeatCount(ValueAnimator.INFINITE);

            addUpdateListener((a) -> {
                float x = (float)a.getAnimatedValue();

                if (this.view != null) {
                    if (this.view.getVisibility() != View.VISIBLE) {
                        this.view.setVisibility(View.VISIBLE);
                    }

                    this.view.setTranslationX(x);
                }
            });
        }
    }

    /**
     * Panel states: each maps to texts in updateActionPanelUI and to a tap action in
     * onActionButtonClicked, and Hidden shows nothing.
     */
    enum ActionButtonState {
        Hidden,
        Register,
        Subscribe,
        AddCourse,
        CannotAddCourse,
        LicenceExpired,
        SubscriptionExpired,
        DisabledCourse,
    }
}
