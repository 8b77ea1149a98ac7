/*
 * Shows the score screen after an exercise. newInstance builds an arguments bundle, and onCreate
 * reads it back into fields. onCreateView then fills in the score texts, the winner icon, the
 * encouragement message and the button labels, embeds a lesson detail bar, and asks the
 * application's CMS connection to push user scores. Animations follow the resume and pause cycle:
 * onResume re-finds the score view and calls initAnimation, and onPause calls clearAnimation to
 * cancel the animators and drop delayed cloud starts. Button clicks go to a listener that is
 * either set through setListener before attachment or taken from the host context in onAttach, and
 * onDetach clears it.
 */
package com.zalvovo.apps.android.screens.exercise.results;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetor.composecms.api.XmlUtil;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.lesson_detail_bar.LessonDetailBarFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ExerciseResultsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExerciseResultsFragment extends ExerciseContainerFragment {
    private static final String _TAG = "ExerciseResultsFragment";
    // the fragment initialization parameters
    private static final String ARG_USER_SCORE = "userScore";
    private static final String ARG_MAX_SCORE = "maxScore";
    private static final String ARG_MAX_POINTS = "maxPoints";
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_LESSON_ID = "lessonId";
    private static final String ARG_COLLECTION_ID = "collectionId";

    /**
     * The score and id fields are filled from the arguments in onCreate. Without arguments they
     * keep their defaults of 0 and null.
     */
    private float mUserScore;
    private float mMaxScore;
    private float mMaxPoints;
    private String mCourseId;
    private String mLessonId;
    private String mCollectionId;

    /**
     * Re-found in onResume because clearAnimation sets it to null on every pause. The score
     * animator's update listener writes to it.
     */
    private TextView mTvUserScore;
    private ValueAnimator mScoreAnimator;
    /**
     * Runs the endless balloon sway. It is cancelled and stripped of listeners in clearAnimation.
     */
    private ValueAnimator mBalloonAnimator;
    private View mBalloonView;

    /**
     * Holds the delayed starts of the second and third clouds, so that clearAnimation can remove
     * them all at once.
     */
    private final Handler mAnimationHandler = new Handler();

    // set via setListener or taken from the container Activity
    private OnExerciseResultsFragmentInteractionListener mListener;

    /**
     * The public no-argument constructor lets the framework re-create the fragment. Values must
     * arrive through the arguments bundle from newInstance.
     */
    public ExerciseResultsFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userScore Parameter 1.
     * @param maxScore  Parameter 2.
     * @return A new instance of fragment ExerciseResultsFragment.
     */
    public static ExerciseResultsFragment newInstance(final float userScore, final float maxScore, final float maxPoints, final String courseId, final String lessonId, final String collectionId) {
        // Stores every value in the arguments bundle under the ARG_ keys, which onCreate reads
        // back.
        final ExerciseResultsFragment fragment = new ExerciseResultsFragment();
        final Bundle args = new Bundle();
        args.putFloat(ARG_USER_SCORE, userScore);
        args.putFloat(ARG_MAX_SCORE, maxScore);
        args.putFloat(ARG_MAX_POINTS, maxPoints);
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_LESSON_ID, lessonId);
        args.putString(ARG_COLLECTION_ID, collectionId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the scores stay 0 and the ids stay null. onCreateView then calls
        // equals on a null id.
        if (getArguments() != null) {
            mUserScore = getArguments().getFloat(ARG_USER_SCORE);
            mMaxScore = getArguments().getFloat(ARG_MAX_SCORE);
            mMaxPoints = getArguments().getFloat(ARG_MAX_POINTS);
            mCourseId = getArguments().getString(ARG_COURSE_ID);
            mLessonId = getArguments().getString(ARG_LESSON_ID);
            mCollectionId = getArguments().getString(ARG_COLLECTION_ID);
        }
    }

    /**
     * Must be called before the fragment attaches if the host context does not implement the
     * listener interface, because onAttach only checks the context when no listener is set yet.
     */
    public void setListener(final OnExerciseResultsFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_exercise_results, container, false);

        // The flow extra comes from the hosting activity's intent and may be null. A null value,
        // or one without a next object, makes the second button read "back" instead of "next
        // exercise".
        final FlowData flowData = getActivity().getIntent().getParcelableExtra("flow_object");

        mTvUserScore = view.findViewById(R.id.tvUserScore);
        final TextView tvMaxPoints = view.findViewById(R.id.tvMaxUserScore);
        final TextView tvEncourageMent = view.findViewById(R.id.tvEncouragement);
        final ImageView icon_winner = (ImageView) view.findViewById(R.id.iv_winner_green);

        // The maximum is truncated to an int before replacing the %%max%% placeholder, so 12.7
        // becomes "12".
        tvMaxPoints.setText(getResources().getString(R.string.app_exercises_resultOfMax)
                .replace("%%max%%", String.valueOf((int)mMaxPoints)));

        // The winner icon is shown only on exact float equality of the user score and the maximum
        // score. A score of 9.99 against 10 hides it.
        if(mUserScore == mMaxScore)
            icon_winner.setVisibility(View.VISIBLE);
        else
            icon_winner.setVisibility(View.INVISIBLE);

        final Button btnTryAgain = view.findViewById(R.id.btnTryAgain);
        final Button btnShowExercises = view.findViewById(R.id.btnShowExercises);

        // FLOW
        if(flowData == null || !flowData.hasNextObject())
            btnShowExercises.setText(R.string.app_general_back);
        else
            btnShowExercises.setText(R.string.app_exercises_nextExercise);

        // The label set above does not change the action: onBackToOverviewPressed handles the
        // click either way.
        btnShowExercises.setOnClickListener( v -> onBackToOverviewPressed(v) );

        btnTryAgain.setOnClickListener( v -> onTryAgainPressed(v) );

        // getEncouragementText returns a string resource id, not text.
        tvEncourageMent.setText(getEncouragementText());

        // Replaces whatever is in the detail bar container with a new bar for the same course,
        // lesson and collection. Scores are then pushed only when both the course and lesson ids
        // are non-empty. Both must be non-null, since equals is called on them.
        final LessonDetailBarFragment lessonDetailBarFragment = LessonDetailBarFragment.newInstance(mCourseId, mLessonId, mCollectionId);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_lesson_detail_bar, lessonDetailBarFragment, "lesson_detail_bar")
                .commit();

        // push to server
        if(!mCourseId.equals("") && !mLessonId.equals(""))
            ZalvoVoApplication.getInstance().getCmsConnection().pushUserScores();

        return view;
    }

    @Override
    public void onPause() {
        // Stops the animators and removes pending cloud posts before the base pause runs, so no
        // delayed callback touches views while the fragment is paused.
        clearAnimation();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // clearAnimation set this field to null on pause, so it must be looked up again before
        // initAnimation registers the update listener that writes to it.
        mTvUserScore = getView().findViewById(R.id.tvUserScore);
        initAnimation(getView());
    }

    /**
     * Runs on each resume, so every return to the screen restarts the count-up, the balloon and
     * the clouds from scratch. Views missing from the layout are skipped, except the score text.
     */
    protected void initAnimation(View view) {
        // score anim
        mScoreAnimator = ValueAnimator.ofInt(0, (int) mUserScore);
        // Counts from 0 to the score cast to an int over 3 seconds. A score of 7.8 therefore ends
        // at 7.
        mScoreAnimator.setDuration(3000);
        // The animated value is an Integer because the animator was created with ofInt. It is
        // shown as plain digits.
        mScoreAnimator.addUpdateListener(animation -> mTvUserScore.setText("" + (int) animation.getAnimatedValue()));
        mScoreAnimator.start();

        // balloon anim
        mBalloonView = view.findViewById(R.id.animated_balloon);
        if(mBalloonView != null) {
            // Drives a 0-to-1 value over 10 seconds that reverses and repeats forever, so the
            // balloon swings back and forth.
            mBalloonAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mBalloonAnimator.setDuration(10000);
            mBalloonAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mBalloonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mBalloonAnimator.addUpdateListener(animation -> {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                // x moves from 0 to 5 and rotation from -5 to +5 degrees, while y follows a cosine
                // scaled to ±2.5. At value 1, for example, x is 5, rotation is 5 and y is
                // cos(π²)·2.5, about -2.26.
                mBalloonView.setTranslationX(10 * 0.5f * value);
                mBalloonView.setTranslationY((float) (Math.cos(value * Math.PI * Math.PI) * 5 * 0.5f));
                mBalloonView.setRotation(10 * value - 5);
            });
            mBalloonAnimator.start();
        }

// Clouds

        Utils.getBgColorForCourseIndex(getResources(), XmlUtil.parseInt(mCourseId, 0));

        // Each cloud is tinted pale blue by multiplying with the rgb colour (235, 244, 255), then
        // slides linearly from its place to the window width minus its x translation, restarting
        // endlessly.
        final ImageView imageCloud1 = (ImageView) view.findViewById(R.id.iv_cloud1);
        if(imageCloud1 != null) {
            imageCloud1.setImageTintList(ColorStateList.valueOf(Color.rgb(235, 244, 255)));
            imageCloud1.setImageTintMode(PorterDuff.Mode.MULTIPLY);
            // The distance subtracts the view's current x translation from the window width. A
            // translation of 0 on a 1080-pixel window gives a travel of 1080.
            TranslateAnimation animationCloud1 = new TranslateAnimation(0.0f, Utils.getWindowWidth(getActivity()) - imageCloud1.getTranslationX(), 0.0f, 0.0f);
            animationCloud1.setInterpolator(new LinearInterpolator());
            animationCloud1.setDuration(5000);
            animationCloud1.setRepeatMode(TranslateAnimation.RESTART);
            animationCloud1.setRepeatCount(TranslateAnimation.INFINITE);
            imageCloud1.startAnimation(animationCloud1);
        }

        // other cloud
        final ImageView imageCloud2 = (ImageView) view.findViewById(R.id.iv_cloud2);
        // The second cloud sits 150 pixels lower and stays invisible until the handler reveals it
        // and starts its 10-second drift after 3 seconds.
        if(imageCloud2 != null) {
            imageCloud2.setImageTintList(ColorStateList.valueOf(Color.rgb(235, 244, 255)));
            imageCloud2.setImageTintMode(PorterDuff.Mode.MULTIPLY);
            imageCloud2.setTranslationY(150);
            imageCloud2.setVisibility(View.INVISIBLE);
            TranslateAnimation animationCloud2 = new TranslateAnimation(0.0f, Utils.getWindowWidth(getActivity()) - imageCloud2.getTranslationX(), 0.0f, 0.0f);
            animationCloud2.setInterpolator(new LinearInterpolator());
            animationCloud2.setDuration(10000);
            animationCloud2.setRepeatMode(TranslateAnimation.RESTART);
            animationCloud2.setRepeatCount(TranslateAnimation.INFINITE);
            // The reveal is posted on mAnimationHandler so that clearAnimation can cancel it if
            // the fragment pauses within the first 3 seconds.
            mAnimationHandler.postDelayed(() -> {
                imageCloud2.setVisibility(View.VISIBLE);
                imageCloud2.startAnimation(animationCloud2);
            }, 3000);
        }

        // third cloud
        final ImageView imageCloud3 = (ImageView) view.findViewById(R.id.iv_cloud3);
        // The third cloud appears after 6 seconds and crosses in 8, so the three clouds start at
        // 0, 3 and 6 seconds with staggered speeds.
        if(imageCloud3 != null) {
            imageCloud3.setImageTintList(ColorStateList.valueOf(Color.rgb(235, 244, 255)));
            imageCloud3.setImageTintMode(PorterDuff.Mode.MULTIPLY);
            imageCloud3.setVisibility(View.INVISIBLE);
            TranslateAnimation animationCloud3 = new TranslateAnimation(0.0f, Utils.getWindowWidth(getActivity()) - imageCloud3.getTranslationX(), 0.0f, 0.0f);
            animationCloud3.setInterpolator(new LinearInterpolator());
            animationCloud3.setDuration(8000);
            animationCloud3.setRepeatMode(TranslateAnimation.RESTART);
            animationCloud3.setRepeatCount(TranslateAnimation.INFINITE);
            mAnimationHandler.postDelayed(() -> {
                imageCloud3.setVisibility(View.VISIBLE);
                imageCloud3.startAnimation(animationCloud3);
            }, 6000);
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending post, including both delayed
     * cloud starts. Removing the update listeners stops them from holding the score and balloon
     * views after the fields are set to null.
     */
    protected void clearAnimation() {
        mAnimationHandler.removeCallbacksAndMessages(null);

        if(mScoreAnimator != null) {
            mScoreAnimator.cancel();
            mScoreAnimator.removeAllUpdateListeners();
        }
        mTvUserScore = null;

        if(mBalloonAnimator != null) {
            mBalloonAnimator.cancel();
            mBalloonAnimator.removeAllUpdateListeners();
        }
        mBalloonView = null;
    }

    protected int getEncouragementText() {
        // The percentage is rounded up: 6.95 of 10 points gives 69.5, then 70, which selects
        // performance6. A maxPoints of 0 yields NaN, giving 0 and performance1, for a score of 0,
        // or Infinity, giving Integer.MAX_VALUE and performance7, for a positive score.
        final int percentage = (int) Math.ceil(mUserScore * 100 / mMaxPoints);
        // The thresholds are checked from the highest down, so each percentage takes the first
        // band it reaches: 90, 70, 60, 50, 40, 30, or below 30.
        if (percentage >= 90) {
            return R.string.app_exercises_performance7;
        } else if (percentage >= 70) {
            return R.string.app_exercises_performance6;
        } else if (percentage >= 60) {
            return R.string.app_exercises_performance5;
        } else if (percentage >= 50) {
            return R.string.app_exercises_performance4;
        } else if (percentage >= 40) {
            return R.string.app_exercises_performance3;
        } else if (percentage >= 30) {
            return R.string.app_exercises_performance2;
        } else {
            return R.string.app_exercises_performance1;
        }
    }

    /**
     * Without a listener, pressing try again does nothing.
     */
    public void onTryAgainPressed(final View button) {
        if(mListener != null)
            mListener.onTryAgainSelected();
    }

    /**
     * Without a listener, this button simply finishes the host activity.
     */
    public void onBackToOverviewPressed(final View button) {
        if(mListener != null)
            mListener.onBackToOverviewSelected();
        else
            getActivity().finish();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A listener already set through setListener takes priority, and the context is not
        // checked. Otherwise the context must implement the interface, or attachment fails with a
        // RuntimeException.
        if(mListener != null) {
            // nothing to do here
        } else if (context instanceof OnExerciseResultsFragmentInteractionListener) {
            mListener = (OnExerciseResultsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here means a later re-attach falls back to the context check
        // unless setListener is called again.
        mListener = null;
    }

    /**
     * Receives the result screen's button actions. Must be implemented by the
     * containing activity unless a listener is set via setListener.
     */
    public interface OnExerciseResultsFragmentInteractionListener {
        /**
         * Called only from the try-again button's click handler.
         */
        void onTryAgainSelected();
        /**
         * Called from the second button whether its label reads "back" or "next exercise".
         */
        void onBackToOverviewSelected();
    }
}
