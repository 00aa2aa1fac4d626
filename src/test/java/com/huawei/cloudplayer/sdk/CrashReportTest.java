/*
 * Checks that turning the crash policy on installs CrashReporter as the default uncaught-exception
 * handler. A thread's crash must then reach the handler that was set before and also write
 * crash.log beside the file log. The report must carry the player version, memory figures, the
 * reason, the thread name and this test class in the call stack.
 */
package com.huawei.cloudplayer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.player.dmpbase.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsReportedBesideTheLogAndChained() throws Exception {
        List<Throwable> seen = new ArrayList<>();
        // This handler is installed before the crash policy is turned on, so seen only fills if
        // CrashReporter passes the exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        File dir = Files.createTempDirectory("crash").toFile();
        // crash.log is looked for in this log's directory, so the file log must be set before the
        // crash happens.
        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_ERROR, new File(dir, "p.log").getPath());
        // With "1" the default handler becomes a CrashReporter, as the next line asserts.
        HuaweiPlayerFactory.setGlobalConfig(HCPGlobalConfig.CRASH_POLICY, "1");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "crasher");
        thread.start();
        thread.join();
        // The policy is turned off again before asserting, so a failed assertion leaves no
        // reporter in place for later tests.
        HuaweiPlayerFactory.setGlobalConfig(HCPGlobalConfig.CRASH_POLICY, "0");

        // Exactly one entry means the chained handler got the exception once and not twice.
        assertEquals(1, seen.size());
        assertEquals("boom", seen.get(0).getMessage());
        String report = new String(Files.readAllBytes(new File(dir, "crash.log").toPath()),
                StandardCharsets.UTF_8);
        // Passing report as the message prints the whole crash file when one of the expected parts
        // is missing.
        assertTrue(report, report.contains("Player Version: " + HuaweiPlayerFactory.getVersion())
                && report.contains("[MEMORY]") && report.contains("OS Total: ")
                && report.contains("Reason: java.lang.IllegalStateException: boom")
                && report.contains("(crasher)") && report.contains("Call Stack 1: " + getClass().getName()));
    }
}
