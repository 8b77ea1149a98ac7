/*
 * Implements AnalyticsInterface with empty bodies. LtvFirebaseAnalytics.createInstance installs it
 * as Analytics._instance, after which every event, login and registration sent through Analytics
 * is accepted and dropped.
 */
package com.zalvovo.apps.android.tools

import android.content.Context

class LtvFirebaseAnalyticsAdapter : AnalyticsInterface{
    override fun logEvent(context: Context, eventName: String, params: Map<String, String>) {
    }

    override fun logEvent(context: Context, eventName: String, vararg keyValuePairs: String) {
    }

    override fun logEventLogin(context: Context, success: Boolean, error: Int) {
    }

    override fun logEventRegister(context: Context, success: Boolean, error: Int) {
    }

}
