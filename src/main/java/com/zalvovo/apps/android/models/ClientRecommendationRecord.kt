/*
 * Immutable record linking a placement test recommendation to a language and an object id, with a
 * numeric timestamp.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDLanguage

data class ClientRecommendationRecord(
    val language: IDLanguage,
    val objectId: String,
    val recommendation: PlacementTestRecommendation,
    val timestamp: Long
)
