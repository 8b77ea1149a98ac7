/*
 * Three portrait kinds, each carrying a fixed integer value from 0 to 2.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

enum class SpeakerPortraitType(val value: Int) {
    Odd(0),
    Even(1),
    FirstEven(2)
}
