/*
 * Shows one vocabulary card: a word, or its example sentence, with a translation that fades in and
 * out, and an audio clip. setVocable fills the texts and the clip, and setLanguage runs it again
 * for a new language. Dragging the card moves it sideways; on release it either clicks the next or
 * previous button or animates back. The inner RecordButton records the user's own voice while the
 * button is held and then plays it back. The MediaRecorder and MediaPlayer are shared fields, and
 * both use mFilename, so setFilename must be called before recording.
 */
package com.zalvovo.apps.android.vocabulary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.tools.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VocabularyCommTrainerCardView extends Hilt_VocabularyCommTrainerCardView {
    private static final String LOG_TAG = "VocabularyCardTestView";
    /**
     * Position passed to setVocable; zero or less hides the back arrow, and setLanguage reuses it
     * when rebinding.
     */
    private int mVocableIndex = 0;
    private TextView tvVoca;
    private TextView tvVocaSolution;
    private TextView tvTranslate;
    private SimpleAudioPlayerView avPlayAudio;
    View vBack;
    private Vocable vocable;
    private String mActiveLanguage;

    /**
     * Raw screen coordinates taken at ACTION_DOWN; they are the origin for both the drag offset
     * and the swipe distance.
     */
    private float x1, y1;
    private float interceptX, interceptY;
    private static final int DRAG_THRESHOLD = 10;
    /**
     * Horizontal pixels a release must exceed to count as a swipe instead of a snap back.
     */
    private static final int MIN_DISTANCE = 150;
    /**
     * Minimum hold time for a recording to be kept, compared with the nanoTime difference
     * converted to milliseconds.
     */
    private static final int TOUCH_MIN_THRESHOLD = 500; // in milliseconds
    private final boolean mIsSwiping = false;

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * One path used both as the recorder's output file and as the player's data source, so
     * playback replays the last recording.
     */
    String mFilename;

    /**
     * Null whenever no recording or playback is active; RecordButton uses null checks on these to
     * decide whether to start or release.
     */
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private RecordButton mRecordButton = null;
    private Runnable mTapRunnable;

    public VocabularyCommTrainerCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VocabularyCommTrainerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VocabularyCommTrainerCardView(Context context) {
        super(context);
        init();
    }

    /**
     * findAllViews must run first, because the listeners below are attached to the views it binds.
     */
    private void init() {
        View layout = inflate(getContext(),R.layout.view_vocabularycommtrainercard,this);
        ViewCompat.setElevation(layout, 5f);
        findAllViews(layout);
        tvTranslate.setOnClickListener(view -> toggleVisibility());
        vocable = null;
        vBack.setVisibility(VISIBLE);
        initSwipeListener(this);
        // The listener returns false, so the play view's own touch handling still runs; it only
        // stores mTapRunnable.
        View.OnTouchListener clickListener = initPlayAudioListener();
        avPlayAudio.setOnTouchListener(clickListener);
        mActiveLanguage = Utils.getUserLanguageCode();
    }

    public void setFilename(String filename) {
        mFilename = filename;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops and releases the AudioPlayer singleton and drops pending handler callbacks, so
        // nothing plays or runs after the card leaves the window.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().releasePlayer();
        if(mTranslationHandler != null) {
            mTranslationHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Binds the View with the Elements from the view_vocabularycommtrainercard-Layout and
     * sets the re-record click listener.
     */
    private void findAllViews(View rootView) {
        tvVoca = (TextView) rootView.findViewById(R.id.tv_vocable);
        tvVocaSolution = (TextView) rootView.findViewById(R.id.tv_vocable_solution);
        vBack = rootView.findViewById(R.id.iv_back);
        tvTranslate = (TextView) rootView.findViewById(R.id.tv_translate);
        avPlayAudio = (SimpleAudioPlayerView)rootView.findViewById(R.id.ivPlay1);
        // The RecordButton registers itself as the touch listener of the action image and starts
        // at the idle image.
        mRecordButton = new RecordButton((ImageView) findViewById(R.id.iv_action_button));

        findViewById(R.id.btn_rerecord).setOnClickListener(view -> onReRecord());

        // The re-record button stays hidden until stopRecording shows it.
        findViewById(R.id.btn_rerecord).setVisibility(INVISIBLE);
    }

    private View.OnTouchListener initPlayAudioListener() {
        View.OnTouchListener onTouchListener = (view, motionEvent) -> {
            int action = motionEvent.getAction();
            if(action == MotionEvent.ACTION_DOWN) {
                mTapRunnable = mPlayAudioRunnable;
            }
            return false;
        };
        return onTouchListener;
    }
    Runnable mPlayAudioRunnable = () -> playVocableAudio();

    /**
     * Fills the views with all the info from the given vocable-Model.
     */
    public void setVocable(Vocable vocable, int position) {
        this.vocable = vocable;
        this.mVocableIndex = position;
        String activeLanguage = mActiveLanguage;
        String vocabularyText = vocable.getBasicForm();
        // Non-English vocables get their article in front, with a space only when the article is
        // non-empty: "der" and "Hund" give "der Hund", while "" gives just "Hund".
        if (!"en".equals(vocable.getLanguage())) {
            String article = vocable.getArticle();
            if (article.length() > 0) {
                article += " ";
            }
            vocabularyText = article + vocable.getBasicForm();
        }
        // Hides the back arrow on the first card.
        if (this.mVocableIndex <= 0) {
            this.vBack.setVisibility(INVISIBLE);
        } else {
            this.vBack.setVisibility(VISIBLE);
        }

        this.tvVoca.setText(vocabularyText);
        this.tvVocaSolution.setText(vocable.getBasicFormIn(activeLanguage));

        setPlayerClip(avPlayAudio, vocable.getClip());
        // If an example exists in the active language, it overwrites the word, solution and clip
        // set just above.
        if (vocable.hasExampleIn(activeLanguage)) {
            this.tvVoca.setText(vocable.getExample());
            this.tvVocaSolution.setText(vocable.getExampleIn(activeLanguage));
            setPlayerClip(avPlayAudio, vocable.getExampleClip());
        }

        // A new card drops the previous recording state, so the next press records again.
        mRecordButton.reset();
        findViewById(R.id.btn_rerecord).setVisibility(INVISIBLE);
    }

    private void setPlayerClip(SimpleAudioPlayerView avPlayer, Clip clip) {
        avPlayer.setClip(clip);
    }
    public void playVocableAudio() {
        avPlayAudio.play();
    }
    public void stopVocableAudio() {
        avPlayAudio.stop();
    }

    /**
     * Hides the re-record button and returns the record button to idle, so the next press records
     * to mFilename again.
     */
    public void onReRecord() {
        findViewById(R.id.btn_rerecord).setVisibility(INVISIBLE);
        mRecordButton.reset();
    }
    /**
     * Attaches a touch listener to the given View to react on swipe left/right
     */
    private void initSwipeListener(View view){
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        // The swipe listener goes on the card itself, so any touch on the card not taken by a
        // child moves it.
        view.setOnTouchListener(mSwipeListener);
    }

    /**
     * Resets the view to its initial look (No translation, no fadeout, visible)
     */
    public void reset() {
        // Undoes what a swipe or fade may have left behind: running animations, transparency and
        // offset.
        this.clearAnimation();
        this.setAlpha(1.0f);
        this.setTranslationX(0.0f);
        this.setTranslationY(0.0f);
    }

    float dX, dY;
    /**
     * Card position at ACTION_DOWN, which moveToCenter animates back to.
     */
    float origX, origY;

    View.OnTouchListener mSwipeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getRawX();
                    y1 = event.getRawY();
                    origX = getX();
                    origY = getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the horizontal offset follows the finger; the vertical position never
                    // changes while dragging.
                    setTranslationX(event.getRawX() - x1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is treated like a release, so the card still either swipes
                // or snaps back.
                case MotionEvent.ACTION_UP:
                    float x2 = event.getRawX();
                    boolean swipeRight = x2 > x1;
                    float distance = Math.abs(x2 - x1);

                    // For example, a press at x=100 and a release at x=300 gives a distance of
                    // 200, which is more than 150, so btn_next is clicked; a release at x=20 gives
                    // 80, so the card snaps back.
                    if (distance > MIN_DISTANCE) {
                        // user intended to swipe left or right, not just click
                        // let the activity decide what to do with it
                        if (swipeRight) {
                            findViewById(R.id.btn_next).callOnClick();
                        } else {
                            findViewById(R.id.btn_nextLeft).callOnClick();
                        }
                    } else {
                        // Cancel the translation runnable
                        mTranslationHandler.removeCallbacksAndMessages(null);
                        moveToCenter();
                    }

                    break;
            }
            // Consumes every event, so the card keeps receiving MOVE and UP after DOWN.
            return true;
        }
    };

    private void moveToCenter() {
        // Animates x and y together from the current position back to the position saved at touch
        // down, over 200 ms.
        Animator xr = ObjectAnimator.ofFloat(VocabularyCommTrainerCardView.this, "x", VocabularyCommTrainerCardView.this.getX(), origX);
        Animator yr = ObjectAnimator.ofFloat(VocabularyCommTrainerCardView.this, "y", VocabularyCommTrainerCardView.this.getY(), origY);

        AnimatorSet animSetXY = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();
        animators.add(xr);
        animators.add(yr);

        animSetXY.playTogether(animators);
        animSetXY.setDuration(200);
        animSetXY.start();
    }

    public Vocable getVocable() {
        return vocable;
    }

    /**
     * Its pending callbacks are cleared on detach and on a short release.
     */
    Handler mTranslationHandler = new Handler();

    /**
     * Stores the code and, once a vocable is bound, rebinds it so the texts and the clip follow
     * the new language.
     */
    public void setLanguage(String languageCode) {
        mActiveLanguage = languageCode;
        if(vocable != null) {
            setVocable(vocable, mVocableIndex);
        }
    }
    /**
     * Guards showSolutions and hideSolutions, so calling either one twice does not restart the
     * fade.
     */
    private boolean mTranslationVisible = false;
    public void toggleVisibility() {
        if(mTranslationVisible) {
            hideSolutions(true);
        } else {
            showSolutions(true);
        }
    }
    private void showSolutions(boolean animated) {
        if(mTranslationVisible) return;

        mTranslationVisible = true;
        // 300 ms when animated; otherwise 0, which applies the change at once.
        int duration = (animated ? 300 : 0);

        Animation animation = new AlphaAnimation(0, 1);

        animation.setDuration(duration);
        // Keeps the final alpha after the animation ends; without it the solution would jump back
        // to its old look.
        animation.setFillAfter(true);

        tvVocaSolution.clearAnimation();
        tvVocaSolution.startAnimation(animation);

        tvTranslate.setTextColor(Color.rgb(191, 191, 191));
        // Stops parent views from intercepting the rest of this touch gesture.
        tvTranslate.getParent().requestDisallowInterceptTouchEvent(true);
    }
    private void hideSolutions(boolean animated) {
        if(!mTranslationVisible) return;

        mTranslationVisible = false;
        int duration = (animated ? 300 : 0);

        // Restores the orange label color that shows the translation is hidden.
        tvTranslate.setTextColor(this.getResources().getColor(R.color.LtvOrange));

        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        animation.setFillAfter(true);

        tvVocaSolution.clearAnimation();
        tvVocaSolution.startAnimation(animation);

    }

    /**
     * Stops the vocable clip and any recording or playback of the user's voice.
     */
    public void stopMedia() {
        stopVocableAudio();
        mRecordButton.stopMedia();
    }

    /**
     * A small state machine: without a recording, press and hold records; with one, each tap
     * toggles playback.
     */
    public class RecordButton implements OnTouchListener {
        /**
         * True means the next tap starts playback; false means it stops it.
         */
        boolean mStartRecording = true;
        boolean mStartPlaying = true;
        boolean mHasRecording = false;
        ImageView mImageView;
        /**
         * Zero means no hold is in progress, so a repeated ACTION_DOWN does not start a second
         * recording.
         */
        long mStartTouchTime = 0;

        public RecordButton(ImageView imageView) {
            mImageView = imageView;
            mImageView.setOnTouchListener(this);
            reset();
        }
        public void reset() {
            mImageView.setImageResource(R.drawable.btn_pron_trainer_idle);
            mHasRecording = false;
        }
        public void setVisibility(int visibility) {
            if (mImageView != null) {
                mImageView.setVisibility(visibility);
            }
        }
        public void setReadyToPlay() {
            mImageView.setImageResource(R.drawable.btn_pron_trainer_playing);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mHasRecording) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mStartTouchTime == 0) {
                            // press and hold to start recording
                            mImageView.setImageResource(R.drawable.btn_pron_trainer_pressed);
                            mStartTouchTime = System.nanoTime();
                            startRecording();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // measure length of the touch
                        // if more than the threshold, stop
                        long difference = (System.nanoTime() - mStartTouchTime) / 1000000;
                        if (difference > TOUCH_MIN_THRESHOLD && mRecorder != null) {
                            stopRecording();
                            mHasRecording = true;
                            mStartTouchTime = 0;
                            startPlaying();
                            // Playback is already running, so the next tap should stop it.
                            mStartPlaying = false;
                        } else {
                            stopRecording();
                            mStartTouchTime = 0;
                            onReRecord();
                        }
                        break;
                }

            } else {
                // Only presses toggle playback; the release of a tap is consumed without action.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mStartPlaying) {
                        startPlaying();
                    } else {
                        stopPlaying();
                    }
                    mStartPlaying = !mStartPlaying;
                }
            }
            return true;
        }

        /**
         * Prepares the recorded file, starts it from the prepared listener, and on completion
         * plays the vocable clip so the two can be compared.
         */
        public void startPlaying() {
            // stop the vocable audio, if it is playing
            stopVocableAudio();

            // change image
            mImageView.setImageResource(R.drawable.btn_pron_trainer_disabled_button);

            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(mFilename);
                mPlayer.setOnPreparedListener(mediaPlayer -> {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                });
                // Releases the player, re-arms the next tap to play, then plays the reference
                // clip.
                mPlayer.setOnCompletionListener(mediaPlayer -> {
                    stopPlaying();
                    mStartPlaying = true;

                    // in this case, play the voca audio as well
                    playVocableAudio();
                });
                mPlayer.prepare();
            } catch (IOException e) {
                Logging.e(LOG_TAG, "prepare() failed");
                // On failure the player is released and the image goes back to the ready-to-play
                // state.
                stopPlaying();
            }
        }

        /**
         * Does nothing when no player exists, so it can be called freely from stopMedia.
         */
        public void stopPlaying() {
            if (mPlayer != null) {
                mImageView.setImageResource(R.drawable.btn_pron_trainer_playing);
                mPlayer.release();
                mPlayer = null;
            }
        }

        private void startRecording() {
            // Never creates a second recorder while one exists.
            if (mRecorder == null) {
                // stop the vocable audio, if it is playing
                stopVocableAudio();

                mRecorder = new MediaRecorder();
                // The audio source must be set before the output format, and the format before the
                // encoder and prepare.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setOutputFile(mFilename);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Mono speech settings: 16 kHz sampling and 64 kbit/s AAC in an MPEG-4 file at
                // mFilename.
                mRecorder.setAudioSamplingRate(16000);
                mRecorder.setAudioEncodingBitRate(64000);

                try {
                    mRecorder.prepare();
                    mRecorder.start();
                } catch (Exception ex) {
                    Logging.recordException(ex);
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        }

        public void stopRecording() {
            try {
                if (mRecorder != null) {
                    mImageView.setImageResource(R.drawable.btn_pron_trainer_playing);
                    // Shown for every stop, even a short one; onReRecord hides it again in the
                    // discard case.
                    findViewById(R.id.btn_rerecord).setVisibility(VISIBLE);
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
            } catch (Exception ex) {
                Logging.recordException(ex);
            } finally {
                // Reached with a non-null recorder only when stop() threw; the recorder is
                // released here so a new one can be created.
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        }

        public void stopMedia() {
            stopRecording();
            stopPlaying();
        }
    }
}
