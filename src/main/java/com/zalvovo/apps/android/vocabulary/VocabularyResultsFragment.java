/*
 * Presents the result of a finished vocabulary test. onCreate reads back the arguments bundle
 * built by newInstance, and onCreateView fills the list right after inflating. The share of known
 * vocables picks one of four feedback title and text pairs, which VocabularyResultAdapter shows as
 * a header above the tested vocables. The redo and continue buttons forward to the host's results
 * listener, which onAttach takes from the context.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows the result of a vocabulary test: a feedback text depending on the share of known vocables
 * and the list of tested vocables.
 */
public class VocabularyResultsFragment extends ExerciseContainerFragment {
    public static final int MODE_NEXTCLOSE = 0;
    public static final int MODE_NEXTOVERVIEW = 1;

    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_PLL_ID = "pllId";
    private static final String ARG_LESSON_ID = "lessonId";
    private static final String ARG_VOCABLESET_INDEX = "vocableSetIndex";
    private static final String ARG_NEXT_MODE = "nextMode";
    private static final String ARG_ACTIVE_TRANSLATION = "activeTranslation";
    private static final String ARG_VOCABLES = "vocables";

    protected String mCourseId, mPllId, mLessonId;
    protected int mVocableSetIndex;
    protected String mActiveTranslation;

    VocabularyResultAdapter mAdapter;

    protected List<Vocable> mVocables;
    List<Vocable> mKnownVocables, mUnknownVocables;

    private ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener mListener;

    private int mNextMode;


    /**
     * Copies the vocables into an ArrayList so they can be stored as a single Serializable
     * argument; unlike constructor parameters, fragment arguments are restored when the fragment
     * is recreated.
     */
    public static VocabularyResultsFragment newInstance(String courseId, String pllId, String lessonId, int vocabularySet, String activeTranslation, int nextMode, Collection<Vocable> vocables) {
        VocabularyResultsFragment fragment = new VocabularyResultsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_PLL_ID, pllId);
        args.putString(ARG_LESSON_ID, lessonId);
        args.putInt(ARG_VOCABLESET_INDEX, vocabularySet);
        args.putInt(ARG_NEXT_MODE, nextMode);
        args.putString(ARG_ACTIVE_TRANSLATION, activeTranslation);
        args.putSerializable(ARG_VOCABLES, new ArrayList<>(vocables));
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            mCourseId = args.getString(ARG_COURSE_ID);
            mPllId = args.getString(ARG_PLL_ID);
            mLessonId = args.getString(ARG_LESSON_ID);
            mVocableSetIndex = args.getInt(ARG_VOCABLESET_INDEX);
            mActiveTranslation = args.getString(ARG_ACTIVE_TRANSLATION);
            mNextMode = args.getInt(ARG_NEXT_MODE);
            // Unchecked cast back to the ArrayList that newInstance stored.
            mVocables = (ArrayList<Vocable>) args.getSerializable(ARG_VOCABLES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vocabulary_result, container, false);

        // The list is built at once from the arguments, so mVocables must have been set in
        // onCreate before this runs.
        onVocablesLoaded(v);

        return v;
    }

    protected void onVocablesLoaded(View v) {
        int total = mVocables.size();
        int correct = 0;
        for(Vocable vocable : mVocables) {
            if (vocable.isKnown())
                correct++;
        }
        // Float division: 2 of 3 gives about 0.667 and the third tier, 1 of 3 about 0.333 and the
        // second tier; an empty list gives NaN, which fails every comparison and lands in the
        // first tier.
        float d = (float)correct / total;
        String title, text;
        if (d == 1.0F) {
            title = getString(R.string.app_vocabularyTrainer_performanceTitle4);
            text = getString(R.string.app_vocabularyTrainer_performanceText4);
        } else if (d >= 0.66F) {
            title = getString(R.string.app_vocabularyTrainer_performanceTitle3);
            text = getString(R.string.app_vocabularyTrainer_performanceText3);
        } else if (d >= 0.33F) {
            title = getString(R.string.app_vocabularyTrainer_performanceTitle2);
            text = getString(R.string.app_vocabularyTrainer_performanceText2);
        } else {
            title = getString(R.string.app_vocabularyTrainer_performanceTitle1);
            text = getString(R.string.app_vocabularyTrainer_performanceText1);
        }

        v.findViewById(R.id.tv_redo).setOnClickListener(view -> onClickRedo(view));

        v.findViewById(R.id.tv_continue).setOnClickListener(view -> onClickNext(view));


        // The adapter receives mVocables directly, so the feedback header, every tested vocable
        // and the footer scroll as one list, with translations in the active language.
        mAdapter = new VocabularyResultAdapter(title, text, mVocables, mActiveTranslation);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_unknown_vocables);
        recyclerView.setLayoutManager(new AnimationPreservingLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    public void onClickRedo(View view) {
        if(mListener != null) {
            mListener.onTryAgainSelected();
        }
    }

    /**
     * Without a listener, the host activity is finished instead.
     */
    public void onClickNext(View view) {

        if(mListener != null) {
            mListener.onBackToOverviewSelected();
        }
        else getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener that is already set is kept; otherwise the host context must implement the
        // interface, or attaching fails with a RuntimeException.
        if(mListener != null)
            return;

        if(context instanceof ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener)
            mListener = (ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener) context;
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
}
