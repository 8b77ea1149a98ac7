/*
 * Shows a list of vocables as a swipeable card stack, with two optional onboarding cards first
 * and, when the list is not empty, a completion card last. onCreate takes the index and vocables
 * from saved state or reads course identifiers from the intent, and onVocablesLoaded builds the
 * cards. CardStackView then calls onCardChanged, which turns the page into mVocableIndex and sets
 * the toolbar title and trainer button from it. mVocableIndex is also shared with the trainer
 * launch and with state saving, so page numbers and vocable indices must always be converted
 * through the two-card tutorial offset.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupBaseActivity;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.cards.CardStackView;
import com.zalvovo.apps.android.ui.cards.GenericCardController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VocabularyCardActivity extends VocabularyGroupBaseActivity implements CardStackView.CardStackEventListener
{
    /**
     * Bundle keys for the current vocable index and the serialized vocable list, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_PROGRESS = "progress";
    private static final String STATE_VOCABLES = "vocables";
    /**
     * Title template with %%n%% and %%max%% placeholders, loaded in onCreate before updateProgress
     * can use it.
     */
    private String mNOfMaxTemplate;
    /**
     * Index into getVocables() of the visible card, or -1 when a tutorial or completion card is
     * showing or no start index was given.
     */
    private int mVocableIndex = -1;
    /**
     * When true, two onboarding cards come before the vocable cards, so every page number is 2
     * higher than its vocable index.
     */
    private boolean showingTutorial = true;
    private boolean showingCompleteCard = true;
    /**
     * Preference key counting how often onboarding has been shown.
     */
    public static final String VOCABULARY_CARD_ONBOARDED_COUNT = "VocabularyCard_Onboarded_Count";
    /**
     * Registered as a field so the launcher exists before the activity is started, which result
     * launchers require.
     */
    ActivityResultLauncher<Intent> mActivityResultLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    // The result code carries the vocable index the trainer ended on
                    if (resultCode!=Activity.RESULT_OK && resultCode<getVocables().size()) {
                        // Pages are shifted by the two tutorial cards, so a returned index of 3
                        // selects page 5.
                        if(showingTutorial) {
                            resultCode += 2;
                        }
                        CardStackView cardStackView = findViewById(R.id.cardStackView);
                        if(cardStackView!=null){
                            cardStackView.setCurrentItem(resultCode, false);
                        }
                    }
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_card);
        initToolbarAndActionbar();
        getSupportActionBar().setTitle("");
        mNOfMaxTemplate = getString(R.string.app_vocabularyTrainer_nOfMax);
        // -1 means no start index, which is what lets onboarding show in onVocablesLoaded.
        mVocableIndex = getIntent().getIntExtra("activeIndex", -1);
        // Saved state overrides the intent's index and supplies the vocables, so a recreated
        // activity returns to the same card.
        if (savedInstanceState != null)
        {
            mVocableIndex = savedInstanceState.getInt(STATE_PROGRESS);
            Logging.d("VocabularyCardActivity", "vocable Index: " + mVocableIndex);
            setVocables((ArrayList<Vocable>) savedInstanceState.getSerializable(STATE_VOCABLES));
        }
        View commTrainerButton = findViewById(R.id.iv_commtrainer);
        if (commTrainerButton != null)
        {
            commTrainerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startCommTrainerActivity();
                }
            });
        }
        // With no vocables yet, onVocablesLoaded builds an empty stack, and the translation falls
        // back to the user's language if the intent gives none.
        if (getVocables().isEmpty())
        {
            setCourseId(getIntent().getStringExtra("courseId"));
            setPllId(getIntent().getStringExtra("pllId"));
            setLessonId(getIntent().getStringExtra("lessonId"));
            setVocableSetIndex(getIntent().getIntExtra("vocablesetIndex", 0));
            setActiveTranslation(getIntent().getStringExtra("activeLanguage"));
            onVocablesLoaded();
            if (getActiveTranslation()==null) {
                setActiveTranslation(Utils.getUserLanguageCode());
            }
            updateActiveTranslation(getActiveTranslation());
        } else
        {
            initVocabActivity();
        }
    }

    @Override
    protected void onVocablesLoaded()
    {
        Logging.d("VocabularyCardActivity", "onVocablesLoaded: " + getVocables().size());
        CardStackView cardStackView = findViewById(R.id.cardStackView);
        // Nothing can be built if the layout has no card stack.
        if (cardStackView == null)
        {
            return;
        }
        List<Vocable> mVocabs = getVocables();
        int noOfOnBoardings = ZalvoVoApplication.getInstance().getIntPreference(VOCABULARY_CARD_ONBOARDED_COUNT, 0);
        // Onboarding needs a fresh start with no index, fewer than 3 recorded onboardings, and at
        // least one vocable to use as the example.
        boolean initialOnboarding = mVocableIndex == -1 && (noOfOnBoardings < 3) && mVocabs.size()>0;

        List<GenericCardController> cards = new ArrayList<>();
        showingTutorial = initialOnboarding;
        if (initialOnboarding)
        {
            // Counted each time it is shown, so it stops once the stored count reaches 3.
            ZalvoVoApplication.getInstance().incrementIntPreference(VOCABULARY_CARD_ONBOARDED_COUNT);
            GenericCardController tInfo =
            new GenericCardController(1, R.layout.card_vocabulary_onboarding1, R.layout.card_vocabulary_onboarding1, "");
            Vocable exampleVocabulary = (Vocable) mVocabs.get(0).clone();
            exampleVocabulary.clearExamples();
            VocableCardController c = new VocableCardController(exampleVocabulary, getActiveTranslation(), "",
                () -> {
                    showLanguageSelector();
                    return null;
                },
                R.layout.card_vocabularycard_onboarding_front, R.layout.card_vocabularycard_onboarding_back
            );
            // The info card goes on page 0 and the example on page 1, which matches the offset of
            // 2 in getVocableIndexForPage.
            cards.add(tInfo);
            cards.add(c);

        }
        String mNOfMax = getResources().getString(R.string.app_vocabularyTrainer_nOfMax);
        // Fills both placeholders with the count, so 5 vocables give 5 of 5.
        String completeText = mNOfMax.replace("%%n%%", String.valueOf(getVocables().size()))
                .replace("%%max%%", String.valueOf(getVocables().size()));
        GenericCardController emptyCard = new GenericCardController(1, R.layout.card_complete, 0, completeText);

        for (int i = 0; i < getVocables().size(); i++)
        {
            // Card i shows i+1 of the total; the third of 5 vocables reads 3 and 5.
            String title = mNOfMax.replace("%%n%%", String.valueOf((i+1)))
                    .replace("%%max%%", String.valueOf(getVocables().size()));
            cards.add(new VocableCardController(getVocables().get(i),getActiveTranslation(), title, () -> {
                showLanguageSelector();
                return null;
            }));
        }
        // The completion card is added only when vocables exist, so an empty list gives an empty
        // stack.
        if(getVocables().size()>0) {
            cards.add(emptyCard);
        }
        cardStackView.setCards(cards);
        cardStackView.setEventListener(this);
        // Onboarding requires mVocableIndex to be -1, so a given index selects that same page, and
        // -1 leaves the stack on its default page.
        int currentIndex = mVocableIndex != -1 ? mVocableIndex + (initialOnboarding ? 2 : 0) : -1;
        if (currentIndex > -1)
        {
            cardStackView.setCurrentItem(currentIndex, false);
        }
    }

    @Override
    protected void onLanguageChanged(String lang) {
        // A null language leaves the cards unchanged.
        if(lang!=null) {
            CardStackView cardStackView = findViewById(R.id.cardStackView);
            if (cardStackView != null) {
                List<GenericCardController> cards = cardStackView.getCards();
                for (GenericCardController card : cards) {
                    // The onboarding example card is updated too; refreshCard redraws once all
                    // cards are changed.
                    if (card instanceof VocableCardController) {
                        ((VocableCardController) card).setTranslatedLanguage(lang);
                    }
                }
                cardStackView.refreshCard();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(STATE_PROGRESS, mVocableIndex);
        // Copied into an ArrayList, the type that onCreate casts the restored value back to.
        outState.putSerializable(STATE_VOCABLES, new ArrayList<>(getVocables()));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause()
    {
        // Releases the shared audio player so playback stops when the screen leaves the
        // foreground.
        AudioPlayer.getInstance().releasePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        setResult(1);
        super.onDestroy();
    }

    private int getVocableIndexForPage(int index)
    {
        // With the tutorial and 5 vocables, pages 0 and 1 give -1, page 2 gives 0, page 6 gives 4,
        // and the completion page 7 gives 5, which is out of range and so -1.
        int idx = index - (showingTutorial ? 2 : 0);
        int safeIdx = idx < 0 || idx >= getVocables().size() ? -1 : idx;
        return safeIdx;
    }

    private void showResults()
    {
        finish();
    }

    private void updateProgress()
    {
        updateProgress(mVocableIndex, getVocables().size());
    }

    private void updateProgress(int vocabIndex, int total)
    {
        // Shows the zero-based index as one-based, so index 0 of 10 fills in 1 and 10.
        String title = mNOfMaxTemplate.replace("%%n%%", String.valueOf((vocabIndex + 1)))
            .replace("%%max%%", String.valueOf(total));
        updateActionBarTitle(title);
    }

    private void updateActionBarTitle(String title)
    {
        if (title == null)
        {
           // A null title would otherwise reach setTitle; it is shown as blank instead.
           title = "";
        }
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }

    private void startCommTrainerActivity()
    {
        Logging.d("VocabularyCardActivity", "Launching CommTrainer on card: " + mVocableIndex);
        Intent intent = new Intent(this, VocabularyCommTrainerCardActivity.class);
        passVocabDataToIntent(intent);
        intent.putExtra("courseId", getCourseId() );
        // The trainer opens at the current vocable and returns its final index through the
        // launcher callback.
        intent.putExtra("activeIndex", mVocableIndex);
        mActivityResultLaunch.launch(intent);
    }

    @Override
    public void onCardChanged(int page)
    {
        Logging.d("VocabularyCardActivity", "onCardChanged: " + page);
        // Must run before the button check below, which reads the new index.
        mVocableIndex = getVocableIndexForPage(page);
        CardStackView cardStackView = findViewById(R.id.cardStackView);
        if (cardStackView == null)
        {
            return;
        }
        // Each card brings its own title: vocable and completion cards carry n of max, and the
        // onboarding info card is blank.
        updateActionBarTitle(cardStackView.getCards().get(page).getTitle());
        View commTrainerButton = findViewById(R.id.iv_commtrainer);
        if(commTrainerButton != null) {
            // The trainer is offered only on vocable cards, not on tutorial or completion pages.
            if (mVocableIndex != -1) {
                commTrainerButton.setVisibility(View.VISIBLE);
            } else {
                commTrainerButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCompleted() {
        // When the stack reports it is done, the activity closes.
        finish();
    }
}
