package com.zalvovo.apps.android.screens.video_detail;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.VideoLesson;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.ui.LtvMediaController;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Plays a video lesson, video tutorial or slide tutorial of a pyramid lesson: the clip from the
 * device if it is downloaded, otherwise streamed. The captions of the chosen subtitle language
 * follow playback in a list, and a slide tutorial shows the slide for the playback time over the
 * video. The position reached is kept per clip, and playback resumes there next time.
 *
 * Extras: "courseId", "pllId", "lessonId" (the video lesson inside the pll), "title" (toolbar)
 * and, when started as part of a flow, "flow_object", which LtvMediaController's Continue follows.
 */
public class VideoDetailActivity extends LtvBaseActivityWithToolbar implements SubtitleChangedCallback, PlayPauseCallback {
    private static final String _TAG = "VideoDetailActivity";

    /**
     * Interval at which captions and slides follow the playback position while playing.
     */
    private static final int POSITION_UPDATE_MS = 200;

    /**
     * A stored position closer than this to the end starts the clip from the beginning again.
     */
    private static final int RESUME_END_MARGIN_MS = 2000;

    private VideoLesson mLesson;
    private Clip mClip;
    private String[] mSubtitleLanguages;

    private ExoPlayer mPlayer;
    private LtvMediaController mMediaController;
    private boolean mSeekbarPrepared;
    private long mStartPositionMs;

    private SlidePresentationView mSlideView;
    private ListView mCaptionList;
    private CaptionListAdapter mCaptionAdapter;
    private int mShownCaptionIndex = -1;

    private final Handler mPositionHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPositionUpdate = new Runnable() {
        @Override
        public void run() {
            updatePlaybackPosition();
            mPositionHandler.postDelayed(this, POSITION_UPDATE_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before setContentView, so the layout is inflated in the user's language.
        Utils.updateLocale(this);
        setContentView(R.layout.activity_video_detail);
        initToolbarAndActionbar();

        ActionBar actionBar = getSupportActionBar();
        String title = getIntent().getStringExtra("title");
        if (actionBar != null) {
            actionBar.setTitle(title != null ? title : "");
        }

        String pllId = getIntent().getStringExtra("pllId");
        String lessonId = getIntent().getStringExtra("lessonId");

        // The video lesson with its clip, captions and slides is read from the pll's object XML.
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();
        Lesson lesson = (pllId != null) ? LtvXmlParser.getLessonFromPll(contentManager.getObjectXmlFile(pllId), lessonId) : null;
        if (!(lesson instanceof VideoLesson) || ((VideoLesson) lesson).getClip() == null) {
            Logging.e(_TAG, "No video found for lesson " + lessonId + " in pll " + pllId);
            finish();
            return;
        }
        mLesson = (VideoLesson) lesson;
        mClip = mLesson.getClip();
        mSubtitleLanguages = getSubtitleLanguages(mLesson);
        String language = mSubtitleLanguages.length > 0 ? mSubtitleLanguages[0] : "";

        mSlideView = findViewById(R.id.slideView);
        mSlideView.setSlidePresentation(mLesson.getSlidePresentation());

        mCaptionList = findViewById(R.id.lv_captions);
        mCaptionAdapter = new CaptionListAdapter(this, null, mLesson.getCaptions(language), language);
        mCaptionList.setAdapter(mCaptionAdapter);

        mStartPositionMs = getStoredPosition();
        // Shows the slide of the start position before playback begins.
        mSlideView.seekTo(mStartPositionMs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLesson != null) {
            initializePlayer();
        }
    }

    @Override
    protected void onStop() {
        stopPositionUpdates();
        if (mPlayer != null) {
            storePosition();
            // Playback goes on from here when the screen comes back.
            mStartPositionMs = mPlayer.getCurrentPosition();
        }
        releasePlayer();
        super.onStop();
    }

    private void initializePlayer() {
        mPlayer = new ExoPlayer.Builder(this).build();
        SurfaceView surfaceView = findViewById(R.id.videoView);
        mPlayer.setVideoSurfaceView(surfaceView);
        mPlayer.setPlayWhenReady(false);

        Uri uri = ZalvoVoApplication.getInstance().getContentManager().getMediaUri(mClip.getId(), mClip.getType());
        mPlayer.setMediaSource(buildMediaSource(uri), mStartPositionMs);
        mPlayer.prepare();

        // The seek bar needs the duration, which is known once the player is ready.
        mSeekbarPrepared = false;
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY && !mSeekbarPrepared && mMediaController != null) {
                    mSeekbarPrepared = true;
                    mMediaController.prepareSeekbar();
                } else if (playbackState == Player.STATE_ENDED) {
                    stopPositionUpdates();
                    storePosition();
                }
            }
        });

        mMediaController = new LtvMediaController(this, mPlayer, mSubtitleLanguages, this, this);
        mCaptionAdapter.setMediaPlayerAndController(mPlayer, mMediaController);
    }

    private void releasePlayer() {
        if (mMediaController != null) {
            mMediaController.release();
            mMediaController = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * An HLS playlist is streamed as such; anything else (the downloaded file, or a media file of
     * the streaming server) is played as one progressive file.
     */
    private MediaSource buildMediaSource(Uri uri) {
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();

        if (Util.inferContentType(uri) == C.CONTENT_TYPE_HLS) {
            return new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory()).createMediaSource(mediaItem);
        } else {
            return new ProgressiveMediaSource.Factory(
                    new DefaultDataSource.Factory(this),
                    new DefaultExtractorsFactory())
                    .createMediaSource(mediaItem);
        }
    }

    /**
     * The lesson's own language comes first, then the user's language, then the others.
     */
    private static String[] getSubtitleLanguages(VideoLesson lesson) {
        List<String> languages = new ArrayList<>(lesson.getCaptionLanguages());
        Collections.sort(languages);
        String userLanguage = Utils.getUserLanguageCode();
        if (languages.remove(userLanguage)) {
            languages.add(0, userLanguage);
        }
        String lessonLanguage = lesson.getLanguage();
        if (languages.remove(lessonLanguage)) {
            languages.add(0, lessonLanguage);
        }
        return languages.toArray(new String[0]);
    }

    /**
     * Where playback stopped last time, unless that was at the end; else the clip's start.
     */
    private long getStoredPosition() {
        VideoProgressDatabaseHandler.VideoProgress progress = VideoProgressDatabaseHandler.getInstance().getRecord(mClip.getId());
        if (progress != null && progress.getProgress() > 0 && progress.getProgress() < progress.getLength() - RESUME_END_MARGIN_MS) {
            return progress.getProgress();
        }
        return Math.max(0, mClip.getStartTimeMs());
    }

    private void storePosition() {
        if (mPlayer == null) {
            return;
        }
        long duration = mPlayer.getDuration();
        // The duration is unknown (negative) until the media is loaded.
        if (duration > 0) {
            VideoProgressDatabaseHandler.getInstance().addVideoProgress(new VideoProgressDatabaseHandler.VideoProgress(
                    mClip.getId(), (int) duration, (int) mPlayer.getCurrentPosition(), new Date()));
        }
    }

    /**
     * Moves the caption highlight and the slide to the player's position, and scrolls the active
     * caption to the top of the list when it changes.
     */
    private void updatePlaybackPosition() {
        if (mPlayer == null) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        mCaptionAdapter.setPlaybackPosition(position);
        mSlideView.seekTo(position);

        int captionIndex = mCaptionAdapter.getCaptionIndex();
        if (captionIndex != mShownCaptionIndex && captionIndex >= 0) {
            mShownCaptionIndex = captionIndex;
            mCaptionList.smoothScrollToPositionFromTop(captionIndex, 0);
        }
    }

    private void stopPositionUpdates() {
        mPositionHandler.removeCallbacks(mPositionUpdate);
    }

    //
    // PlayPauseCallback
    //

    @Override
    public void play() {
        stopPositionUpdates();
        mPositionHandler.post(mPositionUpdate);
    }

    @Override
    public void pause() {
        stopPositionUpdates();
        updatePlaybackPosition();
        storePosition();
    }

    //
    // SubtitleChangedCallback
    //

    @Override
    public void setNewSubtitleLanguage(String language) {
        mCaptionAdapter.updateData(mLesson.getCaptions(language), language);
        mShownCaptionIndex = -1;
        updatePlaybackPosition();
    }
}
