package com.zalvovo.apps.android.models

/**
 * The course offered in onboarding for one language and level (App-Configuration sampleLesson).
 */
class OnboardingCourseConfig(val productShortCode: String, val courseId: String)
