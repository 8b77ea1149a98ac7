/*
 * Base fragment that shows an exercise's question strings and an "n of max" progress caption.
 * Questions set through setQuestions feed both getTitleString, which returns the first one, and
 * updateQuestionTextViews, which fills up to three question TextViews as HTML.
 * setCollectionProgress stores the counters and refreshes the caption at once, which only has an
 * effect once the view exists.
 */
package com.zalvovo.apps.android.screens.exercise;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.zalvovo.apps.android.R;

import java.util.List;

/**
 * Container for the Question Fragments
 */
public abstract class ExerciseContentFragment extends Fragment {

    protected List<String> mQuestionStrings;
    protected int mNumCurrentExercise = 0;
    protected int mNumExercises = 0;

    public ExerciseContentFragment() {

    }

    public void setQuestions(List<String> questions) {
        this.mQuestionStrings = questions;
    }

    public String getTitleString() {
        String title = "";
        // Returns an empty string when no questions are set or the list is empty.
        if (mQuestionStrings != null && mQuestionStrings.size() > 0) {
            title = mQuestionStrings.get(0);
        }
        return title;
    }

    /**
     * Before the view is created, getView is null and only the counters change; the caption is
     * filled later by updateQuestionTextViews.
     */
    public void setCollectionProgress(int current, int total) {
        mNumCurrentExercise = current;
        mNumExercises = total;
        updateProgress(getView());
    }

    /**
     * updates the question texts of a possible multiline textview
     * @param v View
     */
    protected void updateQuestionTextViews(View v) {
        updateProgress(v);

        if (v != null && mQuestionStrings != null) {
            TextView[] tvList = {(TextView) v.findViewById(R.id.tv_mc_question), (TextView) v.findViewById(R.id.tv_mc_question2), (TextView) v.findViewById(R.id.tv_mc_question3)};
            // Only the first three entries are shown, and a missing or empty entry hides its view;
            // for example, with ["Q1", ""] the first view shows Q1 and the other two are GONE.
            for (int i = 0; i < 3; i++) {
                if (tvList[i] != null) {
                    if (mQuestionStrings.size() > i && mQuestionStrings.get(i).length() > 0) {
                        Spanned html = HtmlCompat.fromHtml(mQuestionStrings.get(i), HtmlCompat.FROM_HTML_MODE_LEGACY);
                        tvList[i].setText(html);
                        tvList[i].setVisibility(View.VISIBLE);
                    } else {
                        tvList[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    protected void updateProgress(View v) {
        if (v != null) {
            TextView tvQuestionCount = (TextView)v.findViewById(R.id.tv_exercise_mc_questioncount);
            if (tvQuestionCount != null) {
                // Fills the %%n%% and %%max%% placeholders of the string resource; current 3 and
                // total 10 put 3 and 10 in those places. Layouts without the counter view are
                // skipped.
                String captionText = getResources().getString(R.string.app_exercises_progressNOfMax).replace("%%n%%", String.valueOf(mNumCurrentExercise)).replace("%%max%%", String.valueOf(mNumExercises));
                tvQuestionCount.setText(captionText);
            }
        }
    }
}
