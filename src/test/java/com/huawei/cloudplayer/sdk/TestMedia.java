package com.huawei.cloudplayer.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test media: HLS playlists written to a temporary folder, and a wait that runs the main looper,
 * where the adapters deliver their callbacks.
 */
public final class TestMedia {
    private static File dir;

    private TestMedia() {
    }

    /** Writes a file beside the others and gives its file:// URL. */
    public static String write(String name, String text) throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("media").toFile();
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return "file://" + file.getAbsolutePath();
    }

    /** A VOD media playlist of segments of the given lengths in seconds. */
    public static String vod(String name, double... segments) throws IOException {
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:6\n");
        for (int i = 0; i < segments.length; i++) {
            text.append("#EXTINF:").append(segments[i]).append(",\nseg").append(i).append(".ts\n");
        }
        return write(name, text.append("#EXT-X-ENDLIST\n").toString());
    }

    /**
     * Runs the main looper until the condition holds; false after the timeout, which is tripled
     * so that a slow or busy machine still passes.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return loop(condition, 3 * timeoutMs);
    }

    private static boolean loop(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** A field of owner or of its superclasses, for looking at what reached the engine. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * Waits for the event thread of a new player: until startEventThread's thread sets the
     * handler, PlayerLogic drops the events sent to it, such as a URL error or prepared.
     */
    public static void eventThreadUp(HuaweiCloudPlayer player) {
        if (!waitFor(() -> field(field(player, "player"), "eventHandler") != null, 2000)) {
            throw new AssertionError("the event thread did not start");
        }
    }

    /** Runs the main looper for the given time. */
    public static void run(long ms) {
        loop(() -> false, ms);
    }
}
