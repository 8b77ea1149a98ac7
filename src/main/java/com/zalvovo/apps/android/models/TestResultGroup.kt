package com.zalvovo.apps.android.models

/**
 * This class is used to create tiers, based on test result scores or percentages. Therefore, we
 * can set different recommendations for different ranges of test results. Examples:
 *
 * 50% will get testRecommendation A
 * 70% will get testRecommendation B
 * 85% will get testRecommendation C
 *
 * etc.
 */
class TestResultGroup {
    /**
     * Represents a tier or group of test results that generate the same recommendation
     *
     * @param minPoints The minimal amount of points from which on the test recommendation should be given
     * @param recommendation The checkpoint test recommendation
     */
    data class TestRecommendationTier(val minPoints: Int, val recommendation: PlacementTestRecommendation?)

    /**
     * getRecommendation expects these tiers in ascending minPoints order.
     */
    var mResultTiers: MutableList<TestRecommendationTier> = mutableListOf()

    /** Add a result tier with a recommendation which will then be shown to users
      * who have scores above this tier's threshold score (or percentage)
      *
      * @param minPoints The minimum number of points from which a user qualifies for the recommendation
      * @param recommendation The recommendation to generate when the user qualifies
      */
    fun addRecommendation(minPoints: Int, recommendation: PlacementTestRecommendation?) {
        /**
         * Tiers are appended as given, without sorting, so callers must add them from lowest to
         * highest minPoints.
         */
        mResultTiers.add(TestRecommendationTier(minPoints, recommendation))
    }

    /**
     * Get the user's recommendation based on test result points or percentages
     * The recommendation will be based on the tier where the points parameter lands in
     *
     * @param points The result points or percentage
     * @return The recommendation for the user
     */
    fun getRecommendation(points: Int): PlacementTestRecommendation? {
        // Loop over all tiers and set the max tier and recommendation where the user (members)
        // placement cloest by result points is matched
        var recommendation: PlacementTestRecommendation? = null
        // The last tier whose minPoints the score reaches wins, and the loop stops at the first
        // tier above it. With tiers 50, 70 and 85, a score of 75 gives the 70 tier's
        // recommendation, 85 gives the 85 tier's, and 40 gives null.
        for (tier in mResultTiers) {
            if (points < tier.minPoints) break
            recommendation = tier.recommendation
        }

        return recommendation
    }
}
