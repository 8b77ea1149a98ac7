/*
 * Presents the onboarding language picker with Jetpack Compose and sends the chosen language on to
 * the next onboarding screen. The activity hands three callbacks into OnboardingLanguageSelection:
 * a language tap goes to startLanguageLevelSelection, the back arrow goes to the back dispatcher,
 * and the skip arrow goes to RegisterActivity. Every composable here has no-op defaults for its
 * callbacks, so the preview can draw the screen without an activity. Which screen follows a
 * selection depends on the lowest and highest level that Utils reports for the language.
 */
package com.zalvovo.apps.android.screens.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.screens.RegisterActivity
import com.zalvovo.apps.android.tools.Analytics
import com.zalvovo.apps.android.ui.theme.LtvAndroidTheme

/**
 * Activity class for the onboarding language selection.
 */
class OnboardingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The composable only receives callbacks, so all navigation and analytics stay in this
        // activity.
        setContent {
            OnboardingLanguageSelection(
                { language -> startLanguageLevelSelection(language) },
                { onBackPressedDispatcher.onBackPressed() },
                { startActivity(Intent(this, RegisterActivity::class.java)) }
            )
        }
    }

    /**
     * Does nothing, not even logging, when either level bound for the language is null.
     */
    private fun startLanguageLevelSelection(langShort: String) {
        val minRank = Utils.getMinLanguageLevel(langShort)
        val maxRank = Utils.getMaxLanguageLevel(langShort)

        if (minRank != null && maxRank != null) {
            // Example: min 2 and max 5 opens the known-level screen, while min 3 and max 3 opens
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

            // Both targets receive the language code, since it is added after the branch.
            startActivity(intent)
        }
    }
}

/**
 * Draws a full-width clickable row with a background image and a centered white label on top. The
 * caller's modifier is applied first, so a weight from the parent column sets the row's share of
 * the height.
 */
@Composable
fun OnboardingLanguageButton(
    modifier: Modifier,
    @StringRes label: Int,
    @DrawableRes background: Int,
    onClick: () -> Unit
) {
    Row(
        modifier
            .fillMaxWidth()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // FillHeight scales the image to the box's height and keeps its aspect ratio, so its
            // sides may be cut off or leave gaps.
            Image(
                painter = painterResource(id = background),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillHeight
            )
            // Declared after the image inside the Box, so it is drawn over it.
            Text(
                stringResource(label), modifier = Modifier
                    .align(Alignment.Center),
                color = colorResource(id = R.color.white), fontSize = 20.sp
            )
        }
    }
}

/**
 * Relies on the default no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    OnboardingLanguageSelection()
}

/**
 * Top bar with an empty title, a back arrow on the left and a skip arrow on the right; each arrow
 * only forwards to its callback.
 */
@Composable
fun MyTopBar(onBack: () -> Unit = {}, onSkip: () -> Unit = {}) {
    TopAppBar(
        title = { Text("") },
        navigationIcon = {
            IconButton(
                onClick = { onBack() }
            ) {
                Icon(
                    Icons.Filled.ArrowBack,
                    contentDescription = "Localized description"
                )
            }
        },
        actions = {
            // RowScope here, so these icons will be placed horizontally
            IconButton(onClick = { onSkip() }) {
                Icon(imageVector = Icons.Filled.ArrowForward, contentDescription = "Skip")
            }
        },
        backgroundColor = colorResource(id = R.color.white),
        contentColor = colorResource(id = R.color.medium_light_grey)
    )
}

/**
 * The full language selection screen: a prompt above five language buttons that split the
 * remaining height equally.
 */
@Composable
fun OnboardingLanguageSelection(
    onSelectLanguage: (String) -> Unit = {},
    onBack: () -> Unit = {},
    onSkip: () -> Unit = {}
) {
    LtvAndroidTheme {
        // The innerPadding from the Scaffold keeps the content below the top bar. The background
        // is applied after the padding, so the white fill covers only the padded content area.
        Scaffold(
            topBar = { MyTopBar(onBack = onBack, onSkip = onSkip) }
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .background(color = colorResource(id = R.color.white))
            ) {
                Text(
                    stringResource(R.string.app_onboarding_languagePrompt),
                    modifier = Modifier
                        .padding(18.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    color = colorResource(id = R.color.LtvDarkGray)
                )
                // fillMaxHeight plus weight(1f) on each of the five buttons gives each one a fifth
                // of the column's height left after the prompt.
                Column(modifier = Modifier.fillMaxHeight()) {
                    // Each button reports a two-letter code. The same codes select the colors and
                    // images in OnboardingBackgroundFragment, where any other value falls back to
                    // the EN resources.
                    OnboardingLanguageButton(modifier = Modifier.weight(1f), R.string.CMS_c_Language_lang_2, R.drawable.onboarding_language_select_background_en) { onSelectLanguage("en") }
                    OnboardingLanguageButton(modifier = Modifier.weight(1f), R.string.CMS_c_Language_lang_1, R.drawable.onboarding_language_select_background_de) { onSelectLanguage("de") }
                    OnboardingLanguageButton(modifier = Modifier.weight(1f), R.string.CMS_c_Language_lang_4, R.drawable.onboarding_language_select_background_es) { onSelectLanguage("es") }
                    OnboardingLanguageButton(modifier = Modifier.weight(1f), R.string.CMS_c_Language_lang_6, R.drawable.onboarding_language_select_background_it) { onSelectLanguage("it") }
                    OnboardingLanguageButton(modifier = Modifier.weight(1f), R.string.CMS_c_Language_lang_3, R.drawable.onboarding_language_select_background_fr) { onSelectLanguage("fr") }
                }
            }
        }
    }
}
