/*
 * Shows one vocable as a draggable card: the word with its article, a translation that can be
 * faded in and out, an example sentence or an icon, and two audio players. Touches reach
 * onInterceptTouchEvent first. A press schedules the translation to fade in after 300 ms, and a
 * horizontal move past the touch slop takes the gesture away from the children and hands it to
 * mSwipeListener. mSwipeListener makes the card follow the finger, and on release it either
 * reports a swipe to the listener or hides the translation and slides the card back. The
 * mTranslationVisible flag is shared by showSolutions and hideSolutions, so each one acts only
 * when the state actually changes.
 */
package com.zalvovo.apps.android.vocabulary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground / Upper Game card that slides in to test vocabulary proficiency
 */
public class VocabularyCardView extends RelativeLayout {
    /**
     * Tag passed to Logging for this class's debug messages.
     */
    private static final String _TAG = VocabularyCardView.class.getSimpleName();

    private static final int DRAG_THRESHOLD = 10;
    /**
     * Horizontal distance in raw pixels that a release must exceed to count as a swipe: a release
     * 150 px from the start snaps back, while 151 px fires the listener.
     */
    private static final int MIN_DISTANCE = 150;

    private TextView tvVocaSolution;
    private TextView tvExampleSolution;
    private TextView tvTranslate;
    private TextView tvExample;
    private TextView tvVoca;
    ImageView imageView;
    private View vFrame;

    private String mActiveLanguage;
    /**
     * Position given to setVocable; a value of 0 or less hides the back arrow.
     */
    private int mVocableIndex = 0;
    private Vocable vocable;

    /**
     * May stay null, in which case both fire methods do nothing.
     */
    private VocabularyCardSwipeListener mListener = null;

    private View vRoot;

    private SimpleAudioPlayerView avPlayAudio;
    private SimpleAudioPlayerView avPlayExampleAudio;

    /**
     * Assigned to mTapRunnable when a finger goes down on the word's player.
     */
    Runnable mPlayAudioRunnable = this::playVocableAudio;

    /**
     * Assigned to mTapRunnable when a finger goes down on the example's player.
     */
    Runnable mPlayExampleAudioRunnable = this::playVocableExampleAudio;

    /**
     * True while the translations are shown or fading in, false once a fade-out has started.
     */
    private boolean mTranslationVisible;
    private Runnable mTapRunnable;
    /**
     * Runs the delayed reveal posted on each press; releases and translate-button taps remove all
     * its callbacks, so a short tap never reveals the translation.
     */
    Handler mTranslationHandler = new Handler();
    private View ivBack;
    private ScrollView svExample;

    public VocabularyCardView(Context context) {
        super(context);
        mTranslationVisible = true; // so that the first hideSolutions call takes effect
        init();
    }

    public VocabularyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTranslationVisible = true; // so that the first hideSolutions call takes effect
        init();
    }

    public VocabularyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTranslationVisible = true; // so that the first hideSolutions call takes effect
        init();
    }

    public void setSwipeListener(VocabularyCardSwipeListener listener) {
        mListener = listener;
    }

    private void fireSwipeEndToStart() {
        if (mListener != null) {
            mListener.onSwipeEndToStart(this);
        }
    }

    private void fireSwipeStartToEnd() {
        if (mListener != null) {
            mListener.onSwipeStartToEnd(this);
        }
    }

    /**
     * Inflates the layout into the card itself and then wires the listeners. findAllViews has to
     * run first, because every listener below dereferences the fields it fills.
     */
    private void init() {

        final View view = inflate(getContext(), R.layout.view_vocabularycard, VocabularyCardView.this);
        ViewCompat.setElevation(view, 5);
        findAllViews(view);
        vocable = null;

        // The translate button consumes every event of its gesture. Its press tells the card and
        // its parents to stop intercepting, so the tap cannot turn into a swipe, and its release
        // toggles the translation. A reveal that was posted but has not yet run is cancelled
        // first, so a quick tap toggles from the hidden state.
        tvTranslate.setOnTouchListener((v, event) -> {

            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN: {
                    Logging.d(_TAG, "onTranslateDown");
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    Logging.d(_TAG, "onTranslateUp");
                    mTranslationHandler.removeCallbacksAndMessages(null);
                    toggleVisibility();
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                default: {
                    return true;
                }
            }
        });
        // Tapping the word or the example text plays its clip, the same as pressing its player.
        tvVoca.setOnClickListener(view1 -> avPlayAudio.play());
        tvExample.setOnClickListener(view1 -> avPlayExampleAudio.play());
        // Shown until setVocable decides by index.
        ivBack.setVisibility(VISIBLE);

        // Touches that no child consumes, and the rest of any gesture the card intercepts, go to
        // mSwipeListener.
        initSwipeListener(this);

        final OnTouchListener playAudioTouchListener = initPlayAudioListener();
        avPlayAudio.setOnTouchListener(playAudioTouchListener);
        final OnTouchListener playExampleTouchListener = initPlayExampleListener();
        avPlayExampleAudio.setOnTouchListener(playExampleTouchListener);
        // Starts in the user's language until setLanguage replaces it.
        mActiveLanguage = Utils.getUserLanguageCode();
    }

    /**
     * Stops and releases the shared AudioPlayer and drops the pending reveal, so no delayed
     * showSolutions runs on a card that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().releasePlayer();
        if (mTranslationHandler != null) {
            mTranslationHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * inflate returns the card itself when the card is given as root, so view.findViewById and
     * findViewById search the same tree.
     */
    private void findAllViews(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        tvTranslate = findViewById(R.id.tv_translate);
        tvVoca = view.findViewById(R.id.tv_vocable);
        tvVocaSolution = view.findViewById(R.id.tv_vocable_solution);
        svExample = view.findViewById(R.id.sv_example);
        tvExample = view.findViewById(R.id.tv_example);
        tvExampleSolution = view.findViewById(R.id.tv_example_solution);
        imageView = findViewById(R.id.iv_image);
        vFrame = findViewById(R.id.v_known_state);

        avPlayAudio = view.findViewById(R.id.ivPlay1);
        avPlayExampleAudio = view.findViewById(R.id.ivPlay2);
    }


    /**
     * Only records which clip was touched. Returning false leaves the player's own touch handling
     * in effect.
     */
    private OnTouchListener initPlayAudioListener() {
        return (view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mTapRunnable = mPlayAudioRunnable;
            }
            return false;
        };
    }

    private OnTouchListener initPlayExampleListener() {
        return (view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mTapRunnable = mPlayExampleAudioRunnable;
            }
            return false;
        };
    }

    /**
     * Re-renders the current vocable in the new language; before any vocable is set, the language
     * is only stored.
     */
    public void setLanguage(String languageCode) {
        mActiveLanguage = languageCode;
        if (vocable != null) {
            setVocable(this.vocable, mVocableIndex);
        }
    }

    /**
     * Fills the card for one vocable. The solutions are hidden instantly, so a reused card never
     * flashes the previous answer. An example sentence takes priority over the icon, and the icon
     * is shown only when there is no example in the active language. With neither, both stay
     * hidden.
     */
    public void setVocable(Vocable vocable, int idx) {
        hideSolutions(false);
        this.vocable = vocable;
        mVocableIndex = idx;
        String activeLanguage = mActiveLanguage;
        String basicForm = vocable.getBasicForm();
        String language = vocable.getLanguage();
        // For a non-English vocable, a non-empty article is prefixed: the article "la" and the
        // form "casa" give "la casa". An empty article leaves the form unchanged.
        if (!"en".equals(language)) {
            String article = vocable.getArticle();
            basicForm = article.length() > 0 ? article + " " + basicForm : basicForm;
        }
        // The first card has no earlier card to go back to.
        if (mVocableIndex <= 0) {
            ivBack.setVisibility(INVISIBLE);
        } else {
            ivBack.setVisibility(VISIBLE);
        }
        this.tvVoca.setText(basicForm);
        this.tvVocaSolution.setText(vocable.getBasicFormIn(activeLanguage));
        setPlayerClip(avPlayAudio, vocable.getClip());
        setPlayerClip(avPlayExampleAudio, vocable.getExampleClip());
        if (vocable.hasExampleIn(activeLanguage)) {
            this.tvExample.setText(vocable.getExample());
            this.tvExampleSolution.setText(vocable.getExampleIn(activeLanguage));
            svExample.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        } else {
            svExample.setVisibility(GONE);

            if (vocable.hasIcon()) {
                Uri iconUri = ZalvoVoApplication.getInstance().getContentManager().getImageUsedByObject(vocable.getVocabularyObjectId(), vocable.getId(), vocable.getDefaultIconExtension());
                Utils.loadUriIntoImageView(getContext(), iconUri, imageView);
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }


    private void setPlayerClip(SimpleAudioPlayerView audioPlayer, Clip clip) {
        audioPlayer.setClip(clip);
    }

    public void playVocableAudio() {
        avPlayAudio.play();
    }

    public void stopVocableAudio() {
        avPlayAudio.stop();
    }

    public void playVocableExampleAudio() {
        avPlayExampleAudio.play();
    }

    public void stopVocableExampleAudio() {
        avPlayExampleAudio.stop();
    }

    /**
     * Fades both solution texts from 0 to 1, over 300 ms or instantly. fillAfter keeps the final
     * alpha, because the animation never changes the views' own alpha. clearAnimation first stops
     * a running fade-out so the two fades do not compete. The translate button turns grey while
     * the solutions are visible.
     */
    private void showSolutions(boolean animate) {
        if (mTranslationVisible) {
            return;
        } else {
            mTranslationVisible = true;
        }
        final int duration = animate ? 300 : 0;
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        tvVocaSolution.clearAnimation();
        tvExampleSolution.clearAnimation();
        tvVocaSolution.startAnimation(anim);
        tvExampleSolution.startAnimation(anim);
        tvTranslate.setTextColor(Color.rgb(0xbf, 0xbf, 0xbf));
        tvTranslate.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Mirrors showSolutions with a fade from 1 to 0. The orange button colour marks the hidden
     * state.
     */
    private void hideSolutions(boolean animate) {
        if (!mTranslationVisible) {
            return;
        } else {
            mTranslationVisible = false;
        }
        final int duration = animate ? 300 : 0;
        tvTranslate.setTextColor(getResources().getColor(R.color.LtvOrange));
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        tvVocaSolution.clearAnimation();
        tvExampleSolution.clearAnimation();
        tvVocaSolution.startAnimation(anim);
        tvExampleSolution.startAnimation(anim);
    }

    /**
     * Flips the translation with animation; the translate button's release calls it.
     */
    public void toggleVisibility() {
        if (mTranslationVisible) {
            hideSolutions(true);
        } else {
            showSolutions(true);
        }
    }

    /**
     * A press records the raw start point and schedules the reveal, so pressing and holding the
     * card shows the translation. It returns false so the children still receive the tap. Only
     * horizontal travel is compared with the slop: with a slop of 16 px, a 20 px move intercepts.
     * No press reaches mSwipeListener after an interception, so x1 and the origin are set here,
     * and the card starts following from that point without a jump.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent touchEvent) {
        switch (touchEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                interceptX = touchEvent.getRawX();
                interceptY = touchEvent.getRawY();
                mTranslationHandler.postDelayed(() -> showSolutions(true), 300L);
                return false;

            case MotionEvent.ACTION_MOVE:
                float currentX = touchEvent.getRawX();
                float currentY = touchEvent.getRawY();
                float xDiff = Math.abs(currentX - interceptX);
                float yDiff = Math.abs(currentY - interceptY);

                if ((int) xDiff > mTouchSlop) {
                    x1 = touchEvent.getRawX();
                    origX = getX();
                    origY = getY();
                    return true;
                } else {
                    return false;
                }

            case MotionEvent.ACTION_CANCEL:
            // Releasing ends the peek: the pending reveal is cancelled and the translation hides.
            // The case then falls through and returns false.
            case MotionEvent.ACTION_UP:
                mTranslationHandler.removeCallbacksAndMessages(null);
                hideSolutions(true);
            default:
                return false;
        }
    }

    /**
     * Raw press position seen by onInterceptTouchEvent; it is the baseline for the slop test.
     */
    private float interceptX;
    private float interceptY;

    /**
     * Card position when a drag begins; moveToCenter animates back to it.
     */
    float origX;
    float origY;
    private int mTouchSlop;
    /**
     * Raw x where the current drag started. The card's translationX follows rawX minus this value.
     */
    private float x1;
    float startX;
    float startY;

    /**
     * Reads the device's scaled touch slop. This must happen before the first touch, since
     * onInterceptTouchEvent compares against mTouchSlop.
     */
    private void initSwipeListener(View view) {
        final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        view.setOnTouchListener(mSwipeListener);
    }

    /**
     * While the finger moves, the card is offset by the finger's travel, so a finger 80 px left of
     * x1 gives translationX -80. On release or cancel, the sign of the travel gives the direction
     * and its size is compared with MIN_DISTANCE. With x1 = 400, a release at 200 is 200 px
     * leftward and fires onSwipeEndToStart. A release at 500 is only 100 px, so the solutions hide
     * and the card slides back. On a swipe the card stays where the finger left it, and the
     * listener decides what follows. The listener returns true so it keeps receiving the gesture.
     */
    OnTouchListener mSwipeListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    x1 = motionEvent.getRawX();
                    origX = getX();
                    origY = getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = motionEvent.getRawX() - x1;
                    deltaX = Math.abs(motionEvent.getRawX() - x1);
                    setTranslationX(motionEvent.getRawX() - x1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Logging.d(_TAG, "onSwipeUp");
                    float x2 = motionEvent.getRawX();
                    final boolean swipeLeftToRight = x2 > x1;
                    final float deltaX1 = Math.abs(motionEvent.getRawX() - x1);
                    if (deltaX1 > MIN_DISTANCE) {
                        mTranslationHandler.removeCallbacksAndMessages(null);
                        if (swipeLeftToRight) {
                            fireSwipeStartToEnd();
                        } else {
                            fireSwipeEndToStart();
                        }
                    } else {
                        mTranslationHandler.removeCallbacksAndMessages(null);
                        hideSolutions(true);
                        moveToCenter();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Makes a reused card start centred, opaque and with its translation hidden, whatever state
     * the last swipe left it in.
     */
    public void reset() {
        this.clearAnimation();
        hideSolutions(false);
        setAlpha(1.0f);
        setTranslationX(0);
        setTranslationY(0);
    }

    /**
     * Animates the x and y properties from the current position back to origX and origY over 200
     * ms.
     */
    private void moveToCenter() {
        final AnimatorSet animatorSet = new AnimatorSet();
        final long duration = 200;
        final ObjectAnimator objectAnimatorLeft = ObjectAnimator.ofFloat(this, "x", getX(), origX);
        final ObjectAnimator objectAnimatorTop = ObjectAnimator.ofFloat(this, "y", getY(), origY);
        final List<Animator> animatorList = new ArrayList<Animator>();
        animatorList.add(objectAnimatorLeft);
        animatorList.add(objectAnimatorTop);
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public Vocable getVocable() {
        return vocable;
    }

    /**
     * Stops both players; called when another card takes the front.
     */
    public void stopMedia() {
        stopVocableAudio();
        stopVocableExampleAudio();
    }


    /**
     * onSwipeStartToEnd fires for a release to the right of where the drag started, and
     * onSwipeEndToStart for a release to the left, both beyond MIN_DISTANCE.
     */
    public interface VocabularyCardSwipeListener {

        void onSwipeStartToEnd(View view);

        void onSwipeEndToStart(View view);
    }
}
