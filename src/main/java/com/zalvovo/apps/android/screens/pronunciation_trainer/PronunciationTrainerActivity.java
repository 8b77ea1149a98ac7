/*
 * Records a spoken phrase while the user holds a button, lets them play it back, and uploads the
 * file with language, gender and phrase id to the CMS connection for pronunciation feedback. The
 * returned XML colours each word of the sample sentence and fills a result list, and it can supply
 * per-term video URLs shown in a WebView overlay. One recording path in mFileName is shared by the
 * recorder, the player, the upload and the result adapter, so each new recording overwrites the
 * last. The inner RecordButton drives the record-then-play flow, and the activity methods switch
 * panels between recording, analysing and results. A sample recording of the phrase is streamed
 * from a URL built from the checked dialect and gender radio buttons.
 */
package com.zalvovo.apps.android.screens.pronunciation_trainer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.audio_player.AudioPlayerView;
import com.zalvovo.apps.android.models.PronunciationTrainerResult;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.xml.LtvXmlParserPronunciationTrainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PronunciationTrainerActivity extends LtvBaseActivityWithToolbar {

    /**
     * Minimum hold in milliseconds. A shorter press leaves the recording running and
     * mStartTouchTime set, so the next ACTION_DOWN is ignored and the next release, measured from
     * the first press, stops it. For example, a 200 ms tap followed by a release 3 s later stops
     * the recording at 3000 ms.
     */
    private static final int TOUCH_MIN_THRESHOLD = 500; //ms

    private static final String DEFAULT_LANGUAGE = "en";
    private static final String DEFAULT_GENDER = "male";
    /**
     * Key of the sentence shown by updateUI, and, through mPhraseId, the file name of the sample
     * mp3 and the phrase id sent with the upload.
     */
    private static final String DEFAULT_PHRASE_ID = "155";
    /**
     * Pipe-separated list of phonemes being tested; updatePhraseFromResults splits it on "|".
     */
    private static final String DEFAULT_TESTED_PHONEMES = "w|v";

    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Static, so one value is shared by every instance of the activity; onCreate sets it to a
     * fixed file in the external cache directory.
     */
    private static String mFileName = null;

    private RecordButton mRecordButton = null;
    private MediaRecorder mRecorder = null;

    /* Playing back audio for ANALYSE funtional */
    private android.media.MediaPlayer mPlayer = null;

    /* Playing back audio for SAMPLE */
    private AudioPlayerView mSamplePlayerView = null;
    private TextView mSampleView = null;

    private ImageView mActionButton;

    /**
     * Index-aligned with mDialects: the checked button at index i selects mDialects.get(i) in
     * updateSamplePlayer.
     */
    private final List<RadioButton> mDialectViews = new ArrayList<>();
    private final View mDialectHighlight = null;

    /**
     * Fallback colours that onCreate replaces with resource colours; setColors can override them
     * again.
     */
    int mColorCorrect = Color.GREEN;
    int mColorWrongUntested = Color.YELLOW;
    int mColorWrongTested = Color.RED;

    private final int mCurrentDialectIndex = 0;
    private final List<String> mDialects = new ArrayList<>();

    /**
     * Written only in onRequestPermissionsResult; a false value there finishes the activity.
     */
    private boolean permissionToRecordAccepted = false;
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Maps a term to a video file name taken from the feedback XML; it stays null until the first
     * successful response and is read by showVideo.
     */
    Map<String, String> mSampaExamples;


    /**
     * Two-phase touch handler: while mHasRecording is false a press records, and once a recording
     * exists each press toggles playback of that file.
     */
    public class RecordButton implements View.OnTouchListener {
        ImageView mImageView;

        boolean mStartRecording = true;
        boolean mStartPlaying = true;
        boolean mHasRecording = false;

        /**
         * System.nanoTime() of the press that started the current recording; 0 means no recording
         * press is pending.
         */
        long mStartTouchTime = 0;

        public RecordButton(ImageView view) {
            mImageView = view;
            mImageView.setOnTouchListener(this);
            reset();
        }

        /**
         * Returns to the record phase. mStartPlaying false means playback is running, so only then
         * is the player released.
         */
        public void reset() {
            mImageView.setImageResource(R.drawable.btn_pron_trainer_idle);
            mHasRecording = false;
            if (!mStartPlaying) stopPlaying();
            mStartPlaying = true;
        }

        public void setVisibility(int visibility) {
            if (mImageView != null) mImageView.setVisibility(visibility);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!mHasRecording) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mStartTouchTime == 0) {
                            mImageView.setImageResource(R.drawable.btn_pron_trainer_pressed);
                            mStartTouchTime = System.nanoTime();
                            startRecording();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        long currentTime = System.nanoTime();
                        // Nanoseconds to milliseconds, e.g. 750,000,000 ns / 1,000,000 = 750 ms,
                        // which exceeds the 500 ms threshold.
                        long timeDiff = (currentTime - mStartTouchTime) / 1000000;

                        if (timeDiff > TOUCH_MIN_THRESHOLD) { // Touch down for some time, dont reverse directly

                            // Stop recording
                            stopRecording();

                            mImageView.setImageResource(R.drawable.btn_pron_trainer_disabled_button);

                            findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_rerecord).setVisibility(View.VISIBLE);
                            // From now on presses go to the playback branch until reset() is
                            // called.
                            mHasRecording = true;

                            // Cleared so that the record branch accepts a fresh press after
                            // reset().
                            mStartTouchTime = 0;
                        }
                        break;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // mStartPlaying true means nothing is playing. Because it only flips here
                        // and in reset(), a press after playback has ended on its own releases the
                        // player instead of replaying it.
                        if (mStartPlaying) {
                            startPlaying();
                            // startPlaying leaves mPlayer null after an IOException; breaking here
                            // skips the toggle so the next press tries again.
                            if (mPlayer == null) break;
                            mImageView.setImageResource(R.drawable.btn_pron_trainer_playing);
                        } else {
                            mImageView.setImageResource(R.drawable.btn_pron_trainer_disabled_button);
                            stopPlaying();
                        }
                        mStartPlaying = !mStartPlaying;
                        break;
                }
            }


            // Returning true consumes ACTION_DOWN, which is what lets this listener receive the
            // matching ACTION_UP.
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // An empty grantResults, as when the request is interrupted, counts as denied. Any
                // other request code leaves the flag unchanged, and a false flag still finishes
                // the activity below.
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        if (!permissionToRecordAccepted) finish();

    }

    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Creates a new player on every call and prepares it synchronously from mFileName. On
     * IOException it releases the player and sets mPlayer to null, which onTouch checks.
     */
    private void startPlaying() {
        mPlayer = new android.media.MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Logging.e(LOG_TAG, "prepare() failed");
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
    }

    /**
     * Records from the microphone as AAC in MPEG-4 at 16 kHz and 64 kbit/s, overwriting mFileName.
     * MediaRecorder needs the source set before the output format, and the format set before the
     * encoder and prepare(), so these calls must keep this order. If prepare fails, the method
     * returns with mRecorder null and no recording started.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mRecorder.setAudioSamplingRate(16000);
        mRecorder.setAudioEncodingBitRate(64000);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Logging.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    /**
     * MediaRecorder.stop() throws a RuntimeException when no valid audio was captured. That
     * exception is logged here, and the recorder is still released afterwards.
     */
    private void stopRecording() {
        try {
            mRecorder.stop();
        }catch (Exception e)
        {
            Logging.recordException(e);
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }


    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    @Override
    public void onCreate(Bundle icicle) {
        // The locale is updated before the layout is inflated so that strings are resolved in the
        // chosen language.
        super.onCreate(icicle);

        Utils.updateLocale(this);

        setContentView(R.layout.activity_pronunciation_trainer);

        initToolbarAndActionbar();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.dark_grey));

        // Record to the external cache directory
        mFileName = getExternalCacheDir().getAbsolutePath();
        mFileName += "/audiorecordtest.mp4";

        // The grant arrives asynchronously in onRequestPermissionsResult; setup continues
        // meanwhile.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);

        mRecordButton = new RecordButton((ImageView) findViewById((R.id.iv_action_button)));

        mSamplePlayerView = (AudioPlayerView) findViewById((R.id.apv_content));

        mSampleView = (TextView) findViewById(R.id.tv_sample);

        mResultListView = (ListView) findViewById(R.id.lv_results);

        mVideoWebView = (WebView) findViewById(R.id.wv_video);

        findViewById(R.id.btn_send).setOnClickListener((View v) -> onSendData());
        findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_rerecord).setOnClickListener((View v) -> onReRecord());
        findViewById(R.id.btn_rerecord).setVisibility(View.INVISIBLE);

        // Both calls need mSampleView and mSamplePlayerView, so they must follow the findViewById
        // lookups above.
        initSampleSelectors();
        updateUI();

        // Set after updateUI; these colours are first read in showResults and
        // updatePhraseFromResults.
        mColorCorrect = ContextCompat.getColor(this, R.color.medium_green);
        mColorWrongUntested = ContextCompat.getColor(this, R.color.dark_grey);
        mColorWrongTested = ContextCompat.getColor(this, R.color.medium_red);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Hides send and re-record and returns the button to the record phase; the next recording
     * overwrites the same file.
     */
    public void onReRecord() {
        findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_rerecord).setVisibility(View.INVISIBLE);
        mRecordButton.reset();
    }

    public void onSendData() {
        ZalvoVoApplication app = ZalvoVoApplication.getInstance();
        ZalvoVoCmsConnection connection = app.getCmsConnection();

        findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
        findViewById(R.id.apv_analysing).setVisibility(View.VISIBLE);

        String locale = mLanguage;
        // "en" becomes "en-US" for the request; every other language code is sent unchanged.
        if (mLanguage.equals("en")) locale = "en-US"; // TODO: centralize this endig for the webservice ???

        // Reset the phrase to plain text without result colouring
        String phrase = mSampleView.getText().toString();
        mSampleView.setText(phrase);

        findViewById(R.id.continue_panel).setVisibility(View.INVISIBLE);

        connection.requestPronunciationTrainerFeedback(locale, mGender, mPhraseId, mFileName, new ComposeCmsConnectionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String recordType, String xmlString) {

                // Drops anything before the XML declaration, e.g. "xx<?xml ..." becomes "<?xml
                // ..."; if no declaration is found the string is left unchanged.
                int i = xmlString.indexOf("<?xml");
                if (i != -1) xmlString = xmlString.substring(i);

                mResult = LtvXmlParserPronunciationTrainer.getPronunciationTrainerResult(xmlString);
                mSampaExamples = LtvXmlParserPronunciationTrainer.getSampaExamples(xmlString, mLanguage, "hard");

                findViewById(R.id.continue_panel).setVisibility(View.VISIBLE);
                showResults(true);
            }

            @Override
            public void onError(String recordType, int rc, String error) {
                // On failure the result panel is still shown, but the list keeps whatever adapter
                // it had before.
                showResults(false);
            }
        });
    }

    PronunciationTrainerResult mResult;
    ListView mResultListView;
    PronunciationResultListAdapter mAdapter;

    /**
     * Only a successful result rebuilds the coloured phrase and the adapter. Both outcomes then
     * switch to the result layout and hide the analysing indicator.
     */
    public void showResults(boolean success) {

        if (success) {
            updatePhraseFromResults();
            mAdapter = new PronunciationResultListAdapter(this, mResult, mTestPhoneme, mFileName, mSampaExamples);
            mAdapter.setColors(mColorCorrect, mColorWrongUntested, mColorWrongTested);

            mResultListView.setAdapter(mAdapter);
        }


        findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_rerecord).setVisibility(View.INVISIBLE);

        findViewById(R.id.continue_panel).setVisibility(View.VISIBLE);
        mResultListView.setVisibility(View.VISIBLE);
        mRecordButton.setVisibility(View.INVISIBLE);

        findViewById(R.id.apv_analysing).setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showResults and puts the record button back into its idle record phase.
     */
    public void hideResults() {
        findViewById(R.id.continue_panel).setVisibility(View.INVISIBLE);
        mResultListView.setVisibility(View.INVISIBLE);
        mRecordButton.setVisibility(View.VISIBLE);
        mRecordButton.reset();
    }

    /**
     * Rebuilds the sample sentence from the result words, adding spacing, restoring the sentence's
     * capitalisation and colouring each word by its error state.
     */
    public void updatePhraseFromResults() {
        if (mResult == null) return;

        List<PronunciationTrainerResult.Word> words = mResult.getWords();

        if (words == null) return;

        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        int wordCounter = 0;
        for (PronunciationTrainerResult.Word word : words) {
            String wordStr = word.getText();

            // Adds a space before every word after the first, except words that begin with "!",
            // ".", "?" or "'". For example, "don" followed by "'t" joins as "don't", and "Hello"
            // "world" "!" gives "Hello world!".
            if (wordCounter > 0 && wordStr.length() > 0) {
                String beginChar = wordStr.substring(0, 1);

                switch (beginChar) {
                    case "!":
                    case ".":
                    case "?":
                    case "'":
                        break;
                    default:
                        spanStr.append(" ");
                }
            } else if (wordCounter == 0) {
                String sampleStr = mSampleView.getText().toString();

                // A lone U+FEFF word is skipped. The continue also skips the wordCounter
                // increment, so the next word is treated as the first.
                if (wordStr.length() == 1) {
                    char[] chars = new char[1];
                    wordStr.getChars(0, 1, chars, 0);
                    if (chars[0] == '\uFEFF') // TODO: HACK!!! How to find out that the charachter was the BOM (Byte order mark) and not some ISO-something character??? A CHARSet config on the request or on the XML server output would be nice.
                        continue;
                }

                // If the sample's first character equals its upper-case form, it replaces the
                // word's first character; e.g. sample "Very good" and word "very" give "Very". Any
                // character without case also passes this test.
                if (sampleStr.length() > 0 && wordStr.length() > 0) {
                    String beginStr = sampleStr.substring(0, 1);
                    if (beginStr.equals(beginStr.toUpperCase())) {
                        wordStr = beginStr + wordStr.substring(1);
                    }

                }

            }

            // Start offset of this word, so each span covers only the text just appended.
            int start = spanStr.length();
            spanStr.append(wordStr);

            // This branch is checked before hasError(), so a word with a tested-phoneme error
            // gets the tested colour plus bold, not the untested colour. The default "w|v" splits
            // into ["w", "v"].
            if (word.hasError(mTestPhoneme.split("\\|"))) {
                spanStr.setSpan(new ForegroundColorSpan(mColorWrongTested), start, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), start, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (word.hasError()) {
                spanStr.setSpan(new ForegroundColorSpan(mColorWrongUntested), start, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanStr.setSpan(new ForegroundColorSpan(mColorCorrect), start, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wordCounter++;
        }

        mSampleView.setText(spanStr);
    }

    /**
     * Holds the phrase-id-to-sentence map that updateUI loaded most recently.
     */
    Map<String, String> mSentenceMap = new HashMap<>();
    String mLanguage = DEFAULT_LANGUAGE;
    String mGender = DEFAULT_GENDER;
    String mPhraseId = DEFAULT_PHRASE_ID;
    String mTestPhoneme = DEFAULT_TESTED_PHONEMES;

    /**
     * Reloads the sentences for mLanguage and shows the DEFAULT_PHRASE_ID entry as plain text,
     * which also clears any result colouring.
     */
    public void updateUI() {

        Map<String, String> sentences = readLanguageFile(getBaseContext(), mLanguage);

        String sentence = sentences.get(DEFAULT_PHRASE_ID);

        mSentenceMap = sentences;
        mSampleView.setText(sentence);
    }

    /**
     * Parses the raw resource sv_content for the given language; on IOException the stack trace is
     * printed and an empty map is returned.
     */
    public static Map<String, String> readLanguageFile(Context context, String language) {
        Map<String, String> sentence_map = new HashMap<>();

        Resources resources = context.getResources();
        InputStream inputStream;

        try {
            inputStream = resources.openRawResource(R.raw.sv_content);
            sentence_map = LtvXmlParserPronunciationTrainer.getSampleSentences(inputStream, language);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return sentence_map;
    }

    /**
     * Each call appends to mDialectViews and mDialects, so it must run only once; onCreate is its
     * only caller. For an unlisted language a single empty dialect code is used and the second
     * button is hidden.
     */
    private void initSampleSelectors() {

        mDialectViews.add((RadioButton) findViewById(R.id.chk_dialect1));
        mDialectViews.add((RadioButton) findViewById(R.id.chk_dialect2));

        switch (mLanguage) {
            case "en":
                mDialectViews.get(0).setText(getString(R.string.app_pronunciationTrainer_dialectUS));
                mDialectViews.get(1).setText(getString(R.string.app_pronunciationTrainer_dialectUK));

                mDialects.add("en-US");
                mDialects.add("en-GB");
                break;
            case "de":
                mDialectViews.get(0).setText(getString(R.string.app_pronunciationTrainer_dialectUS));
                mDialectViews.get(1).setText(getString(R.string.app_pronunciationTrainer_dialectUK));

                mDialects.add("en-US");
                mDialects.add("en-GB");
                break;
            default:
                mDialectViews.get(0).setText("");
                mDialectViews.get(1).setVisibility(View.INVISIBLE);

                mDialects.add("");

        }

        ((RadioGroup) findViewById(R.id.rg_select_gender)).setOnCheckedChangeListener((RadioGroup radioGroup, int i) -> {
            updateSamplePlayer();
        });

        ((RadioGroup) findViewById(R.id.rg_select_dialect)).setOnCheckedChangeListener((RadioGroup radioGroup, int i) -> {
            updateSamplePlayer();
        });

        updateSamplePlayer();
    }

    /**
     * Takes the first checked dialect button and uses "female" only when chk_female is checked,
     * otherwise "male". If no dialect is checked, dialect_str stays "" and the URL becomes baseUrl
     * + "/male/155.mp3".
     */
    private void updateSamplePlayer() {
        String dialect_str = "", gender_str = "male";

        for (int i = 0; i < mDialectViews.size(); i++) {
            if (mDialectViews.get(i).isChecked()) {
                dialect_str = mDialects.get(i);
                break;
            }
        }

        RadioButton fbtn = findViewById(R.id.chk_female);

        if (fbtn.isChecked()) gender_str = "female";

        Resources res = getResources();
        String baseUrl = res.getString(R.string.composecms_server_url) + res.getString(R.string.zalvovo_speechverification_assets_path);

        // e.g. <baseUrl>en-US/female/155.mp3
        String urlStr = baseUrl + dialect_str + "/" + gender_str + "/" + mPhraseId + ".mp3";
        mSamplePlayerView.setSource(urlStr);
    }


    /**
     * Leaves the result view and reloads the plain sentence for another attempt.
     */
    public void onRedoClick(View v) {
        hideResults();
        updateUI();
    }

    public void onContinueClick(View v) {
        finish();
    }

    WebView mVideoWebView;

    /**
     * Looks the term up in mSampaExamples and does nothing for a missing or empty entry. Otherwise
     * the value is placed between a fixed streaming prefix and an HLS playlist suffix, loaded into
     * the WebView, and the overlay is shown.
     */
    public void showVideo(String term) {
        String videoUrl = mSampaExamples.get(term);
        if (videoUrl == null || videoUrl.equals("")) return;

        final String zalvoVoStreamingUrlPrefix = "https://media.example/vod/_definst_/mp4:cms_live/100/video/", zalvoVoStreamingUrlSuffix = ".mp4/playlist.m3u8";
        String videoFileName = videoUrl;

        String playableUrl = zalvoVoStreamingUrlPrefix + videoFileName + zalvoVoStreamingUrlSuffix;

        mVideoWebView.loadUrl(playableUrl);
        View videoOverlayView = findViewById(R.id.fl_video_overlay);
        videoOverlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads an empty URL in place of the stream while hiding the overlay.
     */
    public void hideVideo() {
        View videoOverlayView = findViewById(R.id.fl_video_overlay);
        videoOverlayView.setVisibility(View.GONE);
        mVideoWebView.loadUrl("");
    }

    public void onCloseVideoOverlay(View v) {
        hideVideo();
    }

    /**
     * New colours apply only to spans and adapters built afterwards; text already coloured keeps
     * its spans.
     */
    public void setColors(int color_correct, int color_untested, int color_tested) {
        mColorCorrect = color_correct;
        mColorWrongUntested = color_untested;
        mColorWrongTested = color_tested;
    }
}
