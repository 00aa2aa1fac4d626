/*
 * Checks that getMemory gives the MemTotal figure of /proc/meminfo in kB, and that a second call
 * gives the same value.
 */
package com.huawei.cloudplayer.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPlayerCheckEnvTest {

    @Test
    public void memoryIsMemTotalInKb() throws Exception {
        // Every non-digit of the MemTotal line is stripped, so "MemTotal:  8046580 kB" parses to
        // 8046580.
        int memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).stream()
                .filter(l -> l.startsWith("MemTotal:"))
                .mapToInt(l -> Integer.parseInt(l.replaceAll("\\D", ""))).findFirst().getAsInt();
        assertEquals(memTotal, HuaweiPlayerCheckEnv.getMemory(RuntimeEnvironment.getApplication()));
        assertEquals(memTotal, HuaweiPlayerCheckEnv.getMemory(RuntimeEnvironment.getApplication()));
    }
}
