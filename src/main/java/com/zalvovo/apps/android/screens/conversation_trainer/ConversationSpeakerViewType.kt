package com.zalvovo.apps.android.screens.conversation_trainer

/**
 * value is returned as the RecyclerView view type, so each one must stay distinct.
 */
enum class ConversationSpeakerViewType(val value: Int) {
    // odd -> left aligned, even -> right aligned
    Odd(0),
    Even(1),
    FirstEven(2),
    Single(3)
}
