/*
 * Drives a two-window multi-view set-top player from the factory through preparing, buffering,
 * playback controls, input errors and end of media, and checks what reaches its listeners and its
 * engine. create attaches listeners that append to the events, percents and errors lists. playing
 * adds two windows that already have surfaces, starts the player and waits until it plays. JUnit
 * makes a fresh instance for each test, so each test starts with empty lists, and the tests run in
 * name order from a_ to d_.
 */
package com.huawei.cloudplayer.sdk;

import static com.huawei.cloudplayer.sdk.TestMedia.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.huawei.PEPlayerInterface.StbMultiPlayerBase;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StbPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These lists are filled only by the listeners that create attaches: percents by buffering
     * updates, errors by the what code of each error, and events by prepared, completion and info
     * callbacks in arrival order.
     */
    private final List<Integer> percents = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** A window whose surface exists, as it would once laid out on screen. */
    private View window() {
        TextureView v = new TextureView(context);
        // Setting a SurfaceTexture up front gives the view a surface without any layout pass.
        v.setSurfaceTexture(new SurfaceTexture(0));
        return v;
    }

    /**
     * n is the window count passed to the factory, and the listeners are set right after creation,
     * so nothing from addView onward is missed.
     */
    private HuaweiCloudMultiPlayer4Stb create(int n) {
        HuaweiCloudMultiPlayer4Stb player = HuaweiPlayerFactory.createMultiViewStbPlayer(context, n);
        player.setOnPreparedListener(() -> events.add("prepared"));
        player.setOnCompletionListener(() -> events.add("completion"));
        player.setOnBufferingUpdateListener(percents::add);
        player.setOnErrorListener((what, extra) -> errors.add(what));
        // Info callbacks are flattened to "info what extra" so a test can compare the whole
        // sequence with one equals.
        player.setOnInfoListener((what, extra) -> events.add("info " + what + " " + extra));
        return player;
    }

    private HuaweiCloudMultiPlayer4Stb playing(String... urls) {
        HuaweiCloudMultiPlayer4Stb player = create(2);
        // Exactly two URLs are expected, one for each of the two views.
        assertTrue(player.addView(new View[] {window(), window()}, urls));
        player.start();
        // waitFor triples the timeout, so playback may take up to 9000 ms to begin.
        assertTrue(TestMedia.waitFor(player::isPlaying, 3000));
        return player;
    }

    /** The volume the engine plays at (0 when muted), read back through the base's info getter. */
    private static int engineVolume(HuaweiCloudMultiPlayer4Stb player) throws Exception {
        // The field is found by reflection in the class or its superclasses, and the engine is
        // then asked for info id 543516631.
        return ((StbMultiPlayerBase) field(player, "stbPlayer")).getInfoInteger(543516631);
    }

    @Test
    public void a_twoWindowsPrepareBufferAndPlay() throws Exception {
        // Playlist a holds two 6 s segments and b one 4 s segment, so the expected duration of
        // 12000 ms is a's 6 + 6 seconds.
        HuaweiCloudMultiPlayer4Stb player = playing(TestMedia.vod("a.m3u8", 6, 6), TestMedia.vod("b.m3u8", 4));
        // One prepared event arrives for both windows, followed by exactly one info event and
        // nothing else.
        assertEquals(List.of("prepared", "info 817 0"), events);
        assertEquals(Integer.valueOf(0), percents.get(0));
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        assertEquals(12000, player.getDuration());
        long pos = player.getCurrentPosition();
        // Running the looper for 150 ms must move the position forward, so playback has to advance
        // and not just report isPlaying.
        TestMedia.run(150);
        assertTrue(player.getCurrentPosition() > pos);
        player.destroy();
    }

    @Test
    public void b_controlsThenDestroyAndPlayAgain() throws Exception {
        // Four 10 s segments give 40 s, enough room to seek to 30 s, and both windows play the
        // same URL.
        String url = TestMedia.vod("long.m3u8", 10, 10, 10, 10);
        HuaweiCloudMultiPlayer4Stb player = playing(url, url);

        player.pause();
        long held = player.getCurrentPosition();
        TestMedia.run(100);
        assertEquals(held, player.getCurrentPosition());
        // The seek to 30000 ms is expected to land at 29999 ms, one below the target, and to
        // rebuffer to 100 while the player stays paused.
        player.seek(30000);
        assertTrue(TestMedia.waitFor(() -> player.getCurrentPosition() == 29999 && percents.contains(100), 2000));
        assertFalse(player.isPlaying());

        player.start();
        assertTrue(TestMedia.waitFor(player::isPlaying, 1000));
        player.suspend();
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(TestMedia.waitFor(player::isPlaying, 1000));

        // Each full-screen switch returns true, and leaving full screen stops playback briefly; it
        // then resumes by itself without going back before the seek point.
        assertTrue(player.setFullScreen(true));
        assertTrue(player.setFullScreen(false));
        assertFalse(player.isPlaying());
        assertTrue(TestMedia.waitFor(player::isPlaying, 2000));
        assertTrue(player.getCurrentPosition() >= 29999);

        assertTrue(player.setBaseDisplay(1));
        assertEquals(1, player.getBaseDisplay());
        // The engine holds volume scaled by 10000, so 0.5 becomes 5000, and muting makes it report
        // 0.
        player.setVolume(0.5f);
        assertEquals(5000, engineVolume(player));
        player.setMute(true);
        assertEquals(0, engineVolume(player));
        player.setMute(false);
        // The volume is set to 0 right after unmuting, so the 0 read next comes from the volume
        // and not from mute.
        player.setVolume(0f);
        assertEquals(0, engineVolume(player));

        player.stop();
        assertFalse(player.isPlaying());
        player.destroy();
        // After stop and destroy and 50 ms of looper time, a second player on the same URL must
        // again reach playing.
        TestMedia.run(50);
        playing(url, url).destroy();
    }

    @Test
    public void c_inputErrors() throws Exception {
        String url = TestMedia.vod("c.m3u8", 4);
        HuaweiCloudMultiPlayer4Stb player = create(2);
        // This five-window player gets no listeners, so the expected 30002000 has to arrive
        // through the listener of the player from create(2).
        HuaweiPlayerFactory.createMultiViewStbPlayer(context, 5);
        assertEquals(List.of(30002000), errors);
        // Three views for two windows, a null view and an ftp URL are each refused with false, and
        // each adds one 30003000 to the list.
        assertFalse(player.addView(new View[] {window(), window(), window()}, new String[] {url, url, url}));
        assertFalse(player.addView(new View[] {window(), null}, new String[] {url, url}));
        assertFalse(player.addView(new View[] {window(), window()}, new String[] {url, "ftp://host/c.m3u8"}));
        assertEquals(List.of(30002000, 30003000, 30003000, 30003000), errors);
        player.destroy();
    }

    @Test
    public void d_endOfMediaAndBytesRead() throws Exception {
        String a = TestMedia.vod("d1.m3u8", 0.3);
        String b = TestMedia.vod("d2.m3u8", 0.2, 0.2);
        HuaweiCloudMultiPlayer4Stb player = playing(a, b);
        assertTrue(TestMedia.waitFor(() -> events.contains("completion"), 2000));
        // The bytes read must equal the sizes on disk of the two playlist files.
        assertEquals(new File(URI.create(a)).length() + new File(URI.create(b)).length(),
                player.getTotalDownloadByteNum());
        player.destroy();
    }
}
