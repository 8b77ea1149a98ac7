/*
 * Holds app configuration: the default course order, onboarding course configs keyed by language
 * and then level, active and inactive subscriptions, and a list of AppSupportInfo entries sorted
 * by minimum OS. Builder gathers these through chained calls that keep "current" state.
 * forLanguage and atLevel set the target for setProductShortCode. withOs, withAppVersion and
 * endOsSupportOn assemble a pending support entry, which is committed when the OS changes, when a
 * second app version is set, or when build runs. build copies everything into a fresh
 * AppConfiguration. versionCodeToAndroidVersion turns API levels into version floats for both the
 * builder and findSupportInfoFor.
 */
package com.zalvovo.apps.android.models

class AppConfiguration() {
    private val mDefaultCourseOrder: MutableList<String> = ArrayList()

    /**
     * Outer key is the language, inner key is the level.
     */
    private val mLanguageCourseInfo: MutableMap<String, Map<String, OnboardingCourseConfig>> = HashMap()

    /**
     * Returns "" when langShort is null, the language is missing or the level is missing.
     */
    fun getTestCourseProductShortCode(langShort : String?, IDNiveau: String) : String {
        return mLanguageCourseInfo[langShort]?.get(IDNiveau)?.productShortCode ?: ""
    }

    /**
     * Returns the live backing map, not a copy.
     */
    fun getLanguageNiveauCourseInfoMap() : Map<String, Map<String, OnboardingCourseConfig>> {
        return mLanguageCourseInfo
    }

    /**
     * A later call for the same language replaces the whole inner map.
     */
    fun addLanguageNiveauCourseMap(language: String, niveauCourseMap: Map<String, OnboardingCourseConfig>) {
        mLanguageCourseInfo[language] = niveauCourseMap
    }

    class Subscription(val sku: String, val productId: String)
    private val mActiveSubscriptions: MutableList<Subscription> = ArrayList()
    private val mNonActiveNonAndroidSubscriptions : MutableList<Subscription> = ArrayList()

    /**
     * Keeps insertion order and any duplicate SKUs.
     */
    fun getActiveSubscriptionSkus() : Collection<String> {
        val results : MutableList<String> = ArrayList()
        for (sub in mActiveSubscriptions) {
            results.add(sub.sku)
        }
        return results
    }

    fun getPremiumSubscriptionProductIds() : Collection<String> {
        val results : MutableList<String> = ArrayList()
        for (sub in mActiveSubscriptions) {
            results.add(sub.productId)
        }
        return results
    }

    /**
     * Reads the non-active non-Android list, not the active list.
     */
    fun getNonAndroidPremiumSubscriptionProductIds() : Collection<String> {
        val results : MutableList<String> = ArrayList()
        for (sub in mNonActiveNonAndroidSubscriptions) {
            results.add(sub.productId)
        }
        return results
    }

    fun addActiveSubscription(sku: String, productId: String) {
        mActiveSubscriptions.add(Subscription(sku, productId))
    }

    fun addNonActiveNonAndroidSubscription(sku: String, productId: String) {
        mNonActiveNonAndroidSubscriptions.add(Subscription(sku, productId))
    }

    fun getDefaultCourseOrder(): List<String> {
        return mDefaultCourseOrder
    }

    /**
     * Copies the given list in place, so later changes to the caller's list are not reflected.
     */
    fun setDefaultCourseOrder(courseIds: List<String>) {
        mDefaultCourseOrder.clear()
        mDefaultCourseOrder.addAll(courseIds)
    }

    private val mAppSupportInfoList: MutableList<AppSupportInfo> = ArrayList()

    /**
     * Re-sorts ascending by minOS after each add (sortBy is stable), which findSupportInfoFor
     * depends on.
     */
    fun addAppSupportInfo(info: AppSupportInfo) {
        mAppSupportInfoList.add(info)
        if (mAppSupportInfoList.size > 1) {
            mAppSupportInfoList.sortBy { it.minOS }
        }
    }

    fun findSupportInfoFor(appVersion: Int, osVersionCode: Int) : AppSupportInfo {
        val androidVersion = versionCodeToAndroidVersion(osVersionCode)
        return if (mAppSupportInfoList.isNotEmpty()) {
            // Picks the entry with the highest minOS not above the device version, or else the
            // lowest entry. With minOS 5.0, 7.0 and 9.0: SDK 26 gives 8.0 and picks 7.0; SDK 19
            // gives 1.0 and falls back to 5.0.
            mAppSupportInfoList.findLast { s -> androidVersion >= s.minOS } ?: mAppSupportInfoList.first()
        } else {
            // Default when nothing was configured: Google/Android, minVersion 0, minOS 6.0.
            AppSupportInfo(AppSupportStore.Google, AppSupportPlatform.Android, 0, 6.0f)
        }
    }

    class Builder() {
        private val _activeSKUs : MutableList<Subscription> = ArrayList()
        private val _inactiveSKUs : MutableList<Subscription> = ArrayList()
        private val _defaultCourseOrder: MutableList<String> = ArrayList()

        // language > niveau > course config
        private val _languageNiveauCourseMap: MutableMap<String, MutableMap<String, OnboardingCourseConfig>> = HashMap()
        /**
         * Context for setProductShortCode; both must be set for it to store anything.
         */
        private var _currentLanguage: String? = null
        private var _currentLevel : String? = null

        fun addActiveSubscription(sku: String, productId: String) : Builder {
            this._activeSKUs.add(Subscription(sku, productId))
            return this
        }

        fun addNonActiveNonAndroidSubscription(sku: String, productId: String) : Builder {
            this._inactiveSKUs.add(Subscription(sku, productId))
            return this
        }

        fun addToDefaultCourseOrder(it: String): Builder {
            this._defaultCourseOrder.add(it)
            return this
        }

        /**
         * Only clears the context; entries were already written by setProductShortCode.
         */
        private fun commitOnboardingLangaugeInfo() {
            // we just disregard the current set of parameters
            _currentLanguage = null
            _currentLevel = null
        }

        fun forLanguage(language: String): Builder {
            // A new language clears the level too, so atLevel must follow forLanguage. Repeating
            // the same language keeps the level.
            if (_currentLanguage != language) {
                // discard the previous language / level combination
                commitOnboardingLangaugeInfo()
            }
            _currentLanguage = language
            return this
        }

        fun atLevel(level: String) : Builder {
            _currentLevel = level
            return this
        }

        fun setProductShortCode(productShortCode: String) : Builder {
            // Ignored unless both a language and a level are set; setting the same level again
            // overwrites its config.
            if (_currentLanguage != null && _currentLevel != null) {
                // Ensure a Map is set up for the current language
                if (_languageNiveauCourseMap[_currentLanguage!!] == null) {
                    _languageNiveauCourseMap[_currentLanguage!!] = HashMap()
                }
                _languageNiveauCourseMap[_currentLanguage!!]?.put(_currentLevel!!, OnboardingCourseConfig(productShortCode, ""))
            }
            return this
        }

        /**
         * Pending support entry, where 0 means unset.
         */
        private var _currentMinAppVersion: Int = 0
        private var _currentMinOs: Float = 0.0f
        private var _currentEndOfSupport: Long = 0
        // Takes minOS as a version and has the minAppVersion.
        private val _appSupportInfos: MutableMap<Float, AppSupportInfo> = HashMap()
        /**
         * Treats 0 as unset: (0, 5) gives 5, (3, 5) gives 3, (0, 0) gives 0.
         */
        private fun <T: Number> minNonZero(a: T, b: T) : T
        {
            return if (a.toDouble() == 0.0) b
                    else if (b.toDouble() == 0.0) a
            else if (a.toDouble() < b.toDouble()) a else b
        }
        private fun commitAppSupportInfo() {
            // Nothing pending means nothing is committed.
            if (_currentMinOs == 0.0f && _currentMinAppVersion == 0 && _currentEndOfSupport == 0L) return

            val previous = _appSupportInfos[_currentMinOs]
            // An existing entry with the same minOS is merged field by field with minNonZero. For
            // example, a previous minVersion of 120 merged with a pending 0 stays 120.
            val appSupportInfo = if (previous != null) {
                AppSupportInfo(AppSupportStore.Google, AppSupportPlatform.Android,
                        minNonZero(previous.minVersion, _currentMinAppVersion),
                        minNonZero(previous.minOS, _currentMinOs),
                        minNonZero(previous.endOsSupportUtcMs, _currentEndOfSupport)
                    )
            } else {
                AppSupportInfo(AppSupportStore.Google, AppSupportPlatform.Android,
                        _currentMinAppVersion,
                        _currentMinOs,
                        _currentEndOfSupport
                    )
            }
            _appSupportInfos[_currentMinOs] = appSupportInfo
            // Resets the pending values so the next entry starts empty.
            _currentMinAppVersion = 0
            _currentMinOs = 0.0f
            _currentEndOfSupport = 0
        }

        fun withOsSdk(sdk: Int) : Builder {
            // Automatically commit any AppSupportInfo that has previously been started to be assembled.
            return withOs(versionCodeToAndroidVersion(sdk))
        }

        fun withOs(version: Float) : Builder {
            // A new OS version commits whatever is pending first. Calling withAppVersion(100)
            // before any withOs therefore commits an entry under minOS 0.0 when withOs follows.
            if (_currentMinOs != version) {
                commitAppSupportInfo()
            }
            _currentMinOs = version
            return this
        }

        fun withAppVersion(version: Int) : Builder {
            // A second app version commits the pending entry and resets minOS to 0. In
            // withOs(8.0).withAppVersion(100).withAppVersion(120), the value 120 stays pending
            // with minOS 0 until another commit.
            if (_currentMinAppVersion != 0) {
                commitAppSupportInfo()
            }
            _currentMinAppVersion = version
            return this
        }

        fun endOsSupportOn(endUtcMs: Long) : Builder {
            // Does not commit; the value joins the pending entry.
            _currentEndOfSupport = endUtcMs
            return this
        }

        fun build() : AppConfiguration {
            // Commits any pending support entry so the last chained values are not lost.
            commitOnboardingLangaugeInfo()
            commitAppSupportInfo()
            val result = AppConfiguration()
            result.setDefaultCourseOrder(_defaultCourseOrder)
            for (sub in _activeSKUs) {
                result.addActiveSubscription(sub.sku, sub.productId)
            }
            for (sub in _inactiveSKUs) {
                result.addNonActiveNonAndroidSubscription(sub.sku, sub.productId)
            }
            for (language in _languageNiveauCourseMap.keys) {
                // Inner maps are handed over as they are, without copying.
                _languageNiveauCourseMap[language]?.let { result.addLanguageNiveauCourseMap(language, it) }
            }
            // HashMap order is arbitrary, but addAppSupportInfo re-sorts on every add.
            for (info in _appSupportInfos.values) {
                result.addAppSupportInfo(info)
            }
            return result
        }
    }

    companion object {
        /**
         * Maps an API level to a major.minor float. Levels 20 and below give 1.0, 31 and 32 both
         * give 12.0, and anything above 32 gives 13.0; for example, 26 gives 8.0.
         */
        fun versionCodeToAndroidVersion (versionCode: Int) : Float {
            return when (versionCode) {
                in Int.MIN_VALUE..20 -> 1.0f
                21 -> 5.0f
                22 -> 5.1f
                23 -> 6.0f
                24 -> 7.0f
                25 -> 7.1f
                26 -> 8.0f
                27 -> 8.1f
                28 -> 9.0f
                29 -> 10.0f
                30 -> 11.0f
                31, 32 -> 12.0f
                else -> 13.0f // includes Tiramisu API 33
            }
        }
    }
}
