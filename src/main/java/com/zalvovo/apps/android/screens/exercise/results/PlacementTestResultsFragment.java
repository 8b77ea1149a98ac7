/*
 * Shows the result of a placement test. It reuses the base results screen's animations and
 * lifecycle, but uses its own layout and arguments, which add the current, recommended and
 * previous language levels. onCreateView splits the current level and the optional previous level
 * into two single-character views each and shows a level name under them. It hides the try-again
 * button and, like the base class, embeds the lesson detail bar and pushes scores when both ids
 * are non-empty. initAnimation runs the base score, balloon and cloud animations, then reveals the
 * level: a plain zoom-in for a first result, or a character-by-character change from the previous
 * level when one exists.
 */
package com.zalvovo.apps.android.screens.exercise.results;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.screens.lesson_detail_bar.LessonDetailBarFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlacementTestResultsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlacementTestResultsFragment extends ExerciseResultsFragment {
    private static final String _TAG = "ExerciseResultsFragment";
    // the fragment initialization parameters
    private static final String ARG_USER_SCORE = "userScore";
    /**
     * These keys must keep the same strings as the base class's keys, because super.onCreate reads
     * this same bundle into the base class's private fields. The base initAnimation uses those
     * fields for the score count-up.
     */
    private static final String ARG_MAX_SCORE = "maxScore";
    private static final String ARG_MAX_POINTS = "maxPoints";
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_LESSON_ID = "lessonId";
    private static final String ARG_COLLECTION_ID = "collectionId";
    /**
     * The level keys exist only here. previousLevel may be absent for a first placement result.
     */
    private static final String ARG_CURRENT_LEVEL = "currentLevel";
    private static final String ARG_RECOMMENDED_LEVEL = "recommendedLevel";
    private static final String ARG_PREVIOUS_LEVEL = "previousLevel";

    private float mUserScore;
    private float mMaxScore;
    private float mMaxPoints;
    private String mCourseId;
    private String mLessonId;
    private String mCollectionId;
    /**
     * Must be non-null by the time onCreateView runs, since its length is read and it is switched
     * on. Two-character values such as "B1" are split into the two level views.
     */
    private String mCurrentLevel;
    private String mRecommendedLevel;
    /**
     * A null or empty value selects the first-result animation. Otherwise the value must have at
     * least two characters, because the improved-result animation compares both characters with
     * the current level.
     */
    private String mPreviousLevel;

    private TextView mTvUserScore;
    private ValueAnimator mScoreAnimator;
    private ValueAnimator mBalloonAnimator;
    private View mBalloonView;

    private FlowData mFlowData;

    private final Handler mAnimationHandler = new Handler();

    private OnExerciseResultsFragmentInteractionListener mListener;

    /**
     * The public no-argument constructor lets the framework re-create the fragment. Values come
     * from the bundle built by newInstance.
     */
    public PlacementTestResultsFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userScore Parameter 1.
     * @param maxScore  Parameter 2.
     * @return A new instance of fragment PlacementTestResultsFragment.
     */
    public static PlacementTestResultsFragment newInstance(final float userScore, final float maxScore, final float maxPoints, final String courseId, final String lessonId, final String collectionId,
                                                           final String currentLevel, final String recommendedLevel, final String previousLevel) {
        // Writes all nine values under the ARG_ keys. The three level strings may be null, and
        // onCreate keeps them as they are.
        final PlacementTestResultsFragment fragment = new PlacementTestResultsFragment();
        final Bundle args = new Bundle();
        args.putFloat(ARG_USER_SCORE, userScore);
        args.putFloat(ARG_MAX_SCORE, maxScore);
        args.putFloat(ARG_MAX_POINTS, maxPoints);
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_LESSON_ID, lessonId);
        args.putString(ARG_COLLECTION_ID, collectionId);
        args.putString(ARG_CURRENT_LEVEL, currentLevel);
        args.putString(ARG_RECOMMENDED_LEVEL, recommendedLevel);
        args.putString(ARG_PREVIOUS_LEVEL, previousLevel);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The base onCreate fills the base class's own fields from the same arguments before this
        // class fills its copies.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserScore = getArguments().getFloat(ARG_USER_SCORE);
            mMaxScore = getArguments().getFloat(ARG_MAX_SCORE);
            mMaxPoints = getArguments().getFloat(ARG_MAX_POINTS);
            mCourseId = getArguments().getString(ARG_COURSE_ID);
            mLessonId = getArguments().getString(ARG_LESSON_ID);
            mCollectionId = getArguments().getString(ARG_COLLECTION_ID);
            mCurrentLevel = getArguments().getString(ARG_CURRENT_LEVEL);
            mRecommendedLevel = getArguments().getString(ARG_RECOMMENDED_LEVEL);
            mPreviousLevel = getArguments().getString((ARG_PREVIOUS_LEVEL));
            // Null ids become empty strings, so the equals checks before the score push in
            // onCreateView cannot fail and simply skip the push.
            if(mCourseId == null)
                mCourseId = "";
            if(mLessonId == null)
                mLessonId = "";
        }
    }

    /**
     * Writes this class's own listener field, which has the same name as the base class's private
     * field.
     */
    @Override
    public void setListener(final OnExerciseResultsFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_exercise_results_placement_test, container, false);

        mFlowData = getActivity().getIntent().getParcelableExtra("flow_object");

        mTvUserScore = view.findViewById(R.id.tvUserScore);
        final TextView tvMaxPoints = view.findViewById(R.id.tvMaxUserScore);
        final TextView tvEncourageMent = view.findViewById(R.id.tvEncouragement);
        final ImageView icon_winner = (ImageView) view.findViewById(R.id.iv_winner_green);
        final TextView tvLevelLabel = view.findViewById(R.id.tvLevelLabel);
        // Removes the placeholder together with its leading space, leaving only the label text
        // before it.
        tvLevelLabel.setText(getString(R.string.app_onboarding_yourLevelIs).replace(" %%level%%",""));

        // set current user level
        final TextView tvCurrentLevel1 = view.findViewById(R.id.tvCurrentLevel1);
        final TextView tvCurrentLevel2 = view.findViewById(R.id.tvCurrentLevel2);

        // A current level of any length other than 2 leaves both level views untouched. For "B1",
        // the first view shows "B" and the second "1".
        if(mCurrentLevel.length() == 2)
        {
            tvCurrentLevel1.setText(mCurrentLevel.substring(0,1));
            tvCurrentLevel2.setText(mCurrentLevel.substring(1,2));
            tvCurrentLevel1.setVisibility(View.VISIBLE);
            tvCurrentLevel2.setVisibility(View.VISIBLE);
        }

        // set previous user level
        final TextView tvPreviousLevel1 = view.findViewById(R.id.tvPreviousLevel1);
        final TextView tvPreviousLevel2 = view.findViewById(R.id.tvPreviousLevel2);

        // The previous level is optional: null or a non-two-character value leaves its views as
        // the layout defines them.
        if(mPreviousLevel != null && mPreviousLevel.length() == 2)
        {
            tvPreviousLevel1.setText(mPreviousLevel.substring(0,1));
            tvPreviousLevel2.setText(mPreviousLevel.substring(1,2));
            tvPreviousLevel1.setVisibility(View.VISIBLE);
            tvPreviousLevel2.setVisibility(View.VISIBLE);
        }

        // set text below user level
        final TextView tvLevelLabel2 = view.findViewById(R.id.tvLevelLabel2);

        // The three-space default makes the substring below yield an empty string for any level
        // other than A1 to C1. For known levels, the last three characters of the level name are
        // dropped, so a ten-character name shows its first seven; names shorter than three
        // characters would make substring throw.
        String levelDescription = "   ";
        switch (mCurrentLevel)
        {
            case "A1":
                levelDescription = getString(R.string.app_onboarding_level_name_1);
                break;
            case "A2":
                levelDescription = getString(R.string.app_onboarding_level_name_2);
                break;
            case "B1":
                levelDescription = getString(R.string.app_onboarding_level_name_3);
                break;
            case "B2":
                levelDescription = getString(R.string.app_onboarding_level_name_4);
                break;
            case "C1":
                levelDescription = getString(R.string.app_onboarding_level_name_5);
                break;
            default:
                break;
        }

        // drop the last three characters of the level name
        tvLevelLabel2.setText(levelDescription.substring(0, levelDescription.length()-3));


        // Truncates the maximum points to an int before inserting it, so 20.5 shows as "20".
        tvMaxPoints.setText(getString(R.string.app_exercises_resultOfMax).replace("%%max%%", String.valueOf((int)mMaxPoints)));

        // The winner icon needs exact float equality. The animations later fade this icon in
        // regardless of the visibility chosen here.
        if(mUserScore == mMaxScore)
            icon_winner.setVisibility(View.VISIBLE);
        else
            icon_winner.setVisibility(View.INVISIBLE);

        final Button btnTryAgain = view.findViewById(R.id.btnTryAgain);
        final Button btnShowExercises = view.findViewById(R.id.btnShowExercises);

        btnShowExercises.setOnClickListener( v -> onBackToOverviewPressed(v) );

        // Hiding the button makes try again unreachable from this screen. Only the next button
        // stays active.
        btnTryAgain.setVisibility(View.INVISIBLE);

        btnShowExercises.setText(R.string.app_vocabularyResult_next);

        // Uses the ids after onCreate's null-to-empty replacement. The push below needs both the
        // course and lesson ids to be non-empty.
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
    protected void initAnimation(View view) {
        // The base animations run first, and the level reveal is layered on top of them, so the
        // score count-up and the level reveal play together.
        super.initAnimation(view);

        if((mPreviousLevel == null) || mPreviousLevel.isEmpty())
            initFirstResultAnimation(view);
        else
            initImprovedResultAnimation(view);
    }

    /**
     * Does nothing unless all four views exist in the layout. The sequence is: winner icon fades
     * in at 1 second, both level characters shrink from four times their size and fade in at 1.5
     * seconds, and the level name follows at 2 seconds over 1 second.
     */
    private void initFirstResultAnimation(View view)
    {
        final View tvCurrentLevel1 = view.findViewById(R.id.tvCurrentLevel1);
        final View tvCurrentLevel2 = view.findViewById(R.id.tvCurrentLevel2);
        final View ivWinner = view.findViewById(R.id.iv_winner_green);
        final View tvLevelLabel2 = view.findViewById(R.id.tvLevelLabel2);

        if( (tvCurrentLevel1 != null) && (tvCurrentLevel2 != null) && (ivWinner != null) && (tvLevelLabel2 != null)) {

            // Both characters are shown here even if onCreateView left them hidden because the
            // current level was not two characters long.
            tvCurrentLevel1.setVisibility(View.VISIBLE);
            tvCurrentLevel2.setVisibility(View.VISIBLE);

            // show the winner icon with a small delay
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // setFillAfter keeps the icon fully opaque after the 500 ms fade. The start offset
            // delays the fade by 1 second.
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(1000);
            ivWinner.startAnimation(alphaAnimation);

            // first character of the user level
            tvCurrentLevel1.setScaleX(4.0f);
            // Starting at four times the size with zero alpha makes the animate call read as the
            // character dropping into place as it appears.
            tvCurrentLevel1.setScaleY(4.0f);
            tvCurrentLevel1.setAlpha(0.0f);

            tvCurrentLevel1.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(500).setStartDelay(1500);

            // second character of the user level
            tvCurrentLevel2.setScaleX(4.0f);
            tvCurrentLevel2.setScaleY(4.0f);
            tvCurrentLevel2.setAlpha(0.0f);

            tvCurrentLevel2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(500).setStartDelay(1500);

            // set text below user level
            tvLevelLabel2.setScaleX(4.0f);
            tvLevelLabel2.setScaleY(4.0f);
            tvLevelLabel2.setAlpha(0.0f);

            // Starts last and runs twice as long as the level characters, so the level name
            // settles after them.
            tvLevelLabel2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(1000).setStartDelay(2000);
        }
    }

    /**
     * Needs all six views, and both level strings must have at least two characters for the
     * substring calls. Each character of the level is compared separately: an unchanged one fades
     * in at 2.5 seconds, and a changed one swaps the old character out while the new one zooms in.
     * Going from "A2" to "B1" animates both as changes, while going from "A1" to "A2" fades the
     * first character and zooms the second.
     */
    private void initImprovedResultAnimation(View view)
    {
        final View tvPreviousLevel1 = view.findViewById(R.id.tvPreviousLevel1);
        final View tvPreviousLevel2 = view.findViewById(R.id.tvPreviousLevel2);
        final View tvCurrentLevel1 = view.findViewById(R.id.tvCurrentLevel1);
        final View tvCurrentLevel2 = view.findViewById(R.id.tvCurrentLevel2);
        final View ivWinner = view.findViewById(R.id.iv_winner_green);
        final View tvLevelLabel2 = view.findViewById(R.id.tvLevelLabel2);

        // If any view is missing from the layout, no level reveal runs, though the base animations
        // still play.
        if((tvPreviousLevel1 != null) && (tvPreviousLevel2 != null) && (tvCurrentLevel1 != null) && (tvCurrentLevel2 != null) && (ivWinner != null) && (tvLevelLabel2 != null)) {

            tvPreviousLevel1.setVisibility(View.VISIBLE);
            tvPreviousLevel2.setVisibility(View.VISIBLE);
            tvCurrentLevel1.setVisibility(View.VISIBLE);
            tvCurrentLevel2.setVisibility(View.VISIBLE);

            // The winner icon fades in at 2 seconds, before the level characters begin changing at
            // 2.5 seconds.
            ivWinner.setAlpha(0);
            ivWinner.animate().alpha(1).setDuration(500).setStartDelay(2000);

            // first character
            if(mCurrentLevel.substring(0, 1).equals(mPreviousLevel.substring(0, 1)))
            {
                // An unchanged first character sits over an identical previous one, so a plain
                // fade-in is enough.
                tvCurrentLevel1.setAlpha(0);
                tvCurrentLevel1.animate().alpha(1).setDuration(500).setStartDelay(2500);
            }
            else
            {
                // hide previous character
                tvPreviousLevel1.setAlpha(1);
                // The previous character fades out in 250 ms, half the 500 ms the new character
                // takes to appear, so the old one is gone before the new one finishes.
                tvPreviousLevel1.animate().alpha(0).setDuration(250).setStartDelay(2500);

                // show current character
                tvCurrentLevel1.setScaleX(4.0f);
                tvCurrentLevel1.setScaleY(4.0f);
                tvCurrentLevel1.setAlpha(0.0f);

                // Starts at the same 2.5-second delay as the fade-out, so the new character grows
                // over the old one as it disappears.
                tvCurrentLevel1.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(500).setStartDelay(2500);
            }

            // second character
            if(mCurrentLevel.substring(1, 2).equals(mPreviousLevel.substring(1, 2)))
            {
                // Same rule as for the first character: an unchanged second character only fades
                // in.
                tvCurrentLevel2.setAlpha(0);
                tvCurrentLevel2.animate().alpha(1).setDuration(500).setStartDelay(2500);
            }
            else
            {
                // hide previous character
                tvPreviousLevel2.setAlpha(1);
                // The second character's swap uses the same timing as the first, so both changes
                // happen together.
                tvPreviousLevel2.animate().alpha(0).setDuration(250).setStartDelay(2500);

                // show current character
                tvCurrentLevel2.setScaleX(4.0f);
                tvCurrentLevel2.setScaleY(4.0f);
                tvCurrentLevel2.setAlpha(0.0f);

                // Zooms from four times the size down to normal while fading in, mirroring the
                // first character's change.
                tvCurrentLevel2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(500).setStartDelay(2500);
            }

            // level text
            tvLevelLabel2.setScaleX(4.0f);
            tvLevelLabel2.setScaleY(4.0f);
            tvLevelLabel2.setAlpha(0.0f);

            // Starts at 3 seconds, after both character changes have begun, and takes 1 second to
            // shrink into place.
            tvLevelLabel2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(1000).setStartDelay(3000);
        }
    }
}
