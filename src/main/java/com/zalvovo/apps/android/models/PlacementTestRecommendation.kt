/*
 * Holds a user's level, the level recommended for them, and a product code.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDNiveau

data class PlacementTestRecommendation(
    val userNiveau: IDNiveau,
    val recommendedNiveau: IDNiveau,
    val productShortCode: String
)
