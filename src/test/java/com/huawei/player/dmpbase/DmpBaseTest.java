/*
 * Checks the static DmpBase lifecycle in one test. Before open it refuses config and gives no
 * device id. After open it reports a version, derives a device id from a stored digest, keeps
 * global config by key, and writes log lines only while a file log is open.
 */
package com.huawei.player.dmpbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DmpBaseTest {

    @Test
    public void refusesBeforeOpenThenKeepsIdConfigAndLog() throws Exception {
        // These three checks hold only while nothing has opened DmpBase earlier in the same class
        // loader.
        assertNull(DmpBase.getDevUid());
        assertEquals(-1, DmpBase.setGlobalConfig("Crash.Policy", "2"));
        assertNull(DmpBase.getGlobalConfig("Crash.Policy"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, DmpBase.open(context));
        assertEquals("1.0.0", DmpBase.getPlayerVersion());

        // open stores a 64-character digest in the private dmpbase preferences, and the device id
        // is its first 32 characters in upper case.
        String digest = context.getSharedPreferences("dmpbase", Context.MODE_PRIVATE)
                .getString("dmp_wifi_mac", null);
        assertEquals(64, digest.length());
        String uid = DmpBase.getDevUid();
        assertNotNull(uid);
        assertEquals(digest.substring(0, 32).toUpperCase(), uid);

        // Once open, each key keeps its own value, and a later get returns the set string.
        assertEquals(0, DmpBase.setGlobalConfig("Crash.Policy", "2"));
        assertEquals(0, DmpBase.setGlobalConfig("Other.Key", "x"));
        assertEquals("2", DmpBase.getGlobalConfig("Crash.Policy"));
        assertEquals("x", DmpBase.getGlobalConfig("Other.Key"));

        File log = File.createTempFile("dmp", ".log");
        DmpBase.openLocalFileLog(log.getPath(), 0);
        CallerLogger.info("T", "hello");
        // Lines logged before closeLocalFileLog reach the file, and lines logged after it do not.
        DmpBase.closeLocalFileLog();
        CallerLogger.info("T", "after close");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("T") && text.contains("hello"));
        assertFalse(text, text.contains("after close"));
    }
}
