/*
 * Runs a matching exercise on screen: a ListView with a header and footer, filled by
 * MatchingListAdapter, plus a child text fragment that shows the questions. onCreateView reads the
 * exercise from the arguments and, on re-creation, the saved order, matched indices, per-item
 * points, awarded points and attempt count, and hands them all to the adapter. onSaveInstanceState
 * reads the same values back out of the adapter. The adapter reports through the listener
 * callbacks, and both callbacks end in onExerciseCompleted, which fires the completion event and
 * locks dragging. mAdapter and mAnswersListView are only assigned in onCreateView, and the later
 * methods depend on that.
 */
package com.zalvovo.apps.android.screens.exercise.matching;

import android.graphics.Color;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseTextFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * MatchingContainerFragment
 * Description: Fragment to draw the full matching exercise view
 * Relevant objects: MatchingListAdapter
 */
public class MatchingContainerFragment extends ExerciseContainerFragment implements MatchingListAdapter.MatchingListListener {

    private static final String
            LOG_TAG = "MatchingContainerFragment", // For identification to the log files
            EXTRA_EXERCISE = "exercise_object"; // For identification of the exercise passed as an argument

    // keys for states that should be persisted
    private static final String STATE_ANSWER_ORDER = "matching_order";
    private static final String STATE_ANSWER_MATCHED = "matching_matched";
    private static final String STATE_ANSWER_POINTS = "answer_points_available";
    private static final String STATE_AWARDED_POINTS = "awarded_points";
    private static final String STATE_FAILED_ATTEMPTS = "tries_remaining";

    MatchingListAdapter mAdapter; // The adapter managing the multiple tasks around the upper view
    ListView mAnswersListView; // This will consists of a header, the list items and a footer

    private final View rootView = null;

    private ExerciseMatching matchingExercise;


    /**
     * Puts the exercise in the arguments Bundle under EXTRA_EXERCISE so it survives re-creation.
     * onCreateView reads it back with getSerializable.
     */
    public static MatchingContainerFragment newInstance(ExerciseMatching exercise) {
        MatchingContainerFragment fragment = new MatchingContainerFragment();

        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_EXERCISE, exercise);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the arguments
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The same object is kept twice: as the base Exercise in mExercise for the parent
            // class, and cast to ExerciseMatching for the matching-specific calls here.
            mExercise = (Exercise) arguments.getSerializable(EXTRA_EXERCISE);
            matchingExercise = (ExerciseMatching) mExercise;
        }

        // Fail this fragment if the exercise is null
        if (matchingExercise == null) {
            // Reports a non-fatal exception that says whether the arguments themselves were
            // missing. It then closes the activity and returns no view, so the adapter and list
            // are never created.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exercise is NULL: " + this.getClass().getSimpleName()
                    + (arguments == null ? "   getArguments() is null" : "")));
            getActivity().finish();
            return null;
        }

        // restore state if available
        List<Float> initialAvailablePoints = new ArrayList<>();
        float initialAwardedPoints = 0f;
        // Starts with the exercise's full trial count. It is replaced only when there is saved
        // state.
        int remainingAttempts = mExercise.getMaxTrials();
        ArrayList<Integer> restoredAnswerOrder = null;
        ArrayList<Integer> restoredAnswerMatched = null;
        if (savedInstanceState != null) {
            // On a fresh start both lists stay null rather than empty, so the adapter receives
            // null for them.
            restoredAnswerMatched = new ArrayList<>(savedInstanceState.getIntegerArrayList(STATE_ANSWER_MATCHED));
            restoredAnswerOrder = new ArrayList<>(savedInstanceState.getIntegerArrayList(STATE_ANSWER_ORDER));
            // Bundles hold a primitive float[], so it is boxed into a List<Float>. If the array is
            // absent, the list stays empty.
            float[] currentPoints = savedInstanceState.getFloatArray(STATE_ANSWER_POINTS);
            if (currentPoints != null) {
                for (float f : currentPoints) {
                    initialAvailablePoints.add(f);
                }
            }
            initialAwardedPoints = savedInstanceState.getFloat(STATE_AWARDED_POINTS);
            remainingAttempts = savedInstanceState.getInt(STATE_FAILED_ATTEMPTS);
        }

        // Inflate the view from a predefined XML layout
        View view = inflater.inflate(R.layout.fragment_matching, container, false);
        view.setBackgroundColor(Color.parseColor("#FAFAFA"));
        // Any drop event that this root view receives clears the adapter's pending matching
        // states.
        view.setOnDragListener((v, event) -> {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                Logging.e("Drag", "dragged out");
                mAdapter.clearMatchingStates();
            }
            return false;
        });

        //Get the list view
        mAnswersListView = view.findViewById(R.id.gv_answers);
        // Header and footer are added before setAdapter. The header takes list position 0, so
        // adapter items start at position 1.
        mAnswersListView.addHeaderView(inflater.inflate(R.layout.listitem_gaps_header, mAnswersListView, false));
        mAnswersListView.addFooterView(inflater.inflate(R.layout.listitem_gaps_footer, mAnswersListView, false));
        // Set up the adapter
        mAdapter = new MatchingListAdapter(getActivity(), matchingExercise, restoredAnswerMatched, restoredAnswerOrder,
                initialAvailablePoints, initialAwardedPoints, remainingAttempts, this);

        mAnswersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // inform the adapter whether the list is currently scrolling
                mAdapter.setListViewScrolling(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        //Assign the adapter to the list view
        mAnswersListView.setAdapter(mAdapter);

        // Puts the question text fragment into fl_content_target above the list.
        initUpperFragment(matchingExercise);

        // Signals readiness only after the adapter and the content fragment are in place.
        fireContainerReady();

        // Return the view
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Bundle.putIntegerArrayList needs an ArrayList, so the adapter's lists are copied into
        // new ones. The keys match those read in onCreateView.
        outState.putIntegerArrayList(STATE_ANSWER_ORDER, new ArrayList<>(mAdapter.getRightColumnIndices()));
        outState.putIntegerArrayList(STATE_ANSWER_MATCHED, new ArrayList<>(mAdapter.getCorrectIndices()));
        List<Float> availablePoints = mAdapter.getAvailablePoints();
        // Unboxes the adapter's points list into a float[] of the same length. For example, [1.0,
        // 0.5] becomes a two-element array.
        float[] points = new float[availablePoints.size()];
        for (int i = 0; i < availablePoints.size(); i++) {
            points[i] = availablePoints.get(i);
        }
        outState.putFloatArray(STATE_ANSWER_POINTS, points);
        outState.putFloat(STATE_AWARDED_POINTS, mAdapter.getCurrentlyAwardedPoints());
        outState.putInt(STATE_FAILED_ATTEMPTS, mAdapter.countFailedAttempts());
        super.onSaveInstanceState(outState);
    }


    @Override
    public void reset() {
        // Reset the adapter
        mAdapter.reset();
        super.reset();
        mAdapter.setTouchEnabled(true);
    }


    /**
     * Initialize the upper fragment
     */
    private void initUpperFragment(Exercise exercise) {
        ExerciseContentFragment fragAnswer = ExerciseTextFragment.newInstance(exercise.getQuestions());
        // Passes the parent's position within the exercise collection so the content fragment can
        // show progress.
        fragAnswer.setCollectionProgress(mNumCurrentExercise, mNumExercises);

        getChildFragmentManager().beginTransaction().replace(R.id.fl_content_target, fragAnswer).commit();
    }

    @Override
    public void onAllItemsPaired() {
        // When every item is paired, the correct count is the exercise's full answer count.
        onExerciseCompleted(matchingExercise.countAnswers());
    }

    @Override
    public void onOutOfAttempts(int correctAnswers) {
        onExerciseCompleted(correctAnswers);
    }

    private void onExerciseCompleted(int correctAnswers) {
        // collect wrongly solved
        if (correctAnswers != matchingExercise.countAnswers()) {
            List<ExerciseAnswer> correctlySolved = mAdapter.getCorrectAnswers();
            List<ExerciseAnswer> wronglySolved = new ArrayList<>();
            for (ExerciseAnswer answer : matchingExercise.getAnswers()) {
                if (!correctlySolved.contains(answer)) wronglySolved.add(answer);
            }
            fireExerciseCompletedEvent(correctlySolved, wronglySolved, "", mAdapter.getPoints());
        } else {
            // When everything is correct, only the counts are reported, as correct and total.
            fireExerciseCompletedEvent(correctAnswers, matchingExercise.countAnswers(), "", mAdapter.getPoints());
        }
        // scroll to let the user see, the result
        mAnswersListView.smoothScrollToPosition(mAnswersListView.getTop());
        // disable dragging for the exercise
        mAdapter.setTouchEnabled(false);
    }

    @Override
    public boolean canSkip() {
        // matching can be skipped immediately
        return true;
    }

}
