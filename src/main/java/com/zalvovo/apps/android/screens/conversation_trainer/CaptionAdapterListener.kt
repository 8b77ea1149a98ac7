/*
 * Callback through which the caption adapter reports a tapped active-prompt caption.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import com.zalvovo.apps.android.models.Caption

interface CaptionAdapterListener {
    fun onCaptionSelected(index: Int, caption: Caption)
}
