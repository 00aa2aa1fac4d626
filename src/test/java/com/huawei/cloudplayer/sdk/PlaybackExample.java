package com.huawei.cloudplayer.sdk;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Example: plays one URL as an app would and prints each callback, and the position and duration
 * while playing. The URL comes from -Dexample.url (file:// or http://); without it the sample
 * playlist src/test/resources/sample/master.m3u8 plays. It stops at completion or error, or after
 * -Dexample.seconds (default 60). Robolectric is the host: it gives the Context, the view and the
 * main looper on which the callbacks arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackExample {
    private final long start = System.currentTimeMillis();

    private void print(String text) {
        System.out.printf("%6d ms  %s%n", System.currentTimeMillis() - start, text);
    }

    @Test
    public void play() throws Exception {
        String url = System.getProperty("example.url", "");
        if (url.isEmpty()) {
            url = "file://" + new File(getClass().getResource("/sample/master.m3u8").toURI()).getPath();
        }
        Context context = RuntimeEnvironment.getApplication();
        HuaweiCloudPlayer player = HuaweiPlayerFactory.createCommonPlayer(context);
        TestMedia.eventThreadUp(player); // events sent before its event thread is up are dropped
        boolean[] ended = new boolean[2]; // completion, error
        player.setOnPreparedListener(mp -> print("prepared, duration " + mp.getDuration() + " ms"));
        player.setOnBufferingUpdateListener((mp, percent) -> print("buffering " + percent + " %"));
        player.setOnVideoSizeChangedListener((mp, width, height) -> print("video size " + width + "x" + height));
        player.setOnInfoListener((mp, what, extra) -> print("info " + what + (extra == null ? "" : " " + extra)));
        player.setOnErrorListener((mp, what, extra) -> {
            print("error " + what);
            ended[1] = true;
        });
        player.setOnCompletionListener(mp -> {
            print("completion");
            ended[0] = true;
        });
        player.setDisplay(new TextureView(context));
        print("prepareForUrl " + url);
        player.prepareForUrl(url);

        long end = start + 1000 * Long.getLong("example.seconds", 60);
        long nextReport = 0;
        while (!ended[0] && !ended[1] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); // delivers the callbacks
            if (player.isPlaying() && System.currentTimeMillis() >= nextReport) {
                nextReport = System.currentTimeMillis() + 500;
                print("position " + player.getCurrentPosition() + " / " + player.getDuration() + " ms");
            }
            Thread.sleep(10);
        }
        player.stop();
        player.destroy();
        print("stopped");
        assertFalse("the player reported an error", ended[1]);
    }
}
