/*
 * An image view that plays a clip or an audio string through the shared AudioPlayer on click and
 * tints itself grey while playing. A Clip set with setClip takes priority over the string source,
 * which is parsed only when played. The listener tracks only start and stop to toggle the tint and
 * ignores progress.
 */
package com.zalvovo.apps.android.audio_player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Clip;

public class SimpleAudioPlayerView extends AppCompatImageView {
    private boolean mPlaying;
    private String mAudioSrc;
    private int mStartFrom, mPlayTo;
    private Clip mClip;

    /**
     * Colour filter applied only between onStart and onStop.
     */
    private final int mPlayingColor = Color.rgb(218, 218, 218);

    private final View.OnClickListener mOnClickListener = view -> {
        if(mPlaying) {
            this.stop();
        }
        else {
            this.play();
        }
    };

    private final AudioPlaybackListener mAudioListener = new AudioPlaybackListener() {

        @Override
        public void onStart() {
            mPlaying = true;
            setColorFilter(mPlayingColor);
        }

        @Override
        public void onStop() {
            mPlaying = false;
            setColorFilter(null);
        }

        @Override
        public void onPause() {
            invalidate();
        }

        @Override
        public void onResume() {
            invalidate();
        }

        @Override
        public void onProgress(int progress, int max) {}
    };

    public SimpleAudioPlayerView(Context context) {
        super(context);
        init(null, 0);
    }

    public SimpleAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SimpleAudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Defaults: no source, start 0, play to -1 (whole media); newer releases close the TypedArray
     * with try-with-resources, older ones recycle it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        String audioSrc = null;
        int startFrom = 0;
        int playTo = -1;

        // Load attributes
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            try (TypedArray styles = this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.SimpleAudioPlayerView, defStyle, 0)) {
                audioSrc = styles.getString(R.styleable.SimpleAudioPlayerView_android_source);
                startFrom = styles.getInteger(R.styleable.SimpleAudioPlayerView_startFrom, 0);
                playTo = styles.getInteger(R.styleable.SimpleAudioPlayerView_playTo, -1);
            }
        } else {
            final TypedArray styles = this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.SimpleAudioPlayerView, defStyle, 0);
            audioSrc = styles.getString(R.styleable.SimpleAudioPlayerView_android_source);
            startFrom = styles.getInteger(R.styleable.SimpleAudioPlayerView_startFrom, 0);
            playTo = styles.getInteger(R.styleable.SimpleAudioPlayerView_playTo, -1);

            // IMPORTANT: make sure to call recycle() at the end
            styles.recycle();
        }

        mPlaying = false;
        mAudioSrc = audioSrc;
        mStartFrom = startFrom;
        mPlayTo = playTo;

        this.setOnClickListener(mOnClickListener);
    }

    public String getSource() {
        return mAudioSrc;
    }

    public void setSource(String source) {
        mAudioSrc = source;
    }

    /**
     * Copies the clip's times into the window, or resets it to the whole media for null. Clip
     * playback reads its times from the clip itself, so later setStartFrom or setPlayTo calls do
     * not affect it.
     */
    public void setClip(Clip clip) {
        mClip = clip;
        if(mClip != null) {
            mStartFrom = mClip.getStartTimeMs();
            mPlayTo = mClip.getStopTimeMs();
        } else {
            mStartFrom = 0;
            mPlayTo = -1;
        }
    }

    public AudioPlaybackListener getAudioListener() {
        return mAudioListener;
    }

    public int getStartFrom() {
        return mStartFrom;
    }

    public void setStartFrom(int startFrom) {
        this.mStartFrom = startFrom;
    }

    public int getPlayTo() {
        return mPlayTo;
    }

    public void setPlayTo(int playTo) {
        this.mPlayTo = playTo;
    }

    /**
     * With a clip, playback goes through playClip. Otherwise a null source string makes
     * AudioPlayer fire onStop at once.
     */
    public void play() {
        if(mClip!=null) {
            AudioPlayer.getInstance().playClip(mClip, mAudioListener);
        } else {
            AudioPlayer.getInstance().playAudio(mAudioSrc, mStartFrom, mPlayTo, mAudioListener);
        }
    }

    /**
     * Stops the shared player whether or not this view started the current playback.
     */
    public void stop() {
        AudioPlayer.getInstance().stop();
    }
}
