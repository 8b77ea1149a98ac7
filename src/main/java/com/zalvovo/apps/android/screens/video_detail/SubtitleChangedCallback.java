/*
 * Callback that receives a newly chosen subtitle language string.
 */
package com.zalvovo.apps.android.screens.video_detail;

public interface SubtitleChangedCallback {
    void setNewSubtitleLanguage(String language);
}
