/*
 * Runs a flashcard test over a list of vocables using two stacked card views: mVocableView shows
 * the current card and mNextVocableView holds the one that follows. mVocableIndex is the shared
 * cursor. onVocablesLoaded, onActivityResult and the click handlers all move it and then rely on
 * nextVocable, which advances it, fills both views, and either shows the results fragment past the
 * end or re-enables the card. Answer clicks score the vocable and play a swipe animation with the
 * card disabled, and only advance once it ends. The back click steps the cursor down and animates
 * the previous card in, while the results callbacks restart or continue a flow.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;

public class VocabularyCardTestActivity extends VocabularyGroupBaseActivity implements ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener {

    /**
     * Bundle keys for the cursor and the whole vocable list; onCreate reads them back, so a
     * recreated activity skips loading the vocables again.
     */
    private static final String STATE_PROGRESS = "progress";
    private static final String STATE_VOCABLES = "vocables";

    public static final String VOCABULARY_CARD_ONBOARDED = "VocabularyCard_Onboarded";

    /**
     * Matched in onActivityResult to recognise the return from the communication trainer.
     */
    private static final int REQUESTCODE_COMMTRAINER = 1;

    private VocabularyCardTestView mVocableView;
    private VocabularyCardTestView mNextVocableView;

    private View mCommTrainerView;
    private int size;
    /**
     * -1 means no card yet; nextVocable increments before reading, so -1 lands on the first card.
     */
    private int mVocableIndex = -1;

    /**
     * Holds the %%n%% and %%max%% placeholders that updateProgress fills in.
     */
    private String mNOfMaxTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_card);
        // Result code 1 is set before anything else, so it is in place even if the activity
        // finishes early.
        setResult(1);
        initToolbarAndActionbar();
        getSupportActionBar().setTitle("");

        mNOfMaxTemplate = getString(R.string.app_vocabularyTrainer_nOfMax);
        // Defaults to -1 when the intent has no start index.
        mVocableIndex = getIntent().getIntExtra("activeIndex", -1);

        // A saved cursor and list take precedence over the intent's start index.
        if (savedInstanceState != null) {
            mVocableIndex = savedInstanceState.getInt(STATE_PROGRESS);
            mVocables = (ArrayList<Vocable>)savedInstanceState.getSerializable(STATE_VOCABLES);
        }

        mCommTrainerView = findViewById(R.id.iv_commtrainer);
        VocabularyCardTestView vocableView = (VocabularyCardTestView)findViewById(R.id.vv_vocabulary);
        VocabularyCardTestView nextVocableView = (VocabularyCardTestView)findViewById(R.id.vv_vocabulary2);
        mVocableView = vocableView;
        mNextVocableView = nextVocableView;

        // Hide the views
        mVocableView.setVisibility(View.INVISIBLE);
        mNextVocableView.setVisibility(View.INVISIBLE);

        mVocableView.setEnabled(false);
        mNextVocableView.setEnabled(false);

        // Only the cursor and list are saved, so the course, lesson and language identifiers are
        // read again from the intent. onVocablesLoaded runs before the active translation is
        // applied.
        if (mVocables != null) { // Vocables restored from state, no need to load them again
            mCourseId = getIntent().getStringExtra("courseId");
            mPllId = getIntent().getStringExtra("pllId");
            mLessonId = getIntent().getStringExtra("lessonId");
            mVocableSetIndex = getIntent().getIntExtra("vocablesetIndex", 0);
            mActiveTranslation = getIntent().getStringExtra("activeLanguage");
            onVocablesLoaded();

            // Falls back to the user's language code when the intent names no language.
            if (mActiveTranslation == null) mActiveTranslation = Utils.getUserLanguageCode();
            setActiveTranslation(mActiveTranslation);
        }
        else {
            // Without a restored list, the base class's initVocabActivity is called instead of
            // onVocablesLoaded.
            initVocabActivity();
        }
    }

    @Override
    protected void onVocablesLoaded() {
        // Start at the given index if it is valid
        if (mVocableIndex != -1 && mVocableIndex < mVocables.size()) {
            mNextVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            // Offsets the increment done by nextVocable.
            mVocableIndex -= 1;

            // Show the views to do the fade in animation when the user
            // presses 'next'
            mVocableView.setVisibility(View.VISIBLE);
            mNextVocableView.setVisibility(View.VISIBLE);
        }

        // false skips the pop-in, so the first card is enabled at once.
        nextVocable(false);
    }

    @Override
    protected void onLanguageChanged(String language) {
        // A null language leaves both cards unchanged.
        if (language != null) {
            mVocableView.setLanguage(language);
            mNextVocableView.setLanguage(language);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_PROGRESS, mVocableIndex);

        // The list is only written when mVocables is set. Without it, the restore path loads the
        // vocables again.
        ArrayList<Vocable> savableVocables = new ArrayList<>();
        if (mVocables != null) {
            savableVocables.addAll(mVocables);
            outState.putSerializable(STATE_VOCABLES, savableVocables);
        }
        else
            Logging.recordException(new NullPointerException("mVocables is null for course:" + mCourseId + "   pll:" + mPllId + "  lesson:" + mLessonId + " vocableIndex: " + mVocableSetIndex));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Stop audio playback when losing focus
        AudioPlayer.getInstance().releasePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        setResult(1);
        super.onDestroy();
    }

    private void reLayoutChildren(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

    }

    /**
     * We are at the end of the learning group, show the results.
     */
    private void showResults() {
        // The set score is stored from the list as the answers left it, before the results
        // fragment is built from the same list.
        VocabularyManager.getInstance().setVocabularyCollectionScoreFromSpacedRepetition(mLessonId,  mVocableSetIndex,  mVocables, new float[]{0,0,0});

        // Hide views that are no longer relevant
        mVocableView.setVisibility(View.INVISIBLE);

        setTitle("");
        mCommTrainerView.setVisibility(View.INVISIBLE);

        // Replace the container with the results fragment
        VocabularyResultsFragment result = VocabularyResultsFragment.newInstance(mCourseId, mPllId, mLessonId, mVocableSetIndex, mActiveTranslation, VocabularyResultsFragment.MODE_NEXTOVERVIEW, mVocables);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_results_container, result, "big");
        transaction.commit();
    }

    private void nextVocable(boolean isSlow) {
        // Increments first, so callers pre-decrement when they want a specific index shown next.
        mVocableIndex += 1;

        // Running past the last card, or holding a negative index, ends the test.
        if ((mVocableIndex >= mVocables.size()) || mVocableIndex < 0){
            showResults();
        }
        else {
            Logging.e("Vocab","idx next "+mVocableIndex);
            // The top card takes the new vocable and is reset, and the view underneath is disabled
            // so only the top card reacts.
            mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            mVocableView.reset();
            mNextVocableView.setEnabled(false);

            // On the first card with nothing yet in the view underneath, the scale is forced back
            // to 1 and the vocable set again.
            if (mVocableIndex == 0 && mNextVocableView.getVocable() == null) {
                mVocableView.setScaleX(1);
                mVocableView.setScaleY(1);
                mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            }

            // The view underneath is preloaded with the following vocable. Example: with 5
            // vocables at index 4, 5 is not below 5, so it is hidden because no card follows.
            if (mVocableIndex + 1 < mVocables.size()) {
                mNextVocableView.setVocable(mVocables.get(mVocableIndex + 1), mVocableIndex + 1);
            }
            else {
                mNextVocableView.setVisibility(View.INVISIBLE);
            }


            // Answer clicks pass true, so the card is enabled only after the pop-in. Loading and
            // returning from the trainer pass false and enable it straight away.
            if (isSlow) {
                popInNextCard();
            } else {
                mVocableView.setScaleX(1);
                mVocableView.setScaleY(1);
                mVocableView.setEnabled(true);
                updateProgress();
            }
        }
    }

    private void updateProgress() {
        // Update title
        getSupportActionBar().setTitle(mNOfMaxTemplate.replace("%%n%%",
                String.valueOf(mVocableIndex + 1))
                .replace("%%max%%",
                        String.valueOf(mVocables.size())));
    }

    private void popInNextCard() {
        // From Lollipop the card pops in with an animation. Otherwise the title is updated at once
        // and the card is enabled 300 ms later through a Handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation popIn = AnimationUtils.loadAnimation(this, R.anim.pop_in);
            popIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mVocableView.setScaleX(1);
                    mVocableView.setScaleY(1);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Enabling only at the end keeps the click handlers' isEnabled checks from
                    // accepting taps during the pop-in.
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
            // Enable the card after a short delay
            new Handler().postDelayed(() -> {
                mVocableView.setScaleX(1);
                mVocableView.setScaleY(1);
                mVocableView.setEnabled(true);
            }, 300);
        }

    }

    public void clickBackOneCard(View view) {
        // Disabled cards ignore the tap, which blocks clicks while a swipe or pop-in is running.
        if (mVocableView.isEnabled()) {
            mVocableView.stopVocableAudio();
            mVocableView.stopVocableExampleAudio();

            // The card being left, read before the cursor moves.
            Vocable previousVocable = mVocables.get(mVocableIndex);

            if (mNextVocableView != null) {
                mNextVocableView.reset();
                mNextVocableView.forceLayout();
                mNextVocableView.setEnabled(false);

                // Make sure next vocable is still in it's location for the animation
                mNextVocableView.setVocable(previousVocable, mVocableIndex);
                mNextVocableView.setVisibility(View.VISIBLE);
            }

            // Clamped at 0: on the first card, back shows the first card again. Example: index 0
            // stays 0.
            mVocableIndex = Math.max(0, mVocableIndex - 1);

            // Hide the card and reset it
            mVocableView.setVisibility(View.INVISIBLE);
            mVocableView.reset();
            mVocableView.forceLayout();
            mVocableView.setEnabled(true);

            mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            mVocableView.setVisibility(View.VISIBLE);

            Runnable runnable = () -> {
                mVocableView.setEnabled(true);
                updateProgress();
            };

            // The direction follows the card returned to: an unknown vocable comes in from the
            // left and a known one from the right. The runnable re-enables it and updates the
            // title afterwards.
            animateBack(!mVocables.get(mVocableIndex).isKnown(), runnable);
        }
    }

    public void clickKnew(View view) {
        if (mVocableView.isEnabled()) {
            // The card is marked, its audio stopped and the score stored before the swipe. The
            // cursor only advances in the callback.
            mVocableView.decorateKnewIt();
            mVocableView.stopVocableAudio();
            mVocableView.stopVocableExampleAudio();

            Vocable vocable = mVocables.get(mVocableIndex);
            // Marks the vocable object held in the list, so saved state and the results fragment
            // see the answer.
            vocable.setKnown();

            VocabularyManager.getInstance().setVocableScore(vocable, true);

            Runnable runnable = () -> nextVocable(true);
            animateLeftRight(true, runnable);
        }
    }

    public void clickNotKnow(View view) {
        if (mVocableView.isEnabled()) {
            mVocableView.decorateDidntKnow();
            mVocableView.stopVocableAudio();
            mVocableView.stopVocableExampleAudio();

            Vocable vocable = mVocables.get(mVocableIndex);
            vocable.setUnknown();

            VocabularyManager.getInstance().setVocableScore(vocable, false);

            Runnable runnable = () -> nextVocable(true);
            animateLeftRight(false, runnable);
        }
    }

    /**
     * knew picks the right swipe, otherwise the left.
     */
    private void animateLeftRight(boolean knew, Runnable callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resource = knew ? R.anim.swipe_right : R.anim.swipe_left;
            Animation animation = AnimationUtils.loadAnimation(this, resource);
            animation.setAnimationListener(new Animation.AnimationListener() {
                // Ensures the callback runs at most once, even if onAnimationEnd is delivered more
                // than once.
                private boolean hasEnded = false;

                @Override
                public void onAnimationStart(Animation animation) {
                    mVocableView.stopMedia();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!hasEnded) {
                        // The animation is cleared before the callback changes the card to the
                        // next vocable.
                        mVocableView.clearAnimation();
                        callback.run();
                        hasEnded = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mVocableView.startAnimation(animation);

            // Disabled right after the animation starts, so repeated taps are ignored until
            // nextVocable re-enables the card.
            mVocableView.setEnabled(false);
        } else {
            // Before Lollipop there is no swipe, and the callback runs synchronously.
            mVocableView.setEnabled(false);
            callback.run();
        }
    }

    private void animateBack(boolean knew, Runnable callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // knew selects the in-from-left animation, otherwise in-from-right.
            int resource =  knew ? R.anim.vocabulary_card_in_from_left : R.anim.vocabulary_card_in_from_right;
            Animation animation = AnimationUtils.loadAnimation(this, resource);
            animation.setAnimationListener(new Animation.AnimationListener() {
                private boolean hasEnded = false;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!hasEnded) {
                        mVocableView.clearAnimation();
                        callback.run();
                        hasEnded = true;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mVocableView.startAnimation(animation);

            mVocableView.setEnabled(false);
        } else {
            mVocableView.setEnabled(false);
            callback.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_COMMTRAINER) {
            // The result code carries the vocable index to continue with
            mVocableIndex = resultCode;
            // Example with 10 vocables: result 4 loads vocable 4 underneath and sets the cursor to
            // 3, so nextVocable shows 4. Result -1 keeps the cursor at -1, so the first card
            // shows.
            if (resultCode == -1 || resultCode >= mVocables.size()) {
                // Only non-negative out-of-range results are recorded. The cursor is reset to -1,
                // so the test resumes at the first card.
                if (mVocableIndex >= 0) {
                    Logging.recordException(new Exception("VocabularyCardTestActivity: ActivityResult with invalid vocableIndex: " + mVocableIndex + "   lesson:" + mLessonId));
                    mVocableIndex = -1;
                }
            } else {
                mNextVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
                mVocableIndex -= 1;
            }
            // Show the views to do the fade in animation when the user
            // presses 'next'
            mVocableView.setVisibility(View.VISIBLE);
            mNextVocableView.setVisibility(View.VISIBLE);
            nextVocable(false);
        }
    }

    private void startCommTrainerActivity() {
        Intent intent = new Intent(this, VocabularyCommTrainerActivity.class);
        passVocabDataToIntent(intent);
        intent.putExtra("courseId", mCourseId);
        // Passes the current cursor so the trainer can start at the same card.
        intent.putExtra("activeIndex", mVocableIndex);
        startActivityForResult(intent, REQUESTCODE_COMMTRAINER);
    }

    public void onStartCommTrainerClick(View view) {
        startCommTrainerActivity();
    }

    // Vocabulary tab button listener
    // --------------------------------------------------------------
    @Override
    public void onTryAgainSelected() {
        // Restart the current vocabulary set
        FlowData flowData = getIntent().getParcelableExtra("flow_object");
        // Without flow data nothing happens, and the results stay on screen.
        if (flowData != null) {
            Navigation.startVocabularyFlowActivity(this, flowData, true);
        }
    }

    @Override
    public void onBackToOverviewSelected() {
        // Go to the next vocabulary set if taken from a flow, otherwise finish
        FlowData flowData = getIntent().getParcelableExtra("flow_object");
        // The next set is started only when the flow has one; otherwise the activity finishes.
        if (flowData != null && flowData.hasNextObject()) {
            Navigation.startVocabularyFlowActivity(this, flowData.nextFlowDataObject(), true);
        }
        else {
            finish();
        }
    }

}
