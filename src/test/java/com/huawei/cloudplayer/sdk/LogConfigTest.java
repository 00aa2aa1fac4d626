/*
 * Checks the console and file log levels through CallerLogger, which is written at four levels
 * under the tag CfgT. A level lets through its own messages and those above it, and DISABLE lets
 * none through. The console level can be set through the factory or through HuaweiCloudPlayer,
 * with the same effect. For the file log, a new path keeps the earlier content of the target file
 * and moves later lines to that file, and DISABLE stops file output.
 */
package com.huawei.cloudplayer.sdk;

import static org.junit.Assert.assertEquals;

import com.huawei.player.dmpbase.CallerLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {

    @Before
    public void open() {
        // A common player is created before each test only for what creating it does; the instance
        // itself is not kept.
        HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
    }

    /** Writes one line per level and gives back what reached the console, e.g. "WE". */
    private static String console() {
        // Clearing first makes each call report only its own four writes, in level order.
        ShadowLog.clear();
        writeAll();
        return ShadowLog.getLogs().stream().filter(l -> "CfgT".equals(l.tag))
                .map(l -> l.msg).collect(Collectors.joining());
    }

    private static void writeAll() {
        CallerLogger.debug("CfgT", "D");
        CallerLogger.info("CfgT", "I");
        CallerLogger.warn("CfgT", "W");
        CallerLogger.error("CfgT", "E");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void consoleLogKeepsLevelAndAbove() {
        // Before any setConsoleLog call, no level reaches the console.
        assertEquals("", console());
        HuaweiPlayerFactory.setConsoleLog(HCPLogLevel.HCP_LOG_LEVEL_WARNING);
        assertEquals("WE", console());
        HuaweiPlayerFactory.setConsoleLog(HCPLogLevel.HCP_LOG_LEVEL_DISABLE);
        assertEquals("", console());
        HuaweiCloudPlayer.setConsoleLog(HCPLogLevel.HCP_LOG_LEVEL_WARNING);
        assertEquals("WE", console());
        HuaweiCloudPlayer.setConsoleLog(HCPLogLevel.HCP_LOG_LEVEL_DISABLE);
        assertEquals("", console());
    }

    @Test
    public void fileLogAppendsLevelAndAboveUntilReplacedOrDisabled() throws Exception {
        File dir = Files.createTempDirectory("log").toFile();
        File first = new File(dir, "first.log");
        File second = new File(dir, "second.log");
        // The file is given content beforehand, so the test can check that opening it as a log
        // appends rather than truncates.
        Files.write(first.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));

        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_INFO, first.getPath());
        writeAll();
        // The level stays INFO, but later lines must go only to the second file; the first file's
        // check for "second" proves this.
        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_INFO, second.getPath());
        CallerLogger.info("CfgT", "second");
        // Once the file log is disabled, the error line must reach neither file.
        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_DISABLE, second.getPath());
        CallerLogger.error("CfgT", "closed");

        String text = read(first);
        assertEquals(text, true, text.startsWith("old\n") && text.contains("I CfgT")
                && text.contains("W CfgT") && text.contains("E CfgT") && !text.contains("D CfgT")
                && !text.contains("second"));
        text = read(second);
        assertEquals(text, true, text.contains(" second")
                && !text.contains("closed"));
    }
}
