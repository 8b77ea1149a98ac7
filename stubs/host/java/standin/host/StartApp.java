package standin.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): runs the app in its host, Robolectric, with the stand-ins of
 * the outside servers on this machine, and writes what shows to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() {
        AppHost.cms();
        AppHost.gameServer();
        Activity activity = AppHost.launch().get();
        AppHost.settle(3000);
        System.out.println("Screenshot: " + AppHost.screenshot(activity, "start").getAbsolutePath());
    }
}
