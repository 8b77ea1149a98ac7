/*
 * Callback the splash language screen uses to report the chosen language code.
 */
package com.zalvovo.apps.android.screens

interface SplashScreenLanguageSelectionFragmentListener {
    fun onLanguageSelected(langCode: String)
}
