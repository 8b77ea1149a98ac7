/*
 * Callbacks through which the shared audio player reports start, stop, pause, resume and progress.
 */
package com.zalvovo.apps.android.audio_player;

public interface AudioPlaybackListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onProgress(int progress, int total);
}
