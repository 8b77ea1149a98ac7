package com.zalvovo.apps.android.tools

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Installed as Logging._instance by LtvFirebaseLogging.createInstance; passes everything on to
 * Crashlytics, messages as log lines prefixed with their tag.
 */
class LtvFirebaseLoggingAdapter : LoggerInterface {
    override fun recordException(exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    override fun setCustomKey(key: String, value: String?) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value ?: "")
    }

    override fun d(tag: String, message: String) {
        FirebaseCrashlytics.getInstance().log("D/$tag: $message")
    }

    override fun e(tag: String, message: String) {
        FirebaseCrashlytics.getInstance().log("E/$tag: $message")
    }
}
