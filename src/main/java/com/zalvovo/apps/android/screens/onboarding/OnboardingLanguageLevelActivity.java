/*
 * Lets the user choose between two paths. The beginner path opens the lesson result screen at
 * level A1. The other path opens the known-level slider screen. A skip link opens registration.
 * The language code from the launching intent is passed on under the "language" key on both paths.
 */
package com.zalvovo.apps.android.screens.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

public class OnboardingLanguageLevelActivity extends LtvBaseActivityWithToolbar {

    /**
     * Language code from the launching intent; it stays null when the intent has no extras.
     */
    String mLanguage = null;

    public static final String EXTRA_LANGUAGE = "EXTRA_LANGUAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);

        setContentView(R.layout.activity_onboarding_language_level);
        initToolbarAndActionbar();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
        setTitle("");

        // Without extras mLanguage keeps null, and that null is then put into the "language" extra
        // on both paths.
        if(getIntent() != null && getIntent().getExtras() != null)
            mLanguage = getIntent().getExtras().getString(EXTRA_LANGUAGE);


        TextView skipButton = findViewById(R.id.tv_skip_button);
        if(skipButton != null) {
            skipButton.setOnClickListener(e -> {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            });
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        Utils.updateLocale(this);
    }

    public void onClickBeginner(View view) {
        Intent intent = new Intent(this, OnboardingTestLessonResultActivity.class);
        // A1 is sent as a fixed level, so no level is picked on this path.
        intent.putExtra("EXTRA_LEVEL", "A1");
        intent.putExtra("language", mLanguage);
        startActivity(intent);
    }

    /**
     * The known-level screen reads only the "language" extra and uses it to narrow its slider
     * range.
     */
    public void onClickOther(View view) {
        Intent intent = new Intent(this, OnboardingTestKnownLevelActivity.class);
        intent.putExtra("language", mLanguage);
        startActivity(intent);
    }
}
