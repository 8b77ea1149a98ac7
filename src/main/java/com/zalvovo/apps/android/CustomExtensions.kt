/*
 * Resolves display text for the CMS string variants and maps language codes to string resource
 * ids. Simple strings return their own text; platform and textset strings look up an app string
 * resource built from their dataType and name, and fall back to a visible marker text when the
 * lookup fails. The two language functions map the same code set, one to the language's name and
 * one to its name written in that language, and both return one shared fallback id for unknown
 * codes.
 */
package com.zalvovo.apps.android

import com.landetor.composecms.api.model.IDLanguage
import com.zalvovo.apps.android.models.CmsString
import com.zalvovo.apps.android.models.PlatformString
import com.zalvovo.apps.android.models.SimpleString
import com.zalvovo.apps.android.models.TextsetString

fun CmsString.displayString(): String {
	// The when has no else branch, so any new CmsString subtype needs a branch here before this
	// compiles.
	return when(this) {
		is SimpleString -> this.text
		is PlatformString -> displayString()
		is TextsetString -> displayString()
	}
}

fun SimpleString.displayString(): String {
	return this.text
}

//////////////////////////////////////////////////////////
// Platform String extension
//////////////////////////////////////////////////////////

fun PlatformString.displayString(): String {
	return try {
		// This depends on ZalvoVoApplication.instance already being set when the function is
		// called.
		val res = ZalvoVoApplication.instance.resources
		// The resource name is dataType and name joined by a dot, so dataType "A" and name "B"
		// look up "A.B". If no resource has that name, getIdentifier returns 0, getString(0)
		// throws, and the catch returns the marker text.
		res.getString(res.getIdentifier("${dataType}.${name}", "string", ZalvoVoApplication.instance.baseContext.packageName))
	} catch (e: Exception) {
		"MISSING RESOURCE ${dataType}.${name}"
	}
}

fun TextsetString.displayString(): String {
	return try {
		val res = ZalvoVoApplication.instance.resources
		// This uses the same lookup and fallback as PlatformString, so the two variants resolve
		// identically.
		res.getString(res.getIdentifier("${dataType}.${name}", "string", ZalvoVoApplication.instance.baseContext.packageName))
	} catch (e: Exception) {
		"MISSING RESOURCE ${dataType}.${name}"
	}
}

fun IDLanguage.Companion.getLanguageNameStringIdForLanguageCode(language:String?): Int {
	// A null language falls through to the else branch, the same as any code not listed.
	when (language) {
		"de" -> return R.string.CMS_c_Language_lang_1
		"en" -> return R.string.CMS_c_Language_lang_2
		"fr" -> return R.string.CMS_c_Language_lang_3
		"es" -> return R.string.CMS_c_Language_lang_4
		"cn" -> return R.string.CMS_c_Language_lang_5
		"it" -> return R.string.CMS_c_Language_lang_6
		"jp" -> return R.string.CMS_c_Language_lang_7
		"pt" -> return R.string.CMS_c_Language_lang_8
		"ru" -> return R.string.CMS_c_Language_lang_9
		"nl" -> return R.string.CMS_c_Language_lang_10
		"pl" -> return R.string.CMS_c_Language_lang_11
		"cs" -> return R.string.CMS_c_Language_lang_14
		"ro" -> return R.string.CMS_c_Language_lang_15
		"hu" -> return R.string.CMS_c_Language_lang_16
		"lv" -> return R.string.CMS_c_Language_lang_17
		"ar" -> return R.string.CMS_c_Language_lang_18
		"bg" -> return R.string.CMS_c_Language_lang_19
		"tr" -> return R.string.CMS_c_Language_lang_20
		"uk" -> return R.string.CMS_c_Language_lang_21
		"sr" -> return R.string.CMS_c_Language_lang_22
		else -> {
			// Unknown codes get a fixed placeholder id instead of an error, so callers always
			// receive a valid string resource.
			return R.string.app_videoPlayer_subtitles_none // dummy
		}
	}
}

fun IDLanguage.Companion.getLanguageNameInLanguageStringIdForLanguageCode(language:String?): Int {
	when (language) {
		"de" -> return R.string.CMS_c_Language_lang_lang_orig_1
		"en" -> return R.string.CMS_c_Language_lang_lang_orig_2
		"fr" -> return R.string.CMS_c_Language_lang_lang_orig_3
		"es" -> return R.string.CMS_c_Language_lang_lang_orig_4
		"cn" -> return R.string.CMS_c_Language_lang_lang_orig_5
		"it" -> return R.string.CMS_c_Language_lang_lang_orig_6
		"jp" -> return R.string.CMS_c_Language_lang_lang_orig_7
		"pt" -> return R.string.CMS_c_Language_lang_lang_orig_8
		"ru" -> return R.string.CMS_c_Language_lang_lang_orig_9
		"nl" -> return R.string.CMS_c_Language_lang_lang_orig_10
		"pl" -> return R.string.CMS_c_Language_lang_lang_orig_11
		"cs" -> return R.string.CMS_c_Language_lang_lang_orig_14
		"ro" -> return R.string.CMS_c_Language_lang_lang_orig_15
		"hu" -> return R.string.CMS_c_Language_lang_lang_orig_16
		"lv" -> return R.string.CMS_c_Language_lang_lang_orig_17
		"ar" -> return R.string.CMS_c_Language_lang_lang_orig_18
		"bg" -> return R.string.CMS_c_Language_lang_lang_orig_19
		"tr" -> return R.string.CMS_c_Language_lang_lang_orig_20
		"uk" -> return R.string.CMS_c_Language_lang_lang_orig_21
		"sr" -> return R.string.CMS_c_Language_lang_lang_orig_22
		else -> {
			// This is the same placeholder as in the function above, so an unknown code looks the
			// same in both.
			return R.string.app_videoPlayer_subtitles_none // dummy
		}
	}
}
