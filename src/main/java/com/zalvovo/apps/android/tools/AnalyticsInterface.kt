/*
 * Declares what an analytics backend accepts: events as a map or as alternating key and value
 * strings, plus login and registration outcomes.
 */
package com.zalvovo.apps.android.tools

import android.content.Context

interface AnalyticsInterface {
    fun logEvent(context: Context, eventName: String, params : Map<String, String>)
    fun logEvent(context: Context, eventName: String, vararg keyValuePairs:String)
    fun logEventLogin(context: Context, success: Boolean, error: Int)
    fun logEventRegister(context: Context, success: Boolean, error: Int)
}
