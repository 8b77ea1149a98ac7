/*
 * Runs a vocabulary test screen on top of the shared exercise-collection flow. It takes vocables
 * straight from the launch intent or loads them on a background task, builds an exercise
 * collection for the chosen test type, and marks each vocable known or unknown as exercises
 * complete. Optional game settings start a countdown; when it ends, the current exercise is
 * removed, the timer is animated to the centre, and results follow after a delay that a pending
 * flag carries across pause and resume. In multiplayer mode the screen stops the shared game
 * instead of showing local results, and the stop event sends the user to the multiplayer game
 * screen.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocablePracticeSet;
import com.zalvovo.apps.android.models.VocabularyTestType;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseCollectionActivity;
import com.zalvovo.apps.android.screens.exercise.multiplayer.LtvMultiplayerClient;
import com.zalvovo.apps.android.screens.exercise.results.ExerciseResultsFragment;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.vocabulary.VocabularyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class VocabularyTestActivity extends ExerciseCollectionActivity implements ExerciseResultsFragment.OnExerciseResultsFragmentInteractionListener {

    /**
     * Log tag used when vocable marks are written in updateVocablesScores.
     */
    private static final String _TAG = VocabularyTestActivity.class.getSimpleName();

    // Constants
    public static final String ARG_TYPE = "test_mode";
    /**
     * Intent key for a serializable list of vocables; when present, onCreate uses it directly and
     * skips the background load.
     */
    public static final String ARG_VOCABLES = "vocables";

    public static final int TYPE_TEST = 0;
    public static final int TYPE_ARTICLE_TRAINER = 1;
    /**
     * Compared with the intent's "mode" extra; a missing extra defaults to 0, which means normal
     * (non-revision) mode.
     */
    public static final int REVISION = 1;

    // Vars
    protected VocabularyTestType mTestType = VocabularyTestType.DYNAMIC_TEST;
    /**
     * Chooses repetition vocables in the loading task and suppresses spaced-repetition score
     * storage in showResults.
     */
    protected boolean mRevisionMode = false;

    protected String mPllId;
    protected String mLessonId;
    /**
     * Stays -1 when the intent carries no set index; showResults then skips storing collection
     * scores.
     */
    protected int mVocabularySetIndex;
    /**
     * Resolved after loading; null falls back to the user's language code before validation.
     */
    protected String mActiveTranslation;

    protected FlowData mFlowData;

    protected List<Vocable> mVocables;
    protected List<VocablePracticeSet> mVocableSets;

    /**
     * Package-private and optional: setActiveTranslation writes to it only when it is non-null.
     */
    TextView mActiveTranslationView;

    /**
     * True from the moment onTimerComplete schedules the results until the runnable runs, so
     * onResume knows to post them again after onPause cleared the handler queue.
     */
    private boolean mResultsPending = false;
    private LtvMultiplayerClient.MultiplayerEventListener mMultiplayerListener;
    /**
     * Kept as a single field so the same instance can be posted, removed and reposted; it clears
     * the pending flag before showing results.
     */
    private final Runnable mShowResultsRunnable = () -> {
        mResultsPending = false;
        showResults();
    };

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Hide the real lesson id from the super class while it is being created
        String trueId = getIntent().getStringExtra("lessonId");
        getIntent().putExtra("lessonId", "0");

        super.onCreate(savedInstanceState);

        // Restored right after the superclass finishes, so every later read of "lessonId" in this
        // class sees the real id.
        getIntent().putExtra("lessonId", trueId);

        // Falls back to DYNAMIC_TEST when the launching intent gives no test type.
        mTestType = VocabularyTestType.fromInt(getIntent().getIntExtra(ARG_TYPE, VocabularyTestType.DYNAMIC_TEST.getValue()));
        mIsMultiplayer = getIntent().getBooleanExtra("test_multiplayer", false);

        // Attaches the lesson id, test type and multiplayer flag to crash reports.
        FirebaseCrashlytics.getInstance().setCustomKey("objectId", trueId);
        FirebaseCrashlytics.getInstance().setCustomKey("data", "testType: " + mTestType + ", Multiplayer: "+ mIsMultiplayer);

        // The listener is registered here, before any vocables are loaded, so a game stop is
        // caught at any point of the test.
        if(mIsMultiplayer){
            // init Multiplayer game
            initMultiplayer();
        }

        // Check if game settings are provided
        Bundle extras = getIntent().getExtras();

        if(extras != null && extras.containsKey("game_settings")) {
            Bundle config = extras.getBundle("game_settings");
            if (config != null) {
                String mode = config.getString("game_mode");
                // A game_settings bundle without a mode is treated as timed; only timed mode sets
                // a timer, using game_time, which Bundle.getInt reads as 0 when absent.
                if (mode == null) mode = "timed";
                if (mode.equals("timed")) {
                    int time = config.getInt("game_time");
                    setTimer(time);
                }
            }
        }

        // Direct path: lesson id and set index still come from the intent, but pll id, course id,
        // flow data and revision mode are left unset, and the user language is used without the
        // per-vocable translation check.
        if(extras != null && extras.containsKey(ARG_VOCABLES)){
            mVocables = (ArrayList<Vocable>) extras.getSerializable(ARG_VOCABLES);
            mLessonId = getIntent().getStringExtra("lessonId");
            mVocabularySetIndex = getIntent().getIntExtra("vocablesetIndex", -1);
            if(mActiveTranslation == null){
                mActiveTranslation = Utils.getUserLanguageCode();
            }
            onVocablesLoaded();
        }else {
            // Otherwise everything is read from the intent and loaded in the background, with the
            // cache flag false so stored scores are not refreshed.
            initVocabActivity(false);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(mResultsPending){
            // Posted rather than called directly so the results appear after onResume has
            // completed.
            timeHandler.post(mShowResultsRunnable);
        }
    }

    @Override
    protected void onPause() {
        // This clears every pending timer callback, including the delayed showResults posted by
        // onTimerComplete. Pending results are posted again by onResume.
        timeHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The shared client outlives this screen, so its game events must not reach it any more.
        if (mMultiplayerClient != null) {
            mMultiplayerClient.removeListener(mMultiplayerListener);
        }
        super.onDestroy();
    }

    /**
     * Only onGameStopped acts; every other event of the shared client is ignored by this screen.
     */
    protected void initMultiplayer(){
        // get the shared multiplayer client
        mMultiplayerClient = ZalvoVoApplication.getInstance().getMultiplayerClient();
        // add listener
        mMultiplayerListener = new LtvMultiplayerClient.MultiplayerEventListener() {

            @Override
            public void onRoomCreated(boolean created, String roomCode) {

            }

            @Override
            public void onPlayerUpdate(String playerId, JSONObject playerData) {

            }

            @Override
            public void onPlayerJoined(String playerId) {

            }

            @Override
            public void onPlayerRemoved(String playerId) {

            }

            @Override
            public void onPlayerScoreUpdate(String playerId, float score) {

            }

            @Override
            public void onPlayerReadiness(String playerId, boolean isReady) {

            }

            @Override
            public void onRoomJoined(String roomCode, Collection<String> players, int state) {

            }

            @Override
            public void onRoomClosed() {

            }

            @Override
            public void onGameLaunched(JSONObject gameLaunchData) {

            }

            @Override
            public void onGameStarted(JSONObject gameLaunchData) {

            }

            @Override
            public void onGameStopped(JSONObject gameStopData) {
                // Navigation and finish are run through runOnUiThread because they touch the
                // activity and its views.
                runOnUiThread(() -> {
                    Navigation.startMultiplayerGameActivity(VocabularyTestActivity.this, true, null);
                    finish();
                });
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onError(int code) {

            }
        };
        mMultiplayerClient.addListener(mMultiplayerListener);
    }

    @Override
    protected void onTimerComplete(){
        super.onTimerComplete();
        // 1. Remove current exercise
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the removal go through even if the timer fires after the
        // activity state was saved.
        transaction.remove(mCurrentFragment);
        transaction.commitAllowingStateLoss();

        // 2. Move timer to center
        float deltaY = (Utils.getWindowHeight(this)-mTimerTextView.getHeight())*0.5f;
        Utils.animateObject(mTimerTextView, "translationY", 0, deltaY, 400, 800, null);
        Utils.animateObject(mTimerTextView, "scaleX", 1f, 4f, 800, 400, null);
        Utils.animateObject(mTimerTextView, "scaleY", 1f, 4f, 800,400, null);

        // 3. Present score
        mResultsPending = true;
        // The flag is set before posting so that a pause during the 4000 ms wait does not lose the
        // results.
        timeHandler.postDelayed(mShowResultsRunnable, 4000);

    }

    /**
     * Both loading paths end here; the hook builds the collection and can be overridden.
     */
    protected void onVocablesLoaded(){
        createExerciseCollection();
    }


    protected void createExerciseCollection(){
        VocabularyTestCollectionFactory factory = new VocabularyTestCollectionFactory();
        List<String> languages = VocabularyManager.getInstance().getLanguagePriorityList();
        // The factory turns the vocables, test type and language priority list into the
        // collection, which onExerciseCollectionLoaded then hands to the superclass flow.
        mExerciseCollection = factory.createVocableTestCollection(mVocables, mTestType, languages);
        onExerciseCollectionLoaded();
    }

    /**
     * Same as initVocabActivity(false): stored vocable scores are not refreshed.
     */
    protected void initVocabActivity(){
        initVocabActivity(false);
    }

    /**
     * Reads the whole lesson context from the intent and starts the loading task with pll id,
     * lesson id, set index and cache flag passed as strings.
     */
    protected void initVocabActivity(boolean ignoreCache){
        mFlowData = getIntent().getParcelableExtra("flow_object");
        mCourseId = getIntent().getStringExtra("courseId");
        mPllId = getIntent().getStringExtra("pllId");
        mLessonId = getIntent().getStringExtra("lessonId");
        mVocabularySetIndex = getIntent().getIntExtra("vocablesetIndex", -1);
        mActiveTranslation = getIntent().getStringExtra("activeLanguage");
        mRevisionMode = getIntent().getIntExtra("mode", 0) == REVISION;

        mTestType = VocabularyTestType.fromInt(getIntent().getIntExtra(ARG_TYPE, VocabularyTestType.DYNAMIC_TEST.getValue()));

        // Load vocables in the background
        new VocabularyInitTask().execute(mPllId, mLessonId, String.valueOf(mVocabularySetIndex), String.valueOf(ignoreCache));
    }

    /**
     * Reports a score of zero to the superclass; this screen records results per vocable instead.
     */
    @Override
    protected float commitResults(){
        return 0f;
    }

    /**
     * Left empty: the collection is built by createExerciseCollection once vocables are loaded.
     */
    @Override
    protected void loadExerciseCollection(){

    }

    @Override
    protected void showResults(){
        // In multiplayer the shared game is stopped and no local results are shown; the listener's
        // onGameStopped handles leaving the screen.
        if(mIsMultiplayer){
            ZalvoVoApplication.getInstance().getMultiplayerClient().stopGame();
            return;
        }

        hideTopbar();


        // Remove any items from the exercise collection that have not been seen
        if(mTestType == VocabularyTestType.ARTICLE_TRAINER){
            // The article trainer keeps only vocables up to the current page: with 20 vocables and
            // mCurrentPage 7, entries are removed from the end until 7 remain.
            while (mVocables.size() > 0 && mVocables.size() > mCurrentPage) {
                mVocables.remove(mVocables.size()-1);
            }
        }

        // Remove the last vocable if it wasn't tested
        if (mVocables.size() > 0){
            // At most one trailing vocable is dropped here, for example 7 becoming 6 when the
            // seventh was never tested.
            Vocable lastVocable = mVocables.get(mVocables.size()-1);
            if(!lastVocable.isTested()){
                mVocables.remove(mVocables.size()-1);
            }
        }

        // Checked after trimming but before scores are stored or a fragment transaction is
        // started.
        if(isFinishing()) return;

        // Collection scores are stored only outside revision mode, with a known set index, and
        // only for quiz, matching and audio quiz tests.
        if(!mRevisionMode && mVocabularySetIndex !=-1){
            switch (mTestType) {
                case QUIZ:
                case MATCHING:
                case AUDIO_QUIZ:
                    VocabularyManager.getInstance().setVocabularyCollectionScoreFromSpacedRepetition(mLessonId, mVocabularySetIndex, mVocables, mTestType);
                    break;
                default:
                    // nothing to do
                    break;
            }
        }

        // The results fragment receives the trimmed list and is added with the tag "big".
        mCurrentFragment = VocabularyResultsFragment.newInstance(mCourseId, mPllId, mLessonId, mVocabularySetIndex, mActiveTranslation, VocabularyResultsFragment.MODE_NEXTCLOSE, mVocables);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_exercise_container, mCurrentFragment, "big");
        transaction.commitAllowingStateLoss();
        // The action bar button is switched to white for the results screen.
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Copies the four keys initVocabActivity reads for loading, so another screen can load the
     * same vocabulary set; course id and mode are not copied, and a null intent is ignored.
     */
    protected void passVocabDataToIntent(Intent intent){
        if(intent != null) {
            intent.putExtra("pllId", mPllId);
            intent.putExtra("lessonId", mLessonId);
            intent.putExtra("vocablesetIndex", mVocabularySetIndex);
            intent.putExtra("activeLanguage", mActiveTranslation);
        }
    }

    @Override
    protected void initExerciseContainerFragment(Exercise exercise){
        super.initExerciseContainerFragment(exercise);
    }

    /**
     * Fields are filled in doInBackground and read in onPostExecute on the UI thread.
     */
    private class VocabularyInitTask extends AsyncTask<String, Void, Void> {

        List<Vocable> vocables;
        List<VocablePracticeSet> vocableSets;

        @Override
        protected Void doInBackground(String... args) {
            String pllId = args[0];
            String lessonId = args[1];
            // Round-trips the set index passed as a string, including -1.
            int vocabularySetIndex = Integer.parseInt(args[2]);

            boolean useVocablecache = Boolean.parseBoolean(args[3]);

            // Revision mode loads repetition vocables and leaves the set list empty; otherwise the
            // populated sets are loaded and flattened into vocables.
            if(mRevisionMode) {
                vocableSets = new ArrayList<>();
                vocables = VocabularyManager.getInstance().getRepetitionVocablesForLesson(pllId, lessonId, vocabularySetIndex);
            }else{
                vocableSets = VocabularyManager.getInstance().getPopulatedLessonVocableSets(pllId, lessonId, vocabularySetIndex);
                vocables = VocabularyManager.getVocablesFromSets(vocableSets);
            }

            // An empty result requests finish, but the method still returns normally and
            // onPostExecute runs with the empty list.
            if(vocables.size() == 0){
                finish();
            }

            // update vocable scores
            if(useVocablecache) {
                // Runs only when ignoreCache was true; the plain initVocabActivity path skips it.
                VocabularyManager.getInstance().updateVocableScores(vocables);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mVocables = vocables;
            mVocableSets = vocableSets;
            if(mActiveTranslation == null){
                mActiveTranslation = Utils.getUserLanguageCode();
            }
            // Checks the requested translation against the loaded vocables before the collection
            // is built.
            setActiveTranslation(mActiveTranslation);

            onVocablesLoaded();
        }
    }

    /**
     * Example: first vocable in "de" with languages {de, fr, en} and a request for "es" gives
     * "en"; with {de, fr} it gives "fr"; with only {de}, or no vocables, the result is null and
     * mActiveTranslation and listeners stay unchanged.
     */
    private void setActiveTranslation(String activeTranslation){
        // Check if current translation is supported
        if(mVocables.size() > 0) {
            Vocable firstVocable = mVocables.get(0);
            String mainLang = firstVocable.getLanguage();
            Set<String> translations = new HashSet<>(firstVocable.getLanguages());
            // The vocable's own language is removed so it can never be picked as the translation.
            translations.remove(mainLang);
            if(!translations.contains(activeTranslation)) {
                // Fallback to English
                activeTranslation = "en";
                if (!translations.contains(activeTranslation)) {
                    if (translations.size() > 0) {
                        // Fallback... just take the first available
                        activeTranslation = translations.toArray()[0].toString();
                    } else {
                        // Nope, not going to present any translations...
                        activeTranslation = null;
                    }
                }
            }
        }else{
            activeTranslation = null;
        }
        if(activeTranslation != null) {
            mActiveTranslation = activeTranslation;
            if(mActiveTranslationView != null){
                mActiveTranslationView.setText(activeTranslation);
            }
            onLanguageChanged(mActiveTranslation);
        }
    }

    /**
     * Called only when setActiveTranslation settles on a non-null language.
     */
    protected void onLanguageChanged(String language){
        // nothing to do here
        // used by subclasses
    }

    @Override
    public void onContainerReady() {
        super.onContainerReady();

        // The article trainer starts the timer automatically for every exercise except the intro,
        // and only once.
        if(mTestType == VocabularyTestType.ARTICLE_TRAINER) {
            if(mCurrentExercise.getExerciseType() != Exercise.ExerciseType.INTRO_ARTICLE_TRAINER && !mTimerActive){
                // Start timer automatically
                startTimer();
            }
        }
    }

    /**
     * This overload carries no outcome, so the current exercise's vocables are marked correct;
     * completing the article trainer intro also reveals the timer.
     */
    @Override
    public void onExerciseCompleted(){
        // update vocable scores
        updateVocablesScores(true);

        if(mTestType == VocabularyTestType.ARTICLE_TRAINER){
            if(mCurrentExercise.getExerciseType() == Exercise.ExerciseType.INTRO_ARTICLE_TRAINER && !mTimerActive){
                // Show the timer
                showTimer();
            }
        }

        super.onExerciseCompleted();
    }

    /**
     * Marks the current exercise's vocables with the reported outcome before the superclass moves
     * on.
     */
    @Override
    public void onExerciseCompleted(boolean correct){
        updateVocablesScores(correct);

        // go on with general exercise completion
        super.onExerciseCompleted(correct);
    }

    @Override
    public void onExerciseCompleted(int correctCount, int totalCount, String answerJson, float score) {
        // Only a full score counts as success: 3 of 4 correct marks every vocable of the exercise
        // as unknown.
        final boolean success = correctCount == totalCount;
        updateVocablesScores(success);

        // go on with general exercise completion
        super.onExerciseCompleted(correctCount, totalCount, answerJson, score);
    }

    /**
     * Scores per answer: only answers flagged as right answers that have a related vocable are
     * counted, known for the first list and unknown for the second.
     */
    @Override
    public void onExerciseCompleted(List<ExerciseAnswer> correctAnswers, List<ExerciseAnswer> wrongAnswers, String jsonMetrics, float timeInSeconds){
        // special method for dynamic exercises with multiple correct and wrong answers

        // Track correct answers
        for(ExerciseAnswer correctAnswer : correctAnswers){
            if(correctAnswer.isRightAnswer()){
                Vocable vocable = correctAnswer.getRelatedVocable();
                if(vocable != null) {
                    VocabularyManager.getInstance().setVocableScore(vocable, true);
                    vocable.setKnown();
                }
            }
        }

        // Track wrong answers
        for(ExerciseAnswer correctAnswer : wrongAnswers){
            if(correctAnswer.isRightAnswer()){
                Vocable vocable = correctAnswer.getRelatedVocable();
                if(vocable != null) {
                    VocabularyManager.getInstance().setVocableScore(vocable, false);
                    vocable.setUnknown();
                }
            }
        }

        super.onExerciseCompleted(correctAnswers, wrongAnswers, jsonMetrics, timeInSeconds);
    }

    /**
     * Gives every right-answer option of the current exercise the same outcome, both in the stored
     * scores and on the vocable itself.
     */
    private void updateVocablesScores(boolean correct){
        // Mark vocables based on exercises
        List<ExerciseAnswer> answers = mCurrentExercise.getAnswers();
        for(ExerciseAnswer answer : answers){
            if(answer.isRightAnswer()){
                Vocable vocable = answer.getRelatedVocable();
                if(vocable != null) {
                    VocabularyManager.getInstance().setVocableScore(vocable, correct);
                    if(correct){
                        vocable.setKnown();
                    }else{
                        vocable.setUnknown();
                    }
                    String topicId = vocable.getVocabularyObjectId();
                    String vocId = vocable.getId();
                    Logging.d(_TAG, "Marked Vocable  " + topicId + ":" + vocId + "   " + (correct ? "is correct" : "is wrong"));
                }
            }
        }
    }

    @Override
    public void confirmUserExit(){

        // On the results screen the user leaves without confirmation; elsewhere a dialog asks
        // first.
        if(mCurrentFragment != null && mCurrentFragment instanceof VocabularyResultsFragment) {
            finish();
        }else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            builder.setMessage(R.string.app_exercises_checkExit)
                    .setTitle(R.string.app_exercises_checkExitTitle)
                    .setNegativeButton(R.string.app_general_cancel, (dialog, id) -> {

                        // Cancelling returns to immersive mode.
                        setImmersiveMode();

                    })

                    .setPositiveButton(R.string.app_general_ok, (dialog, id) -> finish());

            // Create dialog window
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onTryAgainSelected(){
        // Restarts the flow object from its beginning; without flow data the screen just closes.
        FlowData flowData = getIntent().getParcelableExtra("flow_object");
        if(flowData != null){
            // Start from beginning of object
            Navigation.startFlowObjectActivity(this, flowData, true, null);
        }else{
            finish();
        }
    }

    @Override
    public void onBackToOverviewSelected(){
        FlowData flowData = getIntent().getParcelableExtra("flow_object");
        // Continues with the next flow object when there is one; otherwise the screen closes.
        if(flowData != null && flowData.hasNextObject()){
            Navigation.startFlowObjectActivity(this, flowData.nextFlowDataObject(), true, null);
        }else{
            finish();
        }
    }
}
