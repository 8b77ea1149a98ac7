package com.zalvovo.apps.android.screens.conversation_trainer

private val TAG = "ConvTrainFrag"

// Score thresholds
private const val THRESHOLD_ONE_STAR = 0.1f
/**
 * Thresholds are score ratios: 0.4 or above is meant for two stars.
 */
private const val THRESHOLD_TWO_STARS = 0.40f
private const val THRESHOLD_THREE_STARS = 0.70f


/**
 * The key "conversation" holds the exercise object.
 */
private const val ARG_EXERCISEOBJECT = "conversation"
private const val ARG_CONVERSATION_INDEX = "conversationIndex"
private const val ARG_SPEAKER = "speaker"
