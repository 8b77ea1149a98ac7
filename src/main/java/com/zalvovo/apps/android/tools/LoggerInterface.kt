/*
 * Declares what a logging backend takes: debug and error lines, exceptions and custom keys.
 */
package com.zalvovo.apps.android.tools

interface LoggerInterface {
    fun recordException(exception: Throwable)
    fun setCustomKey(key: String, value: String?)
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
}
