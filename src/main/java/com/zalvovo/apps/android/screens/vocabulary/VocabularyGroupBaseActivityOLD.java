/*
 * Base activity for vocabulary screens that reads course, lesson, set index and language from the
 * launching Intent, loads the vocables on an AsyncTask, and then resolves an active translation
 * language. Subclasses hook in through onVocablesLoaded, onScoresUpdated and onLanguageChanged.
 * The first two run in onPostExecute on the main thread, and the last runs whenever
 * setActiveTranslation settles on a language. The language selector and setActiveTranslation both
 * take the available translations from the first vocable's languages minus its base language. Time
 * tracking starts in onResume when a course ID is present and is paused in every onPause.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocablePracticeSet;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.vocabulary.VocabularyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VocabularyGroupBaseActivityOLD extends LtvBaseActivityWithToolbar {
    protected FlowData                  mFlowData;
    protected String                    mCourseId;
    protected String                    mPllId;
    protected String                    mLessonId;
    protected String                    mActiveTranslation;
    protected int                       mVocableSetIndex; // pass in Intent
    /**
     * Only the dialog choice sets this, so commitTranslatedLanguagePreference stores a language
     * only when the user picked it.
     */
    protected boolean                   mUserSelectedTranslation = false; // true if user selected from dialog
    protected List<Vocable>             mVocables;
    protected List<VocablePracticeSet>  mVocablePracticeSets;
    protected TextView                  mActiveTranslationView;

    @Override
    protected void onResume() {
        super.onResume();

        // A null or empty course ID skips starting the tracker, while onPause pauses it
        // regardless.
        if (mCourseId != null && mCourseId.length() > 0) {
            ZalvoVoApplication.getInstance().getTimeTracker().startLogging(mCourseId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ZalvoVoApplication.getInstance().getTimeTracker().pauseLogging();
    }

    /**
     * Read Intent and initialize variables needed for vocabulary test and revision.
     * Also start an async task to read vocabulary data. Ensure that vocabulary has been loaded
     * in the callback onVocablesLoaded() in subclasses.
     */
    protected void initVocabActivity() {
        initVocabActivity(false);
    }

    /**
     * The translation view is found only if the content view is already set; otherwise it stays
     * null, no click listener is attached, and later setText calls are skipped.
     */
    protected void initVocabActivity(boolean updateScoresOnLoad) {
        mFlowData = getIntent().getParcelableExtra("flow_object");
        mCourseId = getIntent().getStringExtra("courseId");

        mPllId = getIntent().getStringExtra("pllId");
        mLessonId = getIntent().getStringExtra("lessonId");
        // -1 when the Intent carries no set index. The value is passed unchanged to the loader.
        mVocableSetIndex = getIntent().getIntExtra("vocablesetIndex", -1);
        mActiveTranslation = getIntent().getStringExtra("activeLanguage");

        // Other views
        mActiveTranslationView = findViewById(R.id.tv_active_translation);
        if (mActiveTranslationView != null) {
            mActiveTranslationView.setOnClickListener(view -> showLanguageSelector());
        }

        // AsyncTask params are strings, so the index and flag are stringified here and parsed back
        // by position (0 to 3) in doInBackground. The order must match.
        new VocabularyInitTask().execute(mPllId, mLessonId, String.valueOf(mVocableSetIndex), String.valueOf(updateScoresOnLoad));
    }

    protected void updateScores() {
        // Reads mVocables when it runs. Before loading finishes the list is null and nothing is
        // updated, but onScoresUpdated is still called.
        new UpdateVocabScoresTask().execute();
    }

    protected void onVocablesLoaded() {

    }

    protected void onScoresUpdated() {

    }

    /**
     * Add vocabulary fields to this intent, for the test or revision activity.
     */
    protected void passVocabDataToIntent(Intent nextIntent) {
        if (nextIntent != null) {
            nextIntent.putExtra("pllId", mPllId);
            nextIntent.putExtra("lessonId", mLessonId);
            nextIntent.putExtra("lessonId", mLessonId);
            nextIntent.putExtra("vocablesetIndex", mVocableSetIndex);
            nextIntent.putExtra("activeLanguage", mActiveTranslation);
        }
    }

    protected void showLanguageSelector() {
        // Returns without a dialog when nothing is loaded yet, the activity is finishing, or the
        // first vocable has no language other than its base.
        if (mVocables == null || mVocables.size() <= 0) return;

        if (isFinishing()) return;

        Vocable firstVocable = mVocables.get(0);
        String base = mVocables.get(0).getLanguage();
        Set<String> languages = new HashSet<>(firstVocable.getLanguages());

        // Remove the base, this is the word to guess
        languages.remove(base);

        if (languages.size() == 0) return;

        List<LanguageAndLabel> languagesAndLabels = new ArrayList<>();
        for (String lang : languages) {
            // Each code is mapped to a localized language-name string resource, which becomes the
            // visible label.
            int id = Utils.getLanguageNameStringIdForLanguageCode(lang);
            languagesAndLabels.add(new LanguageAndLabel(lang, this.getString(id)));
        }

        // Sort according to label, which is now the human-readable language name
        Collections.sort(languagesAndLabels);

        // Stays 0, preselecting the first label, when the active translation is not among the
        // choices.
        int checked = 0;
        String[] items = new String[languagesAndLabels.size()];
        // Parallel to items, so the index the dialog reports maps back to a language code.
        String[] langItems = new String[languagesAndLabels.size()];
        int i = 0;
        for (LanguageAndLabel language: languagesAndLabels) {
            items[i] = language.label;
            langItems[i] = language.shortCode;
            if (language.shortCode.equals(mActiveTranslation))
                checked = i;
            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LanguageAlertDialog);
        builder.setSingleChoiceItems(items, checked, (dialog, which) -> {
            mUserSelectedTranslation = true;
            // The chosen code still goes through setActiveTranslation, which checks it against the
            // loaded vocables again.
            setActiveTranslation(langItems[which]);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.app_general_cancel,  (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resolves the language in this order. A null argument takes the first entry of the manager's
     * priority list that the vocables offer. A code the vocables lack is replaced by "en" if
     * offered, otherwise by any offered language, otherwise null. For example, "fr" with
     * translations {de, en} becomes "en". A null result leaves the current language, the label and
     * onLanguageChanged untouched.
     */
    protected void setActiveTranslation(String translation) {
        // If translation is missing, find a valid translation if there is one
        Set<String> languages = getVocableTranslatedLanguages(mVocables);

        if (translation == null) {
            // Try to pull a fallback language from the priority list
            for (String lang : VocabularyManager.getInstance().getLanguagePriorityList()) {
                if (languages.contains(lang)) {
                    translation = lang;
                    break;
                }
            }
        } else {
            // Validate passed in translation
            if (!languages.contains(translation)) {
                // Check for English language
                translation = "en";
                if (!languages.contains(translation)) {
                    // Pick first on the list
                    if (languages.size() > 0)
                        translation = languages.toArray()[0].toString();
                    else translation = null;
                }
            }
        }

        if (translation != null) {
            mActiveTranslation = translation;
            if (mActiveTranslationView != null) {
                mActiveTranslationView.setText(translation);
            }
            onLanguageChanged(mActiveTranslation);
        }
    }

    protected void onLanguageChanged(String language) {

    }

    protected void commitTranslatedLanguagePreference() {
        if (mUserSelectedTranslation)
            VocabularyManager.getInstance().setVocabLanguage(mActiveTranslation);
    }

    // Utility functions

    private Set<String> getVocableTranslatedLanguages(List<Vocable> vocables) {
        // Returns an empty set for null or empty input, which makes setActiveTranslation end with
        // null and change nothing.
        if (vocables == null || vocables.isEmpty()) return new HashSet<>();

        Vocable firstVocable = vocables.get(0);
        String base = firstVocable.getLanguage();
        Set<String> languages = new HashSet<>(firstVocable.getLanguages());

        // Remove the base, this is the word to guess and is always available
        languages.remove(base);

        return languages;
    }

    // --- Declarations ---

    private class LanguageAndLabel implements Comparable<LanguageAndLabel> {
        public String   shortCode;  // ISO code
        public String   label;      // Pre-localized language name

        public LanguageAndLabel(String shortCode, String label) {
            this.shortCode = shortCode;
            this.label = label;
        }

        @Override
        public int compareTo(@NonNull LanguageAndLabel other) {
            return this.label.compareTo(other.label);
        }
    }

    // --- Start: Async task --

    private class UpdateVocabScoresTask extends AsyncTask<String,Void,Void> {
        @Override
        protected Void doInBackground(String... params) {
            if (mVocables != null) {
                VocabularyManager.getInstance().updateVocableScores(mVocables);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            onScoresUpdated();
        }
    }

    /**
     * Loads the vocables in the background into its own fields, and onPostExecute then copies them
     * into the activity on the main thread. This way the activity fields are only assigned on that
     * thread.
     */
    private class VocabularyInitTask extends AsyncTask<String, Void, Void> {
        // Set in doInBackground()
        List<VocablePracticeSet>    vocableSets;
        List<Vocable>               vocables;

        @Override
        protected Void doInBackground(String... params) {
            String pllId = params[0];
            String lessonId = params[1];
            int vocableSetIndex = Integer.parseInt(params[2]);
            boolean updateScores = Boolean.parseBoolean(params[3]);

            vocableSets = VocabularyManager.getInstance().getPopulatedLessonVocableSets(pllId, lessonId, vocableSetIndex);

            vocables = new ArrayList<>();
            // Flattens all practice sets into one vocable list, keeping set order.
            for (VocablePracticeSet set : vocableSets)
                vocables.addAll(set.getVocables());
            // finish() only requests closing: the task carries on, and onPostExecute still assigns
            // the empty list and runs the hooks.
            if (vocables.size() == 0) // nothing to show, close the activity
                finish();

            // Set by the boolean passed to initVocabActivity, so scores are updated in the same
            // background pass as loading.
            if (updateScores)
                VocabularyManager.getInstance().updateVocableScores(vocables);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            mVocablePracticeSets = vocableSets;
            mVocables = vocables;
            onVocablesLoaded();

            // Now that mVocables is initialized, set the active translation using the lang code
            // from the intent, or if null, then from the app locale.

            if (mActiveTranslation == null)
                mActiveTranslation = Utils.getUserLanguageCode();
            // The language from the Intent, or else the user's language code, is still validated
            // against the loaded vocables here.
            setActiveTranslation(mActiveTranslation);
        }
    }
}
