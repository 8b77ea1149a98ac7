/*
 * Lists the kinds of target a lock can depend on.
 */
package com.zalvovo.apps.android.screens.kotlinext

enum class LocksAgainstType {
    Unknown,
    Course,
    Object,
    Competency
}
