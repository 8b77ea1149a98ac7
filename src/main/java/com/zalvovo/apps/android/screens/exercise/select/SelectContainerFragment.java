/*
 * Runs a select-style exercise: a list shows one sentence per answer with a gap, and a bottom
 * panel shows option chips for the active gap. onCreateView reads the exercise from the arguments,
 * restores or creates the user's answers, builds the adapter in initAnswers and then opens the
 * first gap. A row tap calls onSelectItemSelected, which sets mCurrentIndex and shows that gap's
 * chips. A chip tap writes its text into mUserSelectAnswers, which is the same list object the
 * adapter reads, so notifyDataSetChanged redraws the sentence. checkResults compares each answer
 * with the option at the correct index, sums points and reports the outcome.
 */
package com.zalvovo.apps.android.screens.exercise.select;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.select.ExerciseSelect;
import com.zalvovo.apps.android.models.exercises.select.ExerciseSelectAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.ui.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements SelectListListener so that row taps in SelectListAdapter reach onSelectItemSelected.
 */
public class SelectContainerFragment extends ExerciseContainerFragment implements SelectListAdapter.SelectListListener {

    private static final String EXTRA_EXERCISE = "exercise_object";
    /**
     * These three keys are written in onSaveInstanceState and read back in onCreateView, so the
     * active gap, the chosen texts and result mode survive recreation.
     */
    private static final String STATE_CURRENT_INDEX = "select_current_index";
    private static final String STATE_USER_ANSWERS = "select_user_answers";
    private static final String STATE_SHOWING_RESULTS = "select_showing_results";

    // XML Views
    private ListView mAnswersListView;
    private FlowLayout mSelectWordsFlowLayout;
    private ViewGroup mAnswersTargetContainer;

    private View mUserInputContainer;

    private Animation mInputShowAnimation;
    private Animation mInputHideAnimation;
    /**
     * Loads the same hide animation as mInputHideAnimation, but its end listener reopens the panel
     * for the current gap, so a change plays as hide-then-show.
     */
    private Animation mInputChangeAnimation;

    // vars
    private SelectListAdapter mAdapter;
    /**
     * Holds one entry per exercise answer, with "" meaning unanswered; the adapter holds this same
     * list object, so it must be changed in place once the adapter exists.
     */
    private List<String> mUserSelectAnswers;
    /**
     * -1 means no gap has been opened yet.
     */
    private int mCurrentIndex = -1;
    /**
     * Refilled with the active gap's options on each updateSelectOptions.
     */
    private final List<String> mCurrentSelectValues = new ArrayList<>();
    private boolean mShowingResults = false;

    private LayoutInflater mLayoutInflater;

    private ExerciseSelect ecs;
    /**
     * True when every gap offers the same option set and each correct option belongs to a single
     * gap; in that mode chips used by other gaps are shown disabled and gap switches skip the
     * change animation.
     */
    private boolean mHasStaticAnswers;

    /**
     * Starts at the exercise's maximum points and is recomputed by checkResults.
     */
    private float mScore;

    public SelectContainerFragment() {
        // Required empty public constructor
    }

    public static SelectContainerFragment newInstance(ExerciseSelect ecs) {
        SelectContainerFragment selectContainerFragment = new SelectContainerFragment();

        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_EXERCISE, ecs);
        selectContainerFragment.setArguments(args);

        return selectContainerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = this.getArguments();

        if (extras != null) {
            mExercise = (Exercise) extras.getSerializable(EXTRA_EXERCISE);
            this.ecs = (ExerciseSelect) mExercise;

            mScore = ecs.getMaxPoints();
        }

        // When no exercise could be read, the error is recorded and the host activity is finished;
        // returning null gives the fragment no view.
        if (ecs == null) {
            Exception ex = new Exception("Exercise is NULL: " +
                    this.getClass().getSimpleName() +
                    (extras == null ? "   getArguments() is null" : ""));

            FirebaseCrashlytics.getInstance().recordException(ex);

            getActivity().finish();
            return null;
        }

        mLayoutInflater = inflater;

        View rootView;

        rootView = inflater.inflate(R.layout.fragment_select,
                container,
                false);

        mAnswersListView = (ListView) rootView.findViewById(R.id.lv_answers);
        mSelectWordsFlowLayout = (FlowLayout) rootView.findViewById(R.id.flow_select_values);

        mUserInputContainer = rootView.findViewById(R.id.user_input_area);

        initAnimations();

        // Add the Header
        View header = inflater.inflate(R.layout.listitem_gaps_header, mAnswersListView, false);
        mAnswersListView.addHeaderView(header);

        // Add the Footer
        View footer = inflater.inflate(R.layout.listitem_select_footer, mAnswersListView, false);
        mAnswersListView.addFooterView(footer);

        // check if the user had already begun an exercise
        if (savedInstanceState != null) {
            // Restored values are only trusted by initAnswers if the answer count still matches
            // the exercise.
            mCurrentIndex = savedInstanceState.getInt(STATE_CURRENT_INDEX);
            mUserSelectAnswers = savedInstanceState.getStringArrayList(STATE_USER_ANSWERS);
            mShowingResults = savedInstanceState.getBoolean(STATE_SHOWING_RESULTS);
        }
        else {
            mCurrentIndex = -1;
            mUserSelectAnswers = new ArrayList<>();
            mShowingResults = false;
        }

        // initAnswers must run after mUserSelectAnswers is set, because it reuses that list or
        // replaces it with blanks.
        initAnswers();

        initUpperFragment(ecs);

        // Picks the start state: results mode hides the chips and redraws with marks; open gaps
        // reopen the saved gap (a saved index of 3 gives 3, while 0 or -1 gives 0); a fully
        // answered exercise just hides the panel.
        if (mShowingResults) {
            hideSelectOptions();
            showResults();
        }
        else if (!areAllAnswersFilled()) {
            onSelectItemSelected(mCurrentIndex >= 1 ? mCurrentIndex : 0);
        } else {
            hideSelectOptions();
        }

        fireContainerReady();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_INDEX, mCurrentIndex);
        // The cast holds because every assignment in this class uses an ArrayList or
        // getStringArrayList.
        outState.putStringArrayList(STATE_USER_ANSWERS, (ArrayList<String>) mUserSelectAnswers);
        outState.putBoolean(STATE_SHOWING_RESULTS, mShowingResults);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void reset() {
        // set defaults
        mCurrentIndex = -1;
        mShowingResults = false;

        // Blanks the answers in place rather than making a new list, because the adapter keeps a
        // reference to this list.
        for (int i = 0; i < mUserSelectAnswers.size(); i++) {
            mUserSelectAnswers.set(i, "");
        }
        mAdapter.showResults(false);
        mAdapter.notifyDataSetChanged();

        // select first item
        onSelectItemSelected(0);

        super.reset();
    }

    private void initAnimations() {
        mInputShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_popup);
        mInputHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_hide);
        mInputChangeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_hide);

        // Makes the panel visible when the show animation starts, so that it slides in instead of
        // staying GONE.
        mInputShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mUserInputContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // Sets the panel to GONE at the end, which is the state showSelectOptions tests to decide
        // whether it must reopen the panel.
        mInputHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                mUserInputContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // When the hide ends, the panel is GONE, so showSelectOptions takes its refill-and-show
        // branch; it reads mCurrentIndex at that moment, so the latest tapped gap wins.
        mInputChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                mUserInputContainer.setVisibility(View.GONE);
                showSelectOptions(mCurrentIndex, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Walks the gaps by index and uses the same index into ecs.getAnswers(), which initAnswers
     * keeps the same length. For example, with three gaps worth 1, 1 and 2 points, right at 0 and
     * 2 and wrong at 1, the result is correctCount 2, mScore 3 and one line " - option\n" for gap
     * 1.
     */
    @Override
    public void checkResults() {
        int correctCount = 0;
        StringBuilder correctionsBuilder = new StringBuilder();

        mScore = 0;

        List<ExerciseAnswer> correctAnswers = ecs.getAnswers();

        for (int i = 0; i < mUserSelectAnswers.size(); i++) {
            ExerciseSelectAnswer exerciseSelectAnswer = (ExerciseSelectAnswer) correctAnswers.get(i);
            int selectCorrectIndex = exerciseSelectAnswer.getCorrectIndex();

            // A correct index out of range is logged and the gap counts as wrong, but it adds no
            // correction line.
            if (selectCorrectIndex < 0 || selectCorrectIndex >= exerciseSelectAnswer.getStrings().size()) {
                Exception ex = new Exception("Invalid Select answer in object: " + ecs.getParentObjectId());
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
            else if (exerciseSelectAnswer.getStrings().get(selectCorrectIndex).equals(mUserSelectAnswers.get(i))) {
                correctCount++;
                mScore += exerciseSelectAnswer.getPoints();
            }
            else {
                String correction = exerciseSelectAnswer.getStrings().get(exerciseSelectAnswer.getCorrectIndex());

                correctionsBuilder.append(" - ").append(correction).append("\n");
            }
        }

        showResults();
        sendResults(correctCount, mUserSelectAnswers.size(), correctionsBuilder.toString());
    }

    /**
     * Results are marked only when the exercise's getSolve is true; otherwise mShowingResults
     * stays false and the chips stay tappable.
     */
    private void showResults() {
        if (ecs.getSolve()) {
            mShowingResults = true;
            mAdapter.showResults(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void sendResults(final int correctAnswers, final int totalAnswers, String corrections) {
        fireExerciseCompletedEvent(correctAnswers, totalAnswers, corrections, mScore);
    }

    /**
     * Puts the exercise's content fragment into fl_content_target as a child fragment, with the
     * collection progress passed in first.
     */
    private void initUpperFragment(Exercise ecs) {
        ExerciseContentFragment fragment = getContentFragForExercise(ecs);
        fragment.setCollectionProgress(mNumCurrentExercise, mNumExercises);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_content_target, fragment)
                .commit();
    }

    /**
     * Builds pre-text, post-text and correct-answer lists indexed like ecs.getAnswers(), and
     * decides mHasStaticAnswers before it creates the adapter.
     */
    private void initAnswers() {
        List<String> preStrings = new ArrayList<>();
        List<String> postStrings = new ArrayList<>();
        List<String> correctAnswers = new ArrayList<>();

        // Check if we have some user answers already
        boolean hasAnsweredBefore = mUserSelectAnswers != null && mUserSelectAnswers.size() == ecs.getAnswers().size();

        if (!hasAnsweredBefore) {
            mUserSelectAnswers = new ArrayList<>();
        }

        List<String> allAnswers = new ArrayList<>();
        Map<Integer, List<String>> answerMap = new HashMap<>();
        List<String> correctSelectAnswers = new ArrayList<>();
        mHasStaticAnswers = true;

        for (ExerciseAnswer eca : ecs.getAnswers()) {
            ExerciseSelectAnswer esa = (ExerciseSelectAnswer) eca;

            preStrings.add(esa.getPreText());
            postStrings.add(esa.getPostText());

            if (!hasAnsweredBefore) {
                mUserSelectAnswers.add("");
            }

            // Stays "" when the correct index is out of range, so the adapter treats any non-empty
            // answer for that gap as wrong.
            String correctAnswer = "";
            List<String> stringList = esa.getStrings();

            if (esa.getCorrectIndex() >= 0 && esa.getCorrectIndex() < stringList.size()) {
                correctAnswer = stringList.get(esa.getCorrectIndex());
            }
            else {
                Exception ex = new Exception("Select Exercise has no valid answer: " + ecs.getParentObjectId());
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }

            correctAnswers.add(correctAnswer);

            // Static answers: every item offers the same set of options
            if (mHasStaticAnswers) {
                List<String> strings = esa.getStrings();

                correctSelectAnswers.add(correctAnswer);

                if (allAnswers.size() == 0) {
                    allAnswers.addAll(strings);
                }
                else {
                    if (allAnswers.size() == strings.size()) {
                        Set<String> allAnswersSet = new HashSet<>(allAnswers);
                        mHasStaticAnswers = mHasStaticAnswers && allAnswersSet.containsAll(strings);
                    } else {
                        mHasStaticAnswers = false;
                    }
                }
            }
        }

        // Each gap's correct option must be removable from allAnswers once. For example, with
        // options {x,y,z}, correct answers x and y both remove, but x and x fail on the second
        // removal. More gaps than options also ends static mode.
        if (mHasStaticAnswers) {
            if (ecs.getAnswers().size() > allAnswers.size()) {
                mHasStaticAnswers = false;
            }
            else {
                for (String a : correctSelectAnswers) {
                    if (!allAnswers.remove(a)) {
                        mHasStaticAnswers = false;
                        break;
                    }
                }
            }
        }

        // The adapter receives mUserSelectAnswers itself, so later chip taps show up after
        // notifyDataSetChanged.
        mAdapter = new SelectListAdapter(getActivity(),
                mLayoutInflater,
                preStrings,
                postStrings,
                mUserSelectAnswers,
                correctAnswers,
                this);

        mAnswersListView.setAdapter(mAdapter);
    }

    /**
     * In static mode, when chips exist and the panel is open, nothing changes. Otherwise a closed
     * panel is refilled and slid in, an open panel with animated set plays the change animation,
     * which refills when it ends, and an open panel without animation is refilled at once.
     */
    private void showSelectOptions(int index, boolean animated) {
        if (mHasStaticAnswers && mSelectWordsFlowLayout.getChildCount() > 0) {
            if (mUserInputContainer.getVisibility() != View.GONE) {
                return;
            }

            updateSelectOptions(index);

            mUserInputContainer.startAnimation(mInputShowAnimation);
        }

        if (mUserInputContainer.getVisibility() == View.GONE) {
            updateSelectOptions(index);

            mUserInputContainer.startAnimation(mInputShowAnimation);
        }
        else if (animated) {
            mUserInputContainer.startAnimation(mInputChangeAnimation);
        }
        else {
            updateSelectOptions(index);
        }
    }

    /**
     * Rebuilds the chips for one gap. For an index out of range the chips stay cleared and
     * mCurrentIndex is left as it was.
     */
    private void updateSelectOptions(int index) {
        mSelectWordsFlowLayout.removeAllViewsInLayout();

        if (index < ecs.getAnswers().size() && index >= 0) {
            ExerciseSelectAnswer esa = (ExerciseSelectAnswer) ecs.getAnswers().get(index);

            mCurrentSelectValues.clear();
            mCurrentSelectValues.addAll(esa.getStrings());

            String answerText = mUserSelectAnswers.get(index);

            for (String text : esa.getStrings()) {
                // Marks the chip equal to this gap's answer as selected. In static mode, chips
                // already chosen by other gaps are disabled; for example, answers ["x","","y"] at
                // index 1 disable x and y.
                boolean selected = text.equals(answerText);
                boolean disabled = mHasStaticAnswers && !selected && mUserSelectAnswers.contains(text);
                TextView tv = addSelectValueView(text, mSelectWordsFlowLayout);

                if (selected) {
                    setSelectValueSelected(tv);
                } else if (disabled) {
                    setSelectValueDisabled(tv);
                }
            }

            esa.getStrings().indexOf(mUserSelectAnswers.get(index));

            mCurrentIndex = index;
        }
    }

    /**
     * Runs only while the panel is not GONE, so repeated calls don't restart the hide.
     */
    private void hideSelectOptions() {
        if (mUserInputContainer.getVisibility() != View.GONE) {
            mUserInputContainer.startAnimation(mInputHideAnimation);
        }
    }

    /**
     * Inflates one chip into the panel; its tap goes to onSelectAnswerSelected.
     */
    private TextView addSelectValueView(String text, ViewGroup flowLayout) {
        TextView tv = (TextView) mLayoutInflater.inflate(R.layout.view_mix_wordbag_element, flowLayout, false);
        flowLayout.addView(tv);

        tv.setText(text);

        tv.setOnClickListener(view -> onSelectAnswerSelected(view));

        return tv;
    }

    private void setSelectValueSelected(TextView tv) {
        Context c = tv.getContext();
        setTextStyle(tv, ContextCompat.getColor(c, R.color.LtvOrange), R.drawable.bg_select_box_selected);
    }

    /**
     * Uses the same colour as the selected style and differs only in the background.
     */
    private void setSelectValueDisabled(TextView tv) {
        Context c = tv.getContext();
        setTextStyle(tv, ContextCompat.getColor(c, R.color.LtvOrange), R.drawable.bg_select_box_disabled);
    }

    private void updateElementText(int num, String text) {
        mUserSelectAnswers.set(num, text);
    }

    @Override
    public void onSelectItemSelected(int index) {
        // Animates only when the gap really changes and the options are not shared; with static
        // answers the same chips stay up.
        boolean animateChange = index != mCurrentIndex && !mHasStaticAnswers;
        mCurrentIndex = index;

        showSelectOptions(index, animateChange);

        fireSelectionMade(false);
    }

    /**
     * Ignores taps in results mode, stores the chip text in the active gap and reports whether
     * every gap is filled. It then closes the panel when all gaps are filled, or refreshes the
     * chips for the same gap.
     */
    @SuppressWarnings("unused")
    public void onSelectAnswerSelected(View view) {
        if (mShowingResults) return;

        TextView tv = (TextView) view;

        updateElementText(mCurrentIndex, tv.getText().toString());
        mAdapter.notifyDataSetChanged();

        fireSelectionMade(areAllAnswersFilled());

        if (areAllAnswersFilled()) {
            hideSelectOptions();
        }
        else {
            showSelectOptions(mCurrentIndex, false);
        }
    }

    /**
     * An empty answer list counts as filled, so an exercise with no gaps starts with the panel
     * hidden.
     */
    private boolean areAllAnswersFilled() {
        for (String s : mUserSelectAnswers) {
            if (s.length() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * setBackgroundResource can replace the view's padding with the drawable's, so the padding is
     * saved first and restored afterwards.
     */
    private void setTextStyle(View v, int color, int bgResource) {
        TextView tv = (TextView) v;
        int tempPaddingLeft = v.getPaddingLeft();
        int tempPaddingRight = v.getPaddingRight();
        int tempPaddingTop = v.getPaddingTop();
        int tempPaddingBottom = v.getPaddingBottom();

        tv.setTextColor(color);
        tv.setBackgroundResource(bgResource);
        tv.setPadding(tempPaddingLeft, tempPaddingTop, tempPaddingRight, tempPaddingBottom);
    }

    /**
     * Always allows skipping, whatever the gaps hold.
     */
    @Override
    public boolean canSkip() {
        return true;
    }
}
