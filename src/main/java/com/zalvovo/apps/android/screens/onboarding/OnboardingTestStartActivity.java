/*
 * Launches the placement test for the language given in the intent. The screen needs a "language"
 * extra and closes at once without it. For five supported language codes it fetches the system
 * object "placementTest_<code>" and reveals the start button on success; the start button then
 * opens that test. When the test returns RESULT_OK, its result intent is passed unchanged to this
 * screen's caller and the screen closes. Standalone mode hides the known-level button and ignores
 * its click.
 */
package com.zalvovo.apps.android.screens.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

public class OnboardingTestStartActivity extends LtvBaseActivityWithToolbar {

    /**
     * Set only while loadPlacementTest handles a supported language. It stays null for any other
     * language.
     */
    String mTestName = null;
    String mLanguage = null;
    private boolean mStandalone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            mLanguage = getIntent().getExtras().getString("language");
            mStandalone = "mode_standalone".equals(getIntent().getExtras().getString("mode"));
        }

        // The rest of onCreate depends on a language code, and loadPlacementTest switches on it,
        // so a missing language closes the screen first.
        if(mLanguage == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_onboarding_test_start);
        initToolbarAndActionbar();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
        setTitle("");

        if(mStandalone) {
            findViewById(R.id.btn_know_level).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.btnStart).setOnClickListener((view) -> startPlacementTest());

        loadPlacementTest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.updateLocale(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result leaves this screen open so the test can be started again.
        if (requestCode == Navigation.REQUEST_PLACEMENT_TEST) {
            if (resultCode == RESULT_OK) {
                int currentLevelIndex = data.getIntExtra("current_niveau", 0);
                String currentLevelString = data.getStringExtra("current_niveau_string");
                int recommendedLevelIndex = data.getIntExtra("recommended_niveau", 0);
                String recommendedLevelString = data.getStringExtra("recommended_niveau_string");
                String recommendedProductShortCode = data.getStringExtra("recommended_product_shortcode");
                // The whole result intent from the test is forwarded, including its level and
                // recommended product extras.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    public void onClickStart(View v) {
        startActivity(new Intent(this, OnboardingTestLessonResultActivity.class));
    }
    public void onClickOther(View v) {
        if(mStandalone) {
            return;
        }
        startActivity(new Intent(this, OnboardingTestLessonResultActivity.class));
    }
    public void onClickKnowLevel(View v) {
        if(mStandalone) {
            return;
        }
        startActivity(new Intent(this, OnboardingTestKnownLevelActivity.class));
    }

    private void loadPlacementTest() {
        // Unsupported language codes match no case, so nothing is fetched and the start button is
        // never revealed here.
        switch(mLanguage) {
            case "en":
            case "de":
            case "it":
            case "fr":
            case "es":
                ZalvoVoApplication.getInstance().getContentManager().fetchSystemObject((mTestName = "placementTest_" + mLanguage), new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String id, String result) {
                        findViewById(R.id.btnStart).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String id, int errorCode, String message) {
                        // The error code is appended to the generic error text in a long toast.
                        Toast.makeText(OnboardingTestStartActivity.this, getText(R.string.app_error_unknown) + " (" + errorCode + ")", Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    private void startPlacementTest() {
        Navigation.startPlacementTestExerciseCollectionActivity(this, mTestName);
    }
}
