/*
 * Runs a multiple-choice exercise inside the shared exercise container: a content fragment shows
 * the question above a list of answers handled by MultipleChoiceAdapter. The exercise arrives as a
 * serialized argument, and onCreateView turns its answers into the label list and correct-index
 * set that the adapter shares. The fragment listens for selections to update a "choose N more"
 * prompt and to tell the container whether enough answers are chosen. checkResults then grades the
 * selection and reports one completed item with either the full score or zero. The selection and
 * the results flag survive recreation through the saved state.
 */
package com.zalvovo.apps.android.screens.exercise.multiple_choice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoice;
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultipleChoiceContainerFragment
        extends ExerciseContainerFragment
        implements MultipleChoiceAdapter.MultipleChoiceListListener {

    private ExerciseMultipleChoice ecs;

    private TextView             mPromptTextView;
    private ListView             mAnswersListView;
    private MultipleChoiceAdapter mMultipleChoiceAdapter;
    private List<String>        mAnswers;
    private Set<Integer>        mCorrectAnswers;
    /**
     * Both values are set when the view is created and again on reset; the score starts at the
     * exercise's maximum points.
     */
    private int                 mNumTries;
    private float               mScore;

    private static final String EXTRA_EXERCISE                  = "exercise_object";
    private static final String TAG_ANSWERS_FRAGMENT            = "multiple_choice_answers_fragment";
    private static final String STATE_USER_ANSWERS              = "multiple_choice_user_answers";
    private static final String STATE_SHOWING_RESULTS           = "multiple_choice_showing_results";


    public static MultipleChoiceContainerFragment newInstance(ExerciseMultipleChoice ec) {
        MultipleChoiceContainerFragment cff = new MultipleChoiceContainerFragment();

        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_EXERCISE, ec);

        cff.setArguments(args);
        return cff;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // If arguments are missing, or hold no exercise, the exception is recorded with
            // Crashlytics, the host activity is finished and no view is returned.
            mExercise = (Exercise) args.getSerializable(EXTRA_EXERCISE);

            ecs = (ExerciseMultipleChoice) mExercise;
            mNumTries = 1;
            if (ecs != null) {
                mScore = ecs.getMaxPoints();
            }
        }
        if (ecs == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exercise is NULL: " + this.getClass().getSimpleName() + (args == null ? "   getArguments() is null" : "")));
            getActivity().finish();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_multiple_choice, container, false);

        mAnswersListView = (ListView) view.findViewById(R.id.lv_answers);
        mPromptTextView = (TextView) view.findViewById(R.id.tv_mc_prompt);

        // The header and footer are added before initAnswers attaches the adapter, as ListView
        // expects.
        mAnswersListView.addHeaderView(inflater.inflate(R.layout.listitem_multiple_choice_header, mAnswersListView, false));
        mAnswersListView.addFooterView(inflater.inflate(R.layout.listitem_multiple_choice_footer, mAnswersListView, false));
        initAnswers();
        initUpperFragment(ecs);

        // The selection is restored first and results mode is switched on after it, so the correct
        // and wrong marks are drawn against the restored answers.
        if (savedInstanceState != null) {
            boolean wasShowingResults = savedInstanceState.getBoolean(STATE_SHOWING_RESULTS);
            ArrayList<Integer> answers = savedInstanceState.getIntegerArrayList(STATE_USER_ANSWERS);
            mMultipleChoiceAdapter.setSelectedIndices(answers);
            mMultipleChoiceAdapter.notifyDataSetChanged();
            if (wasShowingResults) {
                mMultipleChoiceAdapter.showResults();
            }
        }

        fireContainerReady();

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter's set is copied into an ArrayList because the Bundle stores integer lists,
        // not sets.
        ArrayList<Integer> answerIndices = new ArrayList<Integer>(mMultipleChoiceAdapter.getSelectedIndices());
        outState.putIntegerArrayList(STATE_USER_ANSWERS, answerIndices);
        outState.putBoolean(STATE_SHOWING_RESULTS, mMultipleChoiceAdapter.isShowingResults());
        super.onSaveInstanceState(outState);
    }


    @Override
    public void checkResults() {
        StringBuilder buf = new StringBuilder();

        // Disabling the list blocks further interaction once the answer is being graded.
        mAnswersListView.setEnabled(false);

        // Show correct answers
        boolean isCorrect = true;
        try {
            isCorrect = mMultipleChoiceAdapter.isRightAnswerSelected();
            if (!isCorrect) {
                // Lists each correct answer as " - text" followed by a newline, for example " -
                // Paris\n". The order follows the HashSet's iteration, not the order of the
                // answers on screen.
                for (Integer correctIndex : mCorrectAnswers) {
                    buf.append(" - ").append(mAnswers.get(correctIndex)).append("\n");
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        sendResults(isCorrect, buf.toString());
    }


    @Override
    public void reset() {
        // hideResults calls notifyDataSetChanged, so the cleared selection is redrawn without a
        // separate refresh.
        mMultipleChoiceAdapter.setSelectedIndices(new ArrayList<>()); // Clear selections
        mMultipleChoiceAdapter.hideResults();
        mAnswersListView.setEnabled(true);

        // Reset score
        if (ecs != null) {
            mNumTries = 1;
            mScore = ecs.getMaxPoints();
        }
    }


    private void sendResults(boolean isCorrect, String wrongAnswersText) {
        // Correct and wrong marks are drawn only for exercises whose solve flag is set; the score
        // is reported in either case.
        if (ecs.getSolve()) {
            mMultipleChoiceAdapter.showResults();
        }

        // Every question counts as one item: a right selection reports 1 of 1 with the current
        // score, and a wrong one reports 0 with a score of 0.
        int   correct       = 0;
        int   total         = 1;
        float currentscore  = 0.0f;
        if (isCorrect) {
            correct = 1;
            currentscore = mScore;
        }

        fireExerciseCompletedEvent(correct, total, wrongAnswersText, currentscore);
    }


    private void initUpperFragment(Exercise ec) {
        ExerciseContentFragment fragment = getContentFragForExercise(ec);

        // The collection progress fields come from the container base class and are passed on to
        // the content fragment shown above the answers.
        fragment.setCollectionProgress(mNumCurrentExercise, mNumExercises);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content_target, fragment).commit();
    }

/*
 * Initialize the answers list and its adapter
 */

    private void initAnswers() {

        mAnswers = new ArrayList<>();
        mCorrectAnswers = new HashSet<>();
        // Each answer's index in the exercise's list is its position in the adapter. The adapter
        // receives these same list and set objects rather than copies.
        int index = 0;
        for (ExerciseAnswer answerBase : ecs.getAnswers()) {
            ExerciseMultipleChoiceAnswer answer = (ExerciseMultipleChoiceAnswer) answerBase;
            mAnswers.add(answer.getText());
            if (answer.isRightAnswer()) {
                mCorrectAnswers.add(index);
            }
            index += 1;
        }

        /**
         * use standard listView implementation
         */
        mMultipleChoiceAdapter = new MultipleChoiceAdapter(getContext(), R.layout.listitem_multiple_choice, mAnswers, mCorrectAnswers, this);
        mMultipleChoiceAdapter.setCustomChecks(R.drawable.btn_multiplechoice_radio, R.drawable.btn_radio_correct, R.drawable.btn_radio_wrong);
        mAnswersListView.setAdapter(mMultipleChoiceAdapter);
    }


    @Override
    public void onMultipleChoiceItemSelected(int position) {
        updatePrompt();
        fireSelectionMade(mMultipleChoiceAdapter.hasCorrectNumberSelected());
    }


    /**
     * The prompt appears only while some but not all of the required answers are chosen: with 3
     * correct answers and 1 selected it asks for 2 more, and with none selected (3 of 3 still
     * needed) it stays hidden. For a single-answer question it never appears. The placeholder
     * %%n%% in the string resource is replaced with the count.
     */
    private void updatePrompt() {
        int numAnswers  = mMultipleChoiceAdapter.countNumberOfAnswers();
        int numRequired = mMultipleChoiceAdapter.countRequiredAnswers();

        if (numRequired > 0 && numRequired < numAnswers) {
            String original = getResources().getString(R.string.app_exercises_chooseNMore);
            String buf = original.replace("%%n%%", String.valueOf(numRequired));
            mPromptTextView.setText(buf);
            mPromptTextView.setVisibility(View.VISIBLE);
        } else {
            mPromptTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean canSkip() {
        return true;
    }

}
