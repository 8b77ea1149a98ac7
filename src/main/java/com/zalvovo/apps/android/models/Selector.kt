/*
 * Base type for typed selectors. Its factory turns a type name and a parameter string into a
 * concrete selector.
 */
package com.zalvovo.apps.android.models

import android.os.Parcelable
import java.io.Serializable

sealed class Selector(val type: SelectorType) : Parcelable, Serializable {
    companion object {
        @JvmStatic
        fun createSelector(strType: String, strParams: String): Selector? {
            // Returns null on any exception, including a type name that matches no SelectorType
            // constant. It also returns null for every type other than Role.
            try {
                val type = SelectorType.valueOf(strType)
                return when(type) {
                    SelectorType.Role -> RoleBasedSelector.fromParamString(strParams)
                    else -> null
                }
            } catch (e: Exception) {
                return null
            }
        }
    }
}
