/*
 * Drives the on-screen controls of an ExoPlayer video screen: a play/pause overlay button, replay
 * and continue buttons shown near the end, a seek bar kept in step by a polling Handler, and a
 * subtitle language chooser dialog. The constructor calls updateUi, which looks up views in the
 * activity, wires click listeners and a player listener, and sets up the seek bar listener.
 * prepareSeekbar must be called separately, while the activity is alive, to set the seek bar range
 * and start the 300 ms polling loop. The player, activity, views and callbacks are held through
 * weak references, and release stops polling and clears them all.
 */
package com.zalvovo.apps.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.screens.video_detail.PlayPauseCallback;
import com.zalvovo.apps.android.screens.video_detail.SubtitleChangedCallback;
import com.zalvovo.apps.android.tools.Logging;

import java.lang.ref.WeakReference;

public class LtvMediaController {
    final static private String _TAG = "LtvMediaController";

    /**
     * Position in milliseconds that the replay button seeks to before playing again.
     */
    private final long mVideoStartMs = 0;
    private WeakReference<SubtitleChangedCallback> callback = new WeakReference<>(null);
    private WeakReference<PlayPauseCallback> playpauseCallback = new WeakReference<>(null);
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<View> root = new WeakReference<>(null);

    private WeakReference<ImageView> playPauseButton = new WeakReference<>(null);
    private WeakReference<ImageView> replayView = new WeakReference<>(null);
    private WeakReference<TextView> continueView = new WeakReference<>(null);
    private WeakReference<SeekBar> mSeekbar = new WeakReference<>(null);

    /**
     * Package-private weak handle on the player, replaced on every updateUi call; most methods
     * skip player work when it has been collected.
     */
    WeakReference<ExoPlayer> mPlayerRef = new WeakReference<>(null);

    /**
     * Last known playback position, written by pause and by every seek bar progress change; pause
     * uses it to pick the button image.
     */
    private long curPos = 0;
    /**
     * Index of the selected subtitle language; it starts at 0 to match mCurrentLanguage, which the
     * constructor takes from the first array entry.
     */
    private int subPos = 0;
    Handler mSeekbarHandler;
    /**
     * Copies the player position into the seek bar and switches to the end-of-video controls once
     * the position comes within 500 ms of the duration, e.g. duration 60000 and position 59600
     * exceed 59500.
     */
    Runnable mSeekbarUpdateThread = new Runnable() {
        public void run() {
            try {
                @Nullable ExoPlayer player = mPlayerRef.get();
                if (player != null && mSeekbar != null) {
                    int currentPosition = (int) player.getCurrentPosition();
                    int totalDuration = (int) player.getDuration();
                    if (mSeekbar.get() != null)
                        mSeekbar.get().setProgress(currentPosition);

                    if (currentPosition > totalDuration - 500) { // Need 500 extra for threading offset.
                        showFinalControls();
                    }
                }
                // Reschedules itself, so the loop runs until release or prepareSeekbar removes
                // pending callbacks; an IllegalStateException thrown above is swallowed and skips
                // this line, ending the loop.
                mSeekbarHandler.postDelayed(this, 300);
            } catch (IllegalStateException e) {
            }
        }
    };


    String mCurrentLanguage;
    String[] mSubtitleLanguages;
    boolean mIsPaused;

    /**
     * subtitleLanguages must be non-null because its length is read; with an empty array the
     * current language becomes the empty string.
     */
    public LtvMediaController(
            Activity activity,
            ExoPlayer player,
            String[] subtitleLanguages,
            SubtitleChangedCallback callback,
            PlayPauseCallback playpauseCallback
        ) {
        mSubtitleLanguages = subtitleLanguages;
        if (subtitleLanguages.length > 0) {
            mCurrentLanguage = subtitleLanguages[0];
        } else {
            mCurrentLanguage = "";
        }

        // Must run after mSubtitleLanguages is assigned, because updateUi reads its length to
        // decide whether the subtitle button is shown.
        updateUi(activity, player, callback, playpauseCallback);
        mIsPaused = true;
    }

    //
    // ExoPlayer-based playback controls
    //

    public void playFrom(long startPos) {
        // Hides all three overlays only when every one of them is still reachable, then seeks
        // before starting so playback resumes from startPos.
        mIsPaused = false;
        if (replayView.get() != null && continueView.get() != null && playPauseButton.get() != null) {
            replayView.get().setVisibility(View.INVISIBLE);
            continueView.get().setVisibility(View.INVISIBLE);
            playPauseButton.get().setVisibility(View.INVISIBLE);
        }

        @Nullable ExoPlayer player = mPlayerRef.get();
        if (player != null) {
            player.seekTo(startPos);
            player.setPlayWhenReady(true);
            Logging.d(_TAG, "setPlayWhenReady: true");
        }


        // Notifies the owning screen after the player has been told to play.
        PlayPauseCallback _callback = playpauseCallback.get();
        if (_callback != null) _callback.play();
    }
    /**
     * Starts playback from the current position without seeking; resume delegates here.
     */
    public void play() {
        mIsPaused = false;
        if (replayView.get() != null && continueView.get() != null && playPauseButton.get() != null) {
            replayView.get().setVisibility(View.INVISIBLE);
            continueView.get().setVisibility(View.INVISIBLE);
            playPauseButton.get().setVisibility(View.INVISIBLE);
        }

        @Nullable ExoPlayer player = mPlayerRef.get();
        if (player != null) {
            Logging.d(_TAG, "Playing");
            player.setPlayWhenReady(true);
            Logging.d(_TAG, "setPlayWhenReady: true");
        }

        playpauseCallback.get().play();
    }

    public void pause() {
        @Nullable ExoPlayer player = mPlayerRef.get();
        if (player != null) {
            Logging.d(_TAG, "Pausing");
            // The position is saved before pausing so the overlay below can choose its image from
            // it.
            curPos = player.getCurrentPosition();
            player.setPlayWhenReady(false);
            Logging.d(_TAG, "setPlayWhenReady: false");
        }
        mIsPaused= true;

        if (replayView.get() != null && continueView.get() != null &&  playPauseButton.get() != null) {
            playPauseButton.get().setVisibility(View.VISIBLE);
            // A position of 0 or less shows the play drawable, any later position the pause
            // drawable; e.g. pausing at 12000 ms shows the pause drawable.
            if (curPos <= 0)
                playPauseButton.get().setImageResource(R.drawable.video_detail_play_button);
            else
                playPauseButton.get().setImageResource(R.drawable.video_detail_pause_button);

            replayView.get().setVisibility(View.INVISIBLE);
            continueView.get().setVisibility(View.INVISIBLE);
        }
        playpauseCallback.get().pause();
    }

    public void resume() {
        play();
    }

    /**
     * Unlike pause, this shows the replay button instead of the play/pause button, leaves the
     * continue button untouched and does not notify the play/pause callback.
     */
    public void stop() {
        mIsPaused = true;
        if (playPauseButton.get() != null) {
            playPauseButton.get().setVisibility(View.INVISIBLE);
        }
        if (replayView.get() != null) {
            replayView.get().setVisibility(View.VISIBLE);
        }

        @Nullable ExoPlayer player = mPlayerRef.get();
        if (player != null) {
            player.setPlayWhenReady(false);
            Logging.d(_TAG, "setPlayWhenReady: false");
        }
    }

    /**
     * Replaces every weak reference with ones pointing at the given activity, player and
     * callbacks, then rewires listeners; each call registers one more Player.Listener on the
     * player.
     */
    public void updateUi(
            Activity inActivity,
            ExoPlayer player,
            SubtitleChangedCallback subtitlesCallback,
            PlayPauseCallback playpauseCallback
    ) {


        callback = new WeakReference<>(subtitlesCallback);
        this.playpauseCallback = new WeakReference<>(playpauseCallback);

        Logging.d(_TAG, "Updating UI");
        activity = new WeakReference<>(inActivity);
        mPlayerRef = new WeakReference<>(player);
        root = new WeakReference<>(inActivity.findViewById(R.id.media_controller));
        // The tap-to-pause area falls back to the video view when the activity has no slide view.
        View inTouchView = inActivity.findViewById(R.id.slideView);
        if (inTouchView == null) {
            inTouchView = inActivity.findViewById(R.id.videoView);
        }
        playPauseButton = new WeakReference<>(inActivity.findViewById(R.id.iv_playpause));
        replayView = new WeakReference<>(inActivity.findViewById(R.id.tv_replay_button));
        continueView = new WeakReference<>(inActivity.findViewById(R.id.tv_continue_button));

        View subtileConfigButton = inActivity.findViewById(R.id.iv_subtitle_config);
        if (subtileConfigButton != null) {
            subtileConfigButton.setOnClickListener(view -> showSubtitleChooserDialog(view.getContext()));

            // With fewer than two languages there is nothing to choose between, so the chooser
            // button is hidden.
            if (mSubtitleLanguages.length < 2) {
                subtileConfigButton.setVisibility(View.INVISIBLE);
            } else {
                subtileConfigButton.setVisibility(View.VISIBLE);
            }
        }

        // initPlayPause reads the view references assigned above, and initSeeker reads the
        // activity reference, so both must come last.
        initPlayPause(inTouchView);
        initSeeker();
    }

    /**
     * Updates only the overlay and the callback; the player itself is not started here.
     */
    public void startByCaption() {
        if (playPauseButton.get() != null) {
            playPauseButton.get().setVisibility(View.INVISIBLE);
            playPauseButton.get().setImageResource(R.drawable.video_detail_pause_button);
        }
        if (playpauseCallback.get() != null) {
            playpauseCallback.get().play();
        }
    }

    //
    // Language switching controls
    //

    public void showSubtitleChooserDialog() {
        // Does nothing once the activity has been collected.
        if (activity.get() != null) {
            showSubtitleChooserDialog(activity.get(), R.string.app_videoPlayer_subtitles, mSubtitleLanguages);
        }
    }

    public void showSubtitleChooserDialog(Context context) {
        if (context != null) {
            showSubtitleChooserDialog(context, R.string.app_videoPlayer_subtitles, mSubtitleLanguages);
        }
    }

    /**
     * Converts each language code to a display name through a string resource, pauses playback
     * while the dialog is open, and resumes only if the player was playing when the dialog opened.
     */
    public void showSubtitleChooserDialog(
            Context context,
            int stringId,
            final String[] languages
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LanguageAlertDialog);
        try {
            String[] languagesNames = new String[languages.length];
            for (int i=0; i<languages.length; i++) {
                int languageNameResourceId = Utils.getLanguageNameStringIdForLanguageCode(languages[i]);
                languagesNames[i] = context.getResources().getString(languageNameResourceId);
            }

            @Nullable ExoPlayer player = mPlayerRef.get();
            // Captured before pause() changes the flag, so the dialog buttons know whether to
            // resume; opening the dialog while already paused leaves playback paused after either
            // button.
            boolean resumePlay = player != null && player.getPlayWhenReady();
            if (resumePlay)
                pause();

            // The previously chosen index is preselected; choosing a language stores it and passes
            // its code to the subtitle callback.
            builder.setSingleChoiceItems(languagesNames, subPos, (dialog, which) -> {
                subPos = which;
                callback.get().setNewSubtitleLanguage(languages[subPos]);
                dialog.dismiss();
                if (resumePlay)
                    resume();
            });
            builder.setNegativeButton(R.string.app_general_cancel, (dialog, whichButton) -> {
                dialog.dismiss();
                if (resumePlay)
                    resume();
            });

            builder.setTitle(stringId);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            // Failures above, such as an unknown language string, are reported to Crashlytics and
            // no dialog appears; if the failure comes after pause(), playback stays paused.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Toggles the controller root between GONE and VISIBLE despite the name; a second call shows
     * it again.
     */
    public void hide() {
        if (root == null || root.get() == null ) return;

        boolean shown = root.get().getVisibility() == View.VISIBLE;
        root.get().setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private void initSeeker() {

        // Requires the activity to still be alive and to contain the seek bar.
        final AppCompatSeekBar seekBarControl = activity.get().findViewById(R.id.sb_seeker);
        // Forced left-to-right so that progress grows from the left even in right-to-left layouts.
        seekBarControl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        seekBarControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek the player; the polling loop's setProgress calls arrive
                // with fromUser false and do not feed back into seeks.
                if (fromUser) {
                    @Nullable ExoPlayer player = mPlayerRef.get();
                    if (player != null) {
                        Logging.d(_TAG, "setPlayWhenReady: false");
                        player.seekTo(progress);

                        int state = player.getPlaybackState();

                        Logging.d(_TAG, "seeking to: " + progress + "   state: " + state);
                    }
                }

                // Updated for both user and programmatic changes, so curPos follows the polling
                // loop during playback.
                curPos = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The seek bar maximum is the player duration in milliseconds, the same unit the polling loop
     * writes as progress.
     */
    public void prepareSeekbar() {
        mSeekbar = new WeakReference<SeekBar>(activity.get().findViewById(R.id.sb_seeker));
        @Nullable ExoPlayer player = mPlayerRef.get();
        if (player != null) {
            int totalDuration = (int) player.getDuration();
            mSeekbar.get().setMax(totalDuration);
        }
        // Reusing the handler and removing pending posts ensures that repeated calls leave only
        // one polling loop running.
        if (mSeekbarHandler == null)
            mSeekbarHandler = new Handler();
        else
            mSeekbarHandler.removeCallbacksAndMessages(null);

        mSeekbarHandler.post(mSeekbarUpdateThread);
    }

    public void release() {
        // Removing handlers prevents updates from firing after release
        if (mSeekbarHandler != null) {
            // Removing pending posts stops the polling loop, and nulling the handler makes a later
            // prepareSeekbar create a new one.
            mSeekbarHandler.removeCallbacksAndMessages(null);
            mSeekbarHandler = null;
        }
        if (mSeekbar.get() != null) {
            mSeekbar.get().setOnSeekBarChangeListener(null);
        }


        callback.clear();
        playpauseCallback.clear();
        activity.clear();
        playPauseButton.clear();
        root.clear();
        replayView.clear();
        continueView.clear();
        mSeekbar.clear();
        if (mPlayerRef != null) {
            mPlayerRef.clear();
        }
    }

    /**
     * The visibility check switches the overlays only on the first call, while mIsPaused is set on
     * every call from the polling loop or the end-of-playback listener.
     */
    private void showFinalControls() {
        if (replayView.get() != null && continueView.get() != null && playPauseButton.get() !=null
                && replayView.get().getVisibility() != View.VISIBLE) {
            playPauseButton.get().setVisibility(View.INVISIBLE);
            replayView.get().setVisibility(View.VISIBLE);
            continueView.get().setVisibility(View.VISIBLE);
        }
        mIsPaused = true;
    }

    private void initPlayPause(@Nullable View touchArea) {
        @Nullable ExoPlayer player = mPlayerRef.get();
        if (player != null) {
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Shows the end-of-video controls even if the 500 ms polling check has not
                    // fired.
                    if (playbackState == Player.STATE_ENDED) {
                        showFinalControls();
                    }
                }
            });
        }

        // A tap anywhere on the video area pauses playback.
        if (touchArea != null)
            touchArea.setOnClickListener(v -> pause());

        if (replayView.get() != null)
            replayView.get().setOnClickListener(v -> playFrom(mVideoStartMs));

        if (continueView.get() != null)
            continueView.get().setOnClickListener(v -> {
                Activity act = activity.get();
                if (act != null) {
                    // Reads the flow object passed in the intent under the key "flow_object"; when
                    // it has a next object, that object's screen is started, otherwise this
                    // activity finishes.
                    FlowData flowData = (FlowData) act.getIntent().getParcelableExtra("flow_object");
                    if (flowData != null && flowData.hasNextObject()) {
                        Navigation.startFlowObjectActivity(act, flowData.nextFlowDataObject(), true, "");
                    } else {
                        act.finish();
                    }
                }
            });

        if (playPauseButton.get() != null) {
            playPauseButton.get().setOnClickListener(v -> play());

            // The play button starts out visible, matching the paused state the constructor sets.
            playPauseButton.get().setVisibility(View.VISIBLE);
        }
    }

    public boolean isPaused() {
        return mIsPaused;
    }
}
