/*
 * Runs a vocabulary trainer with two VocabularyCommTrainerCardView instances, a front card and a
 * back card that trade places on each advance. The base class loads the vocables via
 * initVocabActivity, and onVocablesLoaded then prepares the cards and shows the first one through
 * nextVocable. mVocableIndex is the shared position: nextVocable advances and wraps it,
 * clickBackOneCard lowers it, it is saved across recreation, and the back button returns it as the
 * result code. Record-audio permission is requested at start and the activity closes without it.
 * Recordings share one temporary file in the external cache, which is deleted on destroy.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.tools.Logging;

import java.io.File;

public class VocabularyCommTrainerActivity extends VocabularyGroupBaseActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as for an interrupted request, counts as denied, and any outcome
        // that leaves the permission not granted closes the activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        if (!permissionToRecordAccepted) {
            finish();
        }
    }

    private static final String STATE_PROGRESS = "progress";
    /**
     * -1 means no start position; the increment in nextVocable turns it into 0.
     */
    private int mVocableIndex = -1;
    private VocabularyCommTrainerCardView mVocableView;
    private VocabularyCommTrainerCardView mNextVocableView;
    private int size;
    /**
     * Title template whose %%n%% and %%max%% placeholders updateProgress replaces.
     */
    private String mNOfMaxTemplate;

    //audio recording permissions
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private boolean permissionToRecordAccepted = false;
    private final String[] permissions = {"android.permission.RECORD_AUDIO"};

    /**
     * The start position comes from the intent's "activeIndex" and is overridden by saved
     * progress. Both cards record to the same file. They stay invisible and disabled until the
     * vocables are loaded. initVocabActivity runs last so that onVocablesLoaded finds the cards
     * already set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_commtrainer);

        initToolbarAndActionbar();
        getSupportActionBar().setTitle("");

        //audio recording permission
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);

        mNOfMaxTemplate = getString(R.string.app_vocabularyTrainer_nOfMax);
        mVocableIndex = getIntent().getIntExtra("activeIndex", -1);
        if (savedInstanceState != null) {
            mVocableIndex = savedInstanceState.getInt(STATE_PROGRESS);
        }

        mFilename = getExternalCacheDir().getAbsolutePath();
        mFilename += "/temp_vocab_commtrainer.mp4";

        mActiveTranslationView = (TextView) findViewById(R.id.tv_active_translation);
        mVocableView = (VocabularyCommTrainerCardView) findViewById(R.id.vv_vocabulary);
        mNextVocableView = (VocabularyCommTrainerCardView) findViewById(R.id.vv_vocabulary2);

        mVocableView.setFilename(mFilename);
        mNextVocableView.setFilename(mFilename);

        mVocableView.setVisibility(View.INVISIBLE);
        mNextVocableView.setVisibility(View.INVISIBLE);
        mVocableView.setEnabled(false);
        mNextVocableView.setEnabled(false);

        initVocabActivity();
    }

    /**
     * With a start index i, the back card is filled with vocable i and the index drops to i-1. The
     * increment in nextVocable then lands on i, and the swap brings that prepared card to the
     * front. For example, activeIndex 3 shows vocable 3 in front and puts vocable 4 behind it.
     */
    @Override
    protected void onVocablesLoaded() {
        if (mVocableIndex != -1) {
            mNextVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            mVocableIndex--;
        }
        mVocableView.setVisibility(View.VISIBLE);
        mNextVocableView.setVisibility(View.VISIBLE);
        nextVocable(false);
    }


    @Override
    protected void onLanguageChanged(String language) {
        if (language != null) {
            mVocableView.setLanguage(language);
            mNextVocableView.setLanguage(language);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_PROGRESS, mVocableIndex);
        super.onSaveInstanceState(outState);
    }

    // Activity And Fragment Lifecycle
    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.getInstance().releasePlayer();
    }

    /**
     * Path of the temporary recording; onDestroy deletes the file if it exists.
     */
    String mFilename = null;

    @Override
    protected void onDestroy() {
        if (mFilename != null) {
            File file = new File(mFilename);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(mVocableIndex);
        super.onBackPressed();
    }

    /**
     * Re-measures the view at its current size and lays it out again at its current bounds.
     */
    private void reLayoutChildren(View view) {
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        final int left = view.getLeft();
        final int top = view.getTop();
        final int right = view.getRight();
        final int bottom = view.getBottom();
        view.layout(left, top, right, bottom);
    }

    /**
     * Advances the index and wraps it to 0 when it passes the end or is negative: with 5 vocables,
     * index 4 becomes 0. The old front card is reset and becomes the back card, scaled to 80% and
     * disabled, and the old back card becomes the front card. The back card is preloaded with the
     * following vocable, or with vocable 0 when the front shows the last one. With pop set, the
     * new front card animates in; otherwise it is shown at once.
     */
    private void nextVocable(boolean pop) {
        mVocableIndex++;
        if (mVocableIndex >= mVocables.size() || mVocableIndex < 0) {
            mVocableIndex = 0;
        }
        Logging.e("Vocab", "idx next " + mVocableIndex);
        final VocabularyCommTrainerCardView heapView = mVocableView;
        heapView.reset();
        heapView.forceLayout();
        mVocableView = mNextVocableView;
        mNextVocableView = heapView;

        mNextVocableView.setScaleX(0.8f);
        mNextVocableView.setScaleY(0.8f);
        mNextVocableView.setEnabled(false);
        // Here the old front card has never held a vocable, which happens only at the start. At
        // index 0 the new front card is then filled directly.
        if (mVocableIndex == 0 && mNextVocableView.getVocable() == null) {
            mVocableView.setScaleX(1.0f);
            mVocableView.setScaleY(1.0f);
            mVocableView.bringToFront();
            mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
        }
        if (mVocableIndex + 1 < mVocables.size()) {
            mNextVocableView.setVocable(mVocables.get(mVocableIndex + 1), mVocableIndex + 1);
        } else if (mVocableIndex + 1 == mVocables.size()) {
            mNextVocableView.setVocable(mVocables.get(0), 0);
        } else {
            mNextVocableView.setVisibility(View.INVISIBLE);
        }
        if (pop) {
            popInNextCard();
        } else {
            mVocableView.bringToFront();
            mVocableView.setScaleX(1.0f);
            mVocableView.setScaleY(1.0f);
            mVocableView.setEnabled(true);
            updateProgress();
        }
    }

    /**
     * Shows a 1-based position: index 2 of 10 vocables gives n = 3 and max = 10.
     */
    private void updateProgress() {
        getSupportActionBar().setTitle(mNOfMaxTemplate.replace("%%n%%", String.valueOf(mVocableIndex + 1)).replace("%%max%%", String.valueOf(mVocables.size())));
    }

    /**
     * The front card stays disabled until this finishes, so clickBackOneCard ignores taps in the
     * meantime. On Lollipop and later, the pop_in animation first stops the card's audio and
     * restores full scale, then enables the card and updates the title when it ends. Earlier
     * versions update the title at once and restore scale and enable the card after 300 ms.
     */
    private void popInNextCard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mVocableView.stopMedia();
                    mVocableView.setScaleX(1.0f);
                    mVocableView.setScaleY(1.0f);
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
            mVocableView.bringToFront();
            mVocableView.startAnimation(animation);
        } else {
            mVocableView.bringToFront();
            updateProgress();
            new Handler().postDelayed(() -> {
                mVocableView.setScaleX(1.0f);
                mVocableView.setScaleY(1.0f);
                mVocableView.setEnabled(true);
            }, 300);
        }

    }

    /**
     * Ignored while the front card is disabled, i.e. during animations, and on the first card. The
     * current vocable moves to the back card and the front card shows the previous one.
     */
    public void clickBackOneCard(View view) {
        if(mVocableView.isEnabled() && mVocableIndex > 0) {
            // The current vocable moves to the back card, so advancing again shows it next.
            final Vocable vocable = mVocables.get(mVocableIndex);
            if (mNextVocableView != null) {
                mNextVocableView.reset();
                mNextVocableView.forceLayout();
                mNextVocableView.setEnabled(false);
                mNextVocableView.setVocable(vocable, mVocableIndex);
                mNextVocableView.setVisibility(View.VISIBLE);
            }
            mVocableIndex = Math.max(0, mVocableIndex - 1);

            // The front card stays hidden while it is reset and refilled, so the change is not
            // visible midway.
            mVocableView.setVisibility(View.INVISIBLE);
            mVocableView.reset();
            mVocableView.forceLayout();
            mVocableView.setEnabled(true);
            mVocableView.setVocable(mVocables.get(mVocableIndex), mVocableIndex);
            mVocableView.setVisibility(View.VISIBLE);

            // animateBack keeps the card disabled during the slide-in; the runnable re-enables it
            // and refreshes the title.
            animateBack(false, () -> {
                mVocableView.setEnabled(true);
                updateProgress();
            });
        }

    }

    /**
     * true selects the swipe_right animation and false selects swipe_left. The card is disabled as
     * soon as the animation starts. The hasEnded flag makes the runnable run at most once, even if
     * the end callback arrives again. clearAnimation runs before the runnable, so nextVocable
     * swaps a card that no longer carries the exit animation. Before Lollipop the runnable runs
     * immediately.
     */
    private void animateLeftRight(boolean left, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation animation = AnimationUtils.loadAnimation(this, left ? R.anim.swipe_right : R.anim.swipe_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                private boolean hasEnded = false;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!hasEnded) {
                        mVocableView.clearAnimation();
                        runnable.run();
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
            runnable.run();
        }

    }

    /**
     * Same pattern as animateLeftRight, but always with the card-in-from-left animation, and the
     * runnable runs after the slide-in.
     */
    private void animateBack(boolean left, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.vocabulary_card_in_from_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                private boolean hasEnded = false;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!hasEnded) {
                        mVocableView.clearAnimation();
                        runnable.run();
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
            runnable.run();
        }

    }

    /**
     * Both advance handlers end in nextVocable(true); they differ only in the direction of the
     * exit animation.
     */
    public void onNextCard(View view) {
        animateLeftRight(true, () -> nextVocable(true));
    }

    public void onNextCardLeft(View view) {
        animateLeftRight(false, () -> nextVocable(true));
    }
}
