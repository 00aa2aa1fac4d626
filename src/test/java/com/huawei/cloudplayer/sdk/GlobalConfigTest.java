/*
 * Checks that global config values set through the factory can be read back from DmpBase. It also
 * checks that the crash policy installs a CrashReporter as the default uncaught-exception handler
 * and later restores the earlier handler. Policy "1" installs it at once and "0" restores it.
 * Under "2" the reporter is present only from prepareForUrl or start until stop, both on a single
 * player and on a multi-view set-top player. A fresh lambda handler is installed first, so
 * assertSame can tell the restored handler from any other one.
 */
package com.huawei.cloudplayer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.huawei.player.dmpbase.CrashReporter;
import com.huawei.player.dmpbase.DmpBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void crashPolicyInstallsAndRestoresHandlers() throws Exception {
        Thread.UncaughtExceptionHandler previous = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(previous);
        Context context = RuntimeEnvironment.getApplication();
        HuaweiCloudPlayer player = HuaweiPlayerFactory.createCommonPlayer(context);
        assertNotNull(player);
        // anr.log / crash.log land beside the file log
        File dir = Files.createTempDirectory("cfg").toFile();
        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_ERROR, new File(dir, "p.log").getPath());

        HuaweiPlayerFactory.setGlobalConfig("Some.Key", "v");
        HuaweiPlayerFactory.setGlobalConfig(HCPGlobalConfig.CRASH_POLICY, "1");
        assertEquals("v", DmpBase.getGlobalConfig("Some.Key"));
        assertEquals("1", DmpBase.getGlobalConfig(HCPGlobalConfig.CRASH_POLICY));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        HuaweiPlayerFactory.setGlobalConfig(HCPGlobalConfig.CRASH_POLICY, "0");
        // "0" must give back the very handler object set before, not just some handler that is not
        // a CrashReporter.
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

        // "2": the handlers live from prepareForUrl / start until stop
        HuaweiPlayerFactory.setGlobalConfig(HCPGlobalConfig.CRASH_POLICY, "2");
        // Switching to "2" installs nothing by itself; the reporter waits for playback to be
        // prepared or started.
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        String url = TestMedia.vod("crash.m3u8", 6, 6);
        player.prepareForUrl(url);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        player.stop();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        player.start();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        player.stop();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        player.destroy();

        HuaweiCloudMultiPlayer4Stb stb = HuaweiPlayerFactory.createMultiViewStbPlayer(context, 1);
        TextureView view = new TextureView(context);
        view.setSurfaceTexture(new SurfaceTexture(0));
        // addView takes views and URLs as parallel arrays, so view 0 shows url. On success the
        // reporter is installed, as it is for a single player's prepare.
        assertTrue(stb.addView(new View[] {view}, new String[] {url}));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        // stop on the multi-view player restores the earlier handler, just as a single player's
        // stop does.
        stb.stop();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        stb.destroy();
    }
}
