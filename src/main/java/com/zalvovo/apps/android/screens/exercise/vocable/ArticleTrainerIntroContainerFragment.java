/*
 * Plays a short animated intro before an article exercise: the article words for the chosen
 * language flip in one after another and then fly off to the left, and a countdown timer grows,
 * shrinks, slides up and fades out. newInstance stores the language code and timer seconds as
 * arguments, onCreateView reads them, fills the views and reports readiness, and the first
 * onResume starts the sequence 100 ms later. animateNextStep runs one step per call and raises
 * stepIndex. The last animation of each step carries an IntroAnimationListener whose end callback
 * calls animateNextStep again, so the steps chain until step 4 reports completion. isSkipping, set
 * by a screen tap or by onDetach, breaks the chain.
 */
package com.zalvovo.apps.android.screens.exercise.vocable;

import android.animation.Animator;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Article Trainer Intro
 */
public class ArticleTrainerIntroContainerFragment extends ExerciseContainerFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String EXTRA_LANGUAGE = "language_short";
    private static final String EXTRA_TIMER = "timer_duration";

    private String mLanguage;
    private int mTimerDuration;

    /**
     * Indexes 0 to 3 hold the words and index 4 the question mark, and steps 0 and 1 walk them in
     * this order. Weak references do not by themselves keep these views reachable.
     */
    private WeakReference<TextView>[] mTextViews;
    private WeakReference<TextView> mTimerView;

    private final Handler handler = new Handler();
    /**
     * Number of the next step animateNextStep will run, 0 to 4; the tap handler sets it to 10,
     * which no step case matches.
     */
    private int stepIndex = 0;
    /**
     * Once true, neither animateNextStep nor the end callback of IntroAnimationListener starts
     * anything further.
     */
    private boolean isSkipping = false;
    /**
     * Guards onResume so the intro is posted at most once per fragment instance.
     */
    private boolean introStarted = false;

    public static ArticleTrainerIntroContainerFragment newInstance(String language, int timerDuration) {

        ArticleTrainerIntroContainerFragment fragment = new ArticleTrainerIntroContainerFragment();
        Bundle args = new Bundle(2);
        args.putString(EXTRA_LANGUAGE, language);
        args.putInt(EXTRA_TIMER, timerDuration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            mLanguage = args.getString(EXTRA_LANGUAGE);
            // Without arguments, mLanguage stays null and mTimerDuration stays 0.
            mTimerDuration = args.getInt(EXTRA_TIMER);
        }

        View view = inflater.inflate(R.layout.fragment_article_trainer_intro, container, false);

        mTimerView = new WeakReference<>(view.findViewById(R.id.tv_timer_intro));
        // The timer text is set here, before step 2 animates the timer into view.
        updateTimer(mTimerDuration);
        mTextViews = new WeakReference[5];
        mTextViews[0] = new WeakReference<>(view.findViewById(R.id.tv_der)); // first
        mTextViews[1] = new WeakReference<>(view.findViewById(R.id.tv_die)); // second
        mTextViews[2] = new WeakReference<>(view.findViewById(R.id.tv_oder)); // center
        mTextViews[3] = new WeakReference<>(view.findViewById(R.id.tv_das)); // forth
        mTextViews[4] = new WeakReference<>(view.findViewById(R.id.tv_question)); // question mark
        // Set initial rotation of textViews to -90 degrees for rotation animation
        for (WeakReference<TextView> textView : mTextViews)
            textView.get().setRotationY(-90);

        // Any code other than en, es, fr or it falls through to the German words. English and
        // Spanish leave slot 0 empty, so only four items show text.
        switch (mLanguage) {
            case "en": // English
                mTextViews[0].get().setText("");
                mTextViews[1].get().setText("the");
                mTextViews[2].get().setText("or");
                mTextViews[3].get().setText("the");
                mTextViews[4].get().setText( "?");
                break;
            case "es": // Spanish
                mTextViews[0].get().setText("");
                mTextViews[1].get().setText("el");
                mTextViews[2].get().setText("o");
                mTextViews[3].get().setText("la");
                mTextViews[4].get().setText( "?");
                break;
            case "fr": // French
                mTextViews[0].get().setText("le");
                mTextViews[1].get().setText("la");
                mTextViews[2].get().setText("ou");
                mTextViews[3].get().setText("l’");
                mTextViews[4].get().setText("?");
                break;
            case "it": // Italian
                mTextViews[0].get().setText("il");
                mTextViews[1].get().setText("la");
                mTextViews[2].get().setText("o");
                mTextViews[3].get().setText("lo");
                mTextViews[4].get().setText("?");
                break;
            case "de":
            default: // German
                mTextViews[0].get().setText("der");
                mTextViews[1].get().setText("die");
                mTextViews[2].get().setText("oder");
                mTextViews[3].get().setText("das");
                mTextViews[4].get().setText("?");
        }

        ConstraintLayout introRootLayout = (ConstraintLayout) view;

        // Layout state before image transition
        ConstraintSet setPreTransition = new ConstraintSet();
        setPreTransition.clone(introRootLayout);

        // Layout state after image transition
        ConstraintSet setPostTransition = new ConstraintSet();
        setPostTransition.clone(getContext(), R.layout.fragment_article_trainer_intro_post_transition);

        // Allow skipping by touching the screen somewhere
        view.setOnClickListener(v -> {
            // A tap ends the intro at once: stepIndex 10 matches no step, isSkipping stops any
            // pending chain callback, and completion is reported directly instead of after step 4.
            stepIndex = 10;
            isSkipping = true;
            fireExerciseCompletedEvent();
        });

        // Notify parent fragment that we are ready
        fireContainerReady();

        return view;
    }

    /**
     * Formats a seconds count as zero-padded minutes and seconds, so 90 gives minutes 1 and
     * seconds 30, shown as 01:30. Locale.US keeps the digits independent of the device locale, and
     * 6000 or more seconds gives three minute digits, such as 100:00.
     */
    protected void updateTimer(long secs) {
        long seconds = secs % 60;
        long minutes = secs / 60;
        String simpleTimeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        mTimerView.get().setText(simpleTimeString);
    }

    @Override
    public void onDetach() {
        isSkipping = true; // Make sure all pending animations will not be executed
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Stops the shared audio player whenever this screen leaves the foreground.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is posted on the first resume only. Later resumes leave the running chain alone.
        if (!introStarted) {
            introStarted = true;
            // The first step is posted through the field handler to run 100 ms after the first
            // resume.
            handler.postDelayed(this::onIntroStart, 100);
        }
    }

    private void onIntroStart() {

        // Start initial animation after 100ms delay
        animateNextStep();
    }

    /**
     * Animates next step of this layout.
     */
    private void animateNextStep() {

        // Also covers a post or an animation end that arrives after a skip or a detach.
        if (isSkipping)
            return;

        switch (stepIndex) {
            case 0:
                // Rotate the array words:
                Utils.animateObject(mTextViews[0].get(), "rotationY", -90, 0, 0, 800, new MakeVisibleAnimationListener(mTextViews[0].get()));
                Utils.animateObject(mTextViews[1].get(), "rotationY", -90, 0, 400, 800, new MakeVisibleAnimationListener(mTextViews[1].get()));
                Utils.animateObject(mTextViews[2].get(), "rotationY", -90, 0, 800, 800, new MakeVisibleAnimationListener(mTextViews[2].get()));
                Utils.animateObject(mTextViews[3].get(), "rotationY", -90, 0, 1200, 800, new MakeVisibleAnimationListener(mTextViews[3].get()));
                Utils.animateObject(mTextViews[4].get(), "rotationY", -90, 0, 1600, 800, new IntroAnimationListener(mTextViews[4].get()));
                break;
            case 1:
                // Wegfliegen der Wörter
                Utils.animateObject(mTextViews[0].get(), "translationX", 0, -1200, 0, 400, null);
                Utils.animateObject(mTextViews[1].get(), "translationX", 0, -1200, 200, 400, null);
                Utils.animateObject(mTextViews[2].get(), "translationX", 0, -1200, 400, 400, null);
                Utils.animateObject(mTextViews[3].get(), "translationX", 0, -1200, 600, 400, null);
                Utils.animateObject(mTextViews[4].get(), "translationX", 0, -1600, 800, 400, new IntroAnimationListener(mTextViews[4].get()));
                break;
            case 2:
                // Step 2 grows the timer from scale 0 to 1 and makes it visible. Animations with a
                // 1500 argument then shrink it to scale 0.2, drop its text size from 96 to 16 and
                // move it up.
                Utils.animateObject(mTimerView.get(), "scaleX", 0.0f, 1.0f, 0, 800, new MakeVisibleAnimationListener(mTimerView.get()));
                Utils.animateObject(mTimerView.get(), "scaleY", 0.0f, 1.0f, 0, 800, null);
                // Scale down the timer
                Utils.animateObject(mTimerView.get(), "scaleX", 1.0f, 0.2f, 1500, 400, null);
                Utils.animateObject(mTimerView.get(), "scaleY", 1.0f, 0.2f, 1500, 400, null);
                Utils.animateObject(mTimerView.get(), "textSize", 96.0f, 16.0f, 1500, 400, null);

                // Move timer up by the toolbar height
                // Step 1: get the toolbar size to determine correct height offset
                TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
                // Reads actionBarSize from the current theme in pixels, truncated to int, or 0 if
                // the theme does not define it. The TypedArray must be recycled after reading, as
                // the framework requires.
                int offsetHeight = (int) styledAttributes.getDimension(0, 0);
                styledAttributes.recycle();
                // Step 2: animate moving timer up
                Utils.animateObject(mTimerView.get(), "y", mTimerView.get().getY(), -offsetHeight, 1500, 400, new IntroAnimationListener(mTimerView.get()));
                break;
            case 3:
                // Hide timer
                Utils.animateObject(mTimerView.get(), "alpha", 1, 0, 0, 400, new IntroAnimationListener(mTimerView.get()));
                break;
            case 4:
                // Returns before the increment, so stepIndex stays at 4.
                onIntroComplete();
                return;
        }

        // Incremented right after the step's animations are started, so by the time the chained
        // end callback calls back, stepIndex already names the following step.
        stepIndex++;
    }

    /**
     * This method is called when the intro screen is complete.
     */
    private void onIntroComplete() {
        fireExerciseCompletedEvent();
    }

    /**
     * Only makes its view visible when the animation starts and never advances the step chain. A
     * null view is ignored.
     */
    private class MakeVisibleAnimationListener implements Animator.AnimatorListener {

        private final View view;

        MakeVisibleAnimationListener(View view) {

            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {

            if (view != null) {
                Logging.d("ATI", "Make Visible");
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Listener put on the last animation of each step. It shows its view on start and, on end,
     * runs the next step unless the intro was skipped or the fragment was detached.
     */
    private class IntroAnimationListener implements Animator.AnimatorListener {

        private final View view;

        IntroAnimationListener(View view) {

            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {

            if (view != null) {
                Logging.d("ATI", "Intro: Start");
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {

            if (!isSkipping)
                animateNextStep();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
