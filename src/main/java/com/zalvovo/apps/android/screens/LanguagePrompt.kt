/*
 * Pairs a prompt text with the label for its button.
 */
package com.zalvovo.apps.android.screens

data class LanguagePrompt(
    val prompt: String,
    val buttonText: String
)
