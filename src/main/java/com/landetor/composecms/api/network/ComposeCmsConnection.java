/*
 * Runs a one-at-a-time queue of CMS requests over Volley and the platform DownloadManager, and
 * tracks session and login state from JWTs the server returns in response headers. Public request
 * methods build a request, insert it into mCmsRequestQueue by priority and call
 * processRequestQueue, which submits only the head and waits while its result is pending. Success
 * and error callbacks funnel into onRequestSuccess or onRequestFail, which remove or keep the
 * head, notify its listener and continue with the next entry. File downloads are polled on
 * background threads and finished by a completion BroadcastReceiver. Credentials, redirect and
 * token persist in SharedPreferences.
 */
package com.landetor.composecms.api.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landetor.composecms.api.ComposeCmsXmlParser;
import com.landetor.composecms.api.model.ComposeCmsUserData;
import com.landetor.composecms.api.model.MandatorInfo;
import com.landetor.composecms.api.model.UserLoginInfo;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeCmsRequest;
import com.landetor.composecms.api.network.requests.DispatcherRequest;
import com.landetor.composecms.api.network.requests.DownloadRequest;
import com.landetor.composecms.api.network.requests.ErrorRequest;
import com.landetor.composecms.api.network.requests.GetRequest;
import com.landetor.composecms.api.network.requests.LoginRequest;
import com.landetor.composecms.api.network.requests.RequestPasswordRequest;
import com.landetor.composecms.api.network.requests.SessionRequest;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParserPLogin;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers must call setRequestQueue before any request can be submitted, because
 * processRequestQueue does nothing while the Volley queue is null. usePreferences followed by
 * loadPreferences restores saved credentials, redirect and token.
 */
public class ComposeCmsConnection {

    public static final int CMS_ERROR_SUCCESS = 220001;
    /**
     * HTTP status codes that processVolleyErrorResponse passes on to onRequestFail unchanged as
     * the error code.
     */
    public static final int ERROR_FILE_NOT_FOUND = 404;
    public static final int ERROR_SERVER_ERROR = 500;
    public static final int ERROR_AUTH_REQUIRED = 403;

    // General error codes applicable to all user events
    // User errors
    public static final int ERROR_SESSION_EXPIRED = 100001;
    /**
     * For this code onRequestFail drops only the failing request and leaves login-dependent
     * requests queued.
     */
    public static final int ERROR_ACCESS_DENIED = 100002;
    public static final int ERROR_ACCOUNT_INACTIVE = 100003;
    // Misc errors
    public static final int ERROR_REQUEST_FAILED = 100004;

    // Network error codes
    public static final int ERROR_UNDEFINED = 0;
    /**
     * Also the code every request receives when clearRequestQueue(true) flushes it, and the code
     * used when a stalled download times out in the progress handler.
     */
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_UNKNOWN_HOST = 2;
    /**
     * onRequestFail keeps a request failing with this code at the head, so processRequestQueue
     * submits it again.
     */
    public static final int ERROR_EMPTY_FILE = 3;
    /**
     * onRequestFail drops only the failing request and continues with the rest of the queue.
     */
    public static final int ERROR_NON_FATAL = 4;
    /**
     * Raised for a login redirect whose scheme is not http or https; onRequestFail handles it like
     * ERROR_UNDEFINED.
     */
    public static final int ERROR_INVALID_SCHEME = 5;

    public static final int ERROR_REGISTER_ = 100003;

    /**
     * Keys in the SharedPreferences given to usePreferences. savePreferences writes only some of
     * them, and clearPreferences removes each of them except CREDENTIALS_PREFERENCE_KEY.
     */
    public static final String CREDENTIALS_PREFERENCE_KEY = "CMS_CREDENTIALS";
    public static final String USERNAME_PREFERENCE_KEY_LEGACY = "CMS_USERNAME";
    public static final String PASSWORD_PREFERENCE_KEY_LEGACY = "CMS_PASSWORD";
    public static final String REDIRECT_URL_KEY = "REDIRECT_URL";
    public static final String JWT_KEY = "LAST_JWT";
    public static final String REQUIRES_LOGIN_KEY = "REQUIRES_USER_LOGIN";
    public static final String USER_IDENTIFIER_KEY = "USER_IDENTIFIER_KEY";
    public static final String ADMIN_MODE_KEY = "ADMIN_MODE";
    public static final String HTACCESS_USER_KEY = "HTA_USER";
    public static final String HTACCESS_PASS_KEY = "HTA_PASS";

    private static final String _TAG = "ComposeCmsConnection";


    /**
     * Server error codes carried by ComposeCmsVolleyError. onRequestFail gives E_LOGIN_FAILED and
     * E_LOGIN_NOT_ACTIVE their own branch, and the login and password error listeners read
     * mandators for E_MORE_THAN_ONE_ACCOUNT.
     */
    public static final int E_LOGIN_DATA_INCOMPLETE = 730001;
    public static final int E_LOGIN_FAILED = 730002;
    public static final int E_LOGIN_NOT_ACTIVE = 730003;
    public static final int E_LOGIN_SESSION_INVALID = 730004;
    public static final int E_SENDING_EMAIL = 730005;
    public static final int E_REQUESTPW_DATA_INCOMPLETE = 730006;
    public static final int E_REQUESTPW_FAILED = 730007;
    public static final int E_EMAIL_NOT_FOUND = 730008;
    public static final int E_LOGIN_ALREADY_ACTIVATED = 730009;
    public static final int E_PPV_QUOTA_EXCEEDED = 730010;
    public static final int E_LOGIN_TEMP_NOT_ACTIVE = 730011;
    public static final int E_MORE_THAN_ONE_ACCOUNT = 730012;
    public static final int E_LOGIN_UNEXPECTED_CLIENT_CHANGE = 730016;

    /**
     * Values of mConnectionMode; setJwt picks one from the remote-login claim of a user token.
     */
    public static final int CMS_MODE_NORMAL = 0;
    public static final int CMS_MODE_REMOTE_LOGIN = 1;

    /**
     * Values of mCurrentServerState. hasSession is true for every state except CMS_UNCONNECTED,
     * and isLoggedIn only for CMS_USER_SESSION.
     */
    public static final int CMS_UNCONNECTED = 0;
    public static final int CMS_ANONYMOUS_SESSION = 1;
    public static final int CMS_USER_SESSION = 2;
    public static final int CMS_REQUIRES_NEW_USER_SESSION = 3;  // means user has expired but has a Client Identifier stored on device

    /**
     * Copied once from ComposeCmsConnectionParams; mServerUrl is used by getServerRoot only while
     * no redirect is set.
     */
    protected String mServerUrl;
    protected String mCustomerId;
    protected String mAffiliateName;
    protected String mAppKey;
    protected String mDevice;
    protected String mPlatformLanguageCode;
    /**
     * Set by setDeviceDetails and read when a LoginRequest is built; null until then.
     */
    protected String mInstallationId;
    protected String mDeviceName;

    /**
     * Null until usePreferences is called, and while null every preference method does nothing.
     */
    protected SharedPreferences mPreferences;

    protected long mLastServerTimeStamp;
    protected long mDeviceTimestampDiff;
    // Common HTTP headers added to every request
    protected Map<String, String> mCommonHeaders;
    /**
     * Basic-auth credentials. setServerAuthorization keeps the Authorization header in step with
     * them, and savePreferences persists them only in admin mode.
     */
    protected String mHtaccessUsername;
    protected String mHtAccessPassword;
    /**
     * mUsername is persisted by savePreferences; mPassword stays in memory only and is cleared by
     * invalidateLoginCredentials.
     */
    protected String mUsername;
    protected String mPassword;
    protected boolean mAdminMode = false;
    /**
     * Server root that replaces mServerUrl in getServerRoot when non-empty; setSiteRedirect stores
     * it without a trailing slash.
     */
    protected String mRedirect;
    protected int mConnectionMode = CMS_MODE_NORMAL;
    /**
     * Current token; setJwt keeps the Authorisation header and mCurrentServerState in step with
     * it.
     */
    protected String mJWT;
    /**
     * Client identifier returned by a successful login and sent with the next one. An empty string
     * means none, which setJwt, requiresNewUserSession and isConflictingClientId test with
     * isEmpty.
     */
    protected String mClientIdentifier = "";
    protected String mSessionId;
    protected ComposeCmsUserData mUserData;
    /**
     * Replaced from the error response when the server answers a login or password request with
     * E_MORE_THAN_ONE_ACCOUNT.
     */
    protected List<MandatorInfo> mMandators = new ArrayList<>();

    // Queue managements items
    protected final List<ComposeCmsRequest> mCmsRequestQueue;    // Queue of CMS requests
    /**
     * Changed by setJwt, the session and login callbacks, the request error listeners and
     * onRequestFail; processRequestQueue reads it to decide what the head needs first.
     */
    protected int mCurrentServerState = CMS_UNCONNECTED;

    /**
     * Set by setRequestQueue. While null, processRequestQueue and both health checks do nothing;
     * stopPendingDownloads cancels every request in it.
     */
    protected RequestQueue mVolleyRequestQueue;      // The actual underlying Volley queue

    /**
     * Downloads in flight, keyed by the id DownloadManager.enqueue returned. Entries are added in
     * submitNetworkRequest and removed on success or by stopPendingDownloads.
     */
    DownloadManager mDownloadManager;
    LongSparseArray<DownloadRequest> mFileDownloads;

    /**
     * Receives progress and timeout messages from the poll threads started by
     * startDownloadProgressThread and handles them on the thread that built the connection.
     */
    private final Handler mProgressHandler;
    /**
     * Message what codes for mProgressHandler; they only need to differ from each other.
     */
    final int UPDATE_PROGRESS = 5020;
    final int UPDATE_TIMEOUT = 5030;

    /**
     * Last reported byte count per object id, split by the media flag; the getters return -1 when
     * no entry exists.
     */
    private final Map<String, Long> mObjectDownloadProgress;
    private final Map<String, Long> mMediaDownloadProgress;

    /**
     * Receives the platform download-complete broadcast for every download and acts only on ids
     * present in mFileDownloads.
     */
    BroadcastReceiver mReceiverFileDownloadComplete;

    /**
     * The headers map must exist before setServerAuthorization, which writes the Authorization
     * header into it. The receiver is registered with ctx at the end, so completions are handled
     * from construction onward.
     */
    public ComposeCmsConnection(ComposeCmsConnectionParams params, Context ctx) {
        mServerUrl = params.getServerUrl();
        mCustomerId = params.getCustomerId();
        mAffiliateName = params.getAffiliateName();
        mAppKey = params.getAppKey();
        mDevice = params.getDevice();
        mPlatformLanguageCode = params.getPlatformLanguage();

        mLastServerTimeStamp = 0;
        mDeviceTimestampDiff = 0;

        mCommonHeaders = new HashMap<>();
        initCommonHeaders();

        mCurrentServerState = CMS_UNCONNECTED;

        mCmsRequestQueue = new ArrayList<>();

        mObjectDownloadProgress = new HashMap<>();
        mMediaDownloadProgress = new HashMap<>();

        // Files are downloaded through the system DownloadManager service, not through Volley.
        mDownloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        mFileDownloads = new LongSparseArray<>();

        setServerAuthorization(params.getHtAccessUsername(), params.getHtAccessPassword());

        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has a Looper, and messages are handled there.
        mProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        ProgressObject progress = (ProgressObject) msg.obj;
                        // A progress message for an id no longer in mFileDownloads, for example
                        // after a success removed it, is ignored.
                        long reference = (progress.reference);
                        DownloadRequest download = mFileDownloads.get(reference);
                        if (download != null) {
                            Logging.d(_TAG, "...downloaded " + progress.bytes_downloaded + " of " + progress.bytes_total + "bytes (object:" + download.getId() + ")");
                            broadcastDownloadStateChanged(download.getId(), download.isMedia(), progress.bytes_downloaded);
                        }
                        break;
                    case UPDATE_TIMEOUT:
                        ProgressObject timeout = (ProgressObject) msg.obj;
                        long ref = (timeout.reference);
                        // Removing the download makes the next poll query return no row, which
                        // ends that poll thread; the head request then fails with ERROR_TIMEOUT
                        // through the default branch of onRequestFail.
                        mDownloadManager.remove(ref);
                        onFileDownloadFail(ref, ComposeCmsConnection.ERROR_TIMEOUT);
                        break;
                }

                super.handleMessage(msg);
            }
        };

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mReceiverFileDownloadComplete = createDownloadBroadcastReceiver();
        ctx.registerReceiver(mReceiverFileDownloadComplete, intentFilter);
    }

    /**
     * Builds one LTVUserAgent header value of the form
     * OS=Android&OSVersion=<release>&AppVersion=1118000. API 30 and later report
     * RELEASE_OR_CODENAME, earlier versions RELEASE.
     */
    private void initCommonHeaders() {
        StringBuilder headers = new StringBuilder("OS=Android&");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            headers.append("OSVersion=").append(android.os.Build.VERSION.RELEASE_OR_CODENAME);
        } else {
            headers.append("OSVersion=").append(android.os.Build.VERSION.RELEASE);
        }

        // Same number that submitNetworkRequest sends as the appVersion parameter.
        headers.append("&AppVersion=").append(1118000);
        mCommonHeaders.put("LTVUserAgent", headers.toString());
    }

    /**
     * Must be called before requestLogin for the installation id and device name to be sent, since
     * they are read when the LoginRequest is built.
     */
    public void setDeviceDetails(String installationId, String deviceName) {
        mInstallationId = installationId;
        mDeviceName = deviceName;
    }

    /**
     * Turns a completion broadcast into onFileDownloadSuccess or onFileDownloadFail. Only the head
     * request is ever in flight, so those calls act on the download at the head of
     * mCmsRequestQueue.
     */
    private BroadcastReceiver createDownloadBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Long download_id;
                // Broadcasts for downloads this connection did not start fail the containsKey test
                // and are ignored.
                download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mFileDownloads.containsKey(download_id)) {
                    Logging.d(_TAG, "A download has completed");

                    Cursor cursor = null;
                    try {
                        DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
                        //set the query filter to our previously Enqueued download
                        ImageDownloadQuery.setFilterById(download_id);

                        //Query the download manager about downloads that have been requested.
                        cursor = mDownloadManager.query(ImageDownloadQuery);
                        if (cursor != null && cursor.moveToFirst()) {
                            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // Without a status column there is nothing to act on; the finally
                            // block still closes the cursor.
                            if (statusIndex == -1) {
                                return;
                            }
                            int status = cursor.getInt(statusIndex);
                            String local_filename = "";
                            // On API 24 and later COLUMN_LOCAL_FILENAME is not read, so
                            // local_filename stays empty and, when a target is set,
                            // onFileDownloadSuccess copies the content by download id instead of
                            // by path.
                            if (Build.VERSION.SDK_INT > 23) {
                                // local_filename is deprecated
                            } else {
                                try {
                                    local_filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                } catch (Exception e) {
                                }
                            }

                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            int size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            cursor.close();

                            DownloadRequest download = mFileDownloads.get(download_id);
                            Logging.d(_TAG, "Downloaded file: " + local_filename + "  size: " + size + "  target: " + download.getTargetFilepath());

                            // Empty download is treated as failure
                            if (size == 0 && status == DownloadManager.STATUS_SUCCESSFUL) {
                                // A successful download of 0 bytes becomes a failure. A download
                                // needing a session gets reason 0, which onRequestFail treats as
                                // undefined and drops; any other gets ERROR_EMPTY_FILE, which
                                // leaves it at the head for another attempt.
                                status = DownloadManager.STATUS_FAILED;
                                if (download.requiresSession()) {
                                    reason = 0;
                                } else {
                                    reason = ComposeCmsConnection.ERROR_EMPTY_FILE;
                                }

                            }

                            // Running, paused or pending states reaching here only trigger a
                            // logged health check.
                            switch (status) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    onFileDownloadSuccess(download_id, local_filename);
                                    break;

                                case DownloadManager.STATUS_FAILED:
                                    onFileDownloadFail(download_id, reason);
                                    break;

                                default:
                                    checkQueueHealth();
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        // Any exception from the query or the success and failure handlers fails
                        // the head request with code 0, handled like ERROR_UNDEFINED.
                        Logging.recordException(e);
                        onFileDownloadFail(download_id, 0);
                    } finally {
                        // You must close any cursor you create after you are done with it
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        };
    }

    /**
     * The Volley queue may be shared with other code; stopPendingDownloads cancels everything in
     * it.
     */
    public void setRequestQueue(RequestQueue queue) {
        mVolleyRequestQueue = queue;
    }

    public void usePreferences(SharedPreferences prefs) {
        mPreferences = prefs;
    }

    /**
     * Restores saved state. The token is applied through setJwt without saving again, which
     * rebuilds the Authorisation header and derives mCurrentServerState from its claims;
     * basic-auth credentials are reapplied only in admin mode.
     */
    public void loadPreferences() {
        if (mPreferences != null) {
            mUsername = mPreferences.getString(USERNAME_PREFERENCE_KEY_LEGACY, "");
            mPassword = mPreferences.getString(PASSWORD_PREFERENCE_KEY_LEGACY, "");
            mAdminMode = mPreferences.getBoolean(ADMIN_MODE_KEY, false);
            mRedirect = mPreferences.getString(REDIRECT_URL_KEY, "");
            String jwt = mPreferences.getString(JWT_KEY, null);
            String htUser = mPreferences.getString(HTACCESS_USER_KEY, "");
            String htPass = mPreferences.getString(HTACCESS_PASS_KEY, "");
            // Loaded before setJwt runs, because an anonymous token together with a stored client
            // identifier moves the state to CMS_REQUIRES_NEW_USER_SESSION.
            mClientIdentifier = mPreferences.getString(USER_IDENTIFIER_KEY, "");

            if (!mRedirect.isEmpty() && !mRedirect.startsWith("http")) {
                mRedirect = "https://" + mRedirect;
            }

            if (jwt != null) {
                Logging.d(_TAG, "loadPreferences: Found saved JWT");
                setJwt(jwt, false);
            }

            Logging.d(_TAG, "loadPreferences: Admin mode? " + mAdminMode + "    user: " + htUser + "   pass set: " + (htPass != null && !htPass.isEmpty()));
            if (mAdminMode) {
                setServerAuthorization(htUser, htPass);
            }
        }
    }

    /**
     * A null or empty JWT is never written, so a previously saved token stays until
     * clearPreferences. Admin fields are written while admin mode is on and removed otherwise. The
     * login password is never written; one stored by an earlier version is removed.
     */
    public void savePreferences() {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            // putString with null removes the key, so a null username or redirect clears the
            // stored value.
            editor.putString(USERNAME_PREFERENCE_KEY_LEGACY, mUsername);
            editor.remove(PASSWORD_PREFERENCE_KEY_LEGACY);
            editor.putString(REDIRECT_URL_KEY, mRedirect);
            editor.putString(USER_IDENTIFIER_KEY, mClientIdentifier);
            if (mJWT != null && !mJWT.isEmpty()) {
                Logging.d(_TAG, "savePreferences: Saving persistent JWT");
                editor.putString(JWT_KEY, mJWT);
            }
            // Basic-auth credentials are stored only in admin mode so loadPreferences can reapply
            // them at the next start.
            if (mAdminMode) {
                editor.putBoolean(ADMIN_MODE_KEY, true);
                editor.putString(HTACCESS_USER_KEY, mHtaccessUsername);
                editor.putString(HTACCESS_PASS_KEY, mHtAccessPassword);
            } else {
                editor.remove(ADMIN_MODE_KEY);
                editor.remove(HTACCESS_USER_KEY);
                editor.remove(HTACCESS_PASS_KEY);
            }
            // apply writes to disk asynchronously; later reads through the same preferences see
            // the new values at once.
            editor.apply();
        }
    }

    /**
     * Removes every stored key except CREDENTIALS_PREFERENCE_KEY; in-memory fields are untouched,
     * so reset clears them separately.
     */
    public void clearPreferences() {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(USERNAME_PREFERENCE_KEY_LEGACY);
            editor.remove(PASSWORD_PREFERENCE_KEY_LEGACY);
            editor.remove(REDIRECT_URL_KEY);
            editor.remove(JWT_KEY);
            editor.remove(REQUIRES_LOGIN_KEY);
            editor.remove(USER_IDENTIFIER_KEY);

            editor.remove(ADMIN_MODE_KEY);
            editor.remove(HTACCESS_USER_KEY);
            editor.remove(HTACCESS_PASS_KEY);
            editor.apply();
        }
    }

    public boolean isInAdminMode() {
        return mAdminMode;
    }

    /**
     * Has server session
     *
     * @return boolean
     */
    public boolean hasSession() {
        // Also true in CMS_REQUIRES_NEW_USER_SESSION, so a queued request that needs only a
        // session is submitted in that state.
        return mCurrentServerState != CMS_UNCONNECTED;
    }

    /**
     * Get session id for this user instance
     *
     * @return String sessionId
     */
    public String getSessionId() {
        return mSessionId;
    }

    public String getJwt() {
        return mJWT;
    }

    /**
     * public clear
     */
    public void clearJwt() {
        // Removes the Authorisation header and sets the state to CMS_UNCONNECTED; see
        // savePreferences for what happens to the stored token.
        setJwt(null, true);
    }

    /**
     * set JWT and save preferences
     *
     * @param jwt
     */
    private void setJwt(String jwt) {
        setJwt(jwt, true);
    }

    /**
     * A null or empty token clears the Authorisation header and disconnects. A user token sets
     * CMS_USER_SESSION and takes the mode from its remote-login claim. An anonymous token turns a
     * user session into CMS_REQUIRES_NEW_USER_SESSION, does the same from CMS_UNCONNECTED when a
     * client identifier is stored, leaves CMS_REQUIRES_NEW_USER_SESSION as is, and otherwise gives
     * CMS_ANONYMOUS_SESSION with normal mode. If CmsJwtInfo.parse returns null the header is set
     * and the state is left unchanged.
     */
    private void setJwt(String jwt, boolean savePreference) {
        mJWT = jwt;
        if (savePreference) {
            savePreferences();
        }
        if (mJWT == null || mJWT.isEmpty()) {
            Logging.d(_TAG, "Setting JWT, clearing header: " + jwt);
            mCommonHeaders.remove("Authorisation");
            mCurrentServerState = CMS_UNCONNECTED;
        } else {
            Logging.d(_TAG, "Setting JWT, updating header");
            // The bearer token uses the header name Authorisation, distinct from the Authorization
            // header that carries basic-auth credentials, so both can be sent at once.
            mCommonHeaders.put("Authorisation", "Bearer " + mJWT);
            CmsJwtInfo jwtInfo = CmsJwtInfo.parse(jwt);
            if (jwtInfo != null) {
                if (jwtInfo.getAnonymous()) {
                    // Example: logged in, and a response header brings an anonymous token. The
                    // state becomes CMS_REQUIRES_NEW_USER_SESSION, and processRequestQueue then
                    // fails login-requiring requests with ERROR_SESSION_EXPIRED.
                    if (mCurrentServerState == CMS_USER_SESSION) {
                        Logging.d(_TAG, "Setting JWT, LOST USER SESSION - REQUIRE NEW SESSION");
                        mCurrentServerState = CMS_REQUIRES_NEW_USER_SESSION; // lost user session, requires new user session
                    } else if (!mClientIdentifier.isEmpty() && mCurrentServerState == CMS_UNCONNECTED) {
                        Logging.d(_TAG, "Setting JWT, Launch with anon session");
                        mCurrentServerState = CMS_REQUIRES_NEW_USER_SESSION;
                    } else if (mCurrentServerState != CMS_REQUIRES_NEW_USER_SESSION) {
                        Logging.d(_TAG, "Setting JWT, ANONYMOUS USER");
                        mCurrentServerState = CMS_ANONYMOUS_SESSION;
                        mConnectionMode = CMS_MODE_NORMAL; // ensure mode always reset to normal
                    }
                } else {
                    Logging.d(_TAG, "Setting JWT, Valid User");
                    mCurrentServerState = CMS_USER_SESSION;
                    if (jwtInfo.getRemoteLogin()) {
                        mConnectionMode = CMS_MODE_REMOTE_LOGIN;
                    } else {
                        mConnectionMode = CMS_MODE_NORMAL;
                    }
                }
            }
        }
    }

    /**
     * Indicates if current session is a remote login session or not
     *
     * @return boolean, true if session is remote login session
     */
    public boolean isRemoteLogin() {
        return mConnectionMode == CMS_MODE_REMOTE_LOGIN;
    }

    /**
     * If session has expired or server rejects it
     */
    public void invalidateSession() {
        // State and mode are reset first; setJwt(null) then sets CMS_UNCONNECTED again, removes
        // the Authorisation header and saves preferences.
        mCurrentServerState = CMS_UNCONNECTED;
        mConnectionMode = CMS_MODE_NORMAL;
        invalidateJWT();
    }

    private void invalidateJWT() {
        setJwt(null);
    }

    /**
     * Indicates login status.
     *
     * @return boolean
     */
    public boolean isLoggedIn() {
        return mCurrentServerState == CMS_USER_SESSION;
    }

    /**
     * If logged in session has expired or server rejects it
     */
    public void invalidateLogin() {
        // Only the state changes; the token and its header are kept, so the next token from the
        // server can change the state again through setJwt.
        mCurrentServerState = CMS_ANONYMOUS_SESSION;
    }

    /**
     * Indicates if the queue has pending requests or not
     *
     * @return boolean - true if there are requests in queue
     */
    boolean hasPendingRequests() {
        // True for any queued request, including one not yet submitted.
        return mCmsRequestQueue.size() > 0;
    }

    /**
     * Submits the head request: adds the common headers and fixed client parameters, records the
     * start time read by checkQueueHealth, counts the attempt read by hasExceededAttempts, and
     * marks the result pending so processRequestQueue waits. Downloads go to DownloadManager and
     * are polled; API requests go to the Volley queue.
     */
    protected void submitNetworkRequest(ComposeCmsRequest request) {
        Logging.d(_TAG, "Submitting network request");
        request.addHeaders(mCommonHeaders);

        request.addParam("device", mDevice);
        request.addParam("lang", mPlatformLanguageCode);
        request.addParam("appVersion", String.valueOf(1118000));
        request.addParam("appOS", "Android");
        request.addParam("appAPIV", "2");

        request.setStartTime(System.currentTimeMillis());
        request.incrementNumAttempts();
        request.setResultPending();

        if (request instanceof DownloadRequest) {
            DownloadRequest dl_request = (DownloadRequest) request;
            Logging.d(_TAG, "Begin file download request: " + dl_request.getUrl());
            DownloadManager.Request dm_request = dl_request.getDownloadManagerRequest();
            // The id returned by enqueue ties the completion broadcast and the poll thread back to
            // this request.
            long download_id = mDownloadManager.enqueue(dm_request);
            dl_request.setReference(download_id);
            mFileDownloads.put(download_id, dl_request);

            dl_request.deliverStart();

            // Polling starts right after enqueue, so a download stuck in pending or paused can
            // time out.
            startDownloadProgressThread(download_id);

        } else if (request instanceof ComposeCmsApiRequest) {
            Logging.d(_TAG, "Begin composeAPI request: " + request.getClass().getName() + "   url: " + request);
            Logging.d(_TAG, "Begin composeAPI request with JWT: " + (mJWT != null));
            ComposeCmsApiRequest api_request = (ComposeCmsApiRequest) request;
            // processRequestQueue reaches this only after checking that the Volley queue is set.
            mVolleyRequestQueue.add(api_request.getVolleyRequest());
            api_request.deliverStart();
        } else {
            Logging.e(_TAG, "Unknown request type");
        }
    }

    // Calls for failure feedback
    protected void clearRequestQueue() {
        // Every dropped request is notified with ERROR_TIMEOUT.
        clearRequestQueue(true);
    }

    /**
     * With invokeFailureListeners true, each queued request, including a pending head, receives
     * ERROR_TIMEOUT and loses its listener; with false, requests are dropped silently, as reset
     * does.
     */
    public void clearRequestQueue(boolean invokeFailureListeners) {
        synchronized (mCmsRequestQueue) {
            if (invokeFailureListeners) {
                // Iterates over a copy, so listener callbacks do not run while the queue itself is
                // being iterated.
                List<ComposeCmsRequest> failures = new ArrayList<>(mCmsRequestQueue);
                for (ComposeCmsRequest f : failures) {
                    f.deliverFailure("", ERROR_TIMEOUT, "");
                    f.setListener(null);
                }
            }
            mCmsRequestQueue.clear();
        }
    }

    /**
     * Keeps requests that do not need a session in their original order and delivers code to the
     * removed ones only after the queue is rebuilt, so no listener runs while the list is
     * iterated. The head is included in the scan, which is why onRequestFail removes a failing
     * head before calling this.
     */
    protected void removeRequestsRequiringSession(int code) {
        synchronized (mCmsRequestQueue) {
            // First go through queue and accumulate updated queue and failure update queue
            List<ComposeCmsRequest> newQueue = new ArrayList<>();
            List<ComposeCmsRequest> updateQueue = new ArrayList<>();

            for (ComposeCmsRequest f : mCmsRequestQueue) {
                if (f.requiresSession()) {
                    updateQueue.add(f);
                } else {
                    newQueue.add(f);
                }
            }

            // Now clear queue and send failures after
            mCmsRequestQueue.clear();

            mCmsRequestQueue.addAll(newQueue);

            for (ComposeCmsRequest r : updateQueue) {
                r.deliverFailure("", code, "");
                r.setListener(null);
            }
        }
    }

    /**
     * Same partitioning as removeRequestsRequiringSession, keyed on requiresLogin. Example: queue
     * [download needing login, dispatcher request not needing login] with E_LOGIN_FAILED leaves
     * [dispatcher request] and fails the download with that code.
     */
    protected void removeRequestsRequiringLogin(int code) {
        synchronized (mCmsRequestQueue) {
            // First go through queue and accumulate updated queue and failure update queue
            List<ComposeCmsRequest> newQueue = new ArrayList<>();
            List<ComposeCmsRequest> updateQueue = new ArrayList<>();

            for (ComposeCmsRequest f : mCmsRequestQueue) {
                if (f.requiresLogin()) {
                    updateQueue.add(f);
                } else {
                    newQueue.add(f);
                }
            }

            // Now clear queue and send failures after
            mCmsRequestQueue.clear();

            mCmsRequestQueue.addAll(newQueue);

            for (ComposeCmsRequest r : updateQueue) {
                r.deliverFailure("", code, "");
                r.setListener(null);
            }
        }
    }

    /**
     * Cancels every request in the Volley queue, whether or not this connection added it, then
     * removes each tracked DownloadManager entry. mCmsRequestQueue is left as it is; reset clears
     * it next.
     */
    protected void stopPendingDownloads() {
        if (mVolleyRequestQueue != null) {
            mVolleyRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }

        if (mDownloadManager != null && mFileDownloads != null) {
            // Always removes index 0 until the array is empty, so no entry is skipped as indices
            // shift.
            while (mFileDownloads.size() > 0) {
                mDownloadManager.remove(mFileDownloads.keyAt(0)); // remove from queue
                mFileDownloads.removeAt(0);
            }
        }
    }

    /**
     * Looks only at the head: waits while its result is pending, clears the whole queue once it
     * has used its attempts with a fatal error, and otherwise requests a session first, fails a
     * login-requiring head with ERROR_SESSION_EXPIRED or E_LOGIN_FAILED, or submits it. Callbacks
     * re-enter this method after removing or keeping the head; synchronized locks are reentrant,
     * so nested calls from the same thread are allowed.
     */
    protected void processRequestQueue() {
        synchronized (mCmsRequestQueue) {
            if (mVolleyRequestQueue != null && mCmsRequestQueue.size() > 0) {
                checkQueueHealth();
                // First check status of current request
                long t = System.currentTimeMillis();
                ComposeCmsRequest current = mCmsRequestQueue.get(0);
                boolean current_is_session = current instanceof SessionRequest;
                boolean current_is_login = current instanceof LoginRequest;

                long elapsed = t - current.getStartTime();
                // A pending head blocks the whole queue; checkQueueHealth above only logs a head
                // pending longer than 60 s and does not unblock it.
                if (current.isResultPending()) {
                    Logging.d(_TAG, "Result is still pending after: " + elapsed + "ms");
                    return;     // Wait for current request result before we can proceed
                } else if ((current_is_session || current_is_login) && !current.isResultPending() && current.hasExceededAttempts() && current.isFatalError()) {
                    Logging.d(_TAG, "Clearing queue - too many failed attempts");
                    clearRequestQueue();
                    return;
                } else if (current.hasExceededAttempts() && current.isFatalError()) {
                    Logging.d(_TAG, "Clearing queue - too many failed attempts");
                    clearRequestQueue();
                    return;
                }

                // Exceeding the attempts without a fatal error is only logged; the head is
                // submitted again below.
                if (current.hasExceededAttempts()) {
                    Logging.d(_TAG, "Current request has exceeded number of attempts:");
                }

                // Go ahead and check required server state and proceed if ok
                if (!hasSession() && !current_is_session && current.requiresSession()) {
                    Logging.d(_TAG, "Will request a new session owing to pending request");
                    requestNewSession(null);
                } else if (current.requiresLogin() && mCurrentServerState == CMS_REQUIRES_NEW_USER_SESSION) {
                    Logging.d(_TAG, "Current request has failed: treat as LOGIN_FAILED");
                    onRequestFail(ERROR_SESSION_EXPIRED, "");
                } else if (current.requiresLogin() && !isLoggedIn()) {
                    Logging.d(_TAG, "Will request a new login owing to pending request");
                    // The same outcome for an anonymous or unconnected state: the request fails
                    // and no login is sent on its behalf.
                    onRequestFail(ERROR_SESSION_EXPIRED, "");
                } else if (current.requiresLogin() && requiresLoginCredentials()) {
                    Logging.d(_TAG, "Current request has failed: treat as LOGIN_FAILED");
                    onRequestFail(E_LOGIN_FAILED, "");
                } else {
                    submitNetworkRequest(current);
                }
            } else if (mCmsRequestQueue.size() == 0) {
                Logging.d(_TAG, "Request queue complete");
            }
        }

    }

    /**
     * Diagnostic only: logs the queue and download counts, notes a head that has been pending for
     * more than 60 000 ms, and logs the head download's status. Nothing in the queue changes.
     */
    public void checkQueueHealth() {
        // Checks queue for problems
        synchronized (mCmsRequestQueue) {
            if (mVolleyRequestQueue != null) {
                if (mCmsRequestQueue.size() > 0) {
                    // First check status of current request
                    ComposeCmsRequest current = mCmsRequestQueue.get(0);
                    boolean current_is_session = current instanceof SessionRequest;
                    boolean current_is_login = current instanceof LoginRequest;

                    boolean pendingResultHang = false;
                    long pendingElapsed = 0;
                    long t = System.currentTimeMillis();

                    if (current.isResultPending()) {
                        pendingElapsed = t - current.getStartTime();
                        if (pendingElapsed > 60 * 1000) {
                            pendingResultHang = true;
                        }
                    }
                    int downloadCount = mFileDownloads.size();

                    String healthMsg = "QueueHealthCheck: queue(" + mCmsRequestQueue.size() + ") d/l(" + downloadCount + ")";

                    if (pendingResultHang) {
                        healthMsg += "   pendingResult: " + pendingElapsed + " - " + current;
                    }

                    Logging.d(_TAG, healthMsg);

                    checkDownloadHealth();

                }
            }
        }
    }

    /**
     * Queries DownloadManager for the status of the head download and logs it; the cursor is
     * closed whether or not a row is found.
     */
    public void checkDownloadHealth() {
        synchronized (mCmsRequestQueue) {
            if (mVolleyRequestQueue != null) {
                if (mCmsRequestQueue.size() > 0) {
                    ComposeCmsRequest current = mCmsRequestQueue.get(0);
                    if (current instanceof DownloadRequest) {
                        long reference = ((DownloadRequest) current).getReference();
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(reference);
                        Cursor curDownloadQuery = mDownloadManager.query(query);
                        if (curDownloadQuery != null) {
                            if (curDownloadQuery.moveToFirst()) {
                                Log.i("FLAG", "Downloading");
                                int columnIndex = curDownloadQuery.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                if (columnIndex != -1) {
                                    switch (curDownloadQuery.getInt(columnIndex)) {
                                        case DownloadManager.STATUS_SUCCESSFUL:
                                            Log.i("ComposeCmsConnection", "Download SUCCESS " + reference);
                                            break;
                                        case DownloadManager.STATUS_PAUSED:
                                            Log.i("ComposeCmsConnection", "Download PAUSED " + reference);
                                            break;
                                        case DownloadManager.STATUS_RUNNING:
                                            Log.i("ComposeCmsConnection", "Download RUNNING " + reference);
                                            break;
                                        case DownloadManager.STATUS_PENDING:
                                            Log.i("ComposeCmsConnection", "Download PEDNING " + reference);
                                            break;
                                        case DownloadManager.STATUS_FAILED:
                                            Log.i("ComposeCmsConnection", "Download FAILED " + reference);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            curDownloadQuery.close();
                        }
                    }
                }
            }
        }
    }

    // Callback from session requests from request queue
    protected void onNewSession() {
        // Sets the anonymous state directly without touching the token or headers.
        mCurrentServerState = CMS_ANONYMOUS_SESSION;
    }

    protected void onSessionExpired() {
        invalidateSession();
    }

    protected void onLoginSuccess() {
        mCurrentServerState = CMS_USER_SESSION;
    }

    /**
     * An expired login clears token and state and queues a fresh session request at the top;
     * otherwise only the state drops to anonymous.
     */
    protected void onLoginFail(boolean expired) {
        if (expired) {
            invalidateSession();
            requestNewSession(null);
        } else {
            invalidateLogin();
        }
    }

    protected void processResponseHeaders(ComposeCmsResponse response) {
        if (response != null) {
            processResponseHeaders(response.getHeaders());
        }
    }

    /**
     * Adopts a token from the composeCMS-JWT header only when it differs from the current one, so
     * a repeated token neither saves preferences again nor re-derives the state. A missing header
     * leaves everything as it is.
     */
    protected void processResponseHeaders(Map<String, String> headers) {
        if (headers != null) {
            String jwt = headers.get("composeCMS-JWT");
            if (jwt != null && !jwt.equals(mJWT)) {
                Logging.d(_TAG, "Received new JWT in HEADER");
                printJwtInfo(jwt);
                setJwt(jwt);
            } else if (jwt != null && jwt.equals(mJWT)) {
                Logging.d(_TAG, "Received duplicate JWT in HEADER");
            }
        }
    }

    protected void printJwtInfo(String jwt) {
        // Logging only; a token CmsJwtInfo cannot parse is ignored.
        CmsJwtInfo jwtInfo = CmsJwtInfo.parse(jwt);
        if (jwtInfo == null) {
            return;
        }

        Logging.d(_TAG, "JWT session: " + jwtInfo.getSession() + "    url: " + jwtInfo.getServer());
        if (jwtInfo.getAnonymous()) {
            Logging.d(_TAG, "HAS ANONYMOUS SESSION");
        }
    }


    /**
     * Completes the head: removes it, clears its pending flag, delivers the result, detaches the
     * listener and continues the queue. With an empty queue, for example after clearRequestQueue
     * ran while the request was in flight, the result is dropped.
     */
    protected void onRequestSuccess(String result) {
        Logging.d(_TAG, "Request succeeded");
        synchronized (mCmsRequestQueue) {
            if (mCmsRequestQueue.size() > 0) {
                ComposeCmsRequest current = mCmsRequestQueue.remove(0);
                current.setResultPending(false);
                current.deliverSuccess("", result);
                current.setListener(null);
                processRequestQueue();
            }
        }
    }

    /**
     * Every branch first clears the head's pending flag. Example: ERROR_SESSION_EXPIRED on an
     * ordinary dispatcher request while logged in moves the state to
     * CMS_REQUIRES_NEW_USER_SESSION, fails that request and every other login-requiring one, and
     * resumes with what remains.
     */
    protected void onRequestFail(int errorCode, String errorMsg) {
        // Removes the failed request and, depending on the error code, the requests depending on it
        Logging.d(_TAG, "Request failed with code: " + errorCode + "     " + errorMsg);

        synchronized (mCmsRequestQueue) {
            if (mCmsRequestQueue.size() > 0) {
                ComposeCmsRequest current = mCmsRequestQueue.get(0);
                current.setResultPending(false);

                boolean current_is_session = current instanceof SessionRequest;
                boolean current_is_login = current instanceof LoginRequest;

                switch (errorCode) {
                    // These codes leave the switch and are handled by the message checks after it.
                    case ERROR_UNDEFINED:
                    case ERROR_INVALID_SCHEME:
                        // Handled below together with network errors
                        break;
                    case 1006:
                        // Drops the head, fails every other queued request with ERROR_TIMEOUT
                        // through clearRequestQueue, then reports this code to the head itself.
                        mCmsRequestQueue.remove(0);
                        clearRequestQueue();
                        current.deliverFailure("", errorCode, errorMsg);
                        current.setListener(null);
                        return;
                    case 1008:
                    case ERROR_EMPTY_FILE:
                        // Request stays in queue and is submitted again
                        processRequestQueue();
                        return;
                    case ERROR_NON_FATAL:
                        mCmsRequestQueue.remove(0);
                        current.deliverFailure("", errorCode, errorMsg);
                        current.setListener(null);
                        processRequestQueue();
                        return;
                    case ERROR_SESSION_EXPIRED:
                        // A failed session request takes every session-dependent request with it,
                        // and a failed login request every login-dependent one.
                        if (current_is_session) {
                            mCmsRequestQueue.remove(0);
                            current.deliverFailure("", errorCode, errorMsg);
                            current.setListener(null);
                            removeRequestsRequiringSession(errorCode);
                            processRequestQueue();
                        } else if (current_is_login) {
                            mCmsRequestQueue.remove(0);
                            current.deliverFailure("", errorCode, errorMsg);
                            current.setListener(null);
                            removeRequestsRequiringLogin(errorCode);
                            processRequestQueue();
                        } else {
                            // Any other request reporting an expired session marks a user session
                            // as needing renewal before the login-dependent requests are dropped.
                            if (mCurrentServerState == CMS_USER_SESSION) {
                                mCurrentServerState = CMS_REQUIRES_NEW_USER_SESSION;
                            }

                            mCmsRequestQueue.remove(0);
                            current.deliverFailure("", errorCode, errorMsg);
                            current.setListener(null);
                            removeRequestsRequiringLogin(errorCode);
                            processRequestQueue();
                        }
                        return;
                    // Only the head is dropped; unlike E_LOGIN_FAILED, login-dependent requests
                    // stay queued.
                    case ERROR_ACCESS_DENIED:
                        mCmsRequestQueue.remove(0);
                        current.deliverFailure("", errorCode, errorMsg);
                        current.setListener(null);
                        processRequestQueue();
                        return;
                    case E_LOGIN_FAILED:
                    case E_LOGIN_NOT_ACTIVE:
                        mCmsRequestQueue.remove(0);
                        current.deliverFailure("", errorCode, errorMsg);
                        current.setListener(null);
                        removeRequestsRequiringLogin(errorCode);
                        processRequestQueue();
                        return;
                    // Unlisted codes, including server codes and HTTP statuses from
                    // processVolleyErrorResponse, drop the head; a failed login drops its
                    // dependents and a fatal error drops the rest of the queue with ERROR_TIMEOUT.
                    default:
                        mCmsRequestQueue.remove(0);
                        current.deliverFailure("", errorCode, errorMsg);
                        current.setListener(null);
                        if (current_is_login) {
                            removeRequestsRequiringLogin(errorCode);
                        } else if (current.isFatalError()) {
                            clearRequestQueue();
                        }
                        processRequestQueue();      // continue with queue
                        return;
                }

                // Now handle specific network errors
                if (errorMsg != null && errorMsg.contains("java.net.UnknownHostException")) {
                    // An unknown-host message makes every other queued request fail with
                    // ERROR_TIMEOUT through clearRequestQueue, and the head receives
                    // ERROR_UNKNOWN_HOST with a fixed message.
                    mCmsRequestQueue.remove(0);
                    clearRequestQueue();
                    if (current_is_login) {
                        removeRequestsRequiringLogin(ERROR_UNKNOWN_HOST);
                    } else if (current_is_session) {
                        removeRequestsRequiringSession(ERROR_UNKNOWN_HOST);
                    } else if (current.isFatalError()) {
                        clearRequestQueue();
                    }
                    current.deliverFailure("", ERROR_UNKNOWN_HOST, "java.net" + "UnknownHostException");
                } else {
                    // Any other message keeps the original code; a failed login drops its
                    // dependents and a fatal head clears the queue.
                    mCmsRequestQueue.remove(0);
                    if (current_is_login) {
                        removeRequestsRequiringLogin(errorCode);
                    } else if (current.isFatalError()) {
                        clearRequestQueue();
                    }
                    current.deliverFailure("", errorCode, errorMsg);
                }
                current.setListener(null);
                processRequestQueue();
            }
        }
    }

    /**
     * Copies the finished file to the request's target and completes the head with the target
     * path. With no target the completed file name is reported, which is empty on API 24 and
     * later. An existing target file is deleted first and missing parent directories are created.
     */
    private void onFileDownloadSuccess(Long id, String completedFile) {
        DownloadRequest dl_request = mFileDownloads.get(id);
        mFileDownloads.remove(id);

        if (dl_request == null) {
            return;
        }

        String target = dl_request.getTargetFilepath();
        if (target != null && !target.equals("")) {
            // When DownloadManager already wrote to the target path, no copy is needed.
            if (!completedFile.equals(target)) {
                File target_file = new File(target);
                if (target_file.exists()) {
                    target_file.delete();
                }

                // Create directories if missing
                File parentDir = target_file.getParentFile();
                parentDir.mkdirs();

                try {
                    // The Utils device check selects a copy from the local file path; otherwise
                    // the content is read through openDownloadedFile with the download id.
                    if (Utils.isOnAmazonFire()) {
                        File completed_file = new File(completedFile);
                        if (completed_file.exists()) {
                            Utils.copyFile(completed_file, target_file);
                        } else {
                            onRequestFail(ERROR_EMPTY_FILE, "");
                        }
                    } else {
                        Utils.copyFile(mDownloadManager.openDownloadedFile(id), target_file);
                    }

                    onRequestSuccess(target);
                } catch (IOException e) {
                    // A copy failure reports ERROR_UNDEFINED with the exception message, which
                    // onRequestFail then checks for the unknown-host text.
                    onRequestFail(ComposeCmsConnection.ERROR_UNDEFINED, e.getMessage());
                }

            } else {
                onRequestSuccess(target);
            }
        } else {
            onRequestSuccess(completedFile);
        }
    }

    private void onFileDownloadFail(Long id, int reason) {
        // The id is not used; the failure always applies to the head request.
        onRequestFail(reason, "");
    }

    /**
     * Discards the current token and state, replaces any queued SessionRequest with a new one at
     * the top, and starts the queue. On success the session id is stored and copied into
     * mUserData, or mUserData is created from the parsed data; unparseable content disconnects and
     * fails with ERROR_UNDEFINED.
     */
    public void requestNewSession(final ComposeCmsConnectionListener listener) {
        // Reset session information
        invalidateSession();

        Logging.d(_TAG, "Will request a session.");
        // Update request queue and fire off current request if there are no pending requests in queue

        String url = getUrlWithParameters("dispatcher", null);
        SessionRequest request = new SessionRequest(url,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        // Headers are processed first, so a token in the response is adopted
                        // before the state is set to anonymous below.
                        processResponseHeaders(response);
                        String content = response.getContent();
                        ComposeCmsUserData sessionData = ComposeCmsXmlParser.parseUserData(content);
                        if (sessionData != null) {
                            Logging.d(_TAG, "Got a session id back");
                            mSessionId = sessionData.getSessionId();
                            Logging.d(_TAG, "sessionId: " + mSessionId);
                            // Overrides whatever setJwt derived from the token, so a session
                            // response always leaves the state anonymous.
                            mCurrentServerState = CMS_ANONYMOUS_SESSION;
                            if (mUserData == null) {
                                mUserData = sessionData;
                            } else {
                                mUserData.setSessionId(mSessionId);
                            }
                            // Removes session request from queue
                            onRequestSuccess(content);
                        } else {
                            Logging.d(_TAG, "Error requesting session (unexpected results)");
                            mCurrentServerState = CMS_UNCONNECTED;
                            onRequestFail(ERROR_UNDEFINED, content);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.d(_TAG, "Cannot get session-" + error.getMessage());
                        mCurrentServerState = CMS_UNCONNECTED;
                        // The state is unconnected before onRequestFail runs, so the next head
                        // that needs a session triggers another session request.
                        processVolleyErrorResponse(error);
                    }
                });

        // The listener may be null, as processRequestQueue and onLoginFail pass.
        request.setListener(listener);


        synchronized (mCmsRequestQueue) {
            // Remove old session requests from queue and then enqueue new request
            for (int i = 0; i < mCmsRequestQueue.size(); i++) {
                ComposeCmsRequest r = mCmsRequestQueue.get(i);
                if (r instanceof SessionRequest) {
                    mCmsRequestQueue.remove(i);
                    i -= 1;
                }
            }

            request.setQueuedTime(System.currentTimeMillis());
            addRequestToQueue(request, true);
        }
        processRequestQueue();                          // Context may return to the user but this plays out in the background
    }

    /**
     * Appends af and the affiliate name as path segments to the server root; Uri.Builder encodes
     * each segment.
     */
    protected String getAffiliateUrl() {
        Uri base = Uri.parse(getServerRoot());
        Uri.Builder builder = base.buildUpon();
        builder.appendPath("af");
        builder.appendPath(mAffiliateName);

        return builder.build().toString();
    }

    protected String getUrl(String service) {
        // Creates URL string in the form http://server.example/service.php
        Uri base = Uri.parse(getServerRoot());
        Uri.Builder builder = base.buildUpon();
        // Example: service dispatcher becomes the single segment dispatcher.php appended after the
        // root's path.
        builder.appendPath(service + ".php");

        return builder.build().toString();
    }

    public String getServerRoot() {
        // Uses the redirect address if one is set
        String addr = mServerUrl;
        if (mRedirect != null && !mRedirect.isEmpty()) {
            addr = mRedirect;
        }

        // setSiteRedirect strips a trailing slash and this adds exactly one back, so
        // getServerCustomerRoot can append the customer id directly.
        if (addr.endsWith("/")) {
            return addr;
        }
        return addr + "/";
    }


    /**
     * Server root followed by the customer id and a trailing slash.
     */
    public String getServerCustomerRoot() {
        return getServerRoot() + mCustomerId + "/";
    }

    /**
     * Embeds the basic-auth user and password in the URL authority only when both are non-empty,
     * giving user:password@host in place of the original authority.
     */
    public String getServerCustomerRootWithAuth() {
        String url = getServerCustomerRoot();
        if (!mHtaccessUsername.isEmpty() && !mHtAccessPassword.isEmpty()) {
            Uri uri = Uri.parse(url);
            url = Uri.parse(url).buildUpon()
                    .encodedAuthority(mHtaccessUsername + ":" + mHtAccessPassword + "@" + uri.getHost())
                    .build().toString();
        }

        return url;
    }


    /**
     * params may be null, giving the plain service URL.
     */
    public String getUrlWithParameters(String service, Map<String, String> params) {
        return addParametersToUrl(getUrl(service), params);
    }

    protected String addParametersToUrl(String url, Map<String, String> params) {
        // Creates URL string in the form http://server.example/service.php?param1=value1&param2=value2...
        Uri base = Uri.parse(url);
        Uri.Builder builder = base.buildUpon();
        // Query parameters are appended in the map's iteration order, which a HashMap does not
        // fix.
        if (params != null) {
            for (String k : params.keySet()) {
                builder.appendQueryParameter(k, params.get(k));
            }
        }

        String url_string = builder.build().toString();

        try {
            // The built URL is percent-decoded again, so values appear raw: a value "a b" is
            // encoded by the builder as a%20b and turned back into a space here.
            url_string = URLDecoder.decode(url_string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url_string;
    }

    /**
     * True when there is no user session and the connection is not in remote-login mode.
     */
    public boolean requiresLoginCredentials() {
        return (mCurrentServerState != CMS_USER_SESSION) && (mConnectionMode != CMS_MODE_REMOTE_LOGIN);
    }

    /**
     * Also true for an anonymous session when a client identifier from an earlier login is stored.
     */
    public boolean requiresNewUserSession() {
        return mCurrentServerState == CMS_REQUIRES_NEW_USER_SESSION || (mCurrentServerState == CMS_ANONYMOUS_SESSION && !mClientIdentifier.isEmpty());
    }

    public void invalidateLoginCredentials() {
        // Only the in-memory password is cleared; the username stays.
        mPassword = null;
    }

    public void requestLogin(final String username, final String password, final boolean stay_logged_in, final ComposeCmsConnectionListener listener) {
        requestLogin(username, password, null, stay_logged_in, listener);
    }

    public void requestLogin(final String jwtToken, final ComposeCmsConnectionListener listener) {
        requestLogin(null, null, jwtToken, false, listener);
    }

    /**
     * Queues a LoginRequest at the top, after pending and session requests, and starts the queue.
     * Either username and password or a token is sent, together with the current client identifier
     * and device details.
     */
    public void requestLogin(final String username, final String password, String jwtToken, final boolean stay_logged_in, final ComposeCmsConnectionListener listener) {

        Logging.d(_TAG, "Requesting login for user: " + username + "    previous cid: " + mClientIdentifier + "    " + (jwtToken != null ? "with token" : ""));

        // Token login starts from a clean anonymous state: clearJwt disconnects and saves, then
        // the state is forced to anonymous so hasSession stays true for the queue.
        if (jwtToken != null) {
            clearJwt();
            mCurrentServerState = CMS_ANONYMOUS_SESSION;  // login by token, session is always anon
        }

        Map<String, String> params = new HashMap<>();
        LoginRequest login_request = new LoginRequest(getUrlWithParameters("dispatcher", params),
                username, password, jwtToken, mClientIdentifier, mInstallationId, mDeviceName, stay_logged_in,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        processResponseHeaders(response);

                        String content = response.getContent();
                        UserLoginInfo userLoginInfo = ComposeCmsXmlParser.getUserLoginInfo(content);
                        String sessionId = userLoginInfo.getSession();
                        String status = userLoginInfo.getStatus();
                        String redirect = userLoginInfo.getSiteRedirect();
                        String obf_cid = userLoginInfo.getObfuscatedClientId();
                        int role = ComposeCmsXmlParser.getIdRole(content);

                        Logging.d(_TAG, "User with role: " + role + "\nRedirected to " + redirect + "\nlogged in with session: " + sessionId);

                        // Check for invalid redirects
                        if (redirect != null && !redirect.isEmpty()) {
                            Uri u = Uri.parse((redirect));
                            String scheme = u.getScheme();
                            // A scheme other than http or https, or none at all, rejects the
                            // login, keeps the session anonymous and leaves the stored redirect
                            // unchanged.
                            if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
                                Logging.e(_TAG, "Invalid redirect: " + u);
                                mCurrentServerState = CMS_ANONYMOUS_SESSION;
                                onRequestFail(ERROR_INVALID_SCHEME, response.getContent());
                                onLoginFail(false);
                                return;
                            }
                        }

                        // Example: status ok logs in. Status fail with role 2 is also treated as
                        // logged in, since the server already holds a user session, but the
                        // session id, client identifier and redirect are not updated. A non-ok
                        // status with role 3 or a role not above 0 is a failed login.
                        if (status.equalsIgnoreCase("ok") || (role > 0 && role != 3)) {
                            mCurrentServerState = CMS_USER_SESSION;     // Treat as successfully logged in
                            if (status.equalsIgnoreCase("fail")) {
                                Logging.d(_TAG, "User tried to log in with a valid logged-in session");

                            } else {
                                Logging.d(_TAG, "User logged in successfully!  cid: " + obf_cid);

                                if (mUserData != null) {
                                    mUserData.setSessionId(sessionId);
                                }
                                mSessionId = sessionId;
                                // The new client identifier is saved with preferences below and
                                // sent with later logins.
                                mClientIdentifier = obf_cid;

                                if (redirect.length() > 0) {
                                    setSiteRedirect(redirect);
                                }

                                savePreferences();
                            }

                            // onRequestSuccess removes the login request from the head before
                            // onLoginSuccess confirms the user state.
                            onRequestSuccess(content);  // local request list
                            onLoginSuccess();
                        } else {
                            // Wrong credentials drop only the login request with
                            // ERROR_ACCESS_DENIED, so login-dependent requests stay queued; other
                            // failures use ERROR_UNDEFINED, whose path also drops them.
                            if (status.equalsIgnoreCase("fail") && ComposeCmsXmlParser.getLoginFailReason(content).equalsIgnoreCase("wrongData")) {
                                onRequestFail(ERROR_ACCESS_DENIED, content);
                                onLoginFail(false);
                            } else {
                                mCurrentServerState = CMS_ANONYMOUS_SESSION;    // login failed so remain in anon session
                                onRequestFail(ERROR_UNDEFINED, response.getContent());
                                onLoginFail(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Logging.d(_TAG, "Cannot login- " + error.getMessage());
                        // A transport or server error leaves no session, so the next
                        // session-dependent head triggers a new session request.
                        mCurrentServerState = CMS_UNCONNECTED;

                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            Logging.d(_TAG, new String(error.networkResponse.data, StandardCharsets.UTF_8));
                        }

                        if (error instanceof ComposeCmsVolleyError) {
                            // For this code the response lists the candidate accounts, which are
                            // kept in mMandators before the failure is delivered.
                            if (((ComposeCmsVolleyError) error).getErrorCode() == E_MORE_THAN_ONE_ACCOUNT) {
                                mMandators = LtvXmlParserPLogin.getMandators(((ComposeCmsVolleyError) error).getResponseData());
                            }
                        }
                        processVolleyErrorResponse(error);
                    }
                });

        login_request.setListener(listener);

        synchronized (mCmsRequestQueue) {
            // Remove old login requests from queue and then enqueue new request
            for (int i = 0; i < mCmsRequestQueue.size(); i++) {
                ComposeCmsRequest r = mCmsRequestQueue.get(i);
                // Unlike requestNewSession, a login request whose result is pending is kept, so
                // its response still finds it at the head.
                if (r instanceof LoginRequest && !r.isResultPending()) {
                    mCmsRequestQueue.remove(i);
                    i -= 1;
                }
            }

            login_request.setQueuedTime(System.currentTimeMillis());
            addRequestToQueue(login_request, true);
        }
        processRequestQueue();
    }

    /**
     * A non-null username replaces the stored one and blanks the password; null reuses mUsername.
     * The request is appended at the end of the queue rather than placed at the top.
     */
    public void requestUserRequestPassword(String username, boolean cidc, final ComposeCmsConnectionListener listener) {
        if (username != null) {
            mUsername = username;
            mPassword = "";
        }

        Map<String, String> params = new HashMap<>();
        RequestPasswordRequest request = new RequestPasswordRequest(getUrlWithParameters("dispatcher", params), mUsername, cidc,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        // Handle any JWT passed by server in the response headers
                        processResponseHeaders(response);
                        String content = response.getContent();

                        // Success needs the parsed success flag; otherwise the server's warning
                        // text becomes the failure message with ERROR_UNDEFINED.
                        boolean success = ComposeCmsXmlParser.getRequestPasswordSuccessful(content);
                        String msg = ComposeCmsXmlParser.getRequestPasswordWarning(content);
                        if (success) {
                            // Success, send success with original request
                            onRequestSuccess(content);
                        } else {
                            // Failure, respond with error
                            onRequestFail(ComposeCmsConnection.ERROR_UNDEFINED, msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.d(_TAG, "Cannot request Password-" + error.getMessage());

                        if (error instanceof ComposeCmsVolleyError) {
                            if (((ComposeCmsVolleyError) error).getErrorCode() == E_MORE_THAN_ONE_ACCOUNT) {
                                mMandators = LtvXmlParserPLogin.getMandators(((ComposeCmsVolleyError) error).getResponseData());
                            }
                        }

                        processVolleyErrorResponse(error);
                    }
                });

        request.setListener(listener);
        addRequestToQueue(request, false);

        processRequestQueue();
    }

    public void requestUri(Uri uri, final ComposeCmsConnectionListener listener) {
        // Fetches any URI through the queue, placed at the top behind pending, session and login
        // requests.
        GetRequest request = new GetRequest(uri.toString(),
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        // Always process response headers for new JWT
                        processResponseHeaders(response);

                        Logging.d("COMPOSECMSCONNECTION", "Successful Dispatcher request");
                        onRequestSuccess(response.getContent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processVolleyErrorResponse(error);
                    }
                }
        );
        request.setListener(listener);      // Set individual calling object

        addRequestToQueue(request, true);
        processRequestQueue();
    }

    /**
     * Requests specified dispatcher action
     *
     * @param datatype String type of the action and destination node on the server
     * @param action   int parameter value for the "action" tag
     * @param id       int parameter value for the "id" tag
     * @param extra    possible added parameters
     * @param listener ComposeCmsConnectionListener to get the result of the request
     */
    public void requestDispatcherAction(String datatype, int action, int id, Map<String, String> extra, final ComposeCmsConnectionListener listener) {
        // Allow generic calls
        requestDispatcherAction(datatype, action, id, extra, false, listener);
    }

    /**
     * use_POST and use_CACHE default to true.
     */
    public void requestDispatcherAction(String datatype, int action, int id, Map<String, String> extra, boolean secure_mode, final ComposeCmsConnectionListener listener) {
        // Allow generic calls
        requestDispatcherAction(datatype, action, id, extra, secure_mode, true, true, listener);
    }

    /**
     * use_CACHE defaults to true.
     */
    public void requestDispatcherAction(String datatype, int action, int id, Map<String, String> extra, boolean secure_mode, boolean use_POST, final ComposeCmsConnectionListener listener) {
        // Allow generic calls
        requestDispatcherAction(datatype, action, id, extra, secure_mode, use_POST, true, listener);
    }

    /**
     * Builds the parameters from extra first and the standard keys second, so the standard keys
     * win: extra {id: 9} with id 5 sends id 5. The queue position comes from the request's own
     * priority.
     */
    public void requestDispatcherAction(String datatype, int action, int id, Map<String, String> extra, boolean secure_mode, boolean use_POST, boolean use_CACHE, final ComposeCmsConnectionListener listener) {
        // Allow generic calls
        Map<String, String> params = new HashMap<>();

        if (extra != null) {
            params.putAll(extra);
        }

        // putParams writes after putAll, so mode, device, lang, datatype, action and id cannot be
        // overridden by extra.
        putParams(datatype, action, id, params);

        DispatcherRequest request = new DispatcherRequest(getUrlWithParameters("dispatcher", null), datatype, action, params, false, secure_mode, use_POST, use_CACHE,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        processResponseHeaders(response);
                        onRequestSuccess(response.getContent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processVolleyErrorResponse(error);
                    }
                });

        request.setListener(listener);

        addRequestToQueue(request);
        processRequestQueue();
    }

    /**
     * Same as the overload above, with separate POST fields passed in extraPOST.
     */
    public void requestDispatcherAction(String datatype, int action, int id, Map<String, String> extra, Map<String, String> extraPOST, boolean secure_mode, boolean use_POST, boolean use_CACHE, final ComposeCmsConnectionListener listener) {
        // Allow generic calls
        Map<String, String> params = new HashMap<>();

        if (extra != null) {
            params.putAll(extra);
        }

        putParams(datatype, action, id, params);

        DispatcherRequest request = new DispatcherRequest(getUrlWithParameters("dispatcher", null), datatype, action, params, extraPOST, false, secure_mode, use_POST, use_CACHE,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        processResponseHeaders(response);
                        onRequestSuccess(response.getContent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processVolleyErrorResponse(error);
                    }
                });

        request.setListener(listener);

        addRequestToQueue(request);
        processRequestQueue();
    }

    /**
     * Translates a Volley error for onRequestFail: a ComposeCmsVolleyError keeps its own code, an
     * HTTP response passes its status code, and an error without a response, such as a timeout or
     * a missing connection, uses ERROR_UNDEFINED so the message is checked for an unknown host.
     * Headers are read first so a token sent with an error response is still adopted.
     */
    protected void processVolleyErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            processResponseHeaders(error.networkResponse.headers);
        }

        if (error instanceof ComposeCmsVolleyError) {
            onRequestFail(((ComposeCmsVolleyError) error).getErrorCode(), error.getMessage());
        } else if (error.networkResponse != null && (error.networkResponse.statusCode == ERROR_AUTH_REQUIRED || error.networkResponse.statusCode == ERROR_FILE_NOT_FOUND || error.networkResponse.statusCode == ERROR_SERVER_ERROR)) {    // Handle this separately
            Logging.d("COMPOSECMSCONNECTION", "Cannot process request (" + error.networkResponse.statusCode + ") " + error.getMessage());
            onRequestFail(error.networkResponse.statusCode, error.getMessage());

        } else {
            Logging.d("COMPOSECMSCONNECTION", "Cannot process request-" + error.getMessage());
            int status = ComposeCmsConnection.ERROR_UNDEFINED;
            if (error.networkResponse != null) {
                status = error.networkResponse.statusCode;
            }
            onRequestFail(status, error.getMessage());
        }
    }


    /**
     * params must be non-null, since putParams writes the standard keys into the caller's map.
     */
    public void requestDispatcherPostAction(String datatype, int action, int id, Map<String, String> params, Map<String, String> extra, boolean secure_mode, final ComposeCmsConnectionListener listener) {
        putParams(datatype, action, id, params);

        DispatcherRequest request = new DispatcherRequest(getUrlWithParameters("dispatcher", null), datatype, action, params, extra, false, false, secure_mode,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        processResponseHeaders(response);
                        onRequestSuccess(response.getContent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processVolleyErrorResponse(error);
                    }
                });

        request.setListener(listener);

        addRequestToQueue(request);
        processRequestQueue();
    }

    /**
     * Writes into the given map, overwriting any existing values for these keys.
     */
    private void putParams(String datatype, int action, int id, Map<String, String> params) {
        params.put("mode", "ajax");
        params.put("device", mDevice);
        params.put("lang", mPlatformLanguageCode);
        params.put("datatype", datatype);
        params.put("action", String.valueOf(action));
        params.put("id", String.valueOf(id));
    }

    /**
     * Example: objectId "12a" fails Integer.parseInt, so the listener gets error code 0 with the
     * exception text and nothing is queued.
     */
    public void requestObjectXml(String objectId, boolean secure_mode, final ComposeCmsConnectionListener listener) {
        int id;
        try {
            id = Integer.parseInt(objectId);
        } catch (NumberFormatException e) {
            if (listener != null) {
                listener.onError(objectId, 0, e.toString());
            }
            return;
        }

        requestDispatcherAction("f_Object", 2, id, null, true, secure_mode, listener);
    }


    /**
     * Appends a download that needs both a session and a login at the end of the queue.
     */
    public void requestFileDownload(String url, boolean is_media, String targetDir, String targetFile, final ComposeCmsConnectionListener listener) {
        DownloadRequest request = new DownloadRequest(url, is_media, targetDir, targetFile, true, true, listener);
        addRequestToQueue(request, false);

        processRequestQueue();
    }

    /**
     * Like the overload above, with explicit session and login needs and queue position.
     */
    public void requestFileDownload(String url, boolean is_media, String targetDir, String targetFile, boolean requires_session, boolean requires_login, final ComposeCmsConnectionListener listener, boolean at_top_of_queue) {
        DownloadRequest request = new DownloadRequest(url, is_media, targetDir, targetFile, requires_session, requires_login, listener);
        addRequestToQueue(request, at_top_of_queue);

        processRequestQueue();
    }

    /**
     * Sends the exception to the dispatcher URL without query parameters, appended at the end of
     * the queue; the listener goes to the request's constructor instead of setListener.
     */
    public void reportError(Exception ex, final ComposeCmsConnectionListener listener) {
        String url = getUrl("dispatcher");        // send to dispatcher url

        ErrorRequest request = new ErrorRequest(url, ex,
                new Response.Listener<ComposeCmsResponse>() {
                    @Override
                    public void onResponse(ComposeCmsResponse response) {
                        // Always process response headers for new JWT
                        processResponseHeaders(response);
                        onRequestSuccess(response.getContent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processVolleyErrorResponse(error);
                    }
                }, listener);

        addRequestToQueue(request, false);

        processRequestQueue();
    }

    /* Call to add request for cases not involving dispatcher.php calls*/
    public void addRequestToQueue(ComposeCmsRequest request) {
        // A request reporting priority goes to the top, ordered as in the two-argument form.
        boolean high_priority = request.hasPriority();
        addRequestToQueue(request, high_priority);
    }

    /**
     * Example with queue [P pending, S session, L login, D dispatcher]: a new session request goes
     * in at index 1 before S, a new login at index 2 before L, and any other top request at index
     * 3 before D. Without at_top_of_queue the request is appended. A top request is always placed
     * after the leading pending requests, so the in-flight head stays at index 0.
     */
    public void addRequestToQueue(ComposeCmsRequest request, boolean at_top_of_queue) {   // forces session + login to go to top of list
        boolean current_is_login = request instanceof LoginRequest;

        synchronized (mCmsRequestQueue) {
            request.setQueuedTime(System.currentTimeMillis());

            if (at_top_of_queue) {
                int index = 0;
                if (mCmsRequestQueue.size() > 0) {
                    boolean current_is_session = request instanceof SessionRequest;

                    /* Session requests go to top after pending requests
                    Login requests go after pending requests and session requests
                    Other requests go after pending, session and login requests
                    */

                    for (; index < mCmsRequestQueue.size(); index++) {
                        ComposeCmsRequest r = mCmsRequestQueue.get(index);
                        if (r.isResultPending()) {
                            continue;
                        } else if (current_is_session) {
                            break;
                        } else if (current_is_login && !(r instanceof SessionRequest)) {
                            break;
                        } else if (r instanceof SessionRequest || r instanceof LoginRequest) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }

                mCmsRequestQueue.add(index, request);
                Logging.d(_TAG, "Adding request into queue at:  " + index);
            } else {
                mCmsRequestQueue.add(request);
                Logging.d(_TAG, "Adding request into queue at first available pos:  " + (mCmsRequestQueue.size() - 1));
            }
        }
    }

    public String getUsername() {
        // Never returns null; an unset value reads as empty.
        return mUsername == null ? "" : mUsername;
    }

    public String getPassword() {
        return mPassword == null ? "" : mPassword;
    }

    /**
     * The username is saved immediately; the password is kept in memory only. The null values passed
     * by reset() remove these keys from the preferences.
     */
    public void setUserCredentials(String username, String password) {
        mUsername = username;
        mPassword = password;

        savePreferences();
    }

    public void setClientIdentifier(String clid) {
        mClientIdentifier = clid;
    }

    public String getClientIdentifier() {
        return mClientIdentifier;
    }

    /**
     * An empty stored identifier never conflicts; otherwise any different value, null included,
     * conflicts.
     */
    public Boolean isConflictingClientId(String clid) {
        if (mClientIdentifier == null || mClientIdentifier.isEmpty()) {
            return false;
        }
        return !mClientIdentifier.equals(clid);
    }

    /**
     * A null or empty username removes the Authorization header, which
     * clearServerAdminConfiguration uses by passing empty strings.
     */
    public void setServerAuthorization(String username, String password) {
        mHtaccessUsername = username;
        mHtAccessPassword = password;

        String auth = getBasicAuthorizationString();
        if (auth != null) {
            mCommonHeaders.put("Authorization", auth);
        } else {
            mCommonHeaders.remove("Authorization");
        }
    }

    public String getBasicAuthorizationString() {
        return getBasicAuthorizationString(mHtaccessUsername, mHtAccessPassword);
    }

    /**
     * Example: user u and pass p encode u:p, giving the header value Basic dTpw; NO_WRAP keeps it
     * on one line.
     */
    public String getBasicAuthorizationString(String user, String pass) {
        if (user != null && user.length() > 0) {
            String up = user + ":" + pass;
            return "Basic " + new String(Base64.encode(up.getBytes(), Base64.NO_WRAP));
        } else {
            return null;
        }
    }

    public String getHtAccessUsername() {
        return mHtaccessUsername;
    }

    public String getHtAccessPassword() {
        return mHtAccessPassword;
    }

    public String getSiteRedirect() {
        return mRedirect;
    }

    public void setSiteRedirect(String redirect) {
        // One trailing slash is removed before saving, so getServerRoot can add exactly one back.
        if (redirect != null && redirect.endsWith("/")) {
            mRedirect = redirect.substring(0, redirect.length() - 1);
        } else {
            mRedirect = redirect;
        }
        savePreferences();
    }

    public void setServerAdminConfiguration(String server, String user, String password) {
        // Admin mode is turned on first, so every save here writes the mode flag and the
        // basic-auth credentials.
        mAdminMode = true;
        setServerAuthorization(user, password);
        setSiteRedirect(server);
        savePreferences();
    }

    public void clearServerAdminConfiguration(String server) {
        // With admin mode off, savePreferences removes the stored admin keys, and the empty
        // username removes the Authorization header.
        mAdminMode = false;
        setServerAuthorization("", "");
        setSiteRedirect(server);
        savePreferences();
    }

    public ComposeCmsUserData getUserAccountData() {
        return mUserData;
    }

    /**
     * Order matters: downloads and Volley requests are cancelled and the queue dropped without
     * callbacks before credentials and state are cleared, and clearPreferences runs last so keys
     * written by the intermediate saves are removed.
     */
    public void reset() {
        stopPendingDownloads();
        clearRequestQueue(false);

        setUserCredentials(null, null);
        mAdminMode = false;
        mHtaccessUsername = "";
        mHtAccessPassword = "";
        mUserData = null;
        mClientIdentifier = "";
        mRedirect = "";

        invalidateSession();

        clearPreferences();
    }

    /**
     * -1 means no progress recorded for the id, distinct from 0 bytes.
     */
    public long getObjectDownloadProgress(String object_id) {
        Long result = mObjectDownloadProgress.get(object_id);
        if (result == null) {
            return -1;
        }
        return result;
    }

    public long getMediaDownloadProgress(String object_id) {
        Long result = mMediaDownloadProgress.get(object_id);
        if (result == null) {
            return -1;
        }
        return result;
    }

    /**
     * Media and object ids are tracked in separate maps, so one id can have an entry in both.
     */
    public void setDownloadProgress(String id, boolean is_media, long bytes_downloaded) {
        if (is_media) {
            mMediaDownloadProgress.put(id, bytes_downloaded);
        } else {
            mObjectDownloadProgress.put(id, bytes_downloaded);
        }
    }

    public void removeDownloadProgress(String id, boolean is_media) {
        if (is_media) {
            mMediaDownloadProgress.remove(id);
        } else {
            mObjectDownloadProgress.remove(id);
        }
    }


    /**
     * Records the count, then sends a broadcast with action ObjectDownloadStateChanged and extras
     * objectId, isMedia and downloadBytes; setPackage limits delivery to this app's package. The
     * context comes from the application instance, not the one given to the constructor.
     */
    private void broadcastDownloadStateChanged(String objectId, boolean isMedia, long bytesDownloaded) {
        setDownloadProgress(objectId, isMedia, bytesDownloaded);
        Context context = ZalvoVoApplication.getInstance().getBaseContext();

        Intent intent = new Intent();
        intent.putExtra("objectId", objectId);
        intent.putExtra("isMedia", isMedia);
        intent.putExtra("downloadBytes", bytesDownloaded);
        intent.setAction("ObjectDownloadStateChanged");
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    /**
     * Polls DownloadManager every 800 ms on a new thread for one download until it fails, succeeds
     * or no longer appears in the query. Running progress is posted as UPDATE_PROGRESS and
     * restarts the stall timer; a download paused or pending for more than 20 000 ms posts
     * UPDATE_TIMEOUT on each later poll until the handler's removal makes its row disappear.
     * Success posts one final progress update.
     */
    public void startDownloadProgressThread(long id) {
        new Thread(() -> {
            boolean downloading = true;
            long endTime;
            // Start of the stall timer; the default branch resets it whenever the download is in a
            // state other than paused, pending, failed or successful.
            long startTime = new Date().getTime(); // measured intial start time and used to measure connection timeout

            while (downloading) {
                SystemClock.sleep(800);

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(id);
                Cursor cursor = mDownloadManager.query(q);

                if (cursor != null && cursor.moveToFirst()) {
                    int bytes_downloaded = 0;
                    int bytes_total = 0;
                    int status = 0;

                    int bytesDownloadedColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int bytesTotalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                    // Avoid null index error
                    if (bytesDownloadedColumn != -1 || (bytesTotalColumn != -1 && statusColumn != -1)) {
                        bytes_downloaded = cursor.getInt(bytesDownloadedColumn);
                        bytes_total = cursor.getInt(bytesTotalColumn);
                        status = cursor.getInt(statusColumn);

                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                                // As long as is in pending mode, wait for 20 seconds and assume it is a timeout
                                endTime = new Date().getTime();
                                if ((endTime - startTime) > 20000) {
                                    Message msg = mProgressHandler.obtainMessage();
                                    msg.obj = new ProgressObject(id, bytes_downloaded, bytes_total);
                                    msg.what = UPDATE_TIMEOUT;
                                    mProgressHandler.sendMessage(msg);
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                downloading = false;
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                Message msg = mProgressHandler.obtainMessage();
                                msg.obj = new ProgressObject(id, bytes_downloaded, bytes_total);
                                msg.what = UPDATE_PROGRESS;
                                mProgressHandler.sendMessage(msg);

                                downloading = false;
                                break;
                            default:
                                startTime = endTime = new Date().getTime(); // progress is changing so reset timer
                                msg = mProgressHandler.obtainMessage();
                                msg.obj = new ProgressObject(id, bytes_downloaded, bytes_total);
                                msg.what = UPDATE_PROGRESS;
                                mProgressHandler.sendMessage(msg);
                                break;
                        }
                    }

                } else {
                    // No row means the download was removed or does not exist, so polling stops.
                    downloading = false;
                }

                if (cursor != null) {
                    cursor.close();
                }
                if (!downloading) {
                    return;
                }
            }
        }).start();
    }

    public List<MandatorInfo> getMandators() {
        return mMandators;
    }

    /**
     * Message payload from a poll thread to mProgressHandler; the int counts read from the cursor
     * are widened to long.
     */
    private class ProgressObject {
        public long reference;
        public long bytes_downloaded;
        public long bytes_total;

        public ProgressObject(long reference, int download, int total) {
            this.reference = reference;
            bytes_downloaded = download;
            bytes_total = total;
        }
    }


}
