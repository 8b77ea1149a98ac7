/*
 * Runs a fill-in-the-gaps exercise screen. It reads the exercise from the fragment arguments and
 * builds three index-aligned lists: expected answers, user text and corrections. These same list
 * instances are handed to GapsListAdapter, which shows one row per gap and writes user edits
 * straight back into the user list. The fragment handles adapter callbacks to track whether every
 * gap is filled, to apply hints and to hide the keyboard, and checkResults scores the user list
 * and fills the corrections. The user text and results flag are saved in onSaveInstanceState and
 * restored in onCreateView, and initAnswers must run before anything touches mAdapter or the
 * lists.
 */
package com.zalvovo.apps.android.screens.exercise.gaps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGaps;
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGapsAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;

import java.util.ArrayList;
import java.util.List;

public class GapsContainerFragment extends ExerciseContainerFragment implements GapsListAdapter.GapsListListener
{
    private static final String    _TAG = GapsContainerFragment.class.getSimpleName();
    private static final String    EXTRA_EXERCISE = "exercise_object";
    static final String            ENTRY_START_TAG = "GAPSENTRYSTART";
    static final String            ENTRY_END_TAG = "GAPSENTRYEND";
    static final String            HINT_TAG = "GAPSHINT";
    private static final String    STATE_USER_ANSWERS = "gaps_user_answers";
    private static final String    STATE_SHOWING_RESULTS = "gaps_showing_results";
    /**
     * Same object as mExercise, typed as the gaps exercise; it stays null when the arguments hold
     * no exercise.
     */
    private ExerciseGaps           ecs;
    private int                    mNumTries;
    /**
     * Starts at the exercise's maximum points and is replaced in checkResults by the sum of points
     * of the correctly answered gaps.
     */
    private float                  mScore;
    ListView                       mAnswersListView;
    /**
     * Index i of each of these lists refers to gap i; the adapter keeps the same list instances,
     * so a field pointing to a new list needs a new adapter, as initAnswers builds.
     */
    List<ExerciseGapsAnswer>       mExerciseAnswers;
    List<String>                   mUserGapAnswers, mCorrectedGapAnswers;
    /**
     * True while rows show corrections and entries are disabled; saved and restored with the
     * instance state.
     */
    boolean                        mShowingResults = false;
    GapsListAdapter                mAdapter;
    ViewGroup                      mAnswersTargetContainer;
    LayoutInflater                 mLayoutInflater;

    public static GapsContainerFragment newInstance( ExerciseGaps exerciseGaps )
    {
        GapsContainerFragment f = new GapsContainerFragment();
        // The exercise travels serialized in the arguments so a recreated fragment can read it
        // again in onCreateView.
        Bundle args = new Bundle(2);
        args.putSerializable( EXTRA_EXERCISE, exerciseGaps );
        f.setArguments( args );
        return f;
    }

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if (args != null)
        {
            mExercise = (Exercise)args.getSerializable( EXTRA_EXERCISE );
            ecs       = (ExerciseGaps)mExercise;
            mNumTries = ecs.getMaxTrials();
            mScore    = ecs.getMaxPoints();
        }
        // Missing arguments or a missing exercise are recorded, the host activity is finished and
        // no view is returned.
        if ( ecs == null )
        {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(new Exception("Exercise is NULL: " + this.getClass().getSimpleName() + (args == null ? "   getArguments() is null" : "")));
            getActivity().finish();
            return null;
        }
        mLayoutInflater = inflater;
        View view = inflater.inflate( R.layout.fragment_gaps, container, false );
        mAnswersListView = view.findViewById( R.id.lv_answers );
        mAnswersListView.addHeaderView( inflater.inflate(R.layout.listitem_gaps_header, mAnswersListView, false) );
        mAnswersListView.addFooterView( inflater.inflate(R.layout.listitem_gaps_footer, mAnswersListView, false) );
        // Restored answers are only a candidate: initAnswers keeps them just when their count
        // still equals the number of gaps.
        if (savedInstanceState != null)
        {
            mUserGapAnswers = savedInstanceState.getStringArrayList( STATE_USER_ANSWERS );
            mShowingResults = savedInstanceState.getBoolean( STATE_SHOWING_RESULTS );
        }
        else
        {
            mUserGapAnswers = null;
            mShowingResults = false;
        }
        initAnswers();
        initUpperFragment( ecs );
        // Focus landing on the root view, away from any entry, hides the soft keyboard.
        view.setOnFocusChangeListener( (v, hasFocus) -> {
            if (hasFocus)
            dismissKeyboard( v );
        } );
        if (mShowingResults)
        {
            // The corrected list is rebuilt empty by initAnswers, so it is filled again from the
            // restored user answers, as checkResults does.
            for (int i = 0; i < mCorrectedGapAnswers.size(); i++)
            {
                // Index i is valid in the user list because initAnswers either keeps a restored
                // list of exactly the gap count or builds a fresh one with one empty entry per
                // gap.
                ExerciseGapsAnswer  correctAnswer = mExerciseAnswers.get( i );
                if (correctAnswer.testAnswer( mUserGapAnswers.get( i ).trim() ))
                    mCorrectedGapAnswers.set( i, mUserGapAnswers.get( i ) );
                else if (correctAnswer.getValues().size() > 0)
                    mCorrectedGapAnswers.set( i, correctAnswer.getValues().get( 0 ) );
            }
            showResults();
        }
        // Signalled only after the lists, adapter and content fragment are in place.
        fireContainerReady();

        return view;
    }

    @Override
    public void onSaveInstanceState (@NonNull Bundle outState)
    {
        // The cast holds because the list is either the ArrayList from getStringArrayList or one
        // created in initAnswers.
        outState.putStringArrayList( STATE_USER_ANSWERS, (ArrayList<String>)mUserGapAnswers );
        outState.putBoolean( STATE_SHOWING_RESULTS, mShowingResults );
        super.onSaveInstanceState( outState );
    }

    @Override
    public void reset ()
    {
        // Entries are cleared in place rather than replacing the list, because the adapter reads
        // this same list instance.
        for (int i = 0; i < mUserGapAnswers.size(); i++)
            mUserGapAnswers.set( i, "" );
        mShowingResults = false;
        mAdapter.showResults( false );
        mAdapter.notifyDataSetChanged();
        super.reset();
    }

    @Override
    public void checkResults()
    {
        int                         correct_answers = 0;
        // The score is rebuilt from zero on every check, so repeated checks do not accumulate
        // points.
        mScore                                      = 0;
        List<ExerciseAnswer>        answers         = ecs.getAnswers();
        StringBuilder               correctionsBuilder = new StringBuilder();
        for (int i = 0; i < mUserGapAnswers.size(); i++)
        {
            ExerciseGapsAnswer  correctAnswer = (ExerciseGapsAnswer)answers.get( i );
            // Surrounding whitespace is ignored for the test, but the stored correction keeps the
            // user's text as typed.
            if (correctAnswer.testAnswer( mUserGapAnswers.get( i ).trim() ))
            {
                correct_answers++;
                mScore += correctAnswer.getPoints();
                // Storing the user's own text marks the gap as correct; the adapter shows a
                // correction only when the two strings differ.
                mCorrectedGapAnswers.set( i, mUserGapAnswers.get( i ) );
            }
            else
            {
                // Without solutions, wrong gaps keep an empty correction and add nothing to the
                // corrections text; with them, the first accepted value is used, e.g. values
                // ["went", "gone"] appends " - went" and a newline.
                if (ecs.getSolve())  // check if the exercise is to render available the solutions
                {
                    List<String>    values = correctAnswer.getValues();
                    if (values.size() > 0)
                    {
                        correctionsBuilder.append( " - " ).append( values.get(0) ).append( "\n" );
                        mCorrectedGapAnswers.set( i, values.get( 0 ) );
                    }
                }
            }
        }
        showResults();

        // The total is the number of exercise answers, so unanswered gaps count as wrong.
        sendResults( correct_answers, answers.size(), correctionsBuilder.toString() );
    }


    private void showResults()
    {
        // Results mode is entered only when solutions may be shown; otherwise entries stay
        // editable after a check.
        if (ecs.getSolve())
        {
            mShowingResults = true;
            mAdapter.showResults( true );
            mAdapter.notifyDataSetChanged();
        }
    }

    private void sendResults( int correct_answers, int total, String correct )
    {
        fireExerciseCompletedEvent( correct_answers, total, correct, mScore );
    }

    private void initUpperFragment( Exercise exercise )
    {
        // The content fragment is given the collection progress held by the base class before it
        // replaces whatever occupies the upper container.
        ExerciseContentFragment fragment = getContentFragForExercise(exercise);
        fragment.setCollectionProgress( mNumCurrentExercise, mNumExercises );
        getChildFragmentManager()
        .beginTransaction()
        .replace( R.id.fl_content_target, fragment )
        .commit();
    }

    /**
     * Called on every onCreateView, so the corrected list always starts with one empty entry per
     * gap, and a new adapter is attached each time.
     */
    private void initAnswers()
    {
        //---------- Prepare data array for using with the Adapter ---------
        //--Keeps the restored user answers if they still match the exercise
        boolean     reinit = mUserGapAnswers != null && mUserGapAnswers.size() == ecs.getAnswers().size();
        if (!reinit)
            mUserGapAnswers = new ArrayList<>();
        mCorrectedGapAnswers = new ArrayList<>();
        mExerciseAnswers     = new ArrayList<>();
        List<ExerciseGapsAnswer> answers = new ArrayList<>();
        List<ExerciseAnswer> tempAnswers;
        try
        {

            if (ecs != null)
            {
                tempAnswers = ecs.getAnswers();
                for (ExerciseAnswer tempAnswer : tempAnswers)
                {
                    // Any exception here, such as a failed cast, is recorded and printed, and the
                    // adapter creation below is skipped.
                    ExerciseGapsAnswer gapsAnswer = (ExerciseGapsAnswer)tempAnswer;
                    mCorrectedGapAnswers.add( "" );
                    mExerciseAnswers.add( gapsAnswer );
                    if (!reinit)
                        mUserGapAnswers.add( "" );
                }
            }
            mAdapter = new GapsListAdapter( getActivity(), mLayoutInflater,
                                            mExerciseAnswers, mUserGapAnswers, mCorrectedGapAnswers, this );
            mAnswersListView.setAdapter( mAdapter );
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * True only when every user entry is non-empty; whitespace counts as an answer, and an empty
     * list yields true. The outcome is reported to the base class on each call.
     */
    private boolean checkAnsweredAll()
    {
        boolean  answered = true;
        for (String  s : mUserGapAnswers)
        {
            if (s.length() == 0)
            {
                answered = false;
                break;
            }

        }
        fireSelectionMade(answered);
        return answered;
    }

    @Override
    public void onGapsItemSelected (int position)
    {
    }

    @Override
    public void onGapsItemEdited (View view, int position, String answer)
    {
        // Once every gap is filled, toggling focusability off and on drops focus from the entry;
        // the keyboard is hidden only when the edited gap is the last row.
        if (checkAnsweredAll())
        {
            view.setFocusable(false);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            if ( position == mAdapter.getCount()-1 )
                dismissKeyboard(view);
        }
    }

    @Override
    public void onGapsEntryFocused (int position)
    {
    }

    @Override
    public void onGapsHintClicked (int position)
    {
        // The focused view is read before the rows are rebuilt, because notifyDataSetChanged
        // replaces the entries with new views.
        View fView = getActivity().getCurrentFocus();
        updateHintAt(position);
        mAdapter.notifyDataSetChanged();
        checkAnsweredAll();
        if (fView != null)
            dismissKeyboard( getActivity().getCurrentFocus() );
    }

    private void setImmersiveMode()
    {
        // Hides the status and navigation bars in sticky immersive mode while keeping the layout
        // stable.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                                     View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                     | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                     | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Hides the soft keyboard through the given view's window token, then reapplies immersive
     * mode.
     */
    public void dismissKeyboard( View mView){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( mView.getWindowToken(), 0 );
        setImmersiveMode();
    }

    /**
     * Reached from an entry's Done action or Back key; rechecks completeness and drops focus from
     * the entry by toggling focusability.
     */
    @Override
    public void onKeyboardDismissed (View view) {
        setImmersiveMode();
        checkAnsweredAll();
        view.setFocusable(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Rewrites the answer at pos to the matching prefix of the first accepted value plus up to
     * getHintChars more characters. E.g. expected "house", 2 hint chars, user "hOx": "h" and "o"
     * match case-insensitively, "x" does not, so the count is 2, 2 characters are added and the
     * answer becomes "hous". Typed characters after the first mismatch are dropped and the
     * expected casing is used. An answer that already matches in full, or runs past the expected
     * length with a full match, is left unchanged.
     */
    private void updateHintAt( int pos )
    {
        String str = mUserGapAnswers.get( pos );
        ExerciseGapsAnswer answer = (ExerciseGapsAnswer)ecs.getAnswers().get( pos );
        String expected = answer.getValues().get(0); // only 1 possible answer is accepted for hints
        // Comparison is bounded by the shorter of the two strings, so charAt never runs past
        // either one.
        int correctCount = Math.min( str.length(), expected.length() );

        if (str.length() > 0)
        {
            String strLower = str.toLowerCase();
            String expectedLower = expected.toLowerCase();
            // count the number of leading correct characters
            for (int i = 0; i < correctCount; i++)
                if (strLower.charAt(i) != expectedLower.charAt(i))
                {
                    correctCount = i;
                    break;
                }
        }
        else
            correctCount = 0;

        // calculate the number of chars to be added
        int addCount = Math.min( expected.length() - correctCount, answer.getHintChars() );
        // replace the answer with the correct prefix plus the hint chars
        if (correctCount < expected.length())
        {
            str = expected.substring(0, correctCount + addCount);
            mUserGapAnswers.set( pos, str );
        }
    }

    @Override
    public boolean canSkip()
    {
        // This exercise type always permits skipping.
        return true;
    }

}
