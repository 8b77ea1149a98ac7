/*
 * Pairs a vocable's basic form with its translation; data-class equality compares both fields.
 */
package com.zalvovo.apps.android.screens.vocabulary

data class VocableOverviewItem (
        val basicForm: String,
        val translation: String,
)
