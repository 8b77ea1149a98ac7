/*
 * A square view that plays one audio source through the shared AudioPlayer when tapped and draws
 * an icon inside a circular progress ring. The source, window, icon size and ring width come from
 * XML attributes or setters. play() passes them to AudioPlayer together with this view's listener,
 * whose callbacks update mPlaying and mProgress (a percentage) and redraw. onMeasure forces a
 * square and marks the layout dirty, and onDraw recomputes the icon and ring rectangles lazily.
 * Detaching from the window stops playback if this view believes it is playing.
 */
package com.zalvovo.apps.android.audio_player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.R;

public class AudioPlayerView extends View {

    private boolean mPlaying;
    private Uri mSourceUri;
    /**
     * Window in milliseconds; mPlayTo of -1 plays to the end of the media.
     */
    private int mStartFrom, mPlayTo;
    /**
     * Zero means the drawable's intrinsic size is used.
     */
    private float mIconSize;

    private Paint mPaint;

    private Drawable mPlaybackDrawable = null;
    private Drawable mPlayingDrawable = null;

    /**
     * In onDraw, mProgressColor tints the icon and full ring when enabled and mDisabledColor when
     * disabled; mUnplayedColor paints the not-yet-played arc on top.
     */
    private final int mDisabledColor = Color.rgb(218, 218, 218);
    private final int mUnplayedColor = Color.rgb(218, 218, 218);
    private final int mProgressColor = Color.rgb(255, 126, 12);
    /**
     * Ring stroke width in pixels, overridden by the progressWidth attribute.
     */
    private float mProgressWidth = 5;
    /**
     * Percentage of the window played, 0–100; set to 100 on stop.
     */
    float mProgress;

    private final View.OnClickListener mOnClickListener = view -> {
        if(mPlaying) {
            this.stop();
        }
        else {
            this.play();
        }
    };

    /**
     * onStart does not redraw; the first onProgress, about 500 ms later, does.
     */
    private final AudioPlaybackListener mAudioListener = new AudioPlaybackListener() {

        @Override
        public void onStart() {
            mPlaying = true;
        }

        @Override
        public void onStop() {
            mPlaying = false;
            mProgress = 100;
            invalidate();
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
        public void onProgress(int progress, int max) {
            // E.g. 1500 of 8000 ms gives 18.75.
            mProgress = (float) progress * 100 / (float) max;
            invalidate();
        }
    };

    public AudioPlayerView(Context context) {
        super(context);
        init(null, 0);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Defaults: start 0, play to -1 (end), icon size 0 (intrinsic), ring width unchanged. On
     * releases above S the TypedArray is closed by try-with-resources; otherwise it is recycled by
     * hand.
     */
    private void init(AttributeSet attrs, int defStyle) {
        String audioSrc = null;
        int startFrom = 0;
        int playTo = -1;
        float iconSize = 0;
        float progresWidth = mProgressWidth;

        // Load attributes
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            try (TypedArray styles = this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.AudioPlayerView, defStyle, 0)) {
                audioSrc = styles.getString(R.styleable.AudioPlayerView_android_source);
                startFrom = styles.getInteger(R.styleable.AudioPlayerView_startFrom, 0);
                playTo = styles.getInteger(R.styleable.AudioPlayerView_playTo, -1);
                iconSize = styles.getDimension(R.styleable.AudioPlayerView_iconSize, 0);
                progresWidth = styles.getDimension(R.styleable.AudioPlayerView_progressWidth, progresWidth);
            }
        } else {
            final TypedArray styles = this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.AudioPlayerView, defStyle, 0);
            audioSrc = styles.getString(R.styleable.AudioPlayerView_android_source);
            startFrom = styles.getInteger(R.styleable.AudioPlayerView_startFrom, 0);
            playTo = styles.getInteger(R.styleable.AudioPlayerView_playTo, -1);
            iconSize = styles.getDimension(R.styleable.AudioPlayerView_iconSize, 0);
            progresWidth = styles.getDimension(R.styleable.AudioPlayerView_progressWidth, progresWidth);

            // !!! IMPORTANT: make sure to call recycle() at the end
            styles.recycle();
        }

        mPlaying = false;
        if (audioSrc != null) {
            mSourceUri = Uri.parse(audioSrc);
        } else {
            mSourceUri = null;
        }
        mStartFrom = startFrom;
        mPlayTo = playTo;
        mIconSize = iconSize;
        mProgressWidth = progresWidth;

        this.setOnClickListener(mOnClickListener);

        updateView();
    }

    private void updateView() {
        if (mPaint == null) {
            mPaint = new Paint();
        }

        if(mPlaybackDrawable==null) {
            mPlaybackDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_audio_icon);
        }
        if(mPlayingDrawable==null) {
            mPlayingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_audio_icon_playing);
        }

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
    }

    /**
     * Stopping here keeps the shared player from playing on after the view is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Shrinks to the smaller measured side, e.g. 200x120 becomes 120x120, and forces the
     * rectangles to be recomputed on the next draw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mDirty = true;
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        int chosenWidth = heightSize < widthSize ? heightSize : widthSize;
        setMeasuredDimension(chosenWidth, chosenWidth);
    }

    private boolean mDirty = true;
    private final RectF contentRect = new RectF();
    private final RectF progressRect = new RectF();
    private final Rect iconRect = new Rect();

    /**
     * Centres a square inside the padding and insets the ring within it. For example, with a 120
     * px square, no padding and a width of 5: r = ceil(2.5) = 3, so the ring runs from 5 to 115. A
     * 48 px icon sits at (120 - 48) / 2 = 36.
     */
    private void recalculateRects(Drawable drawable) {
        mDirty = false;
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int contentWidth = getWidth() - paddingLeft - paddingRight;
        final int contentHeight = getHeight() - paddingTop - paddingBottom;
        final int border = (int)(mProgressWidth < 2 ? 2 : mProgressWidth)>>1;

        int squareLeft = 0;
        int squareTop = 0;
        int squareWidth = contentWidth;
        int squareHeight = contentHeight;

        if (contentWidth == contentHeight) {
            // This is a circle!
            squareLeft = paddingLeft;
            squareTop = paddingTop;
        } else {
            if (contentWidth < contentHeight) {
                squareLeft = paddingLeft;
                squareTop = paddingTop + (int) ((contentHeight - contentWidth) * 0.5f);
                squareHeight = contentWidth;
            } else {
                // This must be a landscape with larger width
                squareLeft = paddingLeft + (int) ((contentWidth - contentHeight) * 0.5f);
                squareTop = paddingTop;
                squareWidth = contentHeight;
            }
        }
        float r = (float) Math.ceil(mProgressWidth*0.5f);
        contentRect.set(squareLeft, squareTop, squareLeft+squareWidth, squareTop+squareHeight);
        progressRect.set(squareLeft+2+r, squareTop+2+r, squareLeft+squareWidth-mProgressWidth, squareTop+squareHeight-mProgressWidth);

        int iconWidth = drawable!=null ? drawable.getIntrinsicWidth() : 0;
        int iconHeight = drawable!=null ? drawable.getIntrinsicHeight() : 0;

        // A set icon size overrides both dimensions.
        if(mIconSize!=0) {
            iconWidth = (int)mIconSize;
            iconHeight = (int)mIconSize;
        }

        int iconLeft = (int)(squareLeft+(squareWidth-iconWidth)*0.5f);
        int iconTop = (int)(squareTop+(squareHeight-iconHeight)*0.5f);

        iconRect.set(iconLeft, iconTop, iconLeft+iconWidth, iconTop+iconHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int unplayedColor = isEnabled() ? mProgressColor : mDisabledColor;
        // Both icons share iconRect, which is sized from whichever drawable was current at the
        // last recalculation.
        final Drawable drawable = mPlaying ? mPlayingDrawable : mPlaybackDrawable;
        if (mDirty) {
            recalculateRects(drawable);
        }

        drawable.setBounds(iconRect);
        // SRC_ATOP tints only the drawable's opaque pixels.
        drawable.setColorFilter(unplayedColor, PorterDuff.Mode.SRC_ATOP);
        drawable.draw(canvas);

        mPaint.setColor(unplayedColor);
        canvas.drawArc(progressRect, 0, 360, false, mPaint);

        if(mPlaying) {
            mPaint.setColor(mUnplayedColor);
            // The unplayed part is drawn counter-clockwise from the top. For example, at 25
            // percent the angle is -270, so the remaining quarter keeps the progress colour.
            float angle = (100 - mProgress) * -360f / 100f;
            canvas.drawArc(progressRect, -90, angle, false, mPaint);
        }
    }

    /**
     * Returns an empty string rather than null when no source is set.
     */
    public String getSource() {
        if (mSourceUri == null) {
            return "";
        }

        return mSourceUri.toString();
    }
    public Uri getSourceUri() {
        return mSourceUri;
    }

    /**
     * Changing the source does not affect current playback; it is used on the next play().
     */
    public void setSource(String source) {
        if(source!=null) {
            mSourceUri = Uri.parse(source);
        } else {
            mSourceUri = null;
        }

        this.updateView();
    }

    public void setSourceUri(Uri uri) {
        mSourceUri = uri;

        this.updateView();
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
     * A null source makes AudioPlayer fire onStop. Any other view that was playing is stopped
     * first and receives its onStop.
     */
    public void play() {
        AudioPlayer.getInstance().playAudio(mSourceUri, mStartFrom, mPlayTo, mAudioListener);
    }

    public void stop() {
        // Checking mPlaying keeps an idle view from stopping another view's audio on the shared
        // player.
        if(mPlaying) {
            AudioPlayer.getInstance().stop();
        }
    }
}
