/*
 * Drives a multi-view player that holds one player per view, and reads each view's engine by
 * reflection. One view is the base: it alone is unmuted and gives the set's duration and position.
 * A base change moves mute and speed over to the new base. Controls reach every player, download
 * counts are summed, and the set's buffered length is the smallest one. Followers are sped up or
 * sought toward the base. Each callback names its view, and removing, reusing and destroying views
 * is covered too.
 */
package com.huawei.cloudplayer.sdk;

import static com.huawei.cloudplayer.sdk.TestMedia.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PEVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MultiViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test starts with two fresh views.
     */
    private final View v1 = new TextureView(context);
    private final View v2 = new TextureView(context);

    /** The player showing view v. */
    private static HuaweiCloudPlayer player(HuaweiCloudMultiPlayer mp, View v) throws Exception {
        // viewPlayers maps each added view to its player. Map.get gives null for a view that was
        // never added.
        return (HuaweiCloudPlayer) ((Map<?, ?>) field(mp, "viewPlayers")).get(v);
    }

    /** The engine under the player showing view v. */
    private static PEPlayer engine(HuaweiCloudMultiPlayer mp, View v) throws Exception {
        // Follows the player's internal player field to its pePlayer field, the engine the
        // assertions query.
        return (PEPlayer) field(field(player(mp, v), "player"), "pePlayer");
    }

    private static boolean muted(PEPlayer engine) {
        return ((PEVolume) engine.pePlayer_GetInfo(543516631)).isMute();
    }

    private static long pos(PEPlayer engine) {
        return (Long) engine.pePlayer_GetInfo(442120087);
    }

    /** A VOD playlist of n segments of 1 s. */
    private static String oneSecondSegments(String name, int n) throws Exception {
        // Each entry is "#EXTINF:1.0,\ns.ts\n", so n = 30 gives a 30 s playlist of thirty segments
        // that all name s.ts.
        return TestMedia.write(name, "#EXTM3U\n#EXT-X-TARGETDURATION:1\n" + "#EXTINF:1.0,\ns.ts\n".repeat(n)
                + "#EXT-X-ENDLIST\n");
    }

    /**
     * v1 is added first, and the first view added becomes the base, as
     * twoViewsPrepareThenStartTogetherOnTheBase shows by its mute states. The helper returns only
     * after both engines reach state 4 within 3 s of start.
     */
    private HuaweiCloudMultiPlayer playing(String url1, String url2) throws Exception {
        HuaweiCloudMultiPlayer mp = HuaweiPlayerFactory.createMultiViewPlayer(context);
        mp.addDisplay(v1, url1);
        mp.addDisplay(v2, url2);
        mp.start();
        PEPlayer e1 = engine(mp, v1), e2 = engine(mp, v2);
        assertTrue(TestMedia.waitFor(() -> e1.pePlayer_GetState() == 4 && e2.pePlayer_GetState() == 4, 3000));
        return mp;
    }

    @Test
    public void twoViewsPrepareThenStartTogetherOnTheBase() throws Exception {
        HuaweiCloudMultiPlayer mp = HuaweiPlayerFactory.createMultiViewPlayer(context);
        // A one-element array lets the lambda count. Expecting 1 after both views buffer shows
        // that prepared is reported once for the whole set.
        int[] prepared = {0};
        Set<View> buffered = new HashSet<>();
        mp.setOnPreparedListener((p, v) -> prepared[0]++);
        mp.setOnBufferingUpdateListener((p, v, percent) -> {
            if (percent == 100) {
                buffered.add(v);
            }
        });
        mp.addDisplay(v1, TestMedia.vod("base.m3u8", 6, 6, 6, 6, 6));
        mp.addDisplay(v2, TestMedia.vod("other.m3u8", 6, 6));
        PEPlayer e1 = engine(mp, v1), e2 = engine(mp, v2);
        // Both views reach 100 % without start being called, and 100 ms later the set still is not
        // playing: adding a display prepares but does not start.
        assertTrue(TestMedia.waitFor(() -> buffered.size() == 2, 3000));
        assertEquals(1, prepared[0]);
        TestMedia.run(100);
        assertFalse(mp.isPlaying());

        mp.start();
        assertTrue(TestMedia.waitFor(() -> e1.pePlayer_GetState() == 4 && e2.pePlayer_GetState() == 4, 1000));
        // v1, the first added, is audible, and the follower v2 is muted.
        assertFalse(muted(e1));
        assertTrue(muted(e2));
        // The base has five 6 s segments, giving 30000 ms, while v2 would give 12000, so the set's
        // duration is the base's.
        assertEquals(30000, mp.getDuration());
        long before = pos(e1);
        long position = mp.getCurrentPosition();
        // The set's position is read between two reads of the base engine's position, so it must
        // lie between them.
        assertTrue(before <= position && position <= pos(e1));
        // the shorter media has less left to buffer; its length only falls while it plays
        int shortest = player(mp, v2).getBufferedLength();
        int length = mp.getBufferedLength();
        // The set's value is at most v2's earlier reading and at least a later one. Since v2's
        // length only falls, this pins it to v2's value at that moment.
        assertTrue(length <= shortest && length >= player(mp, v2).getBufferedLength());
        // It is also below the base's length, so the smallest value is reported, not the base's.
        assertTrue(length < player(mp, v1).getBufferedLength());
        mp.destroy();
    }

    @Test
    public void baseChangeCarriesMuteAndSpeed() throws Exception {
        HuaweiCloudMultiPlayer mp = HuaweiPlayerFactory.createMultiViewPlayer(context);
        mp.addDisplay(v1, TestMedia.vod("a.m3u8", 6));
        mp.addDisplay(v2, TestMedia.vod("b.m3u8", 6));
        PEPlayer e1 = engine(mp, v1), e2 = engine(mp, v2);
        // Making v2 the base unmutes it and mutes v1.
        mp.setBaseDisplay(v2);
        assertFalse(muted(e2));
        assertTrue(muted(e1));
        // Mute set on the set then moves with the base back to v1, and isMute reports it.
        mp.setMute(true);
        mp.setBaseDisplay(v1);
        assertTrue(muted(e1));
        assertTrue(mp.isMute());

        mp.setSpeed(1.5f);
        // After setSpeed(1.5f), the base engine gives 1.5 under both info keys read here, and the
        // follower gives it under the second key.
        assertEquals(1.5, e1.pePlayer_GetInfo(538972579));
        assertEquals(1.5, e1.pePlayer_GetInfo(188848606));
        assertEquals(1.5, e2.pePlayer_GetInfo(188848606));
        View v3 = new TextureView(context);
        mp.addDisplay(v3, TestMedia.vod("c.m3u8", 6));
        PEPlayer e3 = engine(mp, v3);
        // A view added after setSpeed has nothing under that key. It gets 1.5 only when it becomes
        // the base.
        assertNull(e3.pePlayer_GetInfo(188848606));
        mp.setBaseDisplay(v3);
        assertEquals(1.5, e3.pePlayer_GetInfo(188848606));
        mp.destroy();
    }

    @Test
    public void controlsReachEveryPlayer() throws Exception {
        HuaweiCloudMultiPlayer mp = playing(TestMedia.vod("a.m3u8", 6, 6), TestMedia.vod("b.m3u8", 6, 6));
        PEPlayer e1 = engine(mp, v1), e2 = engine(mp, v2);
        HuaweiCloudPlayer p1 = player(mp, v1), p2 = player(mp, v2);
        mp.pause();
        // pause takes both engines to state 5 at once, with no wait needed.
        assertEquals(5, e1.pePlayer_GetState());
        assertEquals(5, e2.pePlayer_GetState());
        mp.seek(5000);
        mp.resume();
        assertTrue(TestMedia.waitFor(() -> e1.pePlayer_GetState() == 4 && e2.pePlayer_GetState() == 4, 2000));
        // the code's seek target for 5000 is 4999
        assertTrue(pos(e1) + " " + pos(e2),
                pos(e1) >= 4999 && pos(e1) < 6000 && pos(e2) >= 4999 && pos(e2) < 6000);

        HCPConfig live = new HCPConfig();
        live.setMediaType(HCPMediaType.MEDIA_TYPE_LIVE);
        // Once the media type is live, pause leaves both engines in state 4, the state they were
        // already in.
        mp.setConfig(live);
        mp.pause();
        assertEquals(4, e1.pePlayer_GetState());
        assertEquals(4, e2.pePlayer_GetState());

        // stop takes both engines to state 7, and destroy clears each player's internal player.
        mp.stop();
        assertEquals(7, e1.pePlayer_GetState());
        assertEquals(7, e2.pePlayer_GetState());
        mp.destroy();
        assertNull(field(p1, "player"));
        assertNull(field(p2, "player"));
    }

    @Test
    public void removingTheBaseViewHandsOverAndUsedViewIsRefused() throws Exception {
        HuaweiCloudMultiPlayer mp = HuaweiPlayerFactory.createMultiViewPlayer(context);
        mp.addDisplay(v1, TestMedia.vod("a.m3u8", 6, 6, 6));
        mp.addDisplay(v2, TestMedia.vod("b.m3u8", 6));
        HuaweiCloudPlayer p1 = player(mp, v1), p2 = player(mp, v2);
        PEPlayer e2 = engine(mp, v2);
        // The duration becomes 18000, v1's three 6 s segments, once the base's media is loaded.
        assertTrue(TestMedia.waitFor(() -> mp.getDuration() == 18000, 2000));
        // Removing the base destroys its player and hands the base to v2, which is then unmuted.
        // v2's single segment now gives the 6000 ms duration.
        mp.removeDisplay(v1);
        assertNull(field(p1, "player"));
        assertFalse(muted(e2));
        assertEquals(6000, mp.getDuration());

        // Adding a view that is already shown keeps its existing player, so the second URL is not
        // taken.
        mp.addDisplay(v2, TestMedia.vod("c.m3u8", 6, 6));
        assertSame(p2, player(mp, v2));

        // with no view left there is no base: nothing is audible
        mp.removeDisplay(v2);
        assertTrue(mp.isMute());
        mp.addDisplay(v1, TestMedia.vod("d.m3u8", 6));
        mp.destroy();
        // after destroy the view is free and its new player is the base
        mp.addDisplay(v1, TestMedia.vod("e.m3u8", 6, 6));
        // 12000 is e.m3u8's two segments, so the player made after destroy gives the set's
        // duration.
        assertTrue(TestMedia.waitFor(() -> mp.getDuration() == 12000, 2000));
        mp.destroy();
    }

    @Test
    public void downloadedBytesAreSummed() throws Exception {
        HuaweiCloudMultiPlayer mp = HuaweiPlayerFactory.createMultiViewPlayer(context);
        mp.addDisplay(v1, TestMedia.vod("a.m3u8", 6));
        mp.addDisplay(v2, TestMedia.vod("b.m3u8", 6, 6, 6, 6));
        long one = player(mp, v1).getTotalDownloadByteNum();
        long two = player(mp, v2).getTotalDownloadByteNum();
        // b has four segments to a's one and must report more bytes; the set's count is the plain
        // sum of the two.
        assertTrue(one > 0 && two > one);
        assertEquals(one + two, mp.getTotalDownloadByteNum());
        mp.destroy();
    }

    @Test
    public void followersAreKeptInStepWithTheBase() throws Exception {
        // Both playlists hold thirty 1 s segments, so the follower can be put more than two
        // segments behind and still have media left.
        HuaweiCloudMultiPlayer mp = playing(oneSecondSegments("a.m3u8", 30), oneSecondSegments("b.m3u8", 30));
        PEPlayer e1 = engine(mp, v1), e2 = engine(mp, v2);
        // a little behind: double speed until within 60 ms
        player(mp, v2).seek(pos(e1));
        assertTrue(TestMedia.waitFor(() -> Double.valueOf(2.0).equals(e2.pePlayer_GetInfo(188848606)), 2000));
        assertTrue(pos(e1) - pos(e2) > 60);
        assertTrue(TestMedia.waitFor(() -> Double.valueOf(1.0).equals(e2.pePlayer_GetInfo(188848606)), 2000));
        assertTrue(Math.abs(pos(e1) - pos(e2)) < 100);

        // more than two segments behind: sought to the base plus half a segment
        player(mp, v1).seek(10000);
        // v1 jumps to 10 s, about ten segments ahead of v2. v2 is then sought past the base, and
        // half of a 1 s segment is 500 ms. The check allows that lead to shrink to just over 250
        // ms.
        assertTrue(TestMedia.waitFor(() -> pos(e2) > pos(e1), 2000));
        long ahead = pos(e2) - pos(e1);
        assertTrue(ahead + "", ahead > 250 && ahead <= 500);
        mp.destroy();
    }

    @Test
    public void callbacksNameTheirView() throws Exception {
        // Each variant holds one 1 s segment, so both views complete quickly. The two master
        // playlists differ only in bandwidth and resolution, so each callback's values show which
        // view sent it.
        String media = oneSecondSegments("short.m3u8", 1);
        String url1 = TestMedia.write("m1.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n"
                + media + "\n");
        String url2 = TestMedia.write("m2.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=320x180\n"
                + media + "\n");
        HuaweiCloudMultiPlayer mp = HuaweiPlayerFactory.createMultiViewPlayer(context);
        Set<View> buffering = new HashSet<>();
        Set<View> completed = new HashSet<>();
        Map<View, String> sizes = new HashMap<>();
        Map<View, Object> bitrates = new HashMap<>();
        Map<View, Integer> errors = new HashMap<>();
        mp.setOnBufferingUpdateListener((p, v, percent) -> buffering.add(v));
        mp.setOnCompletionListener((p, v) -> completed.add(v));
        mp.setOnVideoSizeChangedListener((p, v, w, h) -> sizes.put(v, w + "x" + h));
        mp.setOnInfoListener((p, v, what, extra) -> {
            // Only info events with what 811 are kept. Their extra must equal the BANDWIDTH of
            // that view's variant.
            if (what == 811) {
                bitrates.put(v, extra);
            }
        });
        mp.setOnErrorListener((p, v, what, msg) -> errors.put(v, what));
        mp.addDisplay(v1, url1);
        mp.addDisplay(v2, url2);
        mp.start();
        assertTrue(TestMedia.waitFor(() -> completed.size() == 2, 4000));
        assertEquals(Set.of(v1, v2), buffering);
        assertEquals(Map.of(v1, "640x360", v2, "320x180"), sizes);
        assertEquals(Map.of(v1, 800000, v2, 400000), bitrates);

        View v3 = new TextureView(context);
        // A file URL that does not exist gives an error on v3 only, and the views that already
        // completed report none.
        mp.addDisplay(v3, "file:///nonexistent/none.m3u8");
        assertTrue(TestMedia.waitFor(() -> errors.containsKey(v3), 2000));
        assertEquals(Set.of(v3), errors.keySet());
        mp.destroy();
    }
}
