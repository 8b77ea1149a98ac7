package standin.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's microphone. Robolectric's MediaRecorder shadow records nothing; this shadow (on top
 * of it) leaves what the microphone heard in the recorder's output file when a recording stops,
 * as a device's recorder does. Tests and the start command say what it hears (hear); until then
 * it hears nothing and the file stays empty. Installed with
 * {@code @Config(shadows = Microphone.class)}.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private static byte[] sSound = new byte[0];

    /** What the microphone picks up from now on (the encoded recording of it). */
    public static void hear(byte[] sound) {
        sSound = sound;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (getOutputPath() != null) {
            try {
                Files.write(Paths.get(getOutputPath()), sSound);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
