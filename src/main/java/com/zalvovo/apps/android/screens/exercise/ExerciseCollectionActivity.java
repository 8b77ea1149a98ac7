/*
 * Runs one exercise collection as a sequence of fragments and keeps a score for the run. The
 * collection is fetched by id, and each exercise is shown through a container fragment. The
 * fragment reports selections, page changes, score updates and completion back through the
 * listener callbacks, and those callbacks drive the check panel, the feedback panel and the move
 * to the next exercise. The fields mExerciseIndex, mCurrentPage, mRunScore and
 * mScoreAtStartOfExercise are shared by all of these paths. When the last exercise is passed, the
 * results are committed (to the local score database, or to the server for placement tests) and a
 * results fragment replaces the exercise. An optional countdown timer can stop progression once it
 * runs out.
 */
package com.zalvovo.apps.android.screens.exercise;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import at.grabner.circleprogress.AnimationState;
import at.grabner.circleprogress.CircleProgressView;

import com.landetor.composecms.api.model.IDLanguage;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayerView;
import com.zalvovo.apps.android.models.ClientRecommendationRecord;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.PlacementTestRecommendation;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.ExerciseCollection;
import com.zalvovo.apps.android.models.exercises.PracticeResultParams;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.repo.ClientRecommendationsRepository;
import com.zalvovo.apps.android.screens.exercise.multiplayer.LtvMultiplayerClient;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;
import com.zalvovo.apps.android.screens.exercise.results.PlacementTestResultsFragment;
import com.zalvovo.apps.android.screens.exercise.wordfall.WordfallContainerFragment;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.DebugToast;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Serves as the listener both for the exercise container fragments and for the results fragment,
 * so every exercise and results callback in this class comes from the fragment held in
 * mCurrentFragment.
 */
@AndroidEntryPoint
public class ExerciseCollectionActivity extends Hilt_ExerciseCollectionActivity implements ExerciseContainerFragment.Listener, ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener {
    private static final String _TAG = "ExerciseCollectionActivity";

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate to restore position,
     * score and which bottom panel was open.
     */
    private final static String STATE_EXERCISE_PAGE = "exercise_page";
    private final static String STATE_EXERCISE_INDEX = "exercise_index";
    private final static String STATE_EXERCISE_START_SCORE = "exercise_start_score";
    private static final String STATE_CURRENT_SCORE = "current_score";
    private final static String STATE_SHOWING_FEEDBACK = "exercise_showing_feedback";
    private final static String STATE_SELECTION_MADE = "exercise_selection_made";
    private final static String STATE_FEEDBACK_CORRECT_COMPONENTS = "exericse_correct_components";
    private final static String STATE_FEEDBACK_MAX_COMPONENTS = "exercise_max_components";
    private final static String STATE_FEEDBACK_MISTAKE = "exercise_feedback_mistake";
    private final static String STATE_FEEDBACK_QUALIFIED = "exercise_feedback_qualified";

    /**
     * Container fragments are tagged with this prefix plus the current page, so a restored
     * activity can find the fragment that belongs to the page it reopens.
     */
    private static final String TAG_CONTAINER_FRAGMENT = "container_fragment";

    /**
     * ARG_MULTIPLAYER is read in onCreate to decide whether the application's multiplayer client
     * receives score progress.
     */
    public static final String ARG_MULTIPLAYER = "test_multiplayer";
    public static final String ARG_GAME_SETTINGS = "game_settings";

    /**
     * Extra request parameters taken from the intent extra "parameters"; commitResults merges them
     * into placement test result parameters, and they stay null when the extra is absent.
     */
    protected Map<String, String> mResultsPostParameters = null;

    /**
     * Set from isPlacementTest when the collection loads; the skip button is shown only when this
     * is true and the current fragment's canSkip also allows it.
     */
    private boolean enableSkipExercises = true;

    protected View mCheckPanelView, mFeedbackView, mRedoButton;
    protected Animation mFeedbackShowAnim, mFeedbackHideAnim, mCheckShowAnim, mCheckHideAnim;
    protected Animation mTopBarShowAnim, mTopBarHideAnim;
    protected TextView mCheckButton;
    protected View mTopBar;
    protected FrameLayout mBubbleAnchor;
    protected CircleProgressView mScoreProgressView;
    protected TextView mScoreTextView;

    protected ExerciseCollection mExerciseCollection;
    protected Exercise mCurrentExercise;

    /**
     * Page index across all exercises, -1 before the first page; nextExercise and onPageCompleted
     * each raise it by one, and mPages holds the total from countPages.
     */
    protected int mCurrentPage;
    protected int mPages;
    protected boolean mShowingNext = false;

    /**
     * Index into the collection, -1 before the first exercise; nextExercise increments it before
     * reading the exercise, so it names the exercise being shown.
     */
    private int mExerciseIndex;
    protected ExerciseContainerFragment mCurrentFragment;

    protected ViewGroup mProgressionView;
    protected String mCollectionId = "";
    protected String mCourseId = "";
    protected String mLessonId = "";

    /**
     * Run score when the current exercise began; redo restores it and showScoreUpdate adds running
     * scores to it. mSavedUserScore only seeds mRunScore after a restore.
     */
    protected float mScoreAtStartOfExercise;
    protected float mSavedUserScore;

    protected boolean mIsMultiplayer = false;
    protected LtvMultiplayerClient mMultiplayerClient = null;
    protected LtvMultiplayerClient.MultiplayerEventListener mMultiplayerEventListener = null;

    /**
     * mDbScore is the stored record for this collection read in commitResults; mRunScore is the
     * score of the current run, created once the collection has loaded.
     */
    protected ExerciseDatabaseHandler mDbHandler;
    protected ExerciseDatabaseHandler.Score mDbScore;
    protected ExerciseDatabaseHandler.Score mRunScore;

    /**
     * mShowingFeedback is true after a restore that had the feedback panel open, which makes
     * nextExercise keep the restored start score. The two mShowSaved flags are one-shot requests
     * consumed by onContainerReady.
     */
    protected boolean mShowingFeedback;
    protected boolean mShowSavedFeedback;
    protected boolean mShowSavedCheck;

    /**
     * mTimerEnd is the wall-clock end time in milliseconds; the Timer only posts ticks, and the
     * remaining time is derived from mTimerEnd on each tick.
     */
    protected boolean mTimerActive = false;
    protected Timer timer = new Timer();

    protected long mTimerEnd;

    protected TextView mTimerTextView;
    /**
     * Receives the once-per-second message posted from the Timer thread, so the text view is
     * updated on the thread that created this handler and not on the timer thread.
     */
    protected Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Remaining time comes from the clock, not from counting ticks, so late ticks do not
            // drift; integer division truncates, for example 1999 ms left gives 1.
            long runningTime = (mTimerEnd - System.currentTimeMillis()) / 1000; //in seconds
            if (runningTime > 0) {
                updateTimer(runningTime);

            } else {
                mTimerTextView.setText("00:00");
                onTimerComplete();
                timer.cancel();
                mTimerActive = false;
            }
        }
    };

    /**
     * Duration in milliseconds, 0 meaning not set yet; mTimerComplete blocks nextExercise,
     * onPageCompleted and new timer starts until onTryAgainSelected clears it.
     */
    private long mTimerDuration = 0;
    private boolean mTimerComplete = false;

    /**
     * Last values passed to showResultFooter, saved to the bundle so the same footer can be
     * rebuilt after a restore.
     */
    private int mFeedbackCorrectComponents;
    private int mFeedbackMaxComponents;
    private String mFeedbackMistake;
    private String mFeedbackQualified;

    //Hilt injections
    @Inject
    public ClientRecommendationsRepository mClientRepository;

    /**
     * Placement test recommendation picked in showResults; when it is set,
     * onBackToOverviewSelected returns its levels to the caller instead of following the flow.
     */
    private PlacementTestRecommendation mRecommendation;


    /**
     * Time tracking starts only when a non-empty course id came with the intent; onPause pauses it
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setImmersiveMode();

        if(mCourseId != null && mCourseId.length() > 0) ZalvoVoApplication.getInstance().getTimeTracker().startLogging(mCourseId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ZalvoVoApplication.getInstance().getTimeTracker().pauseLogging();
    }

    public LtvMultiplayerClient getMultiplayerClient() {
        return mMultiplayerClient;
    }

    /**
     * Index and page are saved one lower because nextExercise increments both before loading, so
     * the restored activity reopens the same exercise. For example, index 3 and page 5 are saved
     * as 2 and 4 and become 3 and 5 again. The index is kept at -1 or more, while a page saved as
     * -2 is corrected in countPages.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Open panels are read from view visibility, so a panel in mid-animation counts by
        // whatever visibility its listener has set so far.
        boolean selectionMade = mCheckPanelView.getVisibility() == View.VISIBLE;
        boolean showingFeedback = mFeedbackView.getVisibility() == View.VISIBLE;
        savedInstanceState.putInt(STATE_EXERCISE_INDEX, Math.max(mExerciseIndex - 1, -1));
        savedInstanceState.putInt(STATE_EXERCISE_PAGE, mCurrentPage - 1);
        savedInstanceState.putFloat(STATE_EXERCISE_START_SCORE, mScoreAtStartOfExercise);
        // Before the collection has loaded there is no run score, so 0 is saved.
        if (mRunScore != null)
            savedInstanceState.putFloat(STATE_CURRENT_SCORE, mRunScore.getPoints());
        else savedInstanceState.putFloat(STATE_CURRENT_SCORE, 0);

        boolean showingFeedbackState = showingFeedback;

        savedInstanceState.putBoolean(STATE_SHOWING_FEEDBACK, showingFeedbackState);
        savedInstanceState.putBoolean(STATE_SELECTION_MADE, selectionMade);

        savedInstanceState.putInt(STATE_FEEDBACK_CORRECT_COMPONENTS, mFeedbackCorrectComponents);
        savedInstanceState.putInt(STATE_FEEDBACK_MAX_COMPONENTS, mFeedbackMaxComponents);
        savedInstanceState.putString(STATE_FEEDBACK_MISTAKE, mFeedbackMistake);
        savedInstanceState.putString(STATE_FEEDBACK_QUALIFIED, mFeedbackQualified);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Immersive mode is reapplied each time the window regains focus, for example after a dialog
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            setImmersiveMode();
        }
    }

    /**
     * The views are looked up before loadExerciseCollection is called, because its callback starts
     * animations and fragments that use them.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);

        setContentView(R.layout.activity_exercise_collection);

        initToolbarAndActionbar();

        setStatusBarColor(ContextCompat.getColor(this, R.color.medium_light_grey));
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.medium_light_grey));

        //check if multiplayer
        mIsMultiplayer = getIntent().getBooleanExtra(ARG_MULTIPLAYER, false);
        if (mIsMultiplayer) {
            mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
        }

        mCheckPanelView = findViewById(R.id.check_panel);
        mCheckButton = findViewById(R.id.tv_mc_check);
        mFeedbackView = findViewById(R.id.exercise_result_panel);
        mRedoButton = findViewById(R.id.tv_redo);
        mTopBar = findViewById(R.id.fl_topbar);
        mBubbleAnchor = findViewById(R.id.fl_bubble_anchor);
        mTimerTextView = findViewById(R.id.tv_clock);

        mScoreProgressView = findViewById(R.id.cpv_collection_userscore);
        mScoreTextView = findViewById(R.id.tv_collection_userscore);

        View skipButton = findViewById(R.id.tv_skip);
        // Skip advances to the next exercise directly, without checking an answer or adding score.
        skipButton.setOnClickListener((View v) -> nextExercise());
        // On each animation state change, the score text is set to the progress view's current
        // value, truncated to a whole number.
        mScoreProgressView.setOnAnimationStateChangedListener((AnimationState state) -> mScoreTextView.setText(String.valueOf((int) mScoreProgressView.getCurrentValue())));

        // Both panels start GONE because the show methods start their animations only from GONE.
        mCheckPanelView.setVisibility(View.GONE);
        mFeedbackView.setVisibility(View.GONE);

        // The intent extra "pllId" fills the lesson id and "lessonId" fills the collection id used
        // for fetching and storing scores.
        mCourseId = getIntent().getStringExtra("courseId");
        mLessonId = getIntent().getStringExtra("pllId");
        mCollectionId = getIntent().getStringExtra("lessonId");
        mCollectionId = getIntent().getStringExtra("lessonId");

        mDbHandler = ExerciseDatabaseHandler.getInstance();
        // The cast means this extra must be a HashMap when present; when it is absent the field
        // stays null.
        mResultsPostParameters = (HashMap<String, String>) getIntent().getSerializableExtra("parameters");

        // Restored values are used only once the collection loads, where mSavedUserScore seeds the
        // run score and the saved index and page are advanced by nextExercise.
        if (savedInstanceState != null) {
            mExerciseIndex = savedInstanceState.getInt(STATE_EXERCISE_INDEX) ;
            mCurrentPage = savedInstanceState.getInt(STATE_EXERCISE_PAGE) ;
            mScoreAtStartOfExercise = savedInstanceState.getFloat(STATE_EXERCISE_START_SCORE);
            mSavedUserScore = savedInstanceState.getFloat(STATE_CURRENT_SCORE);
            mShowSavedFeedback = savedInstanceState.getBoolean(STATE_SHOWING_FEEDBACK);
            mShowingFeedback = mShowSavedFeedback;
            mShowSavedCheck = savedInstanceState.getBoolean(STATE_SELECTION_MADE);

            mFeedbackCorrectComponents = savedInstanceState.getInt(STATE_FEEDBACK_CORRECT_COMPONENTS);
            mFeedbackMaxComponents = savedInstanceState.getInt(STATE_FEEDBACK_MAX_COMPONENTS);
            mFeedbackMistake = savedInstanceState.getString(STATE_FEEDBACK_MISTAKE);
            mFeedbackQualified = savedInstanceState.getString(STATE_FEEDBACK_QUALIFIED);
        } else {
            // coming into the activity for the first time, initialize the game:
            mExerciseIndex = -1;
            mCurrentPage = -1;
            mScoreAtStartOfExercise = 0;
            mSavedUserScore = 0;
            mShowSavedCheck = false;
            mShowSavedFeedback = false;
        }

        loadExerciseCollection();
    }

    /**
     * Both outcomes end in onExerciseCollectionLoaded. On error the collection field is not set,
     * so unless it was already filled, the empty branch there finishes the activity.
     */
    protected void loadExerciseCollection() {
        ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();

        cm.fetchObjectContents(mCollectionId, false, new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String objectId, String xmlString) {
                mExerciseCollection = cm.loadExerciseCollection(mCollectionId);
                onExerciseCollectionLoaded();
            }

            @Override
            public void onError(String objectId, int code, String error) {
                onExerciseCollectionLoaded();
            }
        });
    }

    /**
     * The Crashlytics keys tag any later crash report with the ids of the collection being played.
     */
    protected void onExerciseCollectionLoaded() {
        FirebaseCrashlytics.getInstance().setCustomKey("courseId", mCourseId);
        FirebaseCrashlytics.getInstance().setCustomKey("lessonId", mLessonId);
        FirebaseCrashlytics.getInstance().setCustomKey("collectionId", mCollectionId);

        // The order matters: the run score must exist before updateScore, the animations must be
        // loaded before showTopbar starts one, and the page count must be known before
        // nextExercise shows progress.
        if (mExerciseCollection != null && mExerciseCollection.size() != 0) {
            enableSkipExercises = mExerciseCollection.isPlacementTest();

            // Creates the run score with the restored points (0 on a fresh start) and the
            // collection's maximum, timestamped now.
            mRunScore = new ExerciseDatabaseHandler.Score(mCollectionId, "", mSavedUserScore, mExerciseCollection.getMaxPoints(), false, new Date());
            initAnimations();

            countPages();
            updateScore(false);
            showTopbar();
            nextExercise();
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("ExerciseCollectionActivity: Exercises empty"));
            DebugToast.showDToast(this, "Exercises empty");
            finish();
        }
    }

    /**
     * The listeners switch visibility at animation start or end, which keeps the GONE checks in
     * the show and hide methods accurate. The check button is disabled as soon as its panel starts
     * hiding and re-enabled only when the show animation ends.
     */
    protected void initAnimations() {
        mTopBarShowAnim = AnimationUtils.loadAnimation(this, R.anim.top_popdown);
        mTopBarHideAnim = AnimationUtils.loadAnimation(this, R.anim.top_hide_slow);

        mFeedbackShowAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_popup);
        mFeedbackHideAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_hide);

        mCheckShowAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_popup);
        mCheckHideAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_hide);

        mTopBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTopBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTopBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        mFeedbackShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFeedbackView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });

        mFeedbackHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The end of the feedback hide animation is what moves on to the next exercise after
            // Continue is pressed.
            @Override
            public void onAnimationEnd(Animation animation) {
                mFeedbackView.setVisibility(View.GONE);
                onFeedbackPanelHidden();
            }

        });

        mCheckShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCheckPanelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCheckButton.setEnabled(true);
            }

        });

        mCheckHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCheckButton.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCheckPanelView.setVisibility(View.GONE);
            }

        });
    }

    private void onFeedbackPanelHidden() {
        nextExercise();
    }

    /**
     * With animation, bubbles fly only when the run score is above the value currently displayed.
     * The maximum is set before the value each time, because mRunScore can change between calls.
     */
    private void updateScore(boolean animate) {
        if (animate) {
            float currentScore = mScoreProgressView.getCurrentValue();

            if (mRunScore.getPoints() > currentScore) {
                animateProgressCircle();
            }

            mScoreProgressView.setMaxValue(mRunScore.getMaxPoints());
            mScoreProgressView.setValueAnimated(mRunScore.getPoints());
        } else {
            mScoreProgressView.setMaxValue(mRunScore.getMaxPoints());
            mScoreProgressView.setValue(mRunScore.getPoints());
        }
    }

    /**
     * Animated form, used after each score change during play.
     */
    private void updateScore() {
        updateScore(true);
    }

    /**
     * Resets only the display to 0; the run score itself is reset by the caller.
     */
    private void resetScore() {
        mScoreProgressView.setMaxValue(mRunScore.getMaxPoints());
        mScoreProgressView.setValue(0);
    }

    /**
     * Cancelling the Timer and clearing the handler queue stops pending ticks and a delayed timer
     * start from reaching views after destroy.
     */
    @Override
    protected void onDestroy() {
        setResult(1);
        FirebaseCrashlytics.getInstance().setCustomKey("courseId", "");
        FirebaseCrashlytics.getInstance().setCustomKey("lessonId", "");
        FirebaseCrashlytics.getInstance().setCustomKey("collectionId", "");
        FirebaseCrashlytics.getInstance().setCustomKey("exerciseIndex", "");

        timer.cancel();
        timeHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Spawns one bubble per 5 maximum points, truncated; for example, a maximum of 42 gives 8
     * bubbles. Each bubble starts at a random offset and travels to about (10, 20) near the
     * anchor, and it is removed from the anchor when its animation ends.
     */
    public void animateProgressCircle() {
        Random rand = new Random();
        float direction = 1.0F;

        // With a right-to-left user language, the horizontal start offset is mirrored.
        if (IDLanguage.fromLangShortCode(Utils.getUserLanguageCode()).isRtl()) {
            direction = -1.0F;
        }

        final int bubbleCount = (int) (mRunScore.getMaxPoints() / 5.0F);

        for (int i = 0; i < bubbleCount; ++i) {
            final View bubbleLayout = getLayoutInflater().inflate(R.layout.view_topbar_bubble, mBubbleAnchor, false);
            final ImageView image = (ImageView) bubbleLayout.findViewById(R.id.iv_topbar_bubble);
            image.setImageResource(R.drawable.topbar_progress_circle_bubble);

            // With a and b uniform in [0,1), (2a - b) * 0.5 lies in [-0.5, 1), and the floor of
            // 0.2 keeps every bubble visible.
            float scale = Math.max((2 * rand.nextFloat() - rand.nextFloat()) * 0.5F, 0.2F);
            image.setScaleX(scale);
            image.setScaleY(scale);

            // The start point is up to 299 px to the side (left unless mirrored) and 0 to 199 px
            // down. The moves below subtract these offsets again, while a scale step of 0 keeps
            // the size unchanged.
            image.setTranslationX(-rand.nextInt(300) * direction);
            image.setTranslationY(rand.nextInt(200));

            image.animate().translationXBy(-image.getTranslationX() + 10).translationYBy(-image.getTranslationY() + 20).scaleXBy(.0F).scaleYBy(.0F).setDuration(1300).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    mBubbleAnchor.removeView(bubbleLayout);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
            mBubbleAnchor.addView(bubbleLayout);
        }
    }

    /**
     * A null exercise is logged and ignored, which leaves the previous fragment on screen.
     */
    protected void initExerciseContainerFragment(Exercise exercise) {
        ExerciseContainerFragment ecs;

        if (exercise == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("ecs is null"));
            return;
        }

        // Exercises with solve set show feedback after Check, so redo and the mistake line are
        // available and the button reads Check. Other exercises advance right away, so the button
        // reads Continue.
        if (exercise.getSolve()) {
            mRedoButton.setEnabled(true);
            TextView mistakeTextView = findViewById(R.id.tv_mistake_feedback);

            if (mistakeTextView != null)
                mistakeTextView.setVisibility(View.VISIBLE);

            mCheckButton.setText(R.string.app_exercises_check);
        } else {
            mRedoButton.setEnabled(false);
            TextView mistakeTextView = findViewById(R.id.tv_mistake_feedback);

            if (mistakeTextView != null)
                mistakeTextView.setVisibility(View.GONE);

            mCheckButton.setText(R.string.app_exercises_continue);
        }

        // After a restore, the fragment for this page already exists under its tag and is reused,
        // so its state survives instead of being recreated.
        ecs = (ExerciseContainerFragment) getSupportFragmentManager().findFragmentByTag(getContainerFragmentTag());

        if (ecs == null) {

            // For this type, the trial limit is the timer duration in whole seconds, for example
            // 90000 ms giving 90; it is set only when a new fragment is created.
            if (exercise.getExerciseType() == Exercise.ExerciseType.INTRO_ARTICLE_TRAINER) {
                exercise.setMaxTrials((int) (mTimerDuration / 1000));
            }

            ecs = ExerciseFragmentFactory.createContainerFragment(exercise);
        }

        if (ecs == null) return;

        View skipButton = findViewById(R.id.tv_skip);
        if (skipButton != null) {
            skipButton.setVisibility((enableSkipExercises && ecs.canSkip() ? View.VISIBLE : View.GONE));
        }

        // Wordfall needs white action bar buttons
        if (ecs instanceof WordfallContainerFragment)
            setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
        else
            setActionBarButtonColor(ContextCompat.getColor(this, R.color.medium_light_grey));

        // See if should stop current audio file
        if (mCurrentFragment != null && mCurrentFragment.getView() != null) {
            // Check its audio play item
            AudioPlayerView currentAPV = (AudioPlayerView) mCurrentFragment.getView().findViewById(R.id.ap_exercise_audio_play);
            if (currentAPV != null) {
                currentAPV.stop();
            }
        }

        mCurrentFragment = ecs;
        mCurrentFragment.shouldAllowSkip(enableSkipExercises);
        showSkipButton((enableSkipExercises) && (mCurrentFragment.canSkip()));
        ecs.setListener(this);
        // The listener must be set and the progress pushed before the commit, because the fragment
        // reports back through these callbacks.
        updateExerciseProgress();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_exercise_container, ecs, getContainerFragmentTag());
        // This can run from the network callback after state was saved, where a plain commit would
        // throw IllegalStateException, so state loss is accepted instead.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Because the tag includes the page, it changes with every page, and the lookup above only
     * matches a fragment saved for the same page.
     */
    private String getContainerFragmentTag() {
        return TAG_CONTAINER_FRAGMENT + mCurrentPage;
    }


    /**
     * Totals the pages of all exercises as counted by the factory; for example, exercises with 1,
     * 2 and 1 pages give 4.
     */
    private void countPages() {
        mPages = 0;

        for (int i = 0; i < mExerciseCollection.size(); ++i) {
            mPages += ExerciseFragmentFactory.countPages(mExerciseCollection.getExercise(i));
        }


        // A page saved as -2 (saved while still at -1) is raised back to -1.
        if (mCurrentPage < -1) {
            mCurrentPage = -1;
        }
    }

    /**
     * Progress is passed 1-based, so page 0 of 4 shows as 1 of 4.
     */
    private void updateExerciseProgress() {
        mCurrentFragment.setCollectionProgress(mCurrentPage + 1, mPages);
    }

    /**
     * Both counters advance first; once the index passes the last exercise, the results are shown
     * instead. After the timer runs out, nothing advances.
     */
    private void nextExercise() {
        if (mTimerComplete) return;

        mCurrentPage++;
        mExerciseIndex++;

        if (mExerciseIndex >= mExerciseCollection.size()) {
            showResults();
            return;
        }

        try {
            FirebaseCrashlytics.getInstance().setCustomKey("exerciseIndex", String.valueOf(mExerciseIndex));

            //Store the score (to check and animate score update)
            if (mShowingFeedback) mShowingFeedback = false;
            else mScoreAtStartOfExercise = mRunScore.getPoints();

            Exercise exercise = mExerciseCollection.getExercise(mExerciseIndex);
            mCurrentExercise = exercise;
            Logging.e(_TAG, "ecs id: "+exercise.getParentObjectId());

            // Clears any check panel left from the previous exercise before the new fragment is
            // shown.
            onSelectionMade(false);
            initExerciseContainerFragment(exercise);
            updateExerciseProgress();
            updateActivityHeader(exercise);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the score stored before this run. It is 0 for placement tests and when there is no
     * stored record.
     */
    protected float commitResults() {
        float oldScore = 0;

        if (mExerciseCollection.isPlacementTest()) {
            PracticeResultParams resultParams = mExerciseCollection.getPracticeResultParams();

            if (resultParams != null) {

                if (mResultsPostParameters != null) {
                    resultParams.getParams().putAll(mResultsPostParameters);
                }

                // The result is posted asynchronously, so this method returns before any answer
                // arrives; the parsed recommendation is only logged.
                ZalvoVoApplication.getInstance().getCmsConnection().getPracticeResultResult(resultParams, mRunScore.getPoints(), mExerciseCollection.getMaxPoints(), new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String objectId, String xmlString) {
                        //parsing recommendation
                        PlacementTestRecommendation newRecommendation = LtvXmlParser.parsePlacementTestRecommendation(xmlString);

                        if (newRecommendation != null) {
                            Logging.d(_TAG, "Placement Test Recommendation:-");
                            Logging.d(_TAG, "     niveau: " + newRecommendation.getUserNiveau());
                            Logging.d(_TAG, "     recommended: " + newRecommendation.getRecommendedNiveau());
                            Logging.d(_TAG, "     product: " + newRecommendation.getProductShortCode());
                        }
                    }

                    @Override
                    public void onError(String id, int errorCode, String message) {
                        Logging.d(_TAG, "Placement Test Error");
                    }
                });
            }
        } else {
            // Collection id "0" or null means no stored score is looked up, so the run is compared
            // against 0. The stored score is read at the end of every run, so a run after "Try
            // again" is compared with the best score stored so far.
            if (mCollectionId != null && !mCollectionId.equals("0"))
                mDbScore = mDbHandler.getScore(mCollectionId);
            else mDbScore = null;

            if (mDbScore != null) {
                oldScore = mDbScore.getPoints();

                // A stored score higher than this run is kept and re-saved with a new timestamp,
                // to be pushed again (it may not have reached the server yet). Stored 30 and run
                // 25 keep 30. A run equal to or above the stored score is added as the new record.
                if (oldScore > mRunScore.getPoints()) {
                    mDbScore.setTimestamp(new Date());
                    mDbHandler.addScore(mDbScore, true); //Update score
                }
            }

            // An equal score also replaces the record; for example, stored 30 and run 30 saves the
            // run.
            if (mRunScore.getPoints() >= oldScore) {
                mDbHandler.addScore(mRunScore, true); //Add new score
            }
        }

        return oldScore;
    }

    /**
     * The best score shown is the larger of the stored score and this run; for example, stored 30
     * and run 25 shows 30.
     */
    protected void showResults() {
        hideTopbar();

        float bestScore = Math.max(commitResults(), mRunScore.getPoints());

        // See if should stop current audio file
        if (mCurrentFragment != null && mCurrentFragment.getView() != null) {
            // Check its audio play item
            AudioPlayerView currentAPV = (AudioPlayerView) mCurrentFragment.getView().findViewById(R.id.ap_exercise_audio_play);

            if (currentAPV != null) {
                currentAPV.stop();
            }
        }

        // For placement tests, the recommendation is picked from the run score truncated to an
        // int, for example 17.6 points looks up 17.
        if (mExerciseCollection.isPlacementTest()) {
            showSkipButton(false);
            mRecommendation = mExerciseCollection.getRecommendation((int) mRunScore.getPoints());

            if (mRecommendation != null) {
                String currentLevel = mRecommendation.getUserNiveau().toString();
                String recommendedLevel = mRecommendation.getRecommendedNiveau().toString();

                // The recommendation is saved with the collection's language and id and the
                // current time in milliseconds.
                if (mClientRepository != null) {
                    //Store the recommendation in the client repository
                    long utcTimestamp = new Date().getTime();

                    IDLanguage language = IDLanguage.fromLangShortCode(mExerciseCollection.getLanguage());

                    ClientRecommendationRecord record = new ClientRecommendationRecord(language, mExerciseCollection.getId(),
                            mRecommendation, utcTimestamp);
                    mClientRepository.insertRecord(record);
                }

                mCurrentFragment = PlacementTestResultsFragment.newInstance(mRunScore.getPoints(), bestScore, mRunScore.getMaxPoints(), mCourseId, mLessonId, mCollectionId, currentLevel, recommendedLevel, "");
            } else {
                mCurrentFragment = ExerciseResultsFragment.newInstance(mRunScore.getPoints(), bestScore, mRunScore.getMaxPoints(), mCourseId, mLessonId, mCollectionId);
            }
        } else {
            mCurrentFragment = ExerciseResultsFragment.newInstance(mRunScore.getPoints(), bestScore, mRunScore.getMaxPoints(), mCourseId, mLessonId, mCollectionId);
        }
        // The results fragment replaces the exercise under its own tag, so getContainerFragmentTag
        // lookups do not find it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
        transaction.commit();

        setActionBarButtonColor(ContextCompat.getColor(this, R.color.medium_light_grey));
    }

    /**
     * The title comes from the fragment just set in initExerciseContainerFragment, so this must
     * run after that call.
     */
    private void updateActivityHeader(Exercise exercise) {
        ActionBar topBar = getSupportActionBar();

        if (topBar != null) {
            topBar.setTitle(mCurrentFragment.getActivityTitle());
        }
    }

    /**
     * The animations run only from the opposite visibility, so repeated calls do not restart a
     * running animation; the visibility itself is switched by the listeners in initAnimations.
     */
    public void showTopbar() {
        if (mTopBar.getVisibility() == View.GONE) {
            mTopBar.startAnimation(mTopBarShowAnim);
        }
    }

    public void hideTopbar() {
        if (mTopBar.getVisibility() != View.GONE) {
            mTopBar.startAnimation(mTopBarHideAnim);
        }
    }

    public void showCheckButton() {
        if (mCheckPanelView.getVisibility() == View.GONE) {
            mCheckPanelView.startAnimation(mCheckShowAnim);
        }

    }

    public void hideCheckButton() {

        if (mCheckPanelView.getVisibility() != View.GONE) {
            mCheckPanelView.startAnimation(mCheckHideAnim);
        }

    }

    /**
     * The timer text is switched directly, without animation.
     */
    public void showTimer() {
        if (mTimerTextView.getVisibility() == View.GONE) {
            mTimerTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTimer() {
        if (mTimerTextView.getVisibility() == View.VISIBLE) {
            mTimerTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes seconds and stores milliseconds; it is ignored while the timer runs or after it has
     * completed. For example, 75 shows 01:15 and stores 75000.
     */
    public void setTimer(long duration) {
        if (!mTimerActive && !mTimerComplete) {
            mTimerDuration = duration * 1000;
            updateTimer(duration);
        }
    }

    /**
     * Formats seconds as minutes and seconds, for example 125 gives 02:05.
     */
    protected void updateTimer(long duration) {
        long sec = duration % 60;
        long min = duration / 60;
        @SuppressLint("DefaultLocale") String timerString = String.format(Locale.getDefault(), "%02d:%02d", min, sec);

        mTimerTextView.setText(timerString);
    }

    /**
     * Nothing starts until setTimer has given a duration. The end time is fixed now, while the
     * ticks begin 500 ms later, so that half second counts against the duration.
     */
    public void startTimer() {
        if (!mTimerActive && !mTimerComplete) {
            // Do not start timer if duration has not been set yet
            if (mTimerDuration == 0) return;
            mTimerEnd = System.currentTimeMillis() + mTimerDuration;
            mTimerActive = true;

            long seconds = mTimerDuration % 60000 / 1000;
            long minutes = mTimerDuration / 60000;

            @SuppressLint("DefaultLocale") String startText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            mTimerTextView.setText(startText);
            showTimer();

            timeHandler.postDelayed(() -> {
                // A cancelled java.util.Timer cannot schedule again, so a fresh one replaces it
                // before the ticks are scheduled every second.
                timer.cancel();
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        timeHandler.obtainMessage(1).sendToTarget();
                    }
                }, 0, 1000);
            }, 500);
        }
    }

    /**
     * Both steps keep their own guards; this just sets the duration and starts in one call.
     */
    public void startTimer(long duration) {
        if (!mTimerActive && !mTimerComplete) {
            setTimer(duration);
            startTimer();
        }
    }

    /**
     * Setting the flag is enough to stop progression, since nextExercise and onPageCompleted check
     * it.
     */
    protected void onTimerComplete() {
        mTimerComplete = true;
    }

    /**
     * An answer passes only when all components are correct, and 0 of 0 also counts as passed. A
     * failed single-component answer shows the error line, while partial credit on several
     * components shows an N-of-max message, for example 2 of 5.
     */
    public void showResultFooter(int components, int maxComponents, String mistake, String qualified) {
        boolean passed = components == maxComponents;

        // Save result footer variables
        mFeedbackCorrectComponents = components;
        mFeedbackMaxComponents = maxComponents;
        mFeedbackMistake = mistake;
        mFeedbackQualified = qualified;

        // Ensure hidden UI elements again
        setImmersiveMode();

        if (passed) {
            ((TextView) findViewById(R.id.tv_success)).setText(R.string.app_exercises_feedbackCorrect);
            findViewById(R.id.tv_success).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_error).setVisibility(View.GONE);
            findViewById(R.id.tv_mistake_feedback).setVisibility(View.GONE);
        } else {
            if (maxComponents == 1) {
                findViewById(R.id.tv_success).setVisibility(View.GONE);
                findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_success).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_error).setVisibility(View.GONE);
                String correctString = this.getString(R.string.app_exercises_feedbackNCorrect).replace("%%n%%", String.valueOf(components)).replace("%%max%%", String.valueOf(maxComponents));
                ((TextView) findViewById(R.id.tv_success)).setText(correctString);
            }
            TextView mistakeFeedbackView = (TextView) findViewById(R.id.tv_mistake_feedback);
            if (mistake != null && mistake.length() > 0) {
                mistakeFeedbackView.setVisibility(View.VISIBLE);
                mistakeFeedbackView.setText(mistake);
            } else {
                mistakeFeedbackView.setVisibility(View.GONE);
            }
        }
        ((TextView) findViewById(R.id.tv_qualified_feedback)).setText(qualified);

        // On the last page the button reads Finish; for example, page 4 of 5 pages gives 4 + 1 >=
        // 5.
        TextView cont = (TextView) findViewById(R.id.tv_continue);

        if (mCurrentPage + 1 >= mPages) {
            cont.setText(R.string.app_exercises_finish);
        } else {
            cont.setText(R.string.app_exercises_continue);
        }

        // The footer animation and the score animation run together; the next exercise loads only
        // after the footer is hidden again.
        mFeedbackView.startAnimation(mFeedbackShowAnim);
        updateScore();
    }

    public void hideResultFooter() {
        mFeedbackView.startAnimation(mFeedbackHideAnim);
    }

    /**
     * The check panel is hidden first, then the fragment checks the answer and reports back
     * through an onExerciseCompleted variant.
     */
    public void onCheckClick(View v) {
        hideCheckButton();
        mCurrentFragment.checkResults();
    }

    public void onContinueClick(View v) {
        hideResultFooter();
    }

    /**
     * Both counters step back so the next nextExercise call reloads this same exercise. The score
     * rolls back to its value at the start of the exercise, for example from 14 back to 10,
     * without animation.
     */
    public void onRedoExerciseClick(View v) {
        mExerciseIndex--;
        mCurrentPage--;

        mRunScore.setPoints(mScoreAtStartOfExercise);
        mScoreProgressView.setValue(mScoreAtStartOfExercise);

        if (mCurrentFragment != null)
            mCurrentFragment.reset();

        hideCheckButton();
        hideResultFooter();

        showTopbar();
    }

    public void onRedoClick(View v) {
        // Try again in results screen
        onTryAgainSelected();
    }

    /**
     * Rewinds to the state of a fresh start: score 0, counters at -1 and the timer lock cleared.
     */
    @Override
    public void onTryAgainSelected() {
        mRunScore.setPoints(0);
        mExerciseIndex = -1;
        mCurrentPage = -1;
        mTimerComplete = false;

        hideCheckButton();
        hideResultFooter();

        resetScore();
        showTopbar();
    }

    /**
     * With a placement recommendation, its level ids, level names and product code are returned as
     * RESULT_OK. Otherwise, if the flow has a next object, that object is opened. The activity
     * finishes in every case.
     */
    @Override
    public void onBackToOverviewSelected() {
        FlowData flowData = (FlowData) getIntent().getParcelableExtra("flow_object");

        if(mRecommendation != null){
            String currentLevel = mRecommendation.getUserNiveau().toString();
            String recommendedLevel = mRecommendation.getRecommendedNiveau().toString();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("current_niveau", mRecommendation.getUserNiveau().getId());
            returnIntent.putExtra("current_niveau_string", currentLevel);
            returnIntent.putExtra("recommended_niveau", mRecommendation.getRecommendedNiveau().getId());
            returnIntent.putExtra("recommended_niveau_string", recommendedLevel);
            returnIntent.putExtra("recommended_product_shortcode", mRecommendation.getProductShortCode());

            setResult(RESULT_OK, returnIntent);
        }else if (flowData != null && flowData.hasNextObject()) {
            Navigation.startFlowObjectActivity(this, flowData.nextFlowDataObject(),false,null);
        }

        finish();
    }

    /**
     * Restores at most one panel after a restore, giving the check panel priority over feedback;
     * the flags are cleared so this happens once.
     */
    @Override
    public void onContainerReady() {
        if (mShowSavedCheck) {
            mShowSavedCheck = false;

            onSelectionMade(true);
        } else if (mShowSavedFeedback) {
            mShowSavedFeedback = false;

            showResultFooter(mFeedbackCorrectComponents, mFeedbackMaxComponents, mFeedbackMistake, mFeedbackQualified);
        }
    }

    /**
     * While a selection is active the skip button is hidden, and it returns when the selection is
     * cleared, but only where skipping is enabled and the fragment allows it.
     */
    @Override
    public void onSelectionMade(boolean active) {
        if (mCurrentFragment != null && (enableSkipExercises)) {
            if (mCurrentFragment.canSkip())
                showSkipButton(!active);
        }

        if (active) {
            showCheckButton();
        } else {
            hideCheckButton();
        }
    }

    private void showSkipButton(boolean shouldShow) {
        View skipButton = findViewById(R.id.tv_skip);

        if (skipButton != null) {
            if (shouldShow) {
                skipButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A mistake clears the selection state, hiding Check and restoring Skip where allowed.
     */
    @Override
    public void onExerciseMistake() {
        onSelectionMade(false);
    }

    /**
     * Moves to the next page within a multi-page exercise without changing the exercise index.
     */
    @Override
    public void onPageCompleted() {
        if (!mTimerComplete) { //If timer expired don't change page
            mCurrentPage++;
            hideCheckButton();
            updateExerciseProgress();
        }
    }

    /**
     * The running score is relative to the start of the exercise, and the run score is only ever
     * raised here. For example, start 10 and running 3 gives 13; a later running 2 gives 12 and is
     * ignored.
     */
    @Override
    public void showScoreUpdate(float runningScore) {
        float newScore = mScoreAtStartOfExercise + runningScore;

        if (mRunScore.getPoints() < newScore) {
            if(mIsMultiplayer){
                mMultiplayerClient.updatePlayerProgress(newScore);
            }

            mRunScore.setPoints(newScore);
            updateScore();
        }
    }

    @Override
    public void onExerciseCompleted() {
        nextExercise();
    }

    @Override
    public void onExerciseCompleted(boolean wasCorrect) {
        nextExercise();
    }

    /**
     * Adds the exercise score to the run. Solve exercises then open the feedback footer, which
     * advances once Continue hides it; other exercises update the score and advance at once.
     */
    @Override
    public void onExerciseCompleted(int components, int maxComponents, String mistake, float score) {
        mRunScore.setPoints(mRunScore.getPoints() + score);

        boolean solve = (mCurrentExercise != null && mCurrentExercise.getSolve()); // Solve: true means that a result is shown on "Check"

        if (solve) {
            showResultFooter(components, maxComponents, mistake, "");
        } else {
            updateScore();
            nextExercise();
        }
    }

    /**
     * Component counts come from the answer lists, for example 3 correct and 1 wrong gives 3 of 4.
     */
    @Override
    public void onExerciseCompleted(List<ExerciseAnswer> correct, List<ExerciseAnswer> wrong, String mistake, float score) {
        int correctCount = correct.size();
        int maxCount = correct.size() + wrong.size();

        mRunScore.setPoints(mRunScore.getPoints() + score);

        boolean solve = (mCurrentExercise != null && mCurrentExercise.getSolve()); // Solve: true means that a result is shown on "Check"

        if (solve) {
            showResultFooter(correctCount, maxCount, mistake, "");
        } else {
            updateScore();
            nextExercise();
        }
    }

    @Override
    public void onContentViewed() {

    }

    /**
     * Back always goes through the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        confirmUserExit();
    }

    /**
     * Once the results screen is showing, the activity finishes without a prompt; during play, a
     * dialog asks first, and Cancel reapplies immersive mode.
     */
    public void confirmUserExit() {
        //if the results screen is shown we simply finish the activity without prompt
        if (mCurrentFragment != null && mCurrentFragment instanceof ExerciseResultsFragment) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);

            builder
                    .setMessage(R.string.app_exercises_checkExit)
                    .setTitle(R.string.app_exercises_checkExitTitle)

                    .setNegativeButton(R.string.app_general_cancel, (dialog, which) -> {
                        setImmersiveMode();
                    })
                    .setPositiveButton(R.string.app_general_ok, (dialogInterface, i) -> finish());

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void dismissKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setImmersiveMode() {
    }
}
