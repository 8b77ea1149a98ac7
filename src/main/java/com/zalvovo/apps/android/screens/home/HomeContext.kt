package com.zalvovo.apps.android.screens.home

/**
 * Indicates which data context to display:
 *
 * - [HomeContext.COURSE] : Data for a single course.
 * - [HomeContext.PLL] : Data for a single PLL.
 * - [HomeContext.LANGUAGE] : Data for a single language.
 *   All content that is available for the user for the specified language.
 * - [HomeContext.UNKNOWN] : Unknown data context. Do nothing.
 */
enum class HomeContext {
    /**
     * Default when the arguments name neither a language nor a course. The fragment then gets no
     * course ids.
     */
    UNKNOWN,
    COURSE,
    PLL,
    LANGUAGE
}
