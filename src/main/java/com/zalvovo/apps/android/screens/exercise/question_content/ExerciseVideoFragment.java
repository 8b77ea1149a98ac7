/*
 * Plays one segment of a video clip on a SurfaceView with ExoPlayer, using custom play, pause and
 * replay overlays. onCreateView reads the clip from the arguments, and initVideo copies its start
 * and stop times and wires the click listeners. initializePlayer builds the player and
 * releasePlayer frees it: on API levels above 23 in onStart and onStop, otherwise in onResume and
 * onPause. stopPlayerTask ends playback at the clip end by polling the position on mHandler and
 * pausing once it reaches endTime. A null mHandler marks that the next play must start again from
 * startTime.
 */
package com.zalvovo.apps.android.screens.exercise.question_content;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExerciseVideoFragment extends ExerciseContentFragment {
    private final static String _TAG = "ExerciseContentFragment";
    private static final String EXTRA_CLIP = "clip_object";
    private static final String EXTRA_PREVIEW_IMAGE_PATH = "preview_image_path";
    private static final String EXTRA_STRINGS = "string_list_object";

    /**
     * Null before the first initializePlayer and after each releasePlayer; the click listeners and
     * the polling task read it.
     */
    ExoPlayer mPlayer;
    private Clip mClip;
    private String mPreviewImagePath;
    /**
     * Clip bounds in milliseconds, copied from mClip by initVideo.
     */
    private int startTime;
    private final int mSeekToPos = 0;
    private int endTime;
    private ImageView mReplayView;
    private ImageView mPlayPauseView;
    /**
     * Kept after onDestroyView because initializePlayer looks up the SurfaceView through it.
     */
    private View mRootView;
    private TextView mDebugView;
    /**
     * Set while a play session polls for the clip end. stopPlayerTask clears it when the end is
     * reached, and the click listeners create a new one.
     */
    Handler mHandler;


    public ExerciseVideoFragment() {

    }

    /**
     * The preview image path is stored only when it is non-null. questionStrings is copied into an
     * ArrayList and must not be null.
     */
    public static ExerciseVideoFragment newInstance(Clip clip, String previewImagePath, List<String> questionStrings) {
        ExerciseVideoFragment fragment = new ExerciseVideoFragment();
        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_CLIP, clip);
        if(previewImagePath!=null)
            args.putString(EXTRA_PREVIEW_IMAGE_PATH, previewImagePath);
        args.putStringArrayList(EXTRA_STRINGS, new ArrayList<>(questionStrings));
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_exercise_content_video, container, false);
        mDebugView = mRootView.findViewById(R.id.tv_debug);
        Bundle getArgs = getArguments();
        if(getArgs != null) {
            mClip = (Clip) getArgs.getSerializable(EXTRA_CLIP);
            mPreviewImagePath = getArgs.getString(EXTRA_PREVIEW_IMAGE_PATH);
            mQuestionStrings = getArgs.getStringArrayList(EXTRA_STRINGS);
        }

        // initVideo reads mClip, so it has to run after the arguments are unpacked above.
        initVideo(mRootView);
        updateQuestionTextViews(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the overlay and debug views; mRootView and the player are left as they are here.
        super.onDestroyView();
        mPlayPauseView = null;
        mReplayView = null;
        mDebugView = null;
    }

    /**
     * Shown only in debug release builds and only while the debug view exists. Positions are
     * milliseconds multiplied by 0.001 to give seconds, so currentPos 12345 with a clip from 10000
     * to 15000 reads "pos: 12.345" and then "clip 10.000 to 15.000".
     */
    private void updateDebugInfo(long currentPos) {
        if (ZalvoVoApplication.isDebugRelease() && mDebugView !=null ) {
            String text = String.format(Locale.US, "pos: %1$.3f\n" +
                            "clip %2$.3f to %3$.3f"
                    , currentPos * 0.001f
                    , mClip.getStartTimeMs() * 0.001f
                    , mClip.getStopTimeMs() * 0.001f );
            mDebugView.setText(text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it stays available while the
        // fragment is visible but paused. At 23 and below, the onResume and onPause pair is used
        // instead.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // On newer API levels onStart has normally built the player already; the null check
        // rebuilds it only when none exists at resume time.
        if (Util.SDK_INT <= 23 || mPlayer == null) {
            initializePlayer();
        }
    }


    /**
     * Builds a fresh player that is prepared but not playing, attaches the layout's SurfaceView
     * and sets the clip's media source to start at startTime. It uses mRootView and mClip, so it
     * must run after onCreateView. Playback only begins from a click listener.
     */
    private void initializePlayer() {
        mPlayer = new ExoPlayer.Builder(getContext()).build();
        mPlayer.seekTo(startTime);
        mPlayer.setPlayWhenReady(false);
        SurfaceView surfaceView = mRootView.findViewById(R.id.videoView_exercise);
        mPlayer.setVideoSurfaceView(surfaceView);

        MediaSource mediaSource = buildMediaSource(ZalvoVoApplication.getInstance().getContentManager()
                .getMediaUri(mClip.getId(), mClip.getType()));
        mPlayer.setMediaSource(mediaSource, startTime);
        mPlayer.prepare();
    }

    private void releasePlayer() {
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Any URI whose text starts with "http", which includes https, is treated as an HLS stream
     * fetched over HTTP. Everything else, such as a file or content URI, goes through a
     * progressive source that detects the container format with the default extractors.
     */
    private MediaSource buildMediaSource(Uri uri) {
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();

        if(uri.toString().startsWith("http")) {
            return new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory()).createMediaSource(mediaItem);


        } else {
            return new ProgressiveMediaSource.Factory(
                    new DefaultDataSource.Factory(getContext()),
                    new DefaultExtractorsFactory())
                    .createMediaSource(mediaItem);
        }
    }

    /**
     * Needs a non-null mClip. Copies its bounds into startTime and endTime before installing the
     * listeners that use them.
     */
    private void initVideo(View rootView) {
        mPlayPauseView = rootView.findViewById(R.id.iv_playpause);
        mReplayView = rootView.findViewById(R.id.tv_replay_button);
        startTime = mClip.getStartTimeMs();
        endTime = mClip.getStopTimeMs();

        setStartClick();
        setPauseClick(rootView);
        setReplayClick();
    }

    private void seekAndStartVideo(int seekTo) {
        mPlayer.seekTo(seekTo);
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * After its first delayed run, checks the position every 100 ms. With endTime 5000, a position
     * of 4950 reposts the task, while 5020 pauses playback, shows the replay button and clears
     * mHandler so the next click restarts at startTime. If the player has been released, the task
     * returns without reposting, which ends the polling.
     */
    Runnable stopPlayerTask = new Runnable() {
        public void run() {
            if(mPlayer != null) {
                long currentPos = mPlayer.getCurrentPosition();
                updateDebugInfo(currentPos);
                if (currentPos >= endTime) {
                    Logging.d("Video Player", "Stopped playback at: " + currentPos + " (" + endTime + ")");
                    mPlayer.setPlayWhenReady(false);
                    mReplayView.setVisibility(View.VISIBLE);
                    mHandler = null;
                } else {
                    mHandler.postDelayed(stopPlayerTask, 100);
                }
            }
        }
    };

    /**
     * Starts or resumes playback. With no session yet, it seeks to startTime and creates the
     * handler. After a pause mHandler is still set, so playback continues from the current
     * position. The first end check runs 500 ms later.
     */
    private void setStartClick() {
        mPlayPauseView.setOnClickListener((click) -> {

            mPlayPauseView.setVisibility(View.INVISIBLE);
            mPlayPauseView.setImageResource(R.drawable.video_detail_pause_button);
            mReplayView.setVisibility(View.INVISIBLE);
            if(mHandler == null) {
                mPlayer.seekTo(startTime);
                mHandler = new Handler();
            }
            mPlayer.setPlayWhenReady(true);
            mHandler.postDelayed(stopPlayerTask, 500);

        });
    }

    /**
     * stopPlayerTask makes the replay button visible and clears mHandler at the same time, so a
     * replay click normally seeks back to startTime, starts playback and schedules the end check.
     */
    private void setReplayClick() {
        mReplayView.setOnClickListener((click) -> {
            mPlayPauseView.setVisibility(View.INVISIBLE);
            mPlayPauseView.setImageResource(R.drawable.video_detail_pause_button);
            mReplayView.setVisibility(View.INVISIBLE);

            if(mHandler == null) {
                mPlayer.seekTo(startTime);
                mPlayer.setPlayWhenReady(true);
                mHandler = new Handler();
            }
            Logging.d("VideoFragment", "Video at: " + mPlayer.getCurrentPosition());

            Logging.d(_TAG, "Starting playback");
            mHandler.postDelayed(stopPlayerTask, 500);
        });
    }

    /**
     * Tapping the video area pauses playback and shows the play overlay again. mHandler is left as
     * it is, so the next play click resumes rather than restarts.
     */
    private void setPauseClick(View rootView) {
        View videoContainer = rootView.findViewById(R.id.rl_video_exercise);
        videoContainer.setOnClickListener((click) -> {

            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
                mPlayPauseView.setVisibility(View.VISIBLE);
                mReplayView.setVisibility(View.INVISIBLE);
            }

        });
    }

}
