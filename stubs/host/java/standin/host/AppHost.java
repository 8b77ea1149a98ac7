package standin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.landetor.composecms.api.network.ComposeCmsConnection;
import com.zalvovo.apps.android.ZalvoVoApplication;

import standin.cms.CmsServer;
import standin.multiplayer.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app here, shared by the start command (StartApp) and the tests:
 * it starts the stand-ins of the outside servers on this machine, lets Robolectric start the
 * launcher activity that the manifest names, runs the main thread while the app waits for the
 * network, and writes screenshots.
 */
public final class AppHost {
    private static CmsServer sCms;
    private static boolean sGameServerStarted;
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static int sServiceStarts;
    private static Intent sAnsweredRecognition;

    private AppHost() {
    }

    /**
     * The CMS stand-in, started once per test JVM at the address the app's own server setting
     * (composecms_server_url) names.
     */
    public static synchronized CmsServer cms() {
        if (sCms == null) {
            sCms = CmsServer.start(appString("composecms_server_url"), new File("target/cms-standin"));
            // The app sent its first requests while it started, before the stand-in listened; their
            // failures, once back, would fail the requests queued after them by the first screen.
            waitFor("the requests the app sent before the stand-in listened", () -> !appHasQueuedRequests(), 30000);
            // The configuration the app asked for among them (subscriptions, premium products) is
            // then missing: it asks again, as at a start with the server there.
            ZalvoVoApplication app = ZalvoVoApplication.getInstance();
            if (app != null && app.getAppConfiguration() == null) {
                app.updateAppConfiguration(null);
                waitFor("the app configuration", () -> app.getAppConfiguration() != null, 20000);
            }
        }
        deviceStorage();
        return sCms;
    }

    private static boolean appHasQueuedRequests() {
        com.zalvovo.apps.android.ZalvoVoApplication app = com.zalvovo.apps.android.ZalvoVoApplication.getInstance();
        if (app == null) {
            return false;
        }
        try {
            Method pending = ComposeCmsConnection.class.getDeclaredMethod("hasPendingRequests");
            pending.setAccessible(true);
            return (Boolean) pending.invoke(app.getCmsConnection());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The game server stand-in, started once per test JVM at the address of the app's setting
     * multiplayer_server_url.
     */
    public static synchronized void gameServer() {
        if (!sGameServerStarted) {
            GameServer.start(appString("multiplayer_server_url"));
            sGameServerStarted = true;
        }
    }

    private static String appString(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * The device's storage as the app sees it (Robolectric reports none free unless told): 8 GB,
     * 4 GB of it free.
     */
    private static void deviceStorage() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
    }

    /**
     * Starts the app's launcher activity, as Android does when the user taps the app's icon.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        deviceStorage();
        try {
            Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(launcher, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the activity that the given one asked Android to start last (Robolectric records
     * started activities instead of starting them), as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("No activity was started from " + from);
        }
        try {
            Class<T> target = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(target, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The UI language chosen at an earlier start. */
    public static void chooseLanguage(String languageCode) {
        com.zalvovo.apps.android.Utils.setUserLanguageCode(languageCode);
    }

    /**
     * A login stored at an earlier start (as the login and registration screens leave it): the
     * launcher then logs in by itself.
     */
    public static void storeLogin(String email, String password) {
        com.zalvovo.apps.android.ZalvoVoApplication.getInstance().getCmsConnection().setUserCredentials(email, password);
    }

    /**
     * The user answers the permission request the activity made last: Allow grants the
     * permissions, and the activity hears the answer, as from Android's permission dialog.
     */
    public static void answerPermissionRequest(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("No permission was requested by " + activity);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The device's speech recognition service, installed: apps find it through the package
     * manager, and Robolectric's SpeechRecognizer shadow stands for its work (see say).
     */
    public static void speechRecognizer() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName service = new ComponentName("host.speech", "host.speech.RecognitionService");
        shadowOf(pm).addServiceIfNotPresent(service);
        shadowOf(pm).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /**
     * The user says these words once the app listens (time passes meanwhile, e.g. while the app
     * plays something first): the recognizer hands them to the app as its result.
     */
    public static void say(String words, long timeoutMs) {
        passTime("the app to listen", () -> listeningRecognizer() != null, timeoutMs);
        SpeechRecognizer recognizer = listeningRecognizer();
        sAnsweredRecognition = shadowOf(recognizer).getLastRecognizerIntent();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(recognizer).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
    }

    /** The recognizer the app started listening with and that has not answered yet, or null. */
    public static SpeechRecognizer listeningRecognizer() {
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (recognizer == null || shadowOf(recognizer).isDestroyed()) {
            return null;
        }
        Intent intent = shadowOf(recognizer).getLastRecognizerIntent();
        return intent != null && intent != sAnsweredRecognition ? recognizer : null;
    }

    /**
     * Lets time pass on the main thread's clock (a tenth of a second a step, with the app's
     * other threads running meanwhile) until the condition holds, or fails after timeoutMs of
     * real time.
     */
    public static void passTime(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the main thread's queue until the condition holds (network answers arrive on other
     * threads and are handed to the main thread), or fails after timeoutMs.
     */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            runStartedServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the main thread and the network settle for a while (e.g. until a screen has loaded).
     */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the app's services that were started since the last call, as Android would
     * (Robolectric records started services instead of running them): one instance per service
     * class, created on its first start, gets each start command.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null || !name.startsWith(app.getPackageName())) {
                continue;
            }
            ServiceController<? extends Service> service = sServices.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    sServices.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.withIntent(intent).startCommand(0, ++sServiceStarts);
        }
    }

    /** The first view in the tree under view, itself included, that is of the type, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the activity's text view with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on the view, or on its nearest parent that reacts to taps. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the clickable Compose element under node that shows the text; false if there is none. */
    public static boolean click(SemanticsNode node, String label) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null && text.stream().anyMatch(t -> t.getText().equals(label)) && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (click(child, label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The activity's window drawn into target/screenshots/<name>.png.
     */
    public static File screenshot(Activity activity, String name) {
        View view = activity.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
