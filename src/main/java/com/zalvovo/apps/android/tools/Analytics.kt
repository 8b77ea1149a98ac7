/*
 * Routes analytics calls to one shared backend. Callers use the companion's static methods, which
 * forward to whatever AnalyticsInterface is stored in _instance. While _instance is unset, those
 * calls silently do nothing.
 */
package com.zalvovo.apps.android.tools

import android.content.Context
import kotlin.jvm.JvmStatic

open class Analytics {
    companion object {
        @JvmStatic
        var _instance: AnalyticsInterface? = null

        @JvmStatic
        fun getInstance(): AnalyticsInterface {
            // Falls back to a new no-op stub on each call, so callers never get null even before a
            // backend is set.
            return _instance ?: AnalyticsStub()
        }

        @JvmStatic
        fun logEvent(context: Context, eventName: String, vararg keyValuePairs: String) {
            //Create key-value pair map for first signature
            val map = HashMap<String, String>()

            // Reads the arguments as key, value, key, value. For ("a","1","b","2") the map is
            // {a=1, b=2}. A repeated key keeps its last value. An odd count makes the i+1 read go
            // out of range.
            for (i in keyValuePairs.indices step 2) {
                map[keyValuePairs[i]] = keyValuePairs[i+1]
            }

            _instance?.logEvent(context, eventName, map)
        }
        @JvmStatic
        fun logEvent(context: Context, eventName: String, params: Map<String, String>) {
            _instance?.logEvent(context, eventName, params)
        }

        // Predefined events
        @JvmStatic
        fun logEventLogin(context: Context, success: Boolean, error: Int) {
            _instance?.logEventLogin(context, success, error)

        }

        //Predefined events
        @JvmStatic
        fun logEventRegister(context: Context, success: Boolean, error: Int) {
            _instance?.logEventRegister(context, success, error)

        }
    }
}
