package com.zalvovo.apps.android.models

import java.io.Serializable

/**
 * The objectActivation attribute of an object: whether it is active, and the points required in
 * reading, listening, writing and speaking, and on average.
 */
class ObjectActivationInfo(
    val isActive: Boolean,
    val reading: Int,
    val listening: Int,
    val writing: Int,
    val speaking: Int,
    val average: Int
) : Serializable
