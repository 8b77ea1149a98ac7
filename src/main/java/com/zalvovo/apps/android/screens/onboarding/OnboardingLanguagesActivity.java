/*
 * Lists the supported languages and, when one is tapped, picks the next onboarding screen from
 * that language's configured level range. Each language handler passes its two-letter code to one
 * shared method. That method reads the lowest and highest level for the code from Utils and logs
 * the choice to analytics. It then opens the known-level slider, or the lesson result screen
 * directly when the range holds a single level. A skip item in the action menu opens registration.
 */
package com.zalvovo.apps.android.screens.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.tools.Analytics;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

public class OnboardingLanguagesActivity extends LtvBaseActivityWithToolbar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_languages);
        initToolbarAndActionbar();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.medium_light_grey));
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.onboarding_action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The skip item opens registration without finishing this screen. Every other item goes to
        // the base class, and true is returned in both cases.
        if (id == R.id.action_skip) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
         } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The grey action-bar button colour is set again on every resume, not only in onCreate.
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.medium_light_grey));
        Utils.updateLocale(this);
    }

    public void configEnglish(View view) {
        startLanguageLevelSelection("en");
    }

    public void configGerman(View view) {
        startLanguageLevelSelection("de");
    }

    public void configFrench(View view) {
        startLanguageLevelSelection("fr");
    }

    public void configItalian(View view) {
        startLanguageLevelSelection("it");
    }

    public void configSpanish(View view) {
        startLanguageLevelSelection("es");
    }

    /**
     * Shared by all five language handlers, so a new language needs only a handler that passes its
     * code here.
     */
    private void startLanguageLevelSelection(String languageCode) {
        String minLevel = Utils.getMinLanguageLevel(languageCode);
        String maxLevel = Utils.getMaxLanguageLevel(languageCode);

        // A language with no configured minimum or maximum does nothing on tap: no event is logged
        // and no screen opens.
        if (minLevel == null || maxLevel == null)
            return;

        // Levels are compared as strings, so min "A1" with max "A1" means there is nothing to
        // choose and the slider is skipped.
        boolean hasLevelChoice = !minLevel.equals(maxLevel);

        Analytics.logEvent(this, "onboarding_select_language", "language", languageCode);

        // Only the slider path needs the range; that screen reads the range again from the
        // language code.
        if (hasLevelChoice) {
            Intent intent = new Intent(this, OnboardingTestKnownLevelActivity.class);
            intent.putExtra("language", languageCode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OnboardingTestLessonResultActivity.class);
            intent.putExtra("EXTRA_LEVEL", minLevel); // it doesn't matter which one as they're all the same
            intent.putExtra("language", languageCode);
            startActivity(intent);
        }
    }
}
