/*
 * Runs a sorting game in which shuffled answer words fly across the screen as balloons and the
 * user drags each one onto a top or bottom category area. onCreateView reads the exercise from the
 * arguments, fills and shuffles the open-answer list and wires three drop listeners; the start
 * button's animation then schedules a java.util.Timer task that checks every 100 ms whether the
 * ten-second gap has passed and, if so, calls showNextWord, which posts the balloon's creation to
 * the main thread. Each balloon's text view carries its outer view, its answer and its animator as
 * tags, which the touch listener and the drop listeners read back to score, remove or relaunch it.
 * Words go to mPassedAnswers when a flight ends and to a category list when dropped on an area.
 * Once those lists together reach the answer count, showResults either opens a result fragment or
 * reports completion.
 */
package com.zalvovo.apps.android.screens.exercise.wordfall;

import android.content.ClipData;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfall;
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfallAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseCollectionActivity;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WordfallContainerFragment extends ExerciseContainerFragment {
    private static final String _TAG               = "WordfallContainerFragment";
    /**
     * Key under which newInstance stores the exercise and onCreateView reads it back.
     */
    private static final String EXTRA_EXERCISE     = "exercise_object";
    private static final String STATE_VISIBLE_WORDS    = "wordfall_visible_words";
    private static final String STATE_WORD_PROGRESS    = "wordfall_word_progress";
    private static final String STATE_WORD_POSITION_VERTICAL    = "wordfall_word_position_vertical";

    /**
     * Set from the arguments in onCreateView; when it stays null the fragment finishes its
     * activity and builds no view.
     */
    private ExerciseWordfall ecs;

    String                          mQuestion;
    String                          mCategory1;
    String                          mCategory2;
    /**
     * Answers dropped on the top area, right or wrong; correctness only decides the feedback icon
     * and whether points are added to mScore.
     */
    List<ExerciseWordfallAnswer>    mCategory1Answers;
    /**
     * Answers dropped on the bottom area, kept the same way as mCategory1Answers.
     */
    List<ExerciseWordfallAnswer>    mCategory2Answers;
    /**
     * Answers whose balloon finished a flight or relaunch animation without being dropped on a
     * category area.
     */
    List<ExerciseWordfallAnswer>    mPassedAnswers;
    /**
     * Answers not yet released; filled and shuffled in onCreateView and drained from the front by
     * showNextWord on the main thread.
     */
    List<ExerciseWordfallAnswer>    mOpenAnswers;
    /**
     * Balloon child views added by showNextWord; getVisibleWordsData walks this list to log
     * positions.
     */
    List<View>  mVisibleWordViews;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment; onPause clears only what was posted through this handler.
     */
    Handler     mHandler;
    /**
     * Total answer count, fixed after shuffling; the progress text and the end-of-game check
     * compare against it.
     */
    int         mMaxAnswers             = 0;
    /**
     * Sum of getPoints of correctly sorted answers, sent with every fireShowScoreUpdateEvent call.
     */
    private float                   mScore;

    View        mBalloonTemplate        = null;

    LayoutInflater              mLayoutInflater;
    ViewGroup                              mRootView    = null;
    FrameLayout                            mTopClouds;
    FrameLayout                            mTopArea;
    FrameLayout                            mBottomArea;

    TextView                           mStartQuestion;
    TextView                           mStartWordsInfo;

    ImageView                              mIvTop;
    ImageView                              mIvBottom;
    ImageView                              mIvBottomResponse;
    ImageView                              mIvTopResponse;
    TextView                               mTvCurrent;
    TextView                               mStartButton;

    /**
     * Gap between words: WordfallTimerTask releases the next word once more than this has passed
     * since startTime.
     */
    final int showAnswerPerTime = 10 * 1000; // milliseconds (1 * 1000 == 1 second)
    /**
     * Gap between clouds, checked against startCloudTime by WordfallCloudTimerTask.
     */
    final int showCloudPerTime = 4 * 1000; // milliseconds (1 * 1000 == 1 second)

    /**
     * Root size in pixels, read in a post from onResume; all flight distances and durations are
     * derived from mWidth.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Read only while onCreateView builds the view, so shouldAllowSkip must be called before then
     * for the skip control to appear.
     */
    private boolean     mALlowSkip = false;
    /**
     * Keeps showResults to a single call, since the word timer keeps ticking until it is
     * cancelled.
     */
    private boolean     mResultsShown = false;
    /**
     * Reference times in ms for the word and cloud timers; written from both the timer thread and
     * the main thread.
     */
    long startTime          = 0;
    long startCloudTime     = 0;
    int lastBalloonRandomPosition = 0;

    /**
     * Creates the lists up front so the drag listeners and timer tasks can add to them without
     * null checks.
     */
    public WordfallContainerFragment() {
        mCategory1Answers = new ArrayList<ExerciseWordfallAnswer>();
        mCategory2Answers = new ArrayList<ExerciseWordfallAnswer>();
        mPassedAnswers    = new ArrayList<ExerciseWordfallAnswer>();
        mOpenAnswers      = new ArrayList<ExerciseWordfallAnswer>();
        mVisibleWordViews = new ArrayList<View>();
        mHandler          = new Handler();
    }

    /**
     * Stores the exercise as a Serializable argument, which onCreateView casts back to an
     * ExerciseWordfall.
     */
    public static WordfallContainerFragment newInstance(ExerciseWordfall ecs) {
        WordfallContainerFragment   fragment    = new WordfallContainerFragment();
        Bundle                      args        = new Bundle(2);

        args.putSerializable(EXTRA_EXERCISE, ecs);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args  = getArguments();

        if(args != null) {
            mExercise       = (Exercise) args.getSerializable(EXTRA_EXERCISE);
            ecs = (ExerciseWordfall) mExercise;
        }

        // Without an exercise there is nothing to play: the problem is recorded in Crashlytics,
        // noting when the arguments themselves were missing, the activity is finished and no view
        // is returned.
        if(ecs == null) {
            FirebaseCrashlytics crashlytics     = FirebaseCrashlytics.getInstance();
            String              ex              = "Exercise is NULL: " + this.getClass().getSimpleName() + ((args == null)?"   getArguments() is null": "");

            Exception   e   = new Exception(ex);
            crashlytics.recordException(e);

            // No sense to continue.
            getActivity().finish();

            return null;
        }

        mLayoutInflater = inflater;
        mRootView       = (ViewGroup) inflater.inflate(R.layout.fragment_wordfall, container, false);

        // Two categories are needed for the top and bottom targets; with fewer, the fields stay
        // unset and the plain layout is returned, though the container still reports ready.
        if(ecs.getCategories().size() > 1) {
            mQuestion   = ecs.getQuestions().get(0);
            mCategory1  = ecs.getCategories().get(0);
            mCategory2  = ecs.getCategories().get(1);

            // All answers are wordfall answers
            for(ExerciseAnswer answer : ecs.getAnswers()) {
                // The cast throws ClassCastException if the exercise holds any other answer type.
                ExerciseWordfallAnswer  tmp = (ExerciseWordfallAnswer) answer;

                mOpenAnswers.add(tmp);
            }

            // Shuffling once here fixes the release order for the whole game; mMaxAnswers is taken
            // while the list still holds every answer.
            Collections.shuffle(mOpenAnswers);
            mMaxAnswers = mOpenAnswers.size();

            mTopClouds          = mRootView.findViewById(R.id.fl_top_clouds);
            mIvTop              = mRootView.findViewById(R.id.iv_top);
            mIvBottom           = mRootView.findViewById(R.id.iv_bottom);
            mIvBottomResponse   = mRootView.findViewById(R.id.iv_wordfall_bottom_response);
            mIvTopResponse      = mRootView.findViewById(R.id.iv_wordfall_top_response);
            mTvCurrent          = mRootView.findViewById(R.id.tv_progress_text);
            mTopArea            = mRootView.findViewById(R.id.fl_top_area);
            mBottomArea         = mRootView.findViewById(R.id.fl_bottom_area);
            TextView startButton = mRootView.findViewById(R.id.btn_wordfall_start);

            View skip = mRootView.findViewById(R.id.tv_wordfall_skip);

            // Skipping reports the exercise as completed at once, with no results screen.
            if(skip != null && mALlowSkip){
                skip.setVisibility(View.VISIBLE);
                skip.setOnClickListener(v -> fireExerciseCompletedEvent());
            }

            // Both feedback icons start hidden; the show methods reveal them for one second after
            // each drop on a category area.
            hideBottomFeedback();
            hideTopFeedback();
            startButton.setOnClickListener(view -> startWordfall());

            // The root listener handles drops outside both areas by relaunching the balloon from
            // the drop point; the two area listeners sort the word.
            mRootView.setOnDragListener(mRootDragListener);
            mTopArea.setOnDragListener (mTopAreaDragListener);
            mBottomArea.setOnDragListener(mBottomAreaDragListener);

            updateStaticTextViews(mRootView);
            updateTextViews();

            // Progress stays hidden on the start screen and is shown when the start animation
            // ends.
            mTvCurrent.setVisibility(View.INVISIBLE);
        }
        

        // Reached for any non-null exercise, including when fewer than two categories exist.
        fireContainerReady();

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Logs the position of each visible balloon before the state is saved.
        getVisibleWordsData();

        super.onSaveInstanceState(outState);
    }

    @Override
    public  void    shouldAllowSkip(boolean allow){
        mALlowSkip  = allow;
    }

    /**
     * Holds one balloon's position and text.
     */
    private class VisibleWordData {
        public float    x;
        public float    y;
        public String   data;
    }

    /**
     * Reads each balloon's position and translation from mVisibleWordViews and logs them together
     * with the measured screen size.
     */
    private List<VisibleWordData> getVisibleWordsData() {
        List<VisibleWordData>  ret = new ArrayList<>();
        float x, y, tx, ty;

        Log.v(_TAG, "Screen size: (" + mWidth + "," + mHeight);
        for(View view :  mVisibleWordViews) {
            VisibleWordData vw = new VisibleWordData();

            x   = view.getX();
            tx  = view.getTranslationX();
            y   = view.getY();
            ty  = view.getTranslationY();
            Log.v(_TAG, "Visible Word: (" + x + "," + y + ") trans: (" + tx + "," + ty + ")   ");

        }

        return ret;
    }

    @Override
    public void onPause() {
        // Words, clouds and feedback hides are posted through their own Handler instances, so
        // those posts are not removed here.
        mHandler.removeCallbacksAndMessages(null);

        pauseWordfall();

        // clear UI references
        mTopClouds          = null;
        // updateTextViews and the feedback methods check these for null, so drops handled while
        // paused skip their UI changes.
        mIvTop              = null;
        mIvBottom           = null;
        mIvBottomResponse   = null;
        mIvTopResponse      = null;
        mTvCurrent          = null;
        mTopArea            = null;
        mBottomArea         = null;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // restore UI references

        mTopClouds          = mRootView.findViewById(R.id.fl_top_clouds);
        // Looked up again in mRootView, which is kept across pause, so these are the same views
        // that onPause cleared.
        mIvTop              = mRootView.findViewById(R.id.iv_top);
        mIvBottom           = mRootView.findViewById(R.id.iv_bottom);
        mIvBottomResponse   = mRootView.findViewById(R.id.iv_wordfall_bottom_response);
        mIvTopResponse      = mRootView.findViewById(R.id.iv_wordfall_top_response);
        mTvCurrent          = mRootView.findViewById(R.id.tv_progress_text);
        TextView startButton = mRootView.findViewById(R.id.btn_wordfall_start);
        mTopArea            = mRootView.findViewById(R.id.fl_top_area);
        mBottomArea         = mRootView.findViewById(R.id.fl_bottom_area);

        // Read in a post rather than directly, since the measured size is 0 before the root has
        // been measured.
        mRootView.post(() -> {
            mWidth = mRootView.getMeasuredWidth();
            mHeight = mRootView.getMeasuredHeight();
        });
    }

    private void pauseWordfall() {
        getVisibleWordsData();  // stub call
    }

    private void resumeWordfall() {

    }

    /**
     * Fills the category labels and the start screen; the %%max%% placeholder becomes the answer
     * count, e.g. 12.
     */
    private void updateStaticTextViews(View root) {
        TextView    tv;

        tv = root.findViewById(R.id.tv_top_text);
        tv.setText(mCategory1);

        tv = root.findViewById(R.id.tv_bottom_text);
        tv.setText(mCategory2);

        String  strStart    = getString(R.string.app_exercises_wordfall_wordsMax).replace("%%max%%", String.valueOf(mMaxAnswers));
        TextView tvQuestion = root.findViewById(R.id.tv_wordfall_start_question);
        TextView tvWords    = root.findViewById(R.id.tv_wordfall_start_words);
        tvQuestion.setText(mQuestion);
        tvWords.setText(strStart);


    }

    /**
     * n counts released words, not sorted ones: with 12 answers and 9 still open, %%n%% becomes 3
     * and %%max%% 12. The score event fires even while the progress view is null.
     */
    private void updateTextViews() {
        if (mTvCurrent != null) {
            String strTvCurrent = getString(R.string.app_exercises_wordfall_wordsNOfMax)
                    .replace("%%n%%", String.valueOf(mMaxAnswers - mOpenAnswers.size()))
                    .replace("%%max%%", String.valueOf(mMaxAnswers));

            mTvCurrent.setText(strTvCurrent);
        }

        fireShowScoreUpdateEvent(mScore);
    }

    TextView    mSelectedTextView   = null;
    /**
     * Resets the selected word to the default word background; does nothing while no view is
     * selected.
     */
    private void unselectSelectedTextView() {
        if(mSelectedTextView != null) {
            mSelectedTextView.setBackgroundResource(R.drawable.wordfall_word_button);
        }
    }

    /**
     * Plays a 300 ms bounce that shrinks the start button from 102.5% to 100% around its top-left
     * corner; only when it ends is the start screen hidden and the game started.
     */
    private void startWordfall() {
        ScaleAnimation  anim    = new ScaleAnimation(1.025f, 1.0f, 1.025f, 1.0f, 0.0f, 0.0f);
        anim.setDuration(300);
        anim.setInterpolator(new BounceInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View root = getView();
                if (root != null) {
                    root.findViewById(R.id.btn_wordfall_start).setVisibility(View.GONE);
                    root.findViewById(R.id.tv_wordfall_start_words).setVisibility(View.GONE);
                    root.findViewById(R.id.tv_wordfall_start_question).setVisibility(View.GONE);
                }
                mTvCurrent.setVisibility(View.VISIBLE);

                // The task constructor resets startTime and triggerTimer then moves it ten seconds
                // back, so the first word comes within a tick or two instead of after ten seconds.
                WordfallTimerTask wordfallTimerTask = new WordfallTimerTask();
                // Runs on the Timer's own background thread every 100 ms with no initial delay;
                // showNextWord posts its view work to the main thread.
                timer.scheduleAtFixedRate(wordfallTimerTask, 0, 100);
                triggerTimer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        getView().findViewById(R.id.btn_wordfall_start).startAnimation(anim);
    }

    /**
     * Converts a drag event's view-local coordinates to screen coordinates using the view's
     * visible rectangle origin: a point at (30,40) in a view whose rectangle starts at (100,500)
     * gives (130,540).
     */
    public static Point getTouchPositionFromDragEvent(View item, DragEvent event) {
        Rect rItem = new Rect();
        item.getGlobalVisibleRect(rItem);
        return new Point(rItem.left + Math.round(event.getX()), rItem.top + Math.round(event.getY()));
    }

    /**
     * Tests against the visible part of the view only, so clipped regions never count.
     */
    public static boolean isTouchInsideOfView(View item, Point touchPoint) {
        Rect rItem = new Rect();
        item.getGlobalVisibleRect(rItem);
        return isTouchInsideOfRect(touchPoint, rItem);
    }

    /**
     * Strict comparisons: a point exactly on an edge counts as outside, e.g. x equal to left
     * returns false.
     */
    public static boolean isTouchInsideOfRect(Point touchPoint, Rect rItem) {
        return touchPoint.x > rItem.left && touchPoint.x < rItem.right
                && touchPoint.y > rItem.top && touchPoint.y < rItem.bottom;
    }

    /**
     * Handles drops outside both category areas: the word is not scored, the word timer restarts
     * so the next word waits the full ten seconds, and the balloon resumes its flight from the
     * drop point.
     */
    private final View.OnDragListener mRootDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();

            switch(action) {
                case DragEvent.ACTION_DROP: {
                    Logging.d(_TAG, "... drop");
                    // The local state is the balloon child that the touch listener passed to
                    // startDrag; tag 1 marks the drag as handled so the ACTION_DRAG_ENDED branch
                    // does not relaunch it.
                    View            text                = (View) event.getLocalState();
                    text.setTag(1);
                    resetTimer();
                    TextView        tv                  = text.findViewById(R.id.tv_balloon_text);
                    View            parentBalloon       = (View) tv.getTag(R.id.wordfall_tag_parent);
                    if(parentBalloon != null)
                    {
                        View            balloon             = parentBalloon.findViewById(R.id.fl_balloon_template);
                        ExerciseWordfallAnswer  answer              = (ExerciseWordfallAnswer) tv.getTag(R.id.wordfall_tag_answer);
                        Logging.d(_TAG, "... in: " + balloon.getTranslationX() + ", " + balloon.getTranslationY());
                        int wid = mWidth;
                        // Starts 200 px left of the drop x and flies to -mWidth/2; a drop at x 600
                        // with mWidth 1080 gives startX 400, a 940 px move and 9400 ms, i.e. 10 ms
                        // per pixel.
                        float startX = event.getX() - 200;
                        float translationX = startX + wid * 0.5f;
                        float duration = 0.1f;
                        float timeToCrossScreen = Math.abs(translationX / duration);

                        // fix the translation to the location of the drop point
                        balloon.setTranslationX(startX);
                        balloon.setTranslationY(event.getY() - 50);
                        Logging.d(_TAG, "... translated to: " + startX + ", " + (event.getY() - 50));
                        ViewPropertyAnimator anim = balloon
                                .animate()
                                .translationXBy(-translationX)
                                .setInterpolator(new LinearInterpolator())
                                .setDuration((long) timeToCrossScreen)
                                .withEndAction(() ->{
                                    // When the flight ends the word counts as passed and the outer
                                    // balloon is removed from the root.
                                    balloon.setVisibility(View.GONE);
                                    mPassedAnswers.add(answer);
                                    mRootView.removeView(parentBalloon);
                                    mVisibleWordViews.remove(balloon);
                                    Logging.d(_TAG, "... removed");
                                });

                        // Undoes the alpha 0 set when the drag started, which hid the balloon
                        // behind its drag shadow.
                        parentBalloon.setAlpha(1f); // Make sure everything is all good.

                        anim.start();
                    }
                }
            }

            // Returning true for every event, including ACTION_DRAG_STARTED, keeps the root
            // receiving the drag and its drop.
            return true;
        }
    };

    /**
     * Sorts the dragged word into category 1 whether or not it belongs there; its category is
     * compared with mCategory1 only to pick the feedback icon and decide whether its points are
     * added.
     */
    private final View.OnDragListener mTopAreaDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();

            switch(action) {
                case DragEvent.ACTION_DROP: {
                    View            text                = (View) event.getLocalState();
                    text.setTag(1);
                    TextView        tv                  = text.findViewById(R.id.tv_balloon_text);
                    ExerciseWordfallAnswer  answer              = (ExerciseWordfallAnswer) tv.getTag(R.id.wordfall_tag_answer);

                    // Tag 1 is already set before this check, so even without an answer tag the
                    // drag end will not relaunch the balloon.
                    if(answer != null) {
                        mCategory1Answers.add(answer);
                        View    balloon;

                        // The parent tag is the outer inflated balloon, the view that showNextWord
                        // added to mRootView.
                        balloon = (View) tv.getTag(R.id.wordfall_tag_parent);

                        mRootView.removeView(balloon);
                        mVisibleWordViews.remove(balloon);

                        if(Objects.equals(answer.getCategory(), mCategory1)) {
                            showTopFeedback(true);
                            mScore += answer.getPoints();
                        } else {
                            showTopFeedback(false);
                        }

                        updateTextViews();
                        // triggerTimer brings the next word within about one 100 ms tick instead
                        // of ten seconds.
                        triggerTimer();
                    }


                }
            }

            return true;
        }
    };

    /**
     * Mirror of the top listener for category 2, using mCategory2Answers and the bottom feedback
     * icon.
     */
    private final View.OnDragListener mBottomAreaDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();

            switch(action) {
                case DragEvent.ACTION_DROP: {
                    View            text                = (View) event.getLocalState();
                    text.setTag(1);
                    TextView        tv                  = text.findViewById(R.id.tv_balloon_text);
                    ExerciseWordfallAnswer  answer              = (ExerciseWordfallAnswer) tv.getTag(R.id.wordfall_tag_answer);

                    if(answer != null) {
                        mCategory2Answers.add(answer);

                        View    balloon;

                        balloon = (View) tv.getTag(R.id.wordfall_tag_parent);
                        mRootView.removeView(balloon);
                        mVisibleWordViews.remove(balloon);

                        if(Objects.equals(answer.getCategory(), mCategory2)) {
                            showBottomFeedback(true);
                            mScore += answer.getPoints();
                        } else {
                            showBottomFeedback(false);
                        }

                        updateTextViews();
                        triggerTimer();
                    }
                }
            }

            return true;
        }
    };

    @Override
    public boolean canSkip() {
        return false;
    }

    /**
     * timer runs WordfallTimerTask after the start animation; cloudTimer is cancelled by
     * showNextCloud once no words remain and in onDestroy. A Timer cannot schedule new tasks after
     * cancel.
     */
    final Timer timer = new Timer();
    final Timer cloudTimer = new Timer();

    /**
     * Moves startTime ten seconds back so the next check already finds the gap elapsed: at time
     * 50000 startTime becomes 40000, and a tick at 50001 sees 10001 > 10000.
     */
    private void triggerTimer() {
        startTime = System.currentTimeMillis() - showAnswerPerTime;
    }

    /**
     * Restarts the ten-second wait from now; called when a word is released and when a balloon is
     * relaunched after a drop on the root or a drag end.
     */
    private void resetTimer() {
        startTime = System.currentTimeMillis();
    }

    private void resetCloudTimer() {
        startCloudTime = System.currentTimeMillis();
    }

    /**
     * Polled every 100 ms; the strict comparison releases a word on the first tick after more than
     * ten seconds.
     */
    private class WordfallTimerTask extends TimerTask {

        public WordfallTimerTask() {
            resetTimer();
        }

        @Override
        public void run() {

            if (System.currentTimeMillis() - startTime > showAnswerPerTime) {
                showNextWord();
            }
        }
    }

    /**
     * The constructor already releases one cloud and resets startCloudTime; run releases another
     * once more than four seconds have passed, or when no time at all has passed since the reset.
     */
    private class WordfallCloudTimerTask extends TimerTask {
        public WordfallCloudTimerTask() {
            showNextCloud();
            resetCloudTimer();
        }

        @Override
        public void run() {
            if (System.currentTimeMillis() - startCloudTime > showCloudPerTime ||
                    System.currentTimeMillis() - startCloudTime == 0) {
                showNextCloud();
            }
        }
    }

    private void showNextCloud() {
        // Clouds appear only while words remain open; once the list is empty the cloud timer is
        // cancelled.
        if (mOpenAnswers != null && mOpenAnswers.size() > 0) {
            resetCloudTimer();
            new Handler(Looper.getMainLooper()).post(() -> {
                Random random = new Random();
                // Inflated without attaching; the post adds it to mTopClouds after the animation
                // is set up.
                View cloud = mLayoutInflater.inflate(R.layout.view_wordfall_cloud, (ViewGroup) getView(), false);
                ImageView cloudImage =  cloud.findViewById(R.id.iv_cloud_image);

                // Picks one of three cloud drawables by name; getIdentifier returns 0 when no
                // drawable has that name.
                int i = random.nextInt(3);
                String cloudId = "wordfall_cloud" + (i + 1);

                int resId = getResources().getIdentifier(cloudId, "drawable", getContext().getPackageName());
                cloudImage.setImageResource(resId);

                int wid = mWidth;
                // Clouds start one screen width plus their own width to the right; an unmeasured
                // cloud has width 0, so with mWidth 1080 startX is 1080 and the move is -1620 px.
                float startX = mRootView.getTranslationX() + wid + cloud.getWidth();
                float translationX = -wid - (int) (wid * 0.5f);
                float duration = 0.02f;

                // Dividing by 0.02 gives 50 ms per pixel: 1620 px takes 81000 ms, or 162000 ms
                // when the random factor is 2.
                double timeToCrossScreen = Math.abs(translationX / duration);
                timeToCrossScreen *= random.nextInt(2) + 1;

                cloudImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cloudImage.setScaleX(0.4f);
                cloudImage.setScaleY(0.4f);

                cloud.setTranslationX(startX);
                // Random offset of -10, 0 or 10 around 100 px, so y is 90, 100 or 110.
                cloud.setTranslationY((random.nextInt(3) - 1) * 10 + 100); // here change translation for random position
                cloud.animate()
                        .translationXBy(translationX)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration((long) timeToCrossScreen)
                        .withEndAction(() ->{
                                    cloud.setVisibility(View.GONE);
                                    mRootView.removeView(cloud);
                                }
                        ).start();
                mTopClouds.addView(cloud);
            });

        } else {
            cloudTimer.cancel();
        }
    }

    // Starts a drag on the first move of a balloon and resumes its flight when released
    private final View.OnTouchListener mBalloonTouchListener = new View.OnTouchListener() {
        private final float TAP_THRESHOLD = 0;
        // Raw screen coordinates of the last ACTION_DOWN and the text view hidden by the current
        // drag; one listener instance serves every balloon, so these belong to whichever balloon
        // was touched last.
        float startX = 0, startY = 0;
        boolean bDragging = false;
        View hiddenView = null;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getRawX(), y = event.getRawY();
            // Squared distance from the touch-down point; any movement above 0 starts a drag.
            float dist = (x - startX) * (x-startX) + (y-startY) * (y-startY);

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                {
                    Logging.e("BalloonDrag", "hover enter");
                    break;
                }

                case MotionEvent.ACTION_OUTSIDE:
                {
                    Logging.e("BalloonDrag", "outside");
                    break;
                }
                // Returning true claims the gesture so later MOVE and UP events reach this
                // listener.
                case MotionEvent.ACTION_DOWN: {
                    Logging.e("BalloonDrag", "Down: " + x + ", " + y);
                    bDragging = false;
                    startX = event.getRawX();
                    startY = event.getRawY();
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                {
                    Logging.e("BalloonDrag", "Cancel");
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    Logging.e("BalloonDrag", "Move: " + x + ", " + y +"   diff: " +dist + " drag: " + bDragging);
                    if(!bDragging && dist > 0) {
                        bDragging = true;
                        Logging.e("BalloonDrag", "Move: " + x + ", " + y);

                        // The touched balloon child serves as both shadow source and local state,
                        // which the drop listeners read back.
                        view.startDrag(ClipData.newPlainText("", ""),
                                new View.DragShadowBuilder(view),
                                view,
                                0);

                        // Per-drag listener on the balloon child; only ACTION_DRAG_ENDED does
                        // work, relaunching the balloon when no drop listener has set its tag to
                        // 1.
                        View.OnDragListener dragListener = (v, event1) -> {
                            switch (event1.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    Logging.e("BalloonDrag2", "ACTION_DRAG_STARTED");
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    Logging.e("BalloonDrag2", "ACTION_DRAG_ENTERED");
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    Logging.e("BalloonDrag2", "ACTION_DRAG_EXITED");
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    Logging.e("BalloonDrag2", "ACTION_DRAG_LOCATION");
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    Logging.e("BalloonDrag2", "ACTION_ENDED");

                                    View snapDragView = (View) event1.getLocalState(); // cleanup the tag stuff
                                    // Tag 0 is set below when the drag starts and each drop
                                    // listener sets 1, so any other value here means the drag
                                    // ended without a handled drop.
                                    if (((int) snapDragView.getTag()) != 1) {

                                        resetTimer();

                                        snapDragView.setTag(1);

                                        TextView tv = snapDragView.findViewById(R.id.tv_balloon_text);
                                        View parentBalloon = (View) tv.getTag(R.id.wordfall_tag_parent);
                                        if (parentBalloon != null)
                                        {
                                            View balloon = parentBalloon.findViewById(R.id.fl_balloon_template);
                                            ExerciseWordfallAnswer answer = (ExerciseWordfallAnswer) tv.getTag(R.id.wordfall_tag_answer);
                                            int wid = mWidth;

                                            // Restarts at the right edge: with mWidth 1080, startX
                                            // 1080 and a 1620 px move over 16200 ms; y is half the
                                            // root height plus -50, 0 or 50.
                                            float startX = mRootView.getTranslationX() + wid;
                                            float translationX = startX + wid * 0.5f;
                                            float duration = 0.1f;
                                            float timeToCrossScreen = Math.abs(translationX / duration);

                                            Logging.e(_TAG, "startX " + startX + ", dist " + translationX + ", time " + (long) timeToCrossScreen);

                                            // restart the balloon from the right edge
                                            Random random = new Random();
                                            balloon.setTranslationX(startX);
                                            balloon.setTranslationY((random.nextInt(3) - 1) * 50 + mRootView.getHeight() * 0.5f);
                                            ViewPropertyAnimator anim = balloon
                                                    .animate()
                                                    .translationXBy(-translationX)
                                                    .setInterpolator(new LinearInterpolator())
                                                    .setDuration((long) timeToCrossScreen)
                                                    .withEndAction(() -> {
                                                        balloon.setVisibility(View.GONE);
                                                        mPassedAnswers.add(answer);
                                                        mRootView.removeView(parentBalloon);
                                                    });

                                            parentBalloon.setAlpha(1f); // Make sure everything is all good.

                                            anim.start();
                                        }
                                    } else {
                                        Logging.e("BalloonDrag2", "Ended proper drop");
                                    }
                                    break;
                                case DragEvent.ACTION_DROP:
                                    Logging.e("BalloonDrag2", "ACTION_DROP");
                                    break;
                                default:
                                    Logging.e("BalloonDrag2", "UNKNOWN ACTION EVENT: " + event1.getAction());
                                    break;
                            }
                            // Returning false means the balloon itself never accepts a drop.
                            return false;
                        };

                        view.setOnDragListener(dragListener);

                        // Marks the drag as not yet dropped until a drop listener sets 1.
                        view.setTag(0);

                        TextView textView = view.findViewById(R.id.tv_balloon_text);
                        if (textView != null) {
                            final View hiddenView1 = textView;
                            hiddenView = hiddenView1;
                            // The animator stored by showNextWord; cancelling it stops the flight
                            // so the balloon can be hidden and later relaunched.
                            final ViewPropertyAnimator svAnim = (ViewPropertyAnimator) hiddenView1.getTag(R.id.wordfall_tag_animator);

                            svAnim.cancel();
                            View viewToHide = (View) hiddenView1.getTag(R.id.wordfall_tag_parent);
                            // Alpha 0 hides the balloon so only the drag shadow shows; the drop
                            // handlers and the UP branch set it back to 1.
                            viewToHide.setAlpha(0f);
                        }

                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    Logging.e("BalloonDrag", "Up: " + x + ", " + y);

                    // Only a MOVE that started a drag sets bDragging; a plain tap just returns
                    // true.
                    if(bDragging)
                    {
                        if(hiddenView!= null)
                        {
                            View snapParent = (View) hiddenView.getTag(R.id.wordfall_tag_parent);
                            snapParent.setAlpha(1);

                            View parentBalloon = (View) hiddenView.getTag(R.id.wordfall_tag_parent);
                            if (parentBalloon != null)
                            {
                                View balloon = parentBalloon.findViewById(R.id.fl_balloon_template);
                                ExerciseWordfallAnswer answer = (ExerciseWordfallAnswer) hiddenView.getTag(R.id.wordfall_tag_answer);
                                // Reuses the raw x of the touch-down as the new translation:
                                // startX 800 with mWidth 1080 moves 1340 px over 13400 ms.
                                float startX = this.startX;
                                int wid = mWidth;
                                float translationX = startX + wid * 0.5f;
                                float duration = 0.1f;

                                float timeToCrossScreen = Math.abs(translationX / duration);

                                Logging.e("BalloonDrag", "Resuming animation startX " + startX + ", dist " + translationX + ", time " + (long) timeToCrossScreen);

                                // continue from the position where the touch started
                                balloon.setTranslationX(startX);
                                ViewPropertyAnimator anim = balloon
                                        .animate()
                                        .translationXBy(-translationX)
                                        .setInterpolator(new LinearInterpolator())
                                        .setDuration((long) timeToCrossScreen)
                                        .withEndAction(() -> {
                                            balloon.setVisibility(View.GONE);
                                            mPassedAnswers.add(answer);
                                            mRootView.removeView(parentBalloon);
                                            Logging.e("XXX", "Done");
                                        });
                                anim.start();
                            }
                        }
                    }

                    bDragging = false;
                    return true;
                }
            }
            return false;
        }

    };

    /**
     * Called on the timer thread: while answers remain it resets the timer and posts the release
     * of the first open answer to the main thread; otherwise it posts the end-of-game check.
     */
    private void showNextWord() {
        if (mOpenAnswers != null && mOpenAnswers.size() > 0) {
            resetTimer();
            new Handler(Looper.getMainLooper()).post(() -> {
                // When the fragment is detached the post ends before removing anything, so the
                // answer stays in mOpenAnswers.
                if (isDetached()) {
                    return;
                }
                // Removed on the main thread; from here the progress text counts the word as done.
                final ExerciseWordfallAnswer answer = mOpenAnswers.remove(0);
                if (answer != null) {
                    Random random = new Random();
                    View balloon = mLayoutInflater.inflate(R.layout.fragment_wordfall_balloon_template, (ViewGroup) getView(), false);
                    View balloonChild = balloon.findViewById(R.id.fl_balloon_template);

                    ImageView balloonIV = balloonChild.findViewById(R.id.iv_balloon_image);
                    if(balloonIV != null) {

                        // One of three balloon drawables, chosen by name.
                        String i = "wordfall_balloon" + (new Random().nextInt(3) + 1);
                        Logging.e(_TAG, "resName: " + i);

                        try {
                            int resId = getResources().getIdentifier(i, "drawable", getActivity().getPackageName());

                            balloonIV.setImageResource(resId);

                        } catch (IllegalStateException ise) {
                            // getResources throws IllegalStateException once the fragment is no
                            // longer attached. Either failure is recorded and the post ends, so
                            // the removed answer is neither shown nor placed in any list.
                            FirebaseCrashlytics crashlytics     = FirebaseCrashlytics.getInstance();

                            crashlytics.recordException(ise);

                            return;
                        }
                        catch (Exception e) {
                            FirebaseCrashlytics crashlytics     = FirebaseCrashlytics.getInstance();

                            crashlytics.recordException(e);

                            return;
                        }
                    }

                    TextView balloonTV = balloonChild.findViewById(R.id.tv_balloon_text);

                    balloonTV.setText(answer.getText());
                    // These tags link the text view back to the outer balloon, its answer and
                    // later its animator; the touch and drop listeners read them to act on the
                    // whole balloon.
                    balloonTV.setTag(R.id.wordfall_tag_parent, balloon);
                    balloonTV.setTag(R.id.wordfall_tag_answer, answer);


                    // The touch listener sits on the child, which is why drags carry the child as
                    // local state.
                    balloonChild.setOnTouchListener(mBalloonTouchListener);

                    int wid = mWidth;
                    // With mWidth 1080 and an unmeasured balloon width of 0, startX is 1080 and
                    // translationX 1620, so the balloon flies to -540.
                    float startX = mRootView.getTranslationX() + wid + balloon.getWidth() * 0.5f;
                    float translationX = startX + wid * 0.5f;
                    float duration = 0.1f;

                    // Dividing by 0.1 gives 10 ms per pixel: 1620 px takes 16200 ms, longer than
                    // the ten-second release gap, so two balloons can be in flight at once.
                    double timeToCrossScreen = Math.abs(translationX / duration);

                    Logging.e(_TAG, "startX " + startX + ", dist " + translationX + ", time " + (long) timeToCrossScreen);


                    balloonChild.setTranslationX(startX);
                    // y is half the root height plus -50, 0 or 50, e.g. 850, 900 or 950 for a
                    // height of 1800.
                    balloonChild.setTranslationY((random.nextInt(3) - 1) * 50 + mRootView.getHeight() * 0.5f); // here change translation for random position

                    ViewPropertyAnimator anim = balloonChild.animate().translationXBy(-translationX)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration((long) timeToCrossScreen)
                            .withEndAction(() ->{
                                // Exceptions in this end action are recorded in Crashlytics rather
                                // than thrown from the animation callback.
                                try {
                                    balloonChild.setVisibility(View.GONE);
                                    mPassedAnswers.add(answer);
                                    mRootView.removeView(balloon);

                                } catch (Exception ise) {
                                    FirebaseCrashlytics crashlytics     = FirebaseCrashlytics.getInstance();

                                    crashlytics.recordException(ise);

                                }
                            } );

                    anim.start();
                    // Stored once the animation has started, so the touch listener can cancel
                    // exactly this animation when a drag begins.
                    balloonTV.setTag(R.id.wordfall_tag_animator, anim);

                    balloon.setTag(R.id.wordfall_tag_answer, answer);

                    // The outer balloon goes into mRootView while the list keeps the animated
                    // child.
                    mRootView.addView(balloon);
                    mVisibleWordViews.add(balloonChild);


                }
                updateTextViews();
            });
        } else {
            // Reached only after every word has been released. Results are shown once each word is
            // in one of the passed, top or bottom lists. Words still in flight keep the count
            // below mMaxAnswers until their animation ends.
            // The lists are changed on the main thread, so the check and the results run there.
            new Handler(Looper.getMainLooper()).post(() -> {
                // mResultsShown guards against repeat calls, since each 100 ms tick posts this
                // check again until timer.cancel runs.
                if (!mResultsShown && mPassedAnswers.size() + mCategory1Answers.size() + mCategory2Answers.size() >= mMaxAnswers) {
                    mResultsShown = true;
                    showResults();
                    timer.cancel();
                }
            });
        }
    }

    /**
     * Timer.cancel may be called more than once, so cancelling again in onDestroy has no further
     * effect.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        cloudTimer.cancel();
    }

    /**
     * Shows the correct or wrong icon and hides it again one second later; skipped while paused,
     * when the view reference is null.
     */
    private void showTopFeedback(boolean correct) {
        if(mIvTopResponse != null) {
            mIvTopResponse.setVisibility(View.VISIBLE);

            if(correct) {
                mIvTopResponse.setBackgroundResource(R.drawable.wordfall_correct_button);
            } else {
                mIvTopResponse.setBackgroundResource(R.drawable.wordfall_wrong_button);
            }

            mIvTopResponse.invalidate();

             new Handler(Looper.getMainLooper()).postDelayed(() -> hideTopFeedback(), 1 * 1000);
        }
    }

    /**
     * Same as showTopFeedback for the bottom area's icon.
     */
    private void showBottomFeedback(boolean correct) {
        if(mIvBottomResponse != null) {
            mIvBottomResponse.setVisibility(View.VISIBLE);

            if(correct) {
                mIvBottomResponse.setBackgroundResource(R.drawable.wordfall_correct_button);
            } else {
                mIvBottomResponse.setBackgroundResource(R.drawable.wordfall_wrong_button);
            }

            mIvBottomResponse.invalidate();

            new Handler(Looper.getMainLooper()).postDelayed(() -> hideBottomFeedback(), 1 * 1000);
        }
    }

    private void hideTopFeedback() {
        if(mIvTopResponse != null) {
            mIvTopResponse.setVisibility(View.INVISIBLE);

            mIvTopResponse.invalidate();
        }
    }

    private void hideBottomFeedback() {
        if(mIvBottomResponse != null) {
            mIvBottomResponse.setVisibility(View.INVISIBLE);

            mIvBottomResponse.invalidate();
        }
    }

    /**
     * When the exercise asks for a solution, the result fragment replaces the exercise container
     * and receives the three answer lists; otherwise completion is reported at once.
     * commitAllowingStateLoss lets the swap happen even after the activity has saved its state.
     */
    private void showResults() {
        if (ecs.getSolve()) {
            WordfallResultFragment fragment = WordfallResultFragment.newInstance(ecs, mCategory1Answers, mCategory2Answers, mPassedAnswers);

            // The cast requires the hosting activity to be an ExerciseCollectionActivity.
            fragment.setListener((ExerciseCollectionActivity) getActivity());

            try {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_exercise_container, fragment, "big")
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else  {
            fireExerciseCompletedEvent();
        }
    }
}
