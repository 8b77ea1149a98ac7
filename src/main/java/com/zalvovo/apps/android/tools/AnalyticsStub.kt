/*
 * Implements AnalyticsInterface with methods that ignore their arguments. Analytics.getInstance
 * returns one of these whenever no backend has been set.
 */
package com.zalvovo.apps.android.tools

import android.content.Context

class AnalyticsStub : AnalyticsInterface{
    override fun logEvent(context: Context, eventName: String, params: Map<String, String>) {
    }

    override fun logEvent(context: Context, eventName: String, vararg keyValuePairs: String) {
    }

    override fun logEventLogin(context: Context, success: Boolean, error: Int) {
    }

    override fun logEventRegister(context: Context, success: Boolean, error: Int) {
    }
}
