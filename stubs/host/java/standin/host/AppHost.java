package standin.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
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

    private AppHost() {
    }

    /**
     * The CMS stand-in, started once per test JVM at the address the app's own server setting
     * (composecms_server_url) names.
     */
    public static synchronized CmsServer cms() {
        if (sCms == null) {
            sCms = CmsServer.start(appString("composecms_server_url"), new File("target/cms-standin"));
            // Robolectric created the app before the stand-in listened, so the configuration the
            // app asks for at its start may have found no server: it asks again (once that first
            // request is through), as at a start with the server there.
            ZalvoVoApplication app = ZalvoVoApplication.getInstance();
            boolean[] asking = {false};
            waitFor("the app configuration", () -> {
                if (app.getAppConfiguration() == null && !asking[0]) {
                    asking[0] = true;
                    app.updateAppConfiguration(new ComposeCmsConnectionListener() {
                        @Override
                        public void onError(String id, int errorCode, String message) {
                            asking[0] = false;
                        }
                    });
                }
                return app.getAppConfiguration() != null;
            }, 20000);
        }
        return sCms;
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
     * Starts the app's launcher activity, as Android does when the user taps the app's icon.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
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
     * Runs the main thread's queue until the condition holds (network answers arrive on other
     * threads and are handed to the main thread), or fails after timeoutMs.
     */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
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
