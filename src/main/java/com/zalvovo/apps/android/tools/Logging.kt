/*
 * Forwards logging calls through static methods to the LoggerInterface held in _instance. Each
 * call does nothing while _instance is null. getInstance instead returns a fresh no-op stub in
 * that case.
 */
package com.zalvovo.apps.android.tools

import kotlin.jvm.JvmStatic

open class Logging {
    companion object {
        @JvmStatic
        var _instance: LoggerInterface? = null

        @JvmStatic
        fun getInstance(): LoggerInterface {
            return _instance ?: LoggingStub()
        }

        @JvmStatic
        fun d(tag: String, message: String?) {
            // Turns a null message into an empty string, because the interface takes non-null
            // text. setCustomKey passes null values through unchanged.
            _instance?.d(tag, message ?: "")
        }

        @JvmStatic
        fun e(tag: String, message: String?) {
            _instance?.e(tag, message ?: "")
        }

        @JvmStatic
        fun recordException(exception: Throwable) {
            _instance?.recordException(exception)
        }

        @JvmStatic
        fun setCustomKey(key: String, value: String?) {
            _instance?.setCustomKey(key, value)
        }
    }
}
