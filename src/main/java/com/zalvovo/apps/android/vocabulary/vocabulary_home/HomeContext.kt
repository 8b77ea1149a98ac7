package com.zalvovo.apps.android.vocabulary.vocabulary_home

/**
 * File-private, so only declarations in this file can use it.
 */
private enum class HomeContext {
    UNKNOWN,
    COURSE,
    PLL,
    LANGUAGE;

}
