/*
 * Lists the kinds of selector, each paired with a string value.
 */
package com.zalvovo.apps.android.models

enum class SelectorType(val value: String){
    Unknown(""),
    Role("roleBased")
}
