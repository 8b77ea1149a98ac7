/*
 * Callback pair a listener implements to start or pause playback.
 */
package com.zalvovo.apps.android.screens.video_detail;

public interface PlayPauseCallback {
    public void play();
    public void pause();
}
