package com.zalvovo.apps.android.screens.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.screens.RegisterActivity
import com.zalvovo.apps.android.tools.Analytics

/**
 * Activity class for the onboarding language selection.
 */
class OnboardingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Three callbacks: the chosen language starts level selection, back goes through the
            // dispatcher, and the last opens registration.
            OnboardingLanguageSelection(
                { language -> startLanguageLevelSelection(language) },
                { onBackPressedDispatcher.onBackPressed() },
                { startActivity(Intent(this, RegisterActivity::class.java)) }
            )
        }
    }

    private fun startLanguageLevelSelection(langShort: String) {
        val minRank = Utils.getMinLanguageLevel(langShort)
        val maxRank = Utils.getMaxLanguageLevel(langShort)

        // Nothing happens when either level endpoint is unknown for the language.
        if (minRank != null && maxRank != null) {
            // For example, ranks 1 and 5 open the known-level choice, while 3 and 3 go straight to
            // the result screen with EXTRA_LEVEL 3.
            val intent = if (minRank != maxRank) {
                // if the endpoint levels for a language are unequal,
                // let the user choose the known level
                Intent(this@OnboardingActivity,
                    OnboardingTestKnownLevelActivity::class.java)
            } else {
                // if the endpoint levels are equal,
                // go directly to the lesson result screen for that level
                Intent(this@OnboardingActivity,
                    OnboardingTestLessonResultActivity::class.java)
                    .apply { putExtra("EXTRA_LEVEL", minRank) }
            }

            // log onboarding language selection action in analytics
            Analytics.logEvent(this, "onboarding_select_language", "language", langShort)

            // add the selected language string to the intent
            intent.putExtra("language", langShort)

            startActivity(intent)
        }
    }
}
