package com.zalvovo.apps.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.android.volley.toolbox.Volley;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.models.AppConfiguration;
import com.zalvovo.apps.android.models.AppSupportInfo;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.LtvContentManagerDatabaseHelper;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.repo.IUserDevicesRepository;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.exercise.multiplayer.LtvMultiplayerClient;
import com.zalvovo.apps.android.screens.video_detail.VideoProgressDatabaseHandler;
import com.zalvovo.apps.android.tools.LtvFirebaseAnalytics;
import com.zalvovo.apps.android.tools.LtvFirebaseLogging;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.vocabulary.VocabularyDatabaseHandler;
import com.zalvovo.apps.android.vocabulary.VocabularyManager;
import com.zalvovo.apps.android.xml.LtvXmlParserFObjectAppConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.HiltAndroidApp;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The application: holds the app-wide singletons that Hilt injects, sets them up at start, keeps
 * the user's preferences and the app configuration of the CMS (supported versions, onboarding
 * courses, subscriptions).
 */
@HiltAndroidApp
public class ZalvoVoApplication extends Hilt_ZalvoVoApplication {
    private static final String _TAG = "ZalvoVoApplication";

    public static final int APP_VERSION = 1118000;

    static final String PREFERENCES_NAME = "zalvovo_preferences";
    static final String USER_LANGUAGE_KEY = "USER_LANGUAGE";
    static final String VOCAB_LANGUAGES_KEY = "VOCAB_LANGUAGES";
    static final String USER_ACTIVITY_POINTS_KEY = "USER_ACTIVITY_POINTS";
    static final String LATEST_APP_UPDATE_VERSION_KEY = "LATEST_APP_UPDATE_VERSION";
    static final String APP_UPDATE_DEFERRED_UTC_KEY = "APP_UPDATE_DEFERRED_UTC";

    // An update prompt that the user put off is shown again after a day.
    static final long APP_UPDATE_DEFER_MS = 24 * 60 * 60 * 1000L;

    /**
     * Set first thing in onCreate; Kotlin code reads it as ZalvoVoApplication.instance.
     */
    public static ZalvoVoApplication instance;

    @Inject
    ZalvoVoCmsConnection _cmsConnection;
    @Inject
    ZalvoVoContentManager _contentManager;
    @Inject
    IUserDevicesRepository _devicesRepository;
    @Inject
    ExerciseDatabaseHandler exerciseDatabaseHandler;
    @Inject
    VideoProgressDatabaseHandler videoProgressDatabaseHandler;
    @Inject
    TimeTracker _timeTracker;

    private SharedPreferences mPreferences;
    private LtvMultiplayerClient mMultiplayerClient;
    private AppConfiguration mAppConfiguration;
    private EAppUpdateState mAppUpdateState = EAppUpdateState.Current;
    private String mAppUpdateString = "";

    public static ZalvoVoApplication getInstance() {
        return instance;
    }

    public static boolean isDebugRelease() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The server the connection dialog offers when no admin server is set: the app's own.
     */
    public static String defaultTestServerUrl() {
        return instance.getString(R.string.composecms_server_url);
    }

    /**
     * Media that is not downloaded is streamed from the CMS the app is connected to.
     */
    public static String defaultVideoServerStreamingUrl() {
        return instance.getCmsConnection().getServerRoot() + instance.getString(R.string.zalvovo_stream_server_url);
    }

    // The connection dialog prefills no htaccess credentials of its own.
    public static String debugAuthUser() {
        return "";
    }

    public static String debugAuthPass() {
        return "";
    }

    @Override
    public void onCreate() {
        instance = this;
        mPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String userLanguage = mPreferences.getString(USER_LANGUAGE_KEY, "");
        if (!userLanguage.isEmpty()) {
            Utils.setUserLanguageCode(userLanguage);
        }

        // Injection happens in super.onCreate.
        super.onCreate();

        LtvFirebaseLogging.createInstance();
        LtvFirebaseAnalytics.createInstance();

        _cmsConnection.setRequestQueue(Volley.newRequestQueue(this));
        _cmsConnection.usePreferences(mPreferences);
        _cmsConnection.loadPreferences();
        _cmsConnection.setDeviceDetails(_devicesRepository.getInstallationId(), Build.MANUFACTURER + " " + Build.MODEL);

        _timeTracker.usePreferences(mPreferences);

        LicenceManager licenceManager = LicenceManager.getInstance();
        licenceManager.usePreferences(mPreferences);
        licenceManager.loadLicencesFromXml();

        _contentManager.createDataFolders();
        _contentManager.loadPersistentData();
        if (LtvContentManagerDatabaseHelper.getInstance().isMissingObjectStructure()) {
            _contentManager.updateCourseStructures();
        }

        // The vocabulary trainer's translation languages: the user's choices (saved when leaving a
        // vocabulary group), then the device's language, then the app's.
        VocabularyManager vocabularyManager = VocabularyManager.getInstance();
        String vocabLanguages = mPreferences.getString(VOCAB_LANGUAGES_KEY, "");
        vocabularyManager.setUserVocabLanguagePriorityList(vocabLanguages.isEmpty() ? new ArrayList<>() : Arrays.asList(vocabLanguages.split(";")));
        vocabularyManager.setDeviceLanguageList(Collections.singletonList(Utils.getDeviceLanguageCode()));
        vocabularyManager.setAppLanguage(Utils.getUserLanguageCode());

        updateAppConfiguration(null);
    }

    public ZalvoVoCmsConnection getCmsConnection() {
        return _cmsConnection;
    }

    public ZalvoVoContentManager getContentManager() {
        return _contentManager;
    }

    public TimeTracker getTimeTracker() {
        return _timeTracker;
    }

    public IUserDevicesRepository getDevicesRepository() {
        return _devicesRepository;
    }

    /**
     * The game server's address is the resource setting multiplayer_server_url.
     */
    public LtvMultiplayerClient getMultiplayerClient() {
        if (mMultiplayerClient == null) {
            mMultiplayerClient = new LtvMultiplayerClient(getString(R.string.multiplayer_server_url), null);
        }
        return mMultiplayerClient;
    }

    /**
     * Loads the app configuration of the CMS (the "appSettings" system object, kept for an hour)
     * and applies it: onboarding courses per language and level, premium products, subscriptions,
     * the default course order and whether this app version and OS are still supported.
     */
    public void updateAppConfiguration(final ComposeCmsConnectionListener listener) {
        _contentManager.fetchSystemObject("appSettings", new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                AppConfiguration configuration = LtvXmlParserFObjectAppConfiguration.getAppConfiguration(result);
                if (configuration != null) {
                    applyAppConfiguration(configuration);
                }
                ComposeCmsConnectionListener.deliverSuccess(listener, id, result);
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                Logging.d(_TAG, "App configuration not loaded: " + errorCode + " " + message);
                ComposeCmsConnectionListener.deliverError(listener, id, errorCode, message);
            }
        });
    }

    void applyAppConfiguration(AppConfiguration configuration) {
        mAppConfiguration = configuration;
        Utils.setLanguageNiveauCourseInfo(configuration.getLanguageNiveauCourseInfoMap());
        LicenceManager licenceManager = LicenceManager.getInstance();
        licenceManager.setPremiumProductIds(configuration.getPremiumSubscriptionProductIds());
        licenceManager.setNonAndroidPremiumProductIds(configuration.getNonAndroidPremiumSubscriptionProductIds());
        licenceManager.setActiveIapSubscriptionSkus(configuration.getActiveSubscriptionSkus());
        licenceManager.setDefaultCourseOrder(configuration.getDefaultCourseOrder());

        AppSupportInfo supportInfo = configuration.findSupportInfoFor(APP_VERSION, Build.VERSION.SDK_INT);
        float androidVersion = AppConfiguration.Companion.versionCodeToAndroidVersion(Build.VERSION.SDK_INT);
        if (androidVersion < supportInfo.getMinOS()) {
            mAppUpdateState = EAppUpdateState.OSUnsupported;
            mAppUpdateString = getString(R.string.app_update_osUnsupported);
        } else if (APP_VERSION < supportInfo.getMinVersion()) {
            mAppUpdateState = EAppUpdateState.VersionUnsupported;
            mAppUpdateString = getString(R.string.app_update_versionUnsupported);
        } else if (supportInfo.getEndOsSupportUtcMs() > System.currentTimeMillis()) {
            mAppUpdateState = EAppUpdateState.OSSupportToExpire;
            mAppUpdateString = getString(R.string.app_update_osSupportToExpire);
        } else {
            mAppUpdateState = EAppUpdateState.Current;
            mAppUpdateString = "";
        }
    }

    public AppConfiguration getAppConfiguration() {
        return mAppConfiguration;
    }

    public EAppUpdateState getAppUpdateState() {
        return mAppUpdateState;
    }

    public String getAppUpdateString() {
        return mAppUpdateString;
    }

    /**
     * The Play store's prompt for a newer version shows once per version, unless the user put it
     * off, then again a day later.
     */
    public boolean appUpdatePromptShouldBeDisplayed(int availableVersionCode) {
        if (availableVersionCode > mPreferences.getInt(LATEST_APP_UPDATE_VERSION_KEY, 0)) {
            return true;
        }
        long deferredAt = mPreferences.getLong(APP_UPDATE_DEFERRED_UTC_KEY, 0);
        return deferredAt > 0 && System.currentTimeMillis() - deferredAt > APP_UPDATE_DEFER_MS;
    }

    public void setLatestAppUpdateVersion(int versionCode) {
        mPreferences.edit().putInt(LATEST_APP_UPDATE_VERSION_KEY, versionCode).remove(APP_UPDATE_DEFERRED_UTC_KEY).apply();
    }

    public void deferAppUpdatePrompt() {
        mPreferences.edit().putLong(APP_UPDATE_DEFERRED_UTC_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Stores the UI language and sends it to the CMS from now on.
     */
    public void setUserLanguage(String languageCode) {
        if (mPreferences != null) {
            mPreferences.edit().putString(USER_LANGUAGE_KEY, languageCode).apply();
        }
        if (_cmsConnection != null) {
            _cmsConnection.setPlatformLanguage(languageCode);
        }
        VocabularyManager.getInstance().setAppLanguage(languageCode);
    }

    /**
     * True once the user picked a UI language (the first start asks for it).
     */
    public boolean hasUserLanguage() {
        return !mPreferences.getString(USER_LANGUAGE_KEY, "").isEmpty();
    }

    public void saveVocabLanguages(List<String> languages) {
        mPreferences.edit().putString(VOCAB_LANGUAGES_KEY, String.join(";", languages)).apply();
    }

    public void setUserActivityPoints(long points) {
        mPreferences.edit().putLong(USER_ACTIVITY_POINTS_KEY, points).apply();
    }

    public int getIntPreference(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void incrementIntPreference(String key) {
        mPreferences.edit().putInt(key, mPreferences.getInt(key, 0) + 1).apply();
    }

    public void removeIntPreference(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void logoutUser() {
        logoutUser(true, null);
    }

    /**
     * Ends the user's session and forgets the account: stored credentials, JWT, licences and the
     * time log. With clearUserData the learning data on the device goes too (downloaded content,
     * scores, vocabulary and video progress), as the next user of the device must not see it.
     * done runs afterwards, on the calling thread.
     */
    public void logoutUser(boolean clearUserData, Function0<Unit> done) {
        Logging.d(_TAG, "Logging out user, clearing data: " + clearUserData);
        _cmsConnection.reset();
        LicenceManager.getInstance().reset();
        _timeTracker.reset();
        if (mMultiplayerClient != null) {
            mMultiplayerClient.disconnect();
            mMultiplayerClient = null;
        }
        if (clearUserData) {
            _contentManager.clearAllContent();
            exerciseDatabaseHandler.clearDatabase();
            videoProgressDatabaseHandler.clearDatabase();
            VocabularyDatabaseHandler.getInstance(this).clearDatabase();
        }
        if (done != null) {
            done.invoke();
        }
    }
}
