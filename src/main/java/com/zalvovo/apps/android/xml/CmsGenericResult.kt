package com.zalvovo.apps.android.xml

/**
 * Holds one result element's name, status and parameters; status "ok" is success, "nok" is
 * failure, and any other value is neither.
 */
class CmsGenericResult(val elementName: String, val status: String, val params: Map<String, String> = HashMap()) {

    val isSuccess
        get() = status == "ok"
    val isFailure
        get() = status == "nok"

    fun getString(key: String, defaultValue: String? = null): String? {
        return params[key] ?: defaultValue
    }

    /**
     * Non-numeric values throw rather than falling back.
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return params[key]?.toInt() ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return params[key]?.toLong() ?: defaultValue
    }

}
