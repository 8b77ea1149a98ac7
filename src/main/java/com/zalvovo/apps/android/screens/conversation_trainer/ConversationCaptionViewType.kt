/*
 * Row kinds the caption adapter returns from getItemViewType, with their integer ids.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

enum class ConversationCaptionViewType(val value: Int) {
    LeftSpeaker(0),
    RightSpeaker(1),
    OtherSpeaker(2),
    ActivePrompt(3),
    Continue(4),
}
