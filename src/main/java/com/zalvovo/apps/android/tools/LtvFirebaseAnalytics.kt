package com.zalvovo.apps.android.tools

import kotlin.jvm.JvmStatic

class LtvFirebaseAnalytics : Analytics() {
    companion object {
        @JvmStatic
        fun createInstance() {
            // A second call throws NotImplementedError, so call this exactly once at startup.
            if (null != Analytics._instance) {
                throw NotImplementedError() // or just return if it's really ok to have two calls to createInstance
            }

            Analytics._instance = LtvFirebaseAnalyticsAdapter()
        }
    }

}
