package com.zalvovo.apps.android.tools

import kotlin.jvm.JvmStatic

class LtvFirebaseLogging : Logging() {
    companion object {
        @JvmStatic
        fun createInstance() {
            // A second call throws NotImplementedError, so install exactly once at startup.
            if (Logging._instance != null) {
                throw NotImplementedError() // or just return if it's really ok to have two calls to createInstance
            }

            Logging._instance = LtvFirebaseLoggingAdapter()
        }
    }

}
