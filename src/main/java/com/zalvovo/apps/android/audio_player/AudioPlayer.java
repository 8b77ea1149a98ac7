/*
 * Keeps one lazily built ExoPlayer behind a singleton and plays a URI, optionally limited to a
 * millisecond window from start to end. Callers first load a source with loadAudio or loadClip,
 * which only records the URI, the window and the listener, and then call play(). The ExoPlayer is
 * built, given a media source and prepared on the first startPlayback after a new URI. When
 * ExoPlayer reports READY while set to play, the class marks itself playing and posts a Runnable
 * on a Handler. That Runnable reports progress every 100 ms and stops at the end position. All
 * events go to a single weakly held listener, so the caller must keep its own reference to it.
 */
package com.zalvovo.apps.android.audio_player;

import android.net.Uri;
import android.os.Handler;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.tools.Logging;

import java.lang.ref.WeakReference;

public class AudioPlayer implements Player.Listener {
    static final String TAG = "AudioPlayer";
    /**
     * Held weakly, so the singleton does not keep the listener reachable. It starts out empty, so
     * each fire method does nothing until a load sets a listener.
     */
    WeakReference<AudioPlaybackListener> mListener = new WeakReference<>(null);

    ExoPlayer mPlayer;

    Handler mHandler;
    Handler mExoHandler;
    /**
     * Window in milliseconds of media time; mEnd of -1 means "to the end" and is replaced by the
     * duration when the player first becomes ready.
     */
    int mStart;
    int mEnd;
    /**
     * The URI of the prepared player; loading a different URI releases the player so the next
     * startPlayback builds a new one for it.
     */
    Uri mSourceUri;

    // Player status
    public static final int PLAYER_STOPPED = 0;
    public static final int PLAYER_PLAYING = 1;
    public static final int PLAYER_PAUSED = 2;

    private static AudioPlayer sInstance = null;

    /**
     * Created on first use and then shared by every view that plays audio.
     */
    public static AudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    // To prevent external instances
    private AudioPlayer() {}

    /**
     * Resolves the clip's media URI from its id and type and uses its start and stop times as the
     * window; a null clip changes nothing and fires no event.
     */
    public void loadClip(Clip clip, AudioPlaybackListener listener) {
        if(clip!=null) {
            this.loadAudio(ZalvoVoApplication.getInstance().getContentManager().getMediaUri(clip.getId(), clip.getType()),
                    clip.getStartTimeMs(), clip.getStopTimeMs(), listener);
        }
    }

    public void playClip(Clip clip, AudioPlaybackListener listener) {
        if(clip!=null) {
            this.loadClip(clip, listener);
            this.play();
        }
    }

    public void playClip(Clip clip) {
        this.playClip(clip, null);
    }

    /**
     * A window of 0 to -1 plays the whole media.
     */
    public void loadAudio(String uri, AudioPlaybackListener listener) {
        this.loadAudio(Uri.parse(uri), 0, -1, listener);
    }

    public void loadAudio(Uri uri, AudioPlaybackListener listener) {
        this.loadAudio(uri, 0, -1, listener);
    }

    /**
     * Any current playback is stopped before mListener is replaced, so the previous listener is
     * the one that receives onStop.
     */
    public void loadAudio(Uri uri, int startFrom, int playTo, AudioPlaybackListener listener) {
        if(mState!=PLAYER_STOPPED) {
            stop();
        }
        // A null URI clears the source but leaves the old window and listener in place.
        if(uri==null) {
            releasePlayer();
            mSourceUri = null;
            return;
        }
        // Loading the same URI again keeps the prepared player, so only the window and listener
        // change.
        if(!uri.equals(mSourceUri)) {
            releasePlayer();
            mSourceUri = uri;
        }
        mStart = startFrom;
        mEnd = playTo;
        mListener = new WeakReference<>(listener);
    }

    public void playAudio(String uri, AudioPlaybackListener listener) {
        this.loadAudio(uri, listener);
        play();
    }

    public void playAudio(String uri, int startFrom, int playTo, AudioPlaybackListener listener) {
        if (uri != null) {
            loadAudio(Uri.parse(uri), startFrom, playTo, listener);
            play();
        }
        else if(listener!=null) {
            listener.onStop();
        }
    }

    /**
     * With a null URI the player is released and initPlayer builds nothing, so startPlayback
     * fails, catches the exception and fires onStop.
     */
    public void playAudio(Uri uri, int startFrom, int playTo, AudioPlaybackListener listener) {
        this.loadAudio(uri, startFrom, playTo, listener);
        play();
    }

    /**
     * mState only becomes PLAYING on the READY callback, so calling play() twice before that runs
     * startPlayback (and its seek) twice; while PLAYING this does nothing.
     */
    public void play() {
        switch(mState) {
            case PLAYER_STOPPED:
                startPlayback();
                break;
            case PLAYER_PAUSED:
                resume();
                break;
        }
    }

    /**
     * Does nothing if a player already exists or no source is set. The Handler binds to the
     * calling thread's looper.
     */
    private void initPlayer() {
        if(mPlayer==null && mSourceUri != null) {
            mHandler = new Handler();
            mPlayer = new ExoPlayer.Builder(ZalvoVoApplication.getInstance().getApplicationContext()).build();
            mPlayer.addListener(this);
            MediaSource videoSource = buildMediaSource();
            mPlayer.setMediaSource(videoSource);
            mPlayer.prepare();
        }
    }

    private MediaSource buildMediaSource() {
        MediaItem mediaItem = new MediaItem.Builder().setUri(mSourceUri).build();

        if(mSourceUri.toString().startsWith("http")) {
            HlsMediaSource.Factory hls = new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory());
            return hls.createMediaSource(mediaItem);
        } else {
            DataSource.Factory dataFactory;
            if(URLUtil.isFileUrl(mSourceUri.toString()) || mSourceUri.toString().startsWith("/")) {
                dataFactory = new FileDataSource.Factory();
            } else if(mSourceUri.toString().startsWith("assets:///")) {
                dataFactory = () -> new AssetDataSource(ZalvoVoApplication.getInstance().getApplicationContext());
            } else {
                dataFactory = new DefaultHttpDataSource.Factory();
            }
            ProgressiveMediaSource.Factory progressive = new ProgressiveMediaSource.Factory(dataFactory, new DefaultExtractorsFactory());
            return progressive.createMediaSource(mediaItem);
        }
    }

    /**
     * Does not change mState; the state becomes PLAYING in onPlaybackStateChanged. Any exception
     * here is reported to the listener as onStop.
     */
    private void startPlayback() {
        try {
            initPlayer();
            mPlayer.seekTo(mStart);
            mPlayer.setPlayWhenReady(true);
        } catch (Exception ex) {
            Logging.d(TAG, "ERROR playing back content");
            fireStopEvent();
        }
    }

    /**
     * State is changed before the listener is notified, so isPlaying() already reads false inside
     * onPause.
     */
    public void pause() {
        if(mState==PLAYER_PLAYING) {
            mState = PLAYER_PAUSED;
            if(mPlayer!=null) {
                mPlayer.setPlayWhenReady(false);
            }
            firePauseEvent();
        }
    }

    public void resume() {
        if(mState==PLAYER_PAUSED) {
            mState = PLAYER_PLAYING;
            if(mPlayer!=null) {
                mPlayer.setPlayWhenReady(true);
            }
            fireResumeEvent();
        }
    }

    /**
     * Does nothing when stopped.
     */
    public void togglePause() {
        if(mState==PLAYER_PLAYING) {
            pause();
        }
        else if(mState==PLAYER_PAUSED) {
            resume();
        }
    }

    /**
     * Polling is cancelled first so the task cannot report progress or stop again. The player is
     * paused, not released, so replaying the same URI reuses it; calling this while already
     * stopped fires no event.
     */
    public void stop() {
        if(mState==PLAYER_PLAYING || mState==PLAYER_PAUSED) {
            if(mHandler!=null) {
                mHandler.removeCallbacks(stopPlayerTask);
            }
            if(mPlayer!=null) {
                try {
                    mPlayer.setPlayWhenReady(false);
                }
                catch(IllegalStateException ex)
                {}
            }
            mState = PLAYER_STOPPED;
            fireStopEvent();
        }
    }

    // Polls the playback position: reports progress and stops once the end position is reached
    Runnable stopPlayerTask = new Runnable() {
        @Override
        public void run() {
            // Position is absolute media time and progress is reported relative to mStart. For
            // example, with a window of 2000–10000 and position 3500, progress is 1500 of 8000.
            // The task reposts itself every 100 ms until the position reaches mEnd.
            if(mPlayer != null) {
                try {
                    int position = (int) mPlayer.getCurrentPosition();
                    if (position >= mEnd) {
                        stop();
                    } else {
                        fireProgressEvent(position - mStart);
                        mHandler.postDelayed(stopPlayerTask, 100);
                    }
                }
                catch(IllegalStateException ex) {
                }
            }
        }
    };

    /**
     * Each fire method does nothing when no listener was given or it has been collected.
     */
    private void fireStartEvent() {
        if(mListener.get()!=null) {
            mListener.get().onStart();
        }
    }

    private void fireStopEvent() {
        if(mListener.get()!=null) {
            mListener.get().onStop();
        }
    }

    private void firePauseEvent() {
        if(mListener.get()!=null) {
            mListener.get().onPause();
        }
    }

    private void fireResumeEvent() {
        if(mListener.get()!=null) {
            mListener.get().onResume();
        }
    }

    private void fireProgressEvent(int progress) {
        if(mListener.get()!=null) {
            // Total is the window length, e.g. 10000 - 2000 = 8000.
            mListener.get().onProgress(progress, mEnd-mStart);
        }
    }

    /**
     * After release, the next startPlayback builds a new player from mSourceUri.
     */
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Written only by pause, resume, stop and the player callback; startPlayback leaves it STOPPED
     * until READY arrives.
     */
    int mState = PLAYER_STOPPED;

    public boolean isPlaying() {
        return mState==PLAYER_PLAYING;
    }

    /**
     * READY can arrive more than once, for example after a seek or rebuffering. Each time
     * play-when-ready is set, polling restarts after 500 ms and onStart fires again. READY while
     * paused is ignored.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                if(!mPlayer.getPlayWhenReady()) {
                    break;
                }
                if(mEnd==-1) {
                    mEnd = (int) mPlayer.getDuration();
                }
                if(mHandler!=null) {
                    mHandler.removeCallbacks(stopPlayerTask);
                }
                mHandler = new Handler();
                mHandler.postDelayed(stopPlayerTask, 500);
                mState = PLAYER_PLAYING;
                fireStartEvent();
                break;
            // End of media reports a stop even when no explicit end time was reached.
            case Player.STATE_ENDED:
                mState = PLAYER_STOPPED;
                fireStopEvent();
                break;
        }
    }
}
