/*
 * Shows the outcome of a vocabulary run. newInstance packs ids, mode, translation language and the
 * vocables into the fragment arguments, onCreate unpacks them, and onCreateView builds the screen
 * through onVocablesLoaded. That method turns the share of known vocables into one of four
 * feedback texts and hands them, together with the list, to a VocabularyResultAdapter. The redo
 * and continue buttons report to the host listener captured in onAttach, which the host context
 * has to implement.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VocabularyResultsFragment extends ExerciseContainerFragment {

    private static final String ARG_PLL_ID = "pllId";
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_LESSON_ID = "lessonId";
    private static final String ARG_VOCABLESET_INDEX = "vocableSetIndex";
    private static final String ARG_NEXT_MODE = "nextMode";
    private static final String ARG_ACTIVE_TRANSLATION = "activeTranslation";
    private static final String ARG_VOCABLES = "vocables";

    /**
     * Values for the nextMode argument; the chosen one is kept in mNextMode.
     */
    public static final int MODE_NEXTCLOSE = 0;
    public static final int MODE_NEXTOVERVIEW = 1;

    protected String mCourseId;
    protected String mPllId;
    protected String mLessonId;
    protected int mVocableSetIndex;
    protected List<Vocable> mVocables;
    protected String mActiveTranslation;
    private int mNextMode;

    VocabularyResultAdapter mAdapter;

    List<Vocable> mKnownVocables;
    List<Vocable> mUnknownVocables;

    private ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener mListener;

    public static VocabularyResultsFragment newInstance(String courseId, String pllId, String lessonId,
                                                        int vocableSetIndex, String activeTranslation,
                                                        int nextMode, Collection<Vocable> vocables) {
        VocabularyResultsFragment fragment = new VocabularyResultsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_PLL_ID, pllId);
        args.putString(ARG_LESSON_ID, lessonId);
        args.putInt(ARG_VOCABLESET_INDEX, vocableSetIndex);
        args.putInt(ARG_NEXT_MODE, nextMode);
        args.putString(ARG_ACTIVE_TRANSLATION, activeTranslation);
        // Bundle.putSerializable needs a Serializable value, so any Collection is copied into an
        // ArrayList; the copy also decouples the arguments from later changes to the caller's
        // collection.
        ArrayList<Vocable> copy = new ArrayList<>(vocables);
        args.putSerializable(ARG_VOCABLES, copy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            mCourseId = args.getString(ARG_COURSE_ID);
            mPllId = args.getString(ARG_PLL_ID);
            mLessonId = args.getString(ARG_LESSON_ID);
            mVocableSetIndex = args.getInt(ARG_VOCABLESET_INDEX);
            mActiveTranslation = args.getString(ARG_ACTIVE_TRANSLATION);
            mNextMode = args.getInt(ARG_NEXT_MODE);
            // The cast matches the ArrayList stored by newInstance; without arguments mVocables
            // stays null and onVocablesLoaded cannot run.
            mVocables = (ArrayList<Vocable>) args.getSerializable(ARG_VOCABLES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vocabulary_result, container, false);

        // Initialize UI
        onVocablesLoaded(view);

        // Return view
        return view;
    }

    /**
     * Needs mVocables from the arguments, so it must run after onCreate.
     */
    protected void onVocablesLoaded(View view) {
        int numItems = mVocables.size();
        int numKnown = 0;
        for (Vocable voc : mVocables) {
            if (voc.isKnown()) {
                numKnown++;
            }
        }
        // An empty list gives 0/0, which is NaN in float division; NaN fails every comparison
        // below and lands in the lowest tier.
        float score = (float) numKnown / numItems;
        String feedbackTitle;
        String feedbackText;
        // Example: 3 of 3 known is exactly 1 and picks tier 4; 2 of 3 is about 0.667 and picks
        // tier 3; 1 of 3 is about 0.333 and picks tier 2; 0 of 3 picks tier 1.
        if (score == 1f) {
            feedbackTitle = getString(R.string.app_vocabularyTrainer_performanceTitle4);
            feedbackText = getString(R.string.app_vocabularyTrainer_performanceText4);
        } else if (score >= 0.66f) {
            feedbackTitle = getString(R.string.app_vocabularyTrainer_performanceTitle3);
            feedbackText = getString(R.string.app_vocabularyTrainer_performanceText3);
        } else if (score >= 0.33f) {
            feedbackTitle = getString(R.string.app_vocabularyTrainer_performanceTitle2);
            feedbackText = getString(R.string.app_vocabularyTrainer_performanceText2);
        } else {
            feedbackTitle = getString(R.string.app_vocabularyTrainer_performanceTitle1);
            feedbackText = getString(R.string.app_vocabularyTrainer_performanceText1);
        }

        // Set up buttons
        view.findViewById(R.id.tv_redo).setOnClickListener((v) -> {onClickRedo(v);});
        view.findViewById(R.id.tv_continue).setOnClickListener((v) -> {onClickNext(v);});

        // Initialize adapter
        mAdapter = new VocabularyResultAdapter(feedbackTitle, feedbackText, mVocables, mActiveTranslation);
        // The adapter built above receives the full list, known and unknown vocables alike, with
        // translations in the active language.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_unknown_vocables);
        RecyclerView.LayoutManager layoutManager = new AnimationPreservingLinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    public void onClickRedo(View v) {
        // Redo does nothing when no listener is set.
        if (mListener != null) {
            mListener.onTryAgainSelected();
        }
    }

    /**
     * Without a listener the activity is simply closed.
     */
    public void onClickNext(View v) {
        if (mListener != null) {
            mListener.onBackToOverviewSelected();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already held is kept, so a later attach does not replace it.
        if (mListener != null) {
            return;
        }
        if (context instanceof ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener) {
            mListener = (ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener) context;
        } else {
            // A host that does not implement the interface makes attaching fail at once.
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
