/*
 * Base activity for vocabulary screens: it loads a lesson's vocable sets off the main thread,
 * tracks which translation language is shown, and lets the user pick another one.
 * initVocabActivity reads ids from the launching Intent and starts VocabularyInitTask. That task's
 * onPostExecute stores mVocablePracticeSets and mVocables, calls onVocablesLoaded, then
 * setActiveTranslation, which ends in onLanguageChanged. Subclasses override those hooks, plus
 * onScoresUpdated, which fires after updateScores has recomputed scores in the background.
 * mUserSelectedTranslation records whether the language came from the selector, and
 * commitTranslatedLanguagePreference saves it only in that case.
 */
package com.zalvovo.apps.android.vocabulary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.landetor.composecms.api.model.IDLanguage;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocablePracticeSet;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VocabularyGroupBaseActivity extends LtvBaseActivityWithToolbar {

    /**
     * Pairs a language short code with its localized label; compareTo orders by label, so the
     * selector lists entries by label text rather than by code.
     */
    private class LanguageAndLabel implements Comparable<LanguageAndLabel> {
        public String shortCode;
        public String label;

        public LanguageAndLabel(String shortCode, String label) {
            this.shortCode = shortCode;
            this.label = label;
        }

        public int compareTo(LanguageAndLabel other) {
            return label.compareTo(other.label);
        }
    }

    /**
     * Recomputes scores for mVocables on a background thread, then calls onScoresUpdated on the
     * main thread; when nothing is loaded yet, only the callback runs.
     */
    private class UpdateVocabScoresTask extends AsyncTask<String, Void, Void> {
        protected Void doInBackground(String... args) {
            if (mVocables != null) {
                VocabularyManager.getInstance().updateVocableScores(mVocables);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            onScoresUpdated();
        }
    }

    /**
     * Results wait in task fields and are copied to the activity fields in onPostExecute, so the
     * activity's lists are assigned on the main thread.
     */
    private class VocabularyInitTask extends AsyncTask<String, Void, Void> {
        List<VocablePracticeSet> vocableSets;
        List<Vocable> vocables;

        protected Void doInBackground(String... args) {
            // Expects, in order: pllId, lessonId, the set index as a decimal string and the update
            // flag as "true" or "false", as built in initVocabActivity.
            String pllId = args[0];
            String lessonId = args[1];
            int vocableSetIndex = Integer.parseInt(args[2]);
            boolean updateScores = Boolean.parseBoolean(args[3]);

            vocableSets = VocabularyManager.getInstance().getPopulatedLessonVocableSets(pllId, lessonId, vocableSetIndex);
            vocables = new ArrayList<>();
            // Flattens all sets into one list, in set order.
            for (VocablePracticeSet vocableSet : vocableSets) {
                vocables.addAll(vocableSet.getVocables());
            }

            if (vocables.size() == 0) {
                finish();
            }

            if (updateScores) {
                VocabularyManager.getInstance().updateVocableScores(vocables);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            mVocablePracticeSets = vocableSets;
            mVocables = vocables;

            onVocablesLoaded();

            // With no language from the intent, the user's own language code is tried first, and
            // setActiveTranslation falls back if the vocables lack it.
            if (mActiveTranslation == null) {
                mActiveTranslation = Utils.getUserLanguageCode();
            }
            setActiveTranslation(mActiveTranslation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Time tracking starts only with a non-empty course id, while onPause pauses it every
        // time.
        if (mCourseId != null && mCourseId.length() > 0) {
            ZalvoVoApplication.getInstance().getTimeTracker().startLogging(mCourseId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZalvoVoApplication.getInstance().getTimeTracker().pauseLogging();
    }

    protected void initVocabActivity() {
        initVocabActivity(false);
    }
    protected void initVocabActivity(boolean updateScores) {
        mFlowData = getIntent().getParcelableExtra("flow_object");
        mCourseId = getIntent().getStringExtra("courseId");
        mPllId = getIntent().getStringExtra("pllId");
        mLessonId = getIntent().getStringExtra("lessonId");
        // A missing set index becomes -1, and a missing language stays null until the load task
        // resolves it.
        mVocableSetIndex = getIntent().getIntExtra("vocablesetIndex", -1);
        mActiveTranslation = getIntent().getStringExtra("activeLanguage");

        mActiveTranslationView = (TextView) findViewById(R.id.tv_active_translation);
        if (mActiveTranslationView != null) {
            mActiveTranslationView.setOnClickListener((v) -> {
                showLanguageSelector();
            });
        }

        // Every argument goes as a string because the task takes String parameters; the index and
        // flag are parsed back in doInBackground.
        new VocabularyInitTask().execute(mPllId, mLessonId, String.valueOf(mVocableSetIndex), String.valueOf(updateScores));
    }

    protected void updateScores() {
        new UpdateVocabScoresTask().execute();
    }

    protected void passVocabDataToIntent(Intent i) {
        if (i != null) {
            i.putExtra("pllId", mPllId);
            i.putExtra("lessonId", mLessonId);
            i.putExtra("lessonId", mLessonId);
            i.putExtra("vocablesetIndex", mVocableSetIndex);
            i.putExtra("activeLanguage", mActiveTranslation);
        }
    }

    protected void showLanguageSelector() {
        // Before the vocables are loaded, or while the activity is finishing, the selector is not
        // shown.
        if (mVocables == null || mVocables.size() <= 0 || isFinishing()) {
            // too early
            return;
        }

        Vocable firstVocable = mVocables.get(0);
        String language = mVocables.get(0).getLanguage();
        // The first vocable's languages, minus its own language, are taken as the choices for the
        // whole list.
        Set<String> otherLanguages = new HashSet<>(firstVocable.getLanguages());
        otherLanguages.remove(language);

        if (otherLanguages.size() == 0) {
            return;
        }

        List<LanguageAndLabel> langAndLabel = new ArrayList<>();
        for (String lang : otherLanguages) {
            int langResId = IDLanguage.getLanguageStringIdForShortcut(lang);
            langAndLabel.add(new LanguageAndLabel(lang, getString(langResId)));
        }
        Collections.sort(langAndLabel);

        String[] labels = new String[langAndLabel.size()];
        final String[] shortCodes = new String[langAndLabel.size()];
        int pos = 0;
        // Stays 0 when the active translation is not among the choices, so the first label is
        // preselected then.
        int currentPos = 0;
        for (LanguageAndLabel laLabel : langAndLabel) {
            labels[pos] = laLabel.label;
            shortCodes[pos] = laLabel.shortCode;
            if (laLabel.shortCode.equals(mActiveTranslation)) {
                currentPos = pos;
            }
            pos++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LanguageAlertDialog);
        builder.setSingleChoiceItems(labels, currentPos, (dialog, which) -> {
            // Marks the language as chosen by the user, so commitTranslatedLanguagePreference will
            // persist it.
            mUserSelectedTranslation = true;
            setActiveTranslation(shortCodes[which]);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.app_general_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }


    /**
     * Resolves the language before applying it. A null request takes the first entry of the
     * manager's priority list that the vocables translate to. An unavailable request falls back to
     * "en", then to any member of the set in HashSet iteration order. Asking for "fr" with
     * translations {de, en} gives "en". If nothing resolves, the active translation and view stay
     * unchanged and onLanguageChanged is not called.
     */
    protected void setActiveTranslation(String language) {
        Set<String> translations = getVocableTranslatedLanguages(mVocables);
        if (language == null) {
            for (String lang : VocabularyManager.getInstance().getLanguagePriorityList()) {
               if (translations.contains(lang)) {
                   language = lang;
                   break;
               }
            }
        } else if (!translations.contains(language)) {
            if (translations.contains("en")) {
                language = "en";
            } else if (translations.size() > 0) {
                Object[] transLangArray = translations.toArray();
                language = transLangArray[0].toString();
            } else {
                // we're not supposed to be here but just in case...
                language = null;
            }
        }

        if (language != null) {
            mActiveTranslation = language;

            if (mActiveTranslationView != null) {
                mActiveTranslationView.setText(language);
            }

            onLanguageChanged(mActiveTranslation);
        }
    }

    protected void commitTranslatedLanguagePreference() {
        if (mUserSelectedTranslation) {
            VocabularyManager.getInstance().setVocabLanguage(mActiveTranslation);
        }
    }

    /**
     * Same rule as the selector: the first vocable's languages minus its own, or an empty set for
     * a null or empty list.
     */
    private Set<String> getVocableTranslatedLanguages(List<Vocable> vocables) {
        if (vocables == null || vocables.isEmpty()) {
            return new HashSet<>();
        }
        Vocable vocable = vocables.get(0);
        String language = vocable.getLanguage();
        Set<String> result = new HashSet<>(vocable.getLanguages());
        result.remove(language);
        return result;
    }

    /**
     * Hook for subclasses; the default does nothing, and it runs only with a non-null language.
     */
    protected void onLanguageChanged(String language) {
    }

    protected void onVocablesLoaded() {
    }

    protected void onScoresUpdated() {
    }

    protected List<VocablePracticeSet> mVocablePracticeSets;
    protected List<Vocable> mVocables;

    protected FlowData mFlowData;
    protected String mCourseId;
    protected String mPllId;
    protected String mLessonId;
    protected int mVocableSetIndex;

    /**
     * Starts as the intent's "activeLanguage" extra and afterwards holds only languages that
     * setActiveTranslation resolved.
     */
    protected String mActiveTranslation;
    protected boolean mUserSelectedTranslation = false;
    TextView mActiveTranslationView;
}
