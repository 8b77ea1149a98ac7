package com.zalvovo.apps.android.tools

/**
 * Returned by Logging.getInstance when no logger is installed, so every call does nothing.
 */
class LoggingStub : LoggerInterface {
    override fun recordException(exception: Throwable) {
    }

    override fun setCustomKey(key: String, value: String?) {
    }

    override fun d(tag: String, message: String) {
    }

    override fun e(tag: String, message: String) {
    }
}
