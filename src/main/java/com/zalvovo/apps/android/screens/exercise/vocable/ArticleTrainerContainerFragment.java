/*
 * Runs one article-choice exercise: it shows a vocable's image and basic form, offers up to three
 * article buttons built from the vocable's language, and judges a tap by comparing the button text
 * with the vocable's normalised article. onCreateView reads the exercise from the arguments and
 * fills the views through findControls and then initAnswers. Each onResume replays the entrance
 * animation, which tells the container it is ready once the last button has arrived. A tap
 * disables all buttons, colours the pressed one, marks the vocable known or unknown, plays audio
 * and runs an exit animation. A Handler delay then reports the outcome to the container, with a
 * score only on success.
 */
package com.zalvovo.apps.android.screens.exercise.vocable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlaybackListener;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.article.ExerciseVocable;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Views are held through weak references and read with get() at each use; the button and label
 * arrays share indexes with the slots returned by getArticleOptions and getArticleSubtext.
 */
public class ArticleTrainerContainerFragment extends ExerciseContainerFragment {

    /* Timing for animations */
    private static final int animDelay = 200;
    /**
     * Base delay in milliseconds before the first button moves; each later button waits a further
     * animDelay, giving 400, 600 and 800 ms for three buttons.
     */
    private static final int animExitStartTime = 400;
    private static final int animDuration = 400; //msec
    /**
     * Horizontal pixel offset used to slide the image, sample and article views in from the right
     * and out to the left.
     */
    private static final int horzTranslation = 1200;
    /**
     * Posts the delayed container-ready and result callbacks used by the animation and answer
     * handlers.
     */
    private final Handler handler = new Handler();

    /**
     * Views for texts and buttons.
     */
    WeakReference<TextView> mArticleView;
    WeakReference<TextView> mSampleView;
    /**
     * Index i holds the button for article slot i; findControls fills all three in layout order.
     */
    WeakReference<Button>[] mButtons;
    WeakReference<TextView>[] mGenderLabels;
    private WeakReference<ImageView> mImageView;

    /**
     * Exercise answer (one is enough) and vocabulary object
     */
    private ExerciseVocable ecs;
    /**
     * The vocable's article with ´ and ' turned into ’, compared by exact string equality with the
     * pressed button's text.
     */
    private String correctArticle;
    /**
     * The vocable of the first answer; the click handlers set it known or unknown.
     */
    private Vocable mVocable;

    /**
     * Score for exercise
     */
    private float mScore;

    /**
     * Retry counter
     */
    private int mNumTries;
    /**
     * Number of slots with a non-empty article, set by initAnswers; the exit animations use it to
     * give the pressed button the last stagger slot.
     */
    private int mNumButtons = 0;


    private static final String _TAG = "ArticleTrainerContainerFragment";
    private static final String EXTRA_EXERCISE = "exercise_object";
    private static final String STATE_SHOWING_RESULTS = "multiple_choice_showing_results";
    private static final String STATE_USER_ANSWERS = "multiple_choice_user_answers";

    /**
     * Packs the exercise into the arguments bundle so onCreateView can read it back, including
     * when the system recreates the fragment.
     */
    public static ArticleTrainerContainerFragment newInstance(ExerciseVocable e) {
        ArticleTrainerContainerFragment fragment = new ArticleTrainerContainerFragment();
        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_EXERCISE, e);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            mExercise = (Exercise) args.getSerializable(EXTRA_EXERCISE);
            ecs = (ExerciseVocable) mExercise;
            // Scoring starts from the exercise's maximum points on the first try; sendResults
            // reports this mScore on success.
            mNumTries = 1;
            mScore = ecs.getMaxPoints();
        }

        // A missing argument bundle or exercise is logged to Crashlytics and the hosting activity
        // is closed; returning null leaves the fragment without a view.
        if( ecs == null ){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exercise is NULL: "+this.getClass().getSimpleName() + ( args == null ? "   getArguments() is null" : "")));
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_article_trainer, container, false);

        // findControls must run before initAnswers, since initAnswers writes text and visibility
        // through the references it creates.
        findControls(view);

        initAnswers();

        if (savedInstanceState != null) {
            savedInstanceState.getBoolean(STATE_SHOWING_RESULTS);
            savedInstanceState.getIntegerArrayList(STATE_USER_ANSWERS);
        }
        return view;
    }

    @Override
    public void onPause() {
        // Stops any article or feedback sound so it does not keep playing while the screen is not
        // in the foreground.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen slides the content in again.
        startEntranceAnimation();
    }

    /**
     * Looks up the views and wires the article buttons.
     *
     *  @param v The container fragment view
     */

    private void findControls(View v) {
        mArticleView = new WeakReference<>((TextView)v.findViewById(R.id.tv_article));
        mSampleView = new WeakReference<>((TextView)v.findViewById(R.id.tv_text));
        mImageView = new WeakReference<>((ImageView)v.findViewById(R.id.iv_image));

        mButtons = new WeakReference[3];
        mButtons[0] = new WeakReference<>((Button)v.findViewById(R.id.btn_article1));
        mButtons[1] = new WeakReference<>((Button)v.findViewById(R.id.btn_article2));
        mButtons[2] = new WeakReference<>((Button)v.findViewById(R.id.btn_article3));

        mGenderLabels = new WeakReference[3];
        mGenderLabels[0] = new WeakReference<>((TextView)v.findViewById(R.id.tv_article1));
        mGenderLabels[1] = new WeakReference<>((TextView)v.findViewById(R.id.tv_article2));
        mGenderLabels[2] = new WeakReference<>((TextView)v.findViewById(R.id.tv_article3));

        // A click first disables all three buttons, so further taps during the exit animation
        // cannot report a second answer.
        for (WeakReference<Button> button : mButtons) {
            button.get().setOnClickListener(v1 -> {
                Button pb = (Button) v1;
                for (WeakReference<Button> b : mButtons) {
                    b.get().setEnabled(false);
                }
                // This is an exact match, so initAnswers must normalise
                // apostrophes to the same ’ character used on the button labels.
                if (correctArticle.equals(pb.getText().toString())) {
                    onCorrectArticleClicked(pb);
                } else {
                    onIncorrectArticleClicked(pb);
                }
            });
        }
    }

    /**
     * Slides each enabled button up from 800 px, one after another, fades its gender label in 400
     * ms after the button starts, and slides the image and sample text in from the right. With
     * three enabled buttons the buttons start at 400, 600 and 800 ms, the labels at 800, 1000 and
     * 1200 ms, and fireContainerReady is posted at 400 + 3·200 + 400 = 1400 ms. Disabled buttons,
     * which are the empty slots after initAnswers or reset, are skipped and use no stagger step.
     */
    private void startEntranceAnimation() {
        Logging.d(_TAG, "startEntranceAnimation");
        int ka = 0;
        // Animate the article buttons only
        for (int k = 0; k < 3; k++) {

            Button button = mButtons[k].get();
            TextView label = mGenderLabels[k].get();
            // Some buttons may be hidden; we don't show them either
            if (!button.isEnabled()) {
                continue;
            }

            int delay = animExitStartTime + ka * animDelay;
            translateYAnimation(button, 800, 0, delay, animDuration, new MakeVisibleAnimatorListener(button));

            // Puts the button at the start offset right away, so it sits off its place during the
            // start delay instead of showing at rest until the animator begins.
            button.setTranslationY(800);

            label.setAlpha(0f);
            label.setVisibility(View.VISIBLE);
            Utils.animateObject(label, "alpha", 0f, 1f, delay + 400, animDuration, null);

            ka++;
        }

        // ka is now the number of animated buttons, so this is the start slot after the last
        // button's.
        int lastExitStartTime = animExitStartTime + ka * animDelay;
        handler.postDelayed(this::fireContainerReady, lastExitStartTime + animDuration);

        mImageView.get().setTranslationX(horzTranslation);
        Utils.animateObject(mImageView.get(), "translationX", horzTranslation, 0f, 0, animDuration, null);

        mSampleView.get().setTranslationX(horzTranslation);
        Utils.animateObject(mSampleView.get(), "translationX", horzTranslation, 0f, 400, animDuration, null);
    }

    /**
     * The buttons drop 800 px in a stagger where the other visible buttons go first in index order
     * and the pressed one always goes last, at 400 + (mNumButtons − 1)·200 ms. With three buttons
     * and the first one pressed, the second and third leave at 400 and 600 ms and the first at 800
     * ms. The image, article and sample slide left at once.
     */
    private void startExitAnimationCorrect(View correct) {
        Logging.d(_TAG, "startExitAnimationCorrect");
        int ka = 0;
        // Animate the article buttons only
        for (int k = 0; k < 3; k++) {

            Button button = mButtons[k].get();
            View label = mGenderLabels[k].get();
            int delay;
            // The pressed button is handled before the visibility check and does not advance ka,
            // so the others keep consecutive slots.
            if (button == correct) {
                delay = animExitStartTime + (mNumButtons-1) * animDelay;
            } else {
                // Some buttons may be hidden; we don't animate them
                if (button.getVisibility() != View.VISIBLE) {
                    continue;
                }
                delay = animExitStartTime + ka * animDelay;
                ka++;
            }

            translateYAnimation(button, 0, 800, delay, animDuration, null);
            label.setVisibility(View.INVISIBLE);
        }

        Utils.animateObject(mImageView.get(), "translationX", 0f, -horzTranslation, 0, animDuration, null);
        Utils.animateObject(mArticleView.get(), "translationX", 0f, -horzTranslation, 0, animDuration, null);
        Utils.animateObject(mSampleView.get(), "translationX", 0f, -horzTranslation, 0, animDuration, null);
    }


    /**
     * Uses the same button stagger as startExitAnimationCorrect, but the image, article and sample
     * slide out only at 2600, 3200 and 3600 ms, so the correct article stays on screen in orange
     * while the audio plays. The sample text finishes at 3600 + 400 = 4000 ms, the moment
     * onIncorrectArticleClicked reports the result.
     */
    private void startExitAnimationIncorrect(View incorrect) {
        Logging.d(_TAG, "startExitAnimationINCORRECT");
        int ka = 0;
        // Animate the article buttons only
        for (int k = 0; k < 3; k++) {

            Button button = mButtons[k].get();
            View label = mGenderLabels[k].get();
            int delay;
            if (button == incorrect) {
                delay = animExitStartTime + (mNumButtons-1) * animDelay;
            } else {
                // Some buttons may be hidden; we don't animate them
                if (button.getVisibility() != View.VISIBLE) {
                    continue;
                }
                delay = animExitStartTime + ka * animDelay;
                ka++;
            }

            translateYAnimation(button, 0, 800, delay, animDuration, null);
            label.setVisibility(View.INVISIBLE);
        }

        Utils.animateObject(mImageView.get(), "translationX", 0f, -horzTranslation, 2600, animDuration, null);
        Utils.animateObject(mArticleView.get(), "translationX", 0f, -horzTranslation, 3200, animDuration, null);
        Utils.animateObject(mSampleView.get(), "translationX", 0f, -horzTranslation, 3600, animDuration, null);
    }




    /**
     * Starts one accelerate-decelerate translationY run after the given delay; a given listener is
     * attached before start so its onAnimationStart fires.
     */
    private void translateYAnimation(View view, float fromY, float toY, long delay, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        anim.setDuration(duration);
        anim.setRepeatCount(0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setStartDelay(delay);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * Makes its view visible when the animation actually starts, after the start delay, not when
     * the animator is created; the other callbacks only log or do nothing.
     */
    private class MakeVisibleAnimatorListener implements Animator.AnimatorListener {
        private final View mView;

        MakeVisibleAnimatorListener(View v) {
            mView = v;
        }
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logging.d(_TAG, "AnimationEnded");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Logging.d(_TAG, "AnimationStarted");
            mView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handle a selected answer
     *
     *  @param pb The pressed button
     */
    private void onCorrectArticleClicked(Button pb) {
        // Without a context the colours, the article reveal and setKnown are skipped, but the exit
        // animation, sound and result still run.
        Context context = getContext();
        int colorCorrect;
        int colorPlain;
        if (context != null) {
            colorCorrect = ContextCompat.getColor(context, R.color.ltvCorrect);
            colorPlain = ContextCompat.getColor(context, android.R.color.black);
            mVocable.setKnown();
            pb.setBackgroundTintList(ColorStateList.valueOf(colorCorrect));
            mArticleView.get().setTextColor(colorPlain);
            mArticleView.get().setVisibility(View.VISIBLE);
        }

        startExitAnimationCorrect(pb);
        playCorrectAudio(null);
        // The result is reported after a fixed 1000 ms, not when the sound ends, because
        // playCorrectAudio gets no callback.
        handler.postDelayed(() -> onSelectionAnimationComplete(true), 1000);
    }

    /**
     * Handle a selected answer
     *
     *  @param pb The pressed button
     */
    private void onIncorrectArticleClicked(Button pb) {
        Context context = getContext();
        int colorIncorrect;
        int colorWrong;
        if (context != null) {
            colorIncorrect = ContextCompat.getColor(context, R.color.ltvIncorrect);
            colorWrong = ContextCompat.getColor(context, R.color.light_orange);
            // Marks the vocable unknown; the revealed article view then shows the correct article
            // in orange beside the tinted pressed button.
            mVocable.setUnknown();
            pb.setBackgroundTintList(ColorStateList.valueOf(colorIncorrect));
            mArticleView.get().setVisibility(View.VISIBLE);
            mArticleView.get().setTextColor(colorWrong);
        }
        startExitAnimationIncorrect(pb);
        ExerciseAnswer ea = ecs.getAnswers().get(0);

        String p1fn = "assets:///mistake.mp3";
        // Plays the related vocable's own clip when the content manager has a media file for it;
        // otherwise the mistake sound from assets plays.
        Clip correctClip = ea.getRelatedVocable().getClip();
        java.io.File p1fn2 = correctClip != null ? ZalvoVoApplication.getInstance().getContentManager().getMediaFile(correctClip.getId()) : null;
        if (p1fn2 != null) {
            AudioPlayer.getInstance().playClip(correctClip, null);
        } else {
            AudioPlayer.getInstance().playAudio(p1fn, null);
        }

        // After 4000 ms the clip is cut off, whatever its length, and a failed result is reported.
        handler.postDelayed(() -> {
            AudioPlayer.getInstance().stop();
            onSelectionAnimationComplete(false);
        }, 4000);
    }

    /**
     * Plays the correct sound; afterPlayed, when not null, runs from onStop, and the other
     * playback callbacks are ignored.
     */
    private void playCorrectAudio(Runnable afterPlayed) {
        Logging.d(_TAG, "playCorrectAudio");
        String p2fn = "assets:///correct.mp3";
        AudioPlayer.getInstance().playAudio(p2fn, new AudioPlaybackListener() {
            @Override
            public void onProgress(int offset, int duration) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onPause() {
            }
            @Override
            public void onResume() {
            }
            @Override
            public void onStop() {
                if (afterPlayed != null) {
                    afterPlayed.run();
                }
            }
        });
    }

    private void onSelectionAnimationComplete(boolean correct) {
        Logging.d(_TAG, "onSelectionAnimationComplete");
        sendResults(correct);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void reset() {
        // Restores the starting tries and score, hides the article again and clears the tints;
        // only buttons that are still visible are re-enabled, so empty slots stay disabled and the
        // next entrance animation skips them.
        if( ecs != null) {
            mNumTries = 1;
            mScore = ecs.getMaxPoints();
            mArticleView.get().setVisibility(View.INVISIBLE);
            for (WeakReference<Button> button : mButtons) {
                button.get().setBackgroundTintList(null);
                button.get().setEnabled(button.get().getVisibility() == View.VISIBLE);
            }
        }
    }

    /**
     * Only a correct answer sends a score update, with mScore taken from the exercise's maximum
     * points; the completion event is sent in both cases.
     */
    private void sendResults(boolean success) {
        if (success) {
            fireShowScoreUpdateEvent(mScore);
        }
        fireExerciseCompletedEvent(success);
    }

    /**
     * Checks only the first character, lower-cased in the given locale, against a, e, i, o and u,
     * so accented vowels and h count as consonants; wordStart must not be empty, or substring
     * throws.
     */
    private boolean startsWithVowel(String wordStart, Locale locale) {
        wordStart = wordStart.substring(0,1).toLowerCase(locale);
        switch (wordStart) {
            case "a":
            case "e":
            case "i":
            case "o":
            case "u":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns three article texts by slot, where an empty string makes initAnswers hide and
     * disable that slot's button. For German the stored article picks the definite set or an
     * indefinite set with an empty third slot, so "das" gives der, die and das while "eine" gives
     * ein and eine. English fills only the middle slot, French and Spanish share the l’ slot, and
     * any unlisted language gets three empty slots and so no buttons.
     */
    private String[] getArticleOptions(Vocable vocable) {
        String[] articles = {"", "", ""};
        switch (vocable.getLanguage()) {
            case "en":
                articles[1] = "the";
                break;
            case "de":
                if (vocable.getArticle().startsWith("ei")) {
                    articles[0] = "ein";
                    articles[1] = "eine";
                    articles[2] = "";
                } else {
                    articles[0] = "der";
                    articles[1] = "die";
                    articles[2] = "das";
                }
                break;
            case "fr":
                articles[0] = "le";
                articles[1] = "l’";
                articles[2] = "la";
                break;
            case "es":
                articles[0] = "el";
                articles[1] = "l’";
                articles[2] = "la";
                break;
            case "it":
                // Before a vowel two slots carry the same text l’; with the text comparison either
                // one counts as correct.
                if (startsWithVowel(vocable.getBasicForm(), Locale.ITALIAN)) {
                    articles[0] = "il";
                    articles[1] = "l’";
                    articles[2] = "l’";
                } else {
                    articles[0] = "il";
                    articles[1] = "la";
                    articles[2] = "lo";
                }
                break;
        }
        return articles;
    }

    /**
     * Gender labels for the same three slots; only German and Italian get text, and every other
     * language leaves all labels empty. In the Italian vowel case the third label stays empty even
     * though its button shows l’.
     */
    private String[] getArticleSubtext(Vocable vocable) {
        String[] subtext = {"", "", ""};
        switch (vocable.getLanguage()) {
            case "de":
                if (vocable.getArticle().startsWith("ei")) {
                    subtext[0] = "m. / n.";
                    subtext[1] = "f.";
                    subtext[2] = "";
                } else {
                    subtext[0] = "m.";
                    subtext[1] = "f.";
                    subtext[2] = "n.";
                }
                break;
            case "it":
                if (startsWithVowel(vocable.getBasicForm(), Locale.ITALIAN)) {
                    subtext[0] = "m.";
                    subtext[1] = "f. / n.";
                } else {
                    subtext[0] = "m.";
                    subtext[1] = "f.";
                    subtext[2] = "n.";
                }
                break;
        }
        return subtext;
    }

    /**
     * Works from the first answer only and does nothing when the list is empty. It loads the
     * image, shows the basic form, stores the normalised article and sets the vocable untested
     * before building the buttons.
     */
    private void initAnswers() {
        if( ecs.getAnswers().size() > 0) {
            ExerciseAnswer ea1 = ecs.getAnswers().get(0);
            Vocable vocable = ea1.getRelatedVocable();
            Utils.loadObjectImageIntoImageView(getContext(), vocable.getVocabularyObjectId(), vocable.getId(), "png", mImageView.get());
            mSampleView.get().setText(vocable.getBasicForm());
            // Both ´ and ' become ’, matching the l’ labels from getArticleOptions; without this
            // the text comparison above would fail for elided articles.
            correctArticle = vocable.getArticle().replace("´", "’").replace("'","’");
            mArticleView.get().setText(correctArticle);
            vocable.setUntested();
            mVocable = vocable;
            String[] articlesOptions = getArticleOptions(vocable);
            String[] articlesSubtext = getArticleSubtext(vocable);
            // Counted afresh on each call so the exit stagger matches the buttons shown now.
            mNumButtons = 0;
            for (int i = 0; i < 3; i++) {
                String article = articlesOptions[i];
                // Slots with text become enabled, visible buttons with their label; empty slots
                // are disabled and hidden, which is how startEntranceAnimation and the exit
                // animations know to skip them.
                if (article.length() > 0) {
                    mNumButtons++;
                    mButtons[i].get().setEnabled(true);
                    mButtons[i].get().setText(article);
                    mButtons[i].get().setVisibility(View.VISIBLE);
                    mGenderLabels[i].get().setText(articlesSubtext[i]);
                    mGenderLabels[i].get().setVisibility(View.VISIBLE);
                } else {
                    mButtons[i].get().setEnabled(false);
                    mButtons[i].get().setVisibility(View.INVISIBLE);
                    mGenderLabels[i].get().setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
