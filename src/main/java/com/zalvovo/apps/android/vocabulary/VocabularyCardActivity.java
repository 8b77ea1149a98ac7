/*
 * Runs a flashcard trainer over mVocables using two stacked card views: mVocableView shows the
 * card at mVocableIndex, and mNextVocableView previews the following one. nextVocable advances the
 * shared index and finishes the screen once it runs past the list. A swipe from end to start marks
 * the card known and moves on, while a swipe the other way or the back button steps one card back.
 * The index and the list survive recreation through the saved state, and the comm trainer, started
 * for a result, returns the index to resume at as its result code. Cards stay disabled while they
 * animate, and the swipe and back handlers act only on an enabled card.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;

public class VocabularyCardActivity extends VocabularyGroupBaseActivity implements VocabularyCardView.VocabularyCardSwipeListener
{
    private static final String STATE_VOCABLES = "vocables";
    private static final String STATE_PROGRESS = "progress";

    public static final String VOCABULARY_CARD_ONBOARDED = "VocabularyCard_Onboarded";

    private VocabularyCardView mVocableView;
    private VocabularyCardView mNextVocableView;
    private View mCommTrainerView;

    private static final int REQUESTCODE_COMMTRAINER = 1;
    private String mNOfMaxTemplate;
    private int size;

    /**
     * -1 means no card is shown yet; nextVocable increments before it reads, so starting from -1
     * the first card shown is index 0.
     */
    private int mVocableIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_card);
        initToolbarAndActionbar();
        getSupportActionBar().setTitle("");
        mNOfMaxTemplate = getString(R.string.app_vocabularyTrainer_nOfMax);

        //
        // Check if we are coming back from
        // an activity or a screen rotation.
        //
        mVocableIndex = getIntent().getIntExtra("activeIndex", -1);
        // A saved state overrides the intent's index. When it holds no list, mVocables stays null
        // and the vocables are loaded again through initVocabActivity.
        if (savedInstanceState != null) {
            mVocableIndex = savedInstanceState.getInt(STATE_PROGRESS);
            mVocables = (ArrayList<Vocable>) savedInstanceState.getSerializable(STATE_VOCABLES);
        }

        // Initialize view.
        mCommTrainerView = findViewById(R.id.iv_commtrainer);
        // Both card views start hidden and disabled, so nothing reacts to swipes until a card has
        // been set up and enabled.
        mVocableView = findViewById(R.id.vv_vocabulary);
        mNextVocableView = findViewById(R.id.vv_vocabulary2);
        mVocableView.setSwipeListener(this);
        mNextVocableView.setSwipeListener(this);
        mVocableView.setVisibility(View.INVISIBLE);
        mNextVocableView.setVisibility(View.INVISIBLE);
        mVocableView.setEnabled(false);
        mNextVocableView.setEnabled(false);

        // Vocables were restored from the saved state; read the remaining data from the intent.
        if (mVocables != null) {
            mCourseId = getIntent().getStringExtra("courseId");
            mPllId = getIntent().getStringExtra("pllId");
            mLessonId = getIntent().getStringExtra("lessonId");
            mVocableSetIndex = getIntent().getIntExtra("vocablesetIndex", 0);
            mActiveTranslation = getIntent().getStringExtra("activeLanguage");
            onVocablesLoaded();
            // The intent's activeLanguage takes priority; when it is absent, the user's language
            // code is used instead.
            if(mActiveTranslation == null) {
                mActiveTranslation = Utils.getUserLanguageCode();
            }
            setActiveTranslation(mActiveTranslation);
        } else {
            initVocabActivity();
        }
    }

    @Override
    protected void onVocablesLoaded() {
        // To resume at a saved index, that vocable is placed on the preview view and the index is
        // lowered by one, so the increment in nextVocable lands on it again. With at least six
        // vocables, a saved index of 4 previews card 4, drops to 3, and nextVocable then shows
        // card 4 on top with card 5 behind. An index of -1 starts at card 0, and one at or past
        // the end makes nextVocable finish the screen.
        if (mVocableIndex != -1 && mVocableIndex < mVocables.size()) {
            // The activity has been recreated,
            // we need to restore our state.
            // Set up card views.
            mNextVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            mVocableIndex--;
            mVocableView.setVisibility(View.VISIBLE);
            mNextVocableView.setVisibility(View.VISIBLE);
        }
        nextVocable(false);
    }

    @Override
    protected void onLanguageChanged(String lang) {
        // A null code is ignored; otherwise both views switch, so the preview card matches the top
        // card.
        if (lang != null) {
            mVocableView.setLanguage(lang);
            mNextVocableView.setLanguage(lang);
        }
    }

    // Save progress so it isn't lost in case of
    // activity being destroyed.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_PROGRESS, mVocableIndex);

        // The list is only stored when mVocables is set. Without it, recreation loads the vocables
        // again.
        ArrayList<Vocable> tmp = new ArrayList<>();
        if (mVocables != null) {
            // The list is copied into an ArrayList so that what gets stored is the Serializable
            // ArrayList that onCreate casts back.
            tmp.addAll(mVocables);
            outState.putSerializable(STATE_VOCABLES, tmp);
        } else {
            // The missing list is only recorded, together with the course, pll, lesson and set
            // index, and not thrown, so saving the progress still completes.
            Logging.recordException(
                    new NullPointerException("mVocables is null for course:" + mCourseId +
                    "   pll:" + mPllId + "  lesson:" + mLessonId +" vocableIndex: "+mVocableSetIndex));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Releases the shared audio player so that no card audio keeps playing once the screen is
        // paused.
        AudioPlayer.getInstance().releasePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        setResult(REQUESTCODE_COMMTRAINER);
        super.onDestroy();
    }

    private void reLayoutChildren(View v) {
        v.measure(
                View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
        );
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private void showResults() {
        finish();
    }

    private void nextVocable(boolean animate) {
        mVocableIndex++;

        // Running past the last card, or an index that is still negative, ends the trainer through
        // showResults.
        if (!(mVocableIndex < mVocables.size() && mVocableIndex >= 0)) {
            showResults();
            return;
        }
        Logging.e("Vocab", "idx next " + mVocableIndex);

        mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
        mVocableView.reset();
        // The preview view is disabled so that only the top card takes input.
        mNextVocableView.setEnabled(false);

        // On the very first card, with nothing previewed yet, the top card's scale is reset to
        // full size before it is shown.
        if(mVocableIndex == 0 && mNextVocableView.getVocable() == null) {
            mVocableView.setScaleX(1f);
            mVocableView.setScaleY(1f);
            mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
        }

        // With 3 vocables and index 2 there is no next card, so the preview view is hidden
        // instead.
        if (mVocableIndex + 1 < mVocables.size()) {
            mNextVocableView.setVocable(mVocables.get(mVocableIndex + 1), mVocableIndex + 1);
        } else {
            mNextVocableView.setVisibility(View.INVISIBLE);
        }

        // An animated advance enables the top card and updates the title only when the pop-in
        // ends; otherwise both happen at once.
        if (animate) {
            popInNextCard();
        } else {
            mVocableView.setScaleX(1f);
            mVocableView.setScaleY(1f);
            mVocableView.setEnabled(true);
            updateProgress();
        }
    }

    private void updateProgress(){
        // The title shows a 1-based position: index 0 of 10 vocables puts 1 for %%n%% and 10 for
        // %%max%% into the template.
        getSupportActionBar().setTitle(mNOfMaxTemplate
                .replace("%%n%%", String.valueOf(mVocableIndex + 1))
                .replace("%%max%%", String.valueOf(mVocables.size())));
    }

    private void popInNextCard() {
        // Before Lollipop no animation runs: the title updates at once, and the card is enabled
        // 300 ms later on the calling thread's looper.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation popIn = AnimationUtils.loadAnimation(this, R.anim.pop_in);
            popIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mVocableView.setScaleX(1f);
                    mVocableView.setScaleY(1f);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mVocableView.setEnabled(true);
                    updateProgress();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVocableView.startAnimation(popIn);
        } else {
            updateProgress();
            Handler h = new Handler();
            h.postDelayed(() -> {
                mVocableView.setScaleX(1f);
                mVocableView.setScaleY(1f);
                mVocableView.setEnabled(true);
            }, 300);
        }
    }

    public void clickBackOneCard(View v) {
        // Ignored while the top card is disabled, for example during a card animation.
        if (mVocableView.isEnabled()) {
            mVocableView.stopVocableAudio();
            mVocableView.stopVocableExampleAudio();

            Vocable currentVoc = mVocables.get(mVocableIndex);
            // The current vocable moves onto the preview view, so the card being left waits
            // beneath the one coming back.
            if (mNextVocableView != null) {
                mNextVocableView.reset();
                mNextVocableView.forceLayout();
                mNextVocableView.setEnabled(false);
                mNextVocableView.setVocable(currentVoc, mVocableIndex);
                mNextVocableView.setVisibility(View.VISIBLE);
            }

            // On the first card the index stays at 0, and the same vocable appears on both views.
            mVocableIndex = Math.max(0, mVocableIndex - 1);

            // Card
            mVocableView.setVisibility(View.INVISIBLE);
            mVocableView.reset();
            mVocableView.forceLayout();
            mVocableView.setEnabled(true);
            mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            mVocableView.setVisibility(View.VISIBLE);
            // The card returns from the left when the previous vocable is not marked known and
            // from the right when it is; the progress title updates once it has arrived.
            animateBack(!mVocables.get(mVocableIndex).isKnown(), () -> {
                mVocableView.setEnabled(true);
                updateProgress();
            });
        }
    }

    /** Animate the card out to the left or right */
    private void animateLeftRight(boolean right, Runnable onComplete) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation animation = AnimationUtils.loadAnimation(this, right ? R.anim.swipe_right : R.anim.swipe_left);
            animation.setAnimationListener(new Animation.AnimationListener() {

                // hasEnded makes onComplete run at most once per animation, even if the end is
                // reported more than once.
                private boolean hasEnded = false;

                @Override
                public void onAnimationStart(Animation animation) {
                    mVocableView.stopMedia();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!hasEnded) {
                        mVocableView.clearAnimation();
                        onComplete.run();
                        hasEnded = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVocableView.startAnimation(animation);
            // The card stays disabled for the whole swipe-out, so further swipes and back clicks
            // are ignored until onComplete moves on.
            mVocableView.setEnabled(false);
        } else {
            // Without the animation, onComplete runs at once, and the card stays disabled until
            // the next step enables it.
            mVocableView.setEnabled(false);
            onComplete.run();
        }
    }

    /**
     * Mirrors animateLeftRight for a card coming back in; left selects the in-from-left animation.
     */
    private void animateBack(boolean left, Runnable onComplete) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation popIn = AnimationUtils.loadAnimation(this, left ? R.anim.vocabulary_card_in_from_left : R.anim.vocabulary_card_in_from_right);
            popIn.setAnimationListener(new Animation.AnimationListener() {

                private boolean hasEnded = false;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!hasEnded) {
                        mVocableView.clearAnimation();
                        onComplete.run();
                        hasEnded = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVocableView.startAnimation(popIn);
            mVocableView.setEnabled(false);
        } else {
            mVocableView.setEnabled(false);
            onComplete.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comm trainer reports the card index to resume at as its result code. A valid index
        // uses the same preview-and-decrement step as onVocablesLoaded, so with 10 vocables a
        // result of 7 ends with card 7 on top. An index at or past the end is recorded and reset
        // to -1, so the trainer restarts at card 0.
        if (requestCode == REQUESTCODE_COMMTRAINER) {
            mVocableIndex = resultCode;
            if (mVocableIndex != -1 && mVocableIndex < mVocables.size()) {
                // Set up card views.
                mNextVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
                mVocableIndex--;
            } else if (mVocableIndex >= 0) {
                Logging.recordException(new Exception("VocabularyCardActivity: ActivityResult with invalid vocableIndex: "+mVocableIndex
                +"   lesson:"+mLessonId));
                mVocableIndex = -1;
            }
            mVocableView.setVisibility(View.VISIBLE);
            mNextVocableView.setVisibility(View.VISIBLE);
            nextVocable(false);
        }
    }

    private void startCommTrainerActivity() {
        Intent i = new Intent(this, VocabularyCommTrainerActivity.class);
        passVocabDataToIntent(i);
        i.putExtra("courseId", mCourseId);
        // The current index is passed so the comm trainer can open at the same card; the request
        // code matches the check in onActivityResult.
        i.putExtra("activeIndex", mVocableIndex);
        startActivityForResult(i, REQUESTCODE_COMMTRAINER);
    }

    public void onStartCommTrainerClick(View v) {
        startCommTrainerActivity();
    }

    @Override
    public void onSwipeEndToStart(View v) {
        // Only an enabled card reacts. It stops its audio, is marked known on the vocable and with
        // a positive score in VocabularyManager, then leaves with the swipe_left animation and
        // advances with a pop-in.
        if (mVocableView.isEnabled()) {
            mVocableView.stopVocableAudio();
            mVocableView.stopVocableExampleAudio();
            Vocable v2 = mVocables.get(mVocableIndex);
            v2.setKnown();
            VocabularyManager.getInstance().setVocableScore(v2, true);
            animateLeftRight(false, () -> {
                nextVocable(true);
            });
        }
    }

    /**
     * A swipe from start to end behaves exactly like the back button.
     */
    @Override
    public void onSwipeStartToEnd(View v) {
        clickBackOneCard(v);
    }
}
