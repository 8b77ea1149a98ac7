/*
 * Declares two string keys, visible only within this file.
 */
package com.zalvovo.apps.android.screens.course_detail

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
