/*
 * Defines four named home contexts: UNKNOWN, COURSE, PLL and LANGUAGE.
 */
package com.zalvovo.apps.android.vocabulary.vocabulary_home

enum class HomeContext {
    UNKNOWN,
    COURSE,
    PLL,
    LANGUAGE;

}
