/*
 * Shows one vocabulary flash card and turns touch gestures on it into answers. setVocable fills in
 * the word (with its article for non-English vocables), the translation into the active language,
 * either an example sentence or a picture, and two audio clips. Holding the card for 300 ms fades
 * the translations in, and releasing fades them out again. A horizontal drag past the touch slop
 * is taken over from the children and handed to mSwipeListener, which moves the card and, past 150
 * px, clicks llKnown or llUnknown. The interceptor and the swipe listener share the start point
 * x1/y1, the origin origX/origY and the pending show in mTranslationHandler.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VocabularyCardTestView extends RelativeLayout {

	private static final String _TAG = VocabularyCardTestView.class.getSimpleName();

    private static final int DRAG_THRESHOLD = 10;
	/**
	 * Horizontal distance in raw pixels that a drag must exceed to count as an answer, both for
	 * the colour hint while moving and for the decision on release.
	 */
	private static final int MIN_DISTANCE = 150;

    private ScrollView svExample;
    private TextView tvExample;
    private TextView tvExampleSolution;
    private View vFrame;
	private SimpleAudioPlayerView avPlayAudio, avPlayExampleAudio;

	private View ivBack;
    private TextView tvVocaSolution;
	private TextView tvTranslate;
	private TextView tvVoca;
	ImageView imageView;
	private View llKnown;
	private View vRoot;
	private View llUnknown;

	private String mActiveLanguage;

	private Vocable vocable;
	/**
	 * Position of this card in the test; zero or less hides the back arrow.
	 */
	private int mVocableIndex = 0;

	float dX;
    float dY;
    float origX;
    float origY;
    float startX;
    float startY;
	private float interceptX;
	private float interceptY;
	private int mTouchSlop;


	public VocabularyCardTestView(Context context) {
		super(context);
		// Every constructor starts with the flag true, so the first hideSolutions call actually
		// fades the solutions out.
		mTranslationVisible = true;
		init();
	}

	public VocabularyCardTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTranslationVisible = true;
		init();
	}

	public VocabularyCardTestView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTranslationVisible = true;
		init();
	}

	private void init() {
		// Given a root, inflate attaches the layout to this card and returns that root, so the
		// elevation and the lookups below act on this card itself.
		final View view = inflate(getContext(), R.layout.view_vocabularytestcard, this);
        ViewCompat.setElevation(view, 5);

		findAllViews(view);

        vocable = null;

        // Touch listener on the translate label: pressing it makes the ancestors stop
        // intercepting, so a small drag on the label cannot start a swipe. Releasing it cancels
        // the pending 300 ms show that the card's interceptor posted on the same down, then
        // toggles the solutions. If the press lasted past 300 ms, the show has already run and the
        // toggle hides the solutions again. Returning true consumes every event, so the label
        // alone handles the gesture.
        tvTranslate.setOnTouchListener((view1, motionEvent) -> {
            int action = motionEvent.getActionMasked();
            switch (action){
                case MotionEvent.ACTION_DOWN:{
                    Logging.d(_TAG, "onTranslateDown");
                    requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Logging.d(_TAG, "onTranslateUp");
                    mTranslationHandler.removeCallbacksAndMessages(null);
                    toggleVisibility();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:{
                    requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
            return true;
        });

        tvVoca.setOnClickListener(view1 -> avPlayAudio.play());
        tvExample.setOnClickListener(view1 -> avPlayExampleAudio.play());

        ivBack.setVisibility(View.VISIBLE);

        initSwipeListener(this);

		// These listeners return false, so the player views still run their own touch handling
		// after the down is seen.
		final View.OnTouchListener playAudioListener = initPlayAudioListener();
        avPlayAudio.setOnTouchListener(playAudioListener);

		final View.OnTouchListener playExampleListener = initPlayExampleListener();
        avPlayExampleAudio.setOnTouchListener(playExampleListener);

		mActiveLanguage = Utils.getUserLanguageCode();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops and releases the shared AudioPlayer instance and drops any pending show, so no
		// callback touches the card after it leaves the window.
		AudioPlayer.getInstance().stop();
		AudioPlayer.getInstance().releasePlayer();
		if (mTranslationHandler != null)
			mTranslationHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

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
        llKnown = view.findViewById(R.id.ll_known);
        llUnknown = view.findViewById(R.id.ll_unknown);
	}

	private View.OnTouchListener initPlayAudioListener() {
		return (view, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTapRunnable = mPlayAudioRunnable;
			}
			return false;
		};
	}

	private View.OnTouchListener initPlayExampleListener() {
		return (view, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTapRunnable = mPlayExampleAudioRunnable;
			}
			return false;
		};
	}

	private float x1;
	private float y1;
	Runnable mPlayAudioRunnable = this::playVocableAudio;
	Runnable mPlayExampleAudioRunnable = this::playVocableExampleAudio;
	private Runnable mTapRunnable;

	/**
	 * Rebuilds the current card in the new language and keeps its index, so the translation and
	 * the example choice follow the new language at once.
	 */
	public void setLanguage(String lang) {
		mActiveLanguage = lang;
		if (vocable != null) {
            setVocable(vocable, mVocableIndex);
        }
	}

	/**
	 * Field initializers run before the constructor body, so init and the touch code can always
	 * use this handler; removeCallbacksAndMessages(null) drops every pending show posted to it.
	 */
	Handler mTranslationHandler = new Handler();

    /**
     * Hides the solutions first without animation, so each new card starts with its translation
     * invisible. vocable and its article must be non-null.
     */
    public void setVocable(Vocable vocable, int vocableNo) {
		hideSolutions(false);
        this.vocable = vocable;
        mVocableIndex = vocableNo;

		String language = mActiveLanguage;
		String basicForm = vocable.getBasicForm();
		// Only non-English vocables get their article in front. For example, article "der" and
		// basic form "Hund" become "der Hund", while an empty article adds no leading space.
		if (!"en".equals(vocable.getLanguage())){
			String article = vocable.getArticle();
			if (article.length() > 0) article += " ";
			basicForm = article + vocable.getBasicForm();
		}


		if (mVocableIndex <= 0){
			// INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift
			// between the first card and later ones.
			ivBack.setVisibility(View.INVISIBLE);
		} else {
			ivBack.setVisibility(View.VISIBLE);
		}
		tvVoca.setText(basicForm);
		tvVocaSolution.setText(vocable.getBasicFormIn(language));

		setPlayerClip(avPlayAudio, vocable.getClip());
		setPlayerClip(avPlayExampleAudio, vocable.getExampleClip());

        // A card shows an example sentence or a picture, never both. The picture is looked up as
        // "<id>.png" and then "<id>.jpg" among the vocabulary object's files (id 42 gives
        // "42.png", then "42.jpg"), and it is hidden when neither file exists.
        if (vocable.hasExampleIn(language)) {
            tvExample.setText(vocable.getExample());
            tvExampleSolution.setText(vocable.getExampleIn(language));
            svExample.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            svExample.setVisibility(View.GONE);
            File file = ZalvoVoApplication.getInstance().getContentManager().getFileUsedByObject(vocable.getVocabularyObjectId(), vocable.getId() + ".png");
            if (!file.exists()) file = ZalvoVoApplication.getInstance().getContentManager().getFileUsedByObject(vocable.getVocabularyObjectId(), vocable.getId() + ".jpg");
            if (file.exists()){
                imageView.setImageURI(Uri.parse(file.getAbsolutePath()));
                imageView.setVisibility(View.VISIBLE);
            } else imageView.setVisibility(View.GONE);
        }
	}

	private void setPlayerClip(SimpleAudioPlayerView clipView, Clip clip) {
		clipView.setClip(clip);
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

    private boolean mTranslationVisible;

    /**
     * Guarded by the flag, so repeated calls while the solutions are shown do nothing. The
     * solutions are never made VISIBLE or GONE: only an alpha animation with fillAfter changes
     * them, and it keeps its end alpha after it finishes. A duration of 0 applies the change at
     * once.
     */
    private void showSolutions(boolean animated){
        if (mTranslationVisible)
            return;
        mTranslationVisible = true;

        int animationDuration = animated ? 300 : 0;

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(animationDuration);
		fadeIn.setFillAfter(true);

		tvVocaSolution.clearAnimation();
        tvExampleSolution.clearAnimation();
		tvVocaSolution.startAnimation(fadeIn);
        tvExampleSolution.startAnimation(fadeIn);
		tvTranslate.setTextColor(Color.rgb(191, 191, 191));
		// The request climbs from the label's parent through this card to the root, so nothing
		// above the label intercepts the rest of the current gesture once the solutions are shown.
		tvTranslate.getParent().requestDisallowInterceptTouchEvent(true);
    }

	/**
	 * Mirror of showSolutions: it returns early when the solutions are already hidden and colours
	 * the label orange to mark the hidden state.
	 */
	private void hideSolutions(boolean animated) {
		if (!mTranslationVisible){
			return;
		}

		mTranslationVisible = false;
		int animationDuration = animated ? 300 : 0;

		tvTranslate.setTextColor(getResources().getColor(R.color.LtvOrange));
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(animationDuration);
        fadeOut.setFillAfter(true);
        
        tvVocaSolution.clearAnimation();
        tvExampleSolution.clearAnimation();
        tvVocaSolution.startAnimation(fadeOut);
        tvExampleSolution.startAnimation(fadeOut);
    }

    public void toggleVisibility() {
        if (mTranslationVisible) {
			hideSolutions(true);
        }
        else {
			showSolutions(true);
        }
    }

	/**
	 * Lets the children see every event unless a horizontal drag starts. The down posts a delayed
	 * show, so the translations appear only after a 300 ms hold. Vertical movement alone is never
	 * intercepted, which leaves the example ScrollView free to scroll.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch (action){
            case MotionEvent.ACTION_DOWN:{
                Logging.d(_TAG, "onInterceptDown");
                interceptX = ev.getRawX();
                interceptY = ev.getRawY();
                mTranslationHandler.postDelayed(() -> {
                    showSolutions(true);
                }, 300);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                int deltaX = (int) Math.abs(ev.getRawX() - interceptX);
                int deltaY = (int) Math.abs(ev.getRawY() - interceptY);
                // With a slop of, say, 24 px, a 30 px sideways drag is intercepted here and a 20
                // px one is not. Seeding x1/y1 and the origin here matters because mSwipeListener
                // receives no down for an intercepted gesture.
                if (deltaX > mTouchSlop){
                    mTranslationHandler.removeCallbacksAndMessages(null);
                    x1 = ev.getRawX();
                    y1 = ev.getRawY();
                    origX = this.getX();
                    origY = this.getY();
                    return true;
                }
                break;
            }
			// Releasing or cancelling ends any hold, so the solutions are visible only while the
			// finger stays down.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{
                Logging.d(_TAG, "onInterceptUp");
                mTranslationHandler.removeCallbacksAndMessages(null);
                hideSolutions(true);
                break;
            }
		}
		return false;
	}

	private void initSwipeListener(View view) {
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		view.setOnTouchListener(mSwipeListener);
	}

	/**
	 * Gets events when no child took the down, or after the interceptor returned true. Cancel is
	 * handled like a release, so a cancelled gesture that is far enough still counts as an answer.
	 */
	View.OnTouchListener mSwipeListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					x1 = event.getRawX();
                    y1 = event.getRawY();
                    origX = getX();
                    origY = getY();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:{
                    Logging.d(_TAG, "onSwipeUp");
					float x2 = event.getRawX();
                    float y2 = event.getRawY();
					boolean rightSwipe = x2 > x1;

					float xMagnitude = Math.abs(x2 - x1);
					float yMagnitude = Math.abs(y2 - y1);
                    // For example, x1 = 400 and a release at 600 give 200 > 150 to the right,
                    // which clicks llKnown. A release at 300 gives 100, so the card glides back
                    // and its solutions hide. The answer logic lives in the click handlers of
                    // llKnown and llUnknown, which are set outside this view.
                    if (xMagnitude > MIN_DISTANCE){
                    	mTranslationHandler.removeCallbacksAndMessages(null);
                    	if (rightSwipe){
                    		llKnown.callOnClick();
                        } else {
                    		llUnknown.callOnClick();
						}
					} else {
						mTranslationHandler.removeCallbacksAndMessages(null);
						hideSolutions(true);
                        moveToCenter();
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
					float x2 = event.getRawX();
					boolean rightMove = x2 > x1;

                    float xMagnitude = Math.abs(x2 - x1);
                    if (xMagnitude > MIN_DISTANCE){
                        if (rightMove){
                            decorateKnewIt();
                        } else {
                            decorateDidntKnow();
                        }
                    } else {
						clearDecoration();
                    }
					// The card follows the finger horizontally only; vertical movement is ignored
					// while swiping.
					setTranslationX(event.getRawX() - x1);
					break;
			}
			return true;
		}
	};

	/**
	 * Puts a recycled card back into its neutral state: no running animation, no colour hint,
	 * solutions hidden at once, fully opaque and not moved.
	 */
	public void reset() {
		clearAnimation();
		clearDecoration();
		hideSolutions(false);
		setAlpha(1f);
		setTranslationX(0);
		setTranslationY(0);
	}

	public void clearDecoration() {
		// Colour 0 is transparent and resource 0 removes the frame background, so all three hints
		// go away.
		llKnown.setBackgroundColor(0);
		llUnknown.setBackgroundColor(0);
		vFrame.setBackgroundResource(0);
	}

	public void decorateKnewIt() {
		llKnown.setBackgroundColor(getResources().getColor(R.color.ltvCorrect));
		llUnknown.setBackgroundColor(0);
		vFrame.setBackgroundResource(R.drawable.vocabularycard_frame_known);
	}
	public void decorateDidntKnow() {
		llKnown.setBackgroundColor(0);
		llUnknown.setBackgroundColor(getResources().getColor(R.color.ltvIncorrect));
		vFrame.setBackgroundResource(R.drawable.vocabularycard_frame_unknown);
	}

	/**
	 * Animates the x and y properties, which include the translation, from where the card is now
	 * back to the position recorded at the down or at the intercept, over 200 ms together.
	 */
	private void moveToCenter() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(this, "x", getX(), origX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(this, "y", getY(), origY);
        List<Animator> animUpdateList = new ArrayList<>();
        animUpdateList.add(animX);
        animUpdateList.add(animY);
        animatorSet.playTogether(animUpdateList);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

	public Vocable getVocable() {
	    return vocable;
    }

	public void stopMedia() {
		stopVocableAudio();
		stopVocableExampleAudio();
	}
}
