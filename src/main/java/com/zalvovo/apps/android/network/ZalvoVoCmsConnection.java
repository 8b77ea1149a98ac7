package com.zalvovo.apps.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsConnection;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.landetor.composecms.api.network.ComposeCmsConnectionParams;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsRequest;
import com.landetor.composecms.api.network.requests.DispatcherRequest;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.exercises.PracticeResultParams;
import com.zalvovo.apps.android.network.requests.AddCourseRequest;
import com.zalvovo.apps.android.network.requests.AppConfigRequest;
import com.zalvovo.apps.android.network.requests.CertificateRequest;
import com.zalvovo.apps.android.network.requests.GoogleSubscriptionNotificationRequest;
import com.zalvovo.apps.android.network.requests.IssueDismissRequest;
import com.zalvovo.apps.android.network.requests.ObjectRequest;
import com.zalvovo.apps.android.network.requests.ProductListRequest;
import com.zalvovo.apps.android.network.requests.PronunciationTrainerRequest;
import com.zalvovo.apps.android.network.requests.RedeemLicenceKeyRequest;
import com.zalvovo.apps.android.network.requests.SystemObjectRequest;
import com.zalvovo.apps.android.network.requests.TimeLogRequest;
import com.zalvovo.apps.android.network.requests.UpdateScoreRequest;
import com.zalvovo.apps.android.network.requests.UpdateScoresBulkRequest;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParserPLicenceKey;
import com.zalvovo.apps.android.xml.LtvXmlParserPProduct;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's connection to the CMS: the calls of the app on top of the generic queue of
 * ComposeCmsConnection. Every call goes through that queue, so it waits for a session or a login
 * as its request asks for.
 */
public class ZalvoVoCmsConnection extends ComposeCmsConnection {
    private static final String _TAG = "ZalvoVoCmsConnection";

    static final String PRODUCT_LIST_XML_FILENAME = "product_list.xml";

    private final Context mContext;
    private List<Course> mProducts = new ArrayList<>();

    public ZalvoVoCmsConnection(ComposeCmsConnectionParams params, Context ctx) {
        super(params, ctx);
        mContext = ctx.getApplicationContext();
    }

    /**
     * The UI language, sent with every request from now on.
     */
    public void setPlatformLanguage(String languageCode) {
        mPlatformLanguageCode = languageCode;
    }

    private Response.Listener<ComposeCmsResponse> responseListener() {
        return response -> {
            processResponseHeaders(response);
            onRequestSuccess(response.getContent());
        };
    }

    private Response.ErrorListener errorListener() {
        return this::processVolleyErrorResponse;
    }

    private void enqueue(ComposeCmsRequest request, ComposeCmsConnectionListener listener) {
        if (listener != null) {
            request.setListener(listener);
        }
        addRequestToQueue(request);
        processRequestQueue();
    }

    private String dispatcherUrl() {
        return getUrl("dispatcher");
    }

    /**
     * A new session also brings the app configuration up to date; the listener hears of the
     * session once both are done. Sessions the queue opens by itself (null listener) don't.
     */
    @Override
    public void requestNewSession(final ComposeCmsConnectionListener listener) {
        if (listener == null) {
            super.requestNewSession(null);
            return;
        }
        super.requestNewSession(new ComposeCmsConnectionListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(final String id, final String result) {
                ZalvoVoApplication.getInstance().updateAppConfiguration(new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String configId, String configuration) {
                        listener.onSuccess(id, result);
                    }

                    @Override
                    public void onError(String configId, int errorCode, String message) {
                        listener.onError(configId, errorCode, message);
                    }
                });
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                listener.onError(id, errorCode, message);
            }
        });
    }

    public void requestAppConfigInfo(ComposeCmsConnectionListener listener) {
        enqueue(new AppConfigRequest(dispatcherUrl(), responseListener(), errorListener(), listener), null);
    }

    public void getSystemObject(String name, ComposeCmsConnectionListener listener) {
        enqueue(new SystemObjectRequest(dispatcherUrl(), name, responseListener(), errorListener(), listener), null);
    }

    public void getObject(String objectId, ComposeCmsConnectionListener listener) {
        enqueue(new ObjectRequest(dispatcherUrl(), objectId, responseListener(), errorListener(), listener), null);
    }

    /**
     * Media: <customer root>video/<id>.mp4 (type 0) or .mp3, saved as <id>.<ext> in targetDir.
     * Previews are open to visitors, so no login is needed.
     */
    public void downloadMedia(String mediaId, int mediaType, File targetDir, ComposeCmsConnectionListener listener, boolean atTopOfQueue) {
        String fileName = mediaId + ((mediaType == 0) ? ".mp4" : ".mp3");
        requestFileDownload(getServerCustomerRoot() + "video/" + fileName, true, targetDir.getAbsolutePath(), fileName,
                true, false, listener, atTopOfQueue);
    }

    /**
     * A course's container: dispatcher.php?mode=zip&datatype=f_Course&id=<course>&IDLicence=...,
     * saved as <course>.zip in targetDir.
     */
    public void downloadCourseContent(String courseId, String licenceId, File targetDir, ComposeCmsConnectionListener listener) {
        requestFileDownload(containerUrl("f_Course", courseId, null, licenceId), false, targetDir.getAbsolutePath(),
                courseId + ".zip", true, false, listener, false);
    }

    public void downloadLessonContent(Lesson lesson, File targetDir, ComposeCmsConnectionListener listener) {
        Course course = lesson.getContainingCourse();
        downloadLessonContent(lesson.getId(), course != null ? course.getId() : null,
                course != null ? course.getIdLicence() : null, targetDir, listener);
    }

    /**
     * A lesson's container: dispatcher.php?mode=zip&datatype=f_Object&id=<lesson>&IDCourse=...,
     * saved as <lesson>.zip in targetDir.
     */
    public void downloadLessonContent(String lessonId, String courseId, String licenceId, File targetDir, ComposeCmsConnectionListener listener) {
        requestFileDownload(containerUrl("f_Object", lessonId, courseId, licenceId), false, targetDir.getAbsolutePath(),
                lessonId + ".zip", true, false, listener, false);
    }

    private String containerUrl(String datatype, String id, String courseId, String licenceId) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", "zip");
        params.put("datatype", datatype);
        params.put("id", id);
        if (courseId != null) {
            params.put("IDCourse", courseId);
        }
        if (licenceId != null && !licenceId.isEmpty()) {
            params.put("IDLicence", licenceId);
        }
        return getUrlWithParameters("dispatcher", params);
    }

    public boolean isConnectedViaWifi() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public void getActivityPoints(ComposeCmsConnectionListener listener) {
        requestDispatcherAction("t_ClientActivity", 1, 0, null, listener);
    }

    public void getClientCompetences(ComposeCmsConnectionListener listener) {
        requestDispatcherAction("t_ClientCompetence", 1, 0, null, listener);
    }

    public void getClientRecommendations(ComposeCmsConnectionListener listener) {
        requestDispatcherAction("f_ClientRecommendation", 1, 0, null, listener);
    }

    public void pushUserScore(ExerciseDatabaseHandler.Score score, ComposeCmsConnectionListener listener) {
        enqueue(new UpdateScoreRequest(dispatcherUrl(), score, responseListener(), errorListener()), listener);
    }

    /**
     * Sends every score that still has to reach the server in one request, and marks them synced
     * once the server took them.
     */
    public void pushUserScores() {
        final ExerciseDatabaseHandler handler = ExerciseDatabaseHandler.getInstance();
        final List<ExerciseDatabaseHandler.Score> scores = handler.getScoresToPush();
        if (scores == null || scores.isEmpty()) {
            return;
        }
        enqueue(new UpdateScoresBulkRequest(dispatcherUrl(), scores, responseListener(), errorListener()), new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                for (ExerciseDatabaseHandler.Score score : scores) {
                    handler.updateScorePushed(score);
                }
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                Logging.e(_TAG, "Scores not pushed: " + errorCode + " " + message);
            }
        });
    }

    /**
     * The user's courses, licences, subscriptions, settings and account issues.
     */
    public void getUserCourseList(ComposeCmsConnectionListener listener) {
        enqueue(new DispatcherRequest(dispatcherUrl(), "f_Course", 1, new HashMap<>(), false, true, true,
                responseListener(), errorListener()), listener);
    }

    /**
     * Takes over the session of a fast-login link on the server the link names: its course list,
     * asked for with that session's user, comes with the session's token.
     */
    public void borrowSession(String user, String siteRedirect) {
        setSiteRedirect(siteRedirect);
        Map<String, String> params = new HashMap<>();
        params.put("user", user);
        enqueue(new DispatcherRequest(dispatcherUrl(), "f_Course", 1, params, false, true, false,
                responseListener(), errorListener()), new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                LicenceManager licenceManager = LicenceManager.getInstance();
                licenceManager.saveLicensesToXml(result);
                licenceManager.loadLicencesFromXml();
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                Logging.e(_TAG, "Session not borrowed: " + errorCode + " " + message);
            }
        });
    }

    public void addProduct(String productId, String clientContractId, String parentLicenceId, String licenceHash, ComposeCmsConnectionListener listener) {
        enqueue(new AddCourseRequest(dispatcherUrl(), productId, clientContractId, parentLicenceId, licenceHash,
                responseListener(), errorListener()), listener);
    }

    /**
     * The server answers a refused key like a redeemed one, with its warning in the result; that
     * warning goes to the listener as the error message.
     */
    public void redeemLicenceKey(String licenceKey, ComposeCmsConnectionListener listener) {
        enqueue(new RedeemLicenceKeyRequest(dispatcherUrl(), licenceKey, responseListener(), errorListener()), new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                if (LtvXmlParserPLicenceKey.checkRedeemLicenceSuccessful(result)) {
                    ComposeCmsConnectionListener.deliverSuccess(listener, id, result);
                } else {
                    String warning = LtvXmlParserPLicenceKey.getRedeemLicenceErrorMessage(result);
                    ComposeCmsConnectionListener.deliverError(listener, id, ERROR_UNDEFINED, warning != null ? warning : "");
                }
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                ComposeCmsConnectionListener.deliverError(listener, id, errorCode, message);
            }
        });
    }

    public void registerGoogleSubscription(String sku, String payload, String orderId, String token, long purchaseTime, ComposeCmsConnectionListener listener) {
        enqueue(new GoogleSubscriptionNotificationRequest(getUrl("gpsubscription"), sku, payload, orderId, token, purchaseTime,
                responseListener(), errorListener()), listener);
    }

    public void dismissAccountIssue(String issueHash, ComposeCmsConnectionListener listener) {
        enqueue(new IssueDismissRequest(dispatcherUrl(), issueHash, responseListener(), errorListener(), listener), null);
    }

    public void logTimeUsed(String courseId, long timeMs, String dateDay, ComposeCmsConnectionListener listener) {
        enqueue(new TimeLogRequest(getUrl("timelog"), courseId, timeMs, dateDay, responseListener(), errorListener()), listener);
    }

    /**
     * Sends a recording of a phrase to the pronunciation analysis; the answer holds the phonemes
     * of the phrase with the rating of each.
     */
    public void requestPronunciationTrainerFeedback(String locale, String gender, String phraseId, String audioFilePath, ComposeCmsConnectionListener listener) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(audioFilePath).toPath());
        } catch (IOException e) {
            ComposeCmsConnectionListener.deliverError(listener, phraseId, ERROR_UNDEFINED, e.getMessage());
            return;
        }
        enqueue(new PronunciationTrainerRequest(getUrl("pronunciation"), locale, gender, phraseId, "mp4", data,
                responseListener(), errorListener()), listener);
    }

    /**
     * The course's activation locks and the user's points per competence.
     */
    public void getSimplifiedCourseInfo(String courseId, String licenceId, ComposeCmsConnectionListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("simplified", "1");
        if (licenceId != null) {
            params.put("IDLicence", licenceId);
        }
        enqueue(new DispatcherRequest(dispatcherUrl(), "f_Course", 2, idParams(courseId, params), false, true, true,
                responseListener(), errorListener()), listener);
    }

    public void requestCertificate(String courseId, String lessonId, ComposeCmsConnectionListener listener) {
        enqueue(new CertificateRequest(dispatcherUrl(), lessonId, courseId, responseListener(), errorListener()), listener);
    }

    /**
     * The result of a practice (placement test): the points go to the datatype and object the
     * collection names; a visitor may take it, so no login is needed.
     */
    public void getPracticeResultResult(PracticeResultParams resultParams, float points, float maxPoints, ComposeCmsConnectionListener listener) {
        Map<String, String> postParams = new HashMap<>(resultParams.getParams());
        postParams.put("points", String.valueOf(points));
        postParams.put("maxPoints", String.valueOf(maxPoints));
        enqueue(new DispatcherRequest(dispatcherUrl(), resultParams.getDataType(), 16, idParams(resultParams.getDestId(), new HashMap<>()),
                postParams, false, true, false, responseListener(), errorListener()), listener);
    }

    private static Map<String, String> idParams(String id, Map<String, String> params) {
        params.put("id", id != null ? id : "0");
        return params;
    }

    public void registerNewUser(String email, int genderId, String firstName, String lastName, String password, ComposeCmsConnectionListener listener) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("email", email);
        postParams.put("IDTitle", String.valueOf(genderId));
        postParams.put("firstName", firstName);
        postParams.put("name", lastName);
        postParams.put("password", password);
        postParams.put("affiliate", mAffiliateName);
        enqueue(new DispatcherRequest(dispatcherUrl(), "p_Register", 16, new HashMap<>(), postParams, false, true, false,
                responseListener(), errorListener()), listener);
    }

    public void sendContactForm(String email, int titleId, String firstName, String lastName, String message, ComposeCmsConnectionListener listener) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("email", email);
        postParams.put("IDTitle", String.valueOf(titleId));
        postParams.put("firstName", firstName);
        postParams.put("name", lastName);
        postParams.put("message", Utils.sanitizeFormInput(message));
        enqueue(new DispatcherRequest(dispatcherUrl(), "p_ContactForm", 16, new HashMap<>(), postParams, false, true, false,
                responseListener(), errorListener()), listener);
    }

    public List<Course> getProducts() {
        return mProducts;
    }

    /**
     * The catalogue of products; kept in memory and in a file, so it is there offline too.
     */
    public void requestProductList(String languageCode, final ComposeCmsConnectionListener listener) {
        enqueue(new ProductListRequest(dispatcherUrl(), languageCode, 0, 0, responseListener(), errorListener()), new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                mProducts = LtvXmlParserPProduct.getProductList(result);
                try {
                    Files.write(getProductListFile().toPath(), result.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Logging.recordException(e);
                }
                ComposeCmsConnectionListener.deliverSuccess(listener, id, result);
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                ComposeCmsConnectionListener.deliverError(listener, id, errorCode, message);
            }
        });
    }

    private File getProductListFile() {
        return new File(mContext.getFilesDir(), PRODUCT_LIST_XML_FILENAME);
    }

    public void loadProductListFromXml() {
        File file = getProductListFile();
        if (file.exists()) {
            mProducts = LtvXmlParserPProduct.getProductList(Utils.readFileIntoString(file));
        }
    }

    public void deleteProductListXml() {
        getProductListFile().delete();
        mProducts = new ArrayList<>();
    }

    /**
     * How old the stored catalogue is; Long.MAX_VALUE when there is none.
     */
    public long getProductListAgeMs() {
        File file = getProductListFile();
        if (!file.exists()) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() - file.lastModified();
    }
}
