/*
 * Declares two file-private string constants holding language argument key names.
 */
package com.zalvovo.apps.android.ui

private const val ARG_USER_LANGUAGES = "userLanguages"
private const val ARG_AVAILABLE_LANGUAGES = "availableLanguages"
