/*
 * String keys for putting extras into intents and reading them back. They cover flow objects,
 * recommended and current levels, credentials, course and language data, range bounds, vocable set
 * parameters and a login token.
 */
package com.zalvovo.apps.android

object LtvIntentConstants {

	const val EXTRA_FLOW_OBJECT = "flow_object"
	const val EXTRA_RECOMMENDED_NIVEAU= "recommended_niveau"
	const val EXTRA_RECOMMENDED_NIVEAU_STRING= "recommended_niveau_string"
	const val EXTRA_CURRENT_NIVEAU = "current_niveau"
	const val EXTRA_CURRENT_NIVEAU_STRING = "current_niveau_string"
	const val EXTRA_PASSWORD = "password"
	const val EXTRA_TITLE = "title"
	const val EXTRA_USERNAME = "username"
	const val EXTRA_URL = "url"
	const val EXTRA_COURSE_ID = "courseId"
	const val EXTRA_LANGUAGE = "language"

	const val EXTRA_MODE = "mode"
	/**
	 * This is a key of its own, separate from EXTRA_MODE.
	 */
	const val EXTRA_MODE_STANDALONE = "mode_standalone"
	const val EXTRA_COURSE = "courseObject"
	const val EXTRA_ACTIVE_LANGUAGE = "activeLanguage"
	const val EXTRA_ACTIVE_INDEX = "activeIndex"
	const val EXTRA_PARAMETERS_HASHMAP = "parameters"
	/**
	 * Together with EXTRA_NUM_ENTRIES, this gives a range as a start index and a count.
	 */
	const val EXTRA_START_INDEX = "startIndex" // for ranges
	const val EXTRA_NUM_ENTRIES = "numEntries" // for ranges

    // for vocableset data parameters
    const val EXTRA_LESSON_ID = "lessonId"
    const val EXTRA_PLL_ID = "pllId"
    const val EXTRA_VOCABLESET_INDEX = "vocablesetIndex"
    const val EXTRA_PRODUCT_SHORTCODE = "recommended_product_shortcode"

    // for composeCMS login
    const val EXTRA_JWT = "jwt"


}
