package com.zalvovo.apps.android.drawer;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.DevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the devices screen shows this device and the others the server knows for the account;
 * tapping another device logs it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DevicesTest {
    @Test
    public void listAndRemoveDevices() {
        Activity main = LoggedInApp.start("en", "anna@example.com", "Anna-123");
        SettingsActivity settings = LoggedInApp.open(main, SettingsActivity.class);
        settings.findViewById(R.id.fl_devices).performClick();
        DevicesActivity devices = AppHost.<DevicesActivity>follow(settings).get();
        RootForTest root = AppHost.find(devices.getWindow().getDecorView(), RootForTest.class);

        waitForScreen(root, shown -> shown.contains("Old phone"));
        List<String> shown = texts(root);
        String thisDevice = Build.MANUFACTURER + " " + Build.MODEL;
        assertEquals(thisDevice, shown.get(shown.indexOf("This device") + 1));
        assertEquals(shown.indexOf(thisDevice), shown.lastIndexOf(thisDevice));
        assertTrue(shown.indexOf("Anna's tablet") > shown.indexOf("Other sessions"));

        assertTrue(AppHost.click(root.getSemanticsOwner().getRootSemanticsNode(), "Old phone"));
        waitForScreen(root, now -> !now.contains("Old phone"));
        assertTrue(texts(root).contains("Anna's tablet"));
        assertFalse(AppHost.cms().store().usersWithEmail("anna@example.com").get(0).devices.stream()
                .anyMatch(device -> device[1].equals("Old phone")));
    }

    /** Lets the network answer and Compose draw frames until the screen shows what is expected. */
    private static void waitForScreen(RootForTest root, Predicate<List<String>> expected) {
        long end = System.currentTimeMillis() + 10000;
        while (!expected.test(texts(root))) {
            assertTrue("Timed out; the screen shows " + texts(root), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            AppHost.settle(20);
        }
    }

    /** The texts on the screen, in the order of the semantics tree. */
    private static List<String> texts(RootForTest root) {
        List<String> texts = new ArrayList<>();
        collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        return texts;
    }

    private static void collect(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) {
            text.forEach(t -> texts.add(t.getText()));
        }
        node.getChildren().forEach(child -> collect(child, texts));
    }
}
