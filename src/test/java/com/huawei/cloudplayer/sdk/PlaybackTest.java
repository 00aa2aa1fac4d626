/*
 * Plays short playlists written by TestMedia through one player at a time. Every callback is
 * recorded as a string in events, so counts and order can be checked, and prepared is also checked
 * to arrive on the main looper. Cases include playing to the end then looping, manual start with
 * pause, seek, suspend and resume, a bookmark, and auto start with no listeners. Also covered are
 * URL and IO errors, including those from a local HTTP server, live and time-shift replay after a
 * stop, and silence after destroy.
 */
package com.huawei.cloudplayer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.TextureView;

import com.huawei.PEPlayerInterface.PEErrorSpec;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/** Single-player playback through HuaweiCloudPlayer, on playlists of two segments (4 s and 6 s). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * A 4 s and a 6 s segment give a 10000 ms duration. With no #EXT-X-ENDLIST missing, the
     * playlist is complete VOD.
     */
    private static final String TWO_SEGMENTS = "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:4.0,\na.ts\n"
            + "#EXTINF:6.0,\nb.ts\n#EXT-X-ENDLIST\n";

    /**
     * Copy-on-write because callbacks can add entries from another thread while the test iterates
     * over the list or clears it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private HuaweiCloudPlayer player(HCPConfig config) {
        HuaweiCloudPlayer p = HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        // Waits for the player's event thread before any listener or prepare, so early events are
        // not lost.
        TestMedia.eventThreadUp(p);
        if (config != null) {
            p.setConfig(config);
        }
        // A prepared callback delivered off the main looper is recorded as "off main", so
        // count("prepared") checks the thread as well.
        p.setOnPreparedListener(mp -> events.add(Looper.myLooper() == Looper.getMainLooper() ? "prepared" : "off main"));
        p.setOnCompletionListener(mp -> events.add("completion"));
        p.setOnBufferingUpdateListener((mp, percent) -> events.add("buffering " + percent));
        p.setOnVideoSizeChangedListener((mp, w, h) -> events.add("size " + w + "x" + h));
        p.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
        p.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        return p;
    }

    private static HCPConfig config(boolean autoStart, long bookmark) {
        HCPConfig config = new HCPConfig();
        config.setAutoStart(autoStart);
        config.setBookmark(bookmark);
        return config;
    }

    private int count(String event) {
        return Collections.frequency(events, event);
    }

    /** The error values the listener got since the last clear, once each. */
    private Set<String> errorsOnceOver(long ms) {
        // Waits up to 2 s for a first error, then runs ms more so any repeats arrive. The TreeSet
        // drops duplicates, so each error value appears once.
        assertTrue(TestMedia.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error ")), 2000));
        TestMedia.run(ms);
        Set<String> errors = new TreeSet<>(events);
        errors.removeIf(e -> !e.startsWith("error "));
        events.clear();
        return errors;
    }

    /** Checks that p has stopped playing and stays where it stopped; gives that position. */
    private static long heldPosition(HuaweiCloudPlayer p) {
        // Gives 100 ms for the stop to take effect before reading, then requires the same position
        // 300 ms later.
        TestMedia.run(100);
        long held = p.getCurrentPosition();
        TestMedia.run(300);
        assertFalse(p.isPlaying());
        assertEquals(held, p.getCurrentPosition());
        return held;
    }

    /** A master playlist (one 640x360 variant) played at 5x to its end, then again with loop on. */
    @Test
    public void playsToTheEndOnceThenLoops() throws Exception {
        TestMedia.write("v360.m3u8", TWO_SEGMENTS);
        String url = TestMedia.write("master.m3u8",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv360.m3u8\n");
        HuaweiCloudPlayer p = player(null);
        // At 5x the 10 s playlist ends in about 2 s, well inside the 4 s wait for completion.
        p.setSpeed(5f);
        p.prepareForUrl(url);
        // With no config, prepareForUrl starts playback on its own.
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        assertEquals(10000, p.getDuration());
        long before = p.getCurrentPosition();
        TestMedia.run(200);
        assertTrue(p.getCurrentPosition() > before);
        assertTrue(TestMedia.waitFor(() -> events.contains("completion"), 4000));
        TestMedia.run(300);
        assertEquals(1, count("prepared"));
        assertEquals(1, count("completion"));
        assertFalse(p.isPlaying());
        List<Integer> percents = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith("buffering ")) {
                percents.add(Integer.parseInt(e.substring(10)));
            }
        }
        // 0 while preparing, the engine's percentages, 100 when buffered
        assertEquals(0, (int) percents.get(0));
        assertTrue(percents.toString(), percents.size() > 2 && percents.get(1) > 0 && percents.get(1) < 100);
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertTrue(events.contains("size 640x360"));
        assertTrue(events.contains("info 1101")); // the bitrate now played

        events.clear();
        // With loop on, a seek to 8 s plays through the end and restarts below 2 s, with no
        // completion and no second prepared.
        p.setLoop(true);
        p.seek(8000);
        assertTrue(TestMedia.waitFor(() -> p.isPlaying() && p.getCurrentPosition() < 2000, 4000));
        assertEquals(0, count("completion"));
        assertEquals(0, count("prepared"));
        p.destroy();
    }

    @Test
    public void startPauseSeekSuspendResumeWithoutAutoStart() throws Exception {
        HuaweiCloudPlayer p = player(config(false, 0));
        p.prepareForUrl(TestMedia.write("manual.m3u8", TWO_SEGMENTS));
        // buffering 100 marks the end of prepare. With autoStart false the player then stays at 0
        // and does not play.
        assertTrue(TestMedia.waitFor(() -> events.contains("buffering 100"), 3000));
        TestMedia.run(200);
        assertFalse(p.isPlaying());
        assertEquals(0, p.getCurrentPosition());

        p.start();
        assertTrue(TestMedia.waitFor(() -> p.getCurrentPosition() > 0, 2000));
        assertTrue(p.isPlaying());
        p.pause();
        heldPosition(p);

        // the code's target: one less above 2, and no later than 1000 ms before a VOD's end
        p.seek(9800);
        // 9800 is within 1000 ms of the 10000 ms end, so the target is held back to 9000.
        assertEquals(9000, p.getCurrentPosition());
        p.seek(4000);
        // 4000 is above 2, so the target is 3999.
        assertEquals(3999, p.getCurrentPosition());
        // A seek while paused does not start playback, and the position stays at 3999.
        TestMedia.run(400);
        assertFalse(p.isPlaying());
        assertEquals(3999, p.getCurrentPosition());

        p.start();
        assertTrue(TestMedia.waitFor(() -> p.getCurrentPosition() > 3999, 2000));
        p.suspend();
        long suspended = heldPosition(p);
        p.resume();
        assertTrue(TestMedia.waitFor(p::isPlaying, 2000));
        long resumed = p.getCurrentPosition();
        // resume continues from the held position, within one second.
        assertTrue(suspended + " " + resumed, resumed >= suspended && resumed < suspended + 1000);
        p.destroy();
    }

    @Test
    public void bookmarkIsWherePlaybackBegins() throws Exception {
        HuaweiCloudPlayer p = player(config(true, 3000));
        p.prepareForUrl(TestMedia.write("bookmark.m3u8", TWO_SEGMENTS));
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        long position = p.getCurrentPosition();
        // With a 3000 ms bookmark and auto start, playback begins at 3000 ms or later and before
        // the second segment at 4000 ms.
        assertTrue(position + "", position >= 3000 && position < 4000);
        p.destroy();
    }

    /** With no listener set, prepare still starts playing, and loop restarts a 1 s playlist. */
    @Test
    public void autoStartsAndLoopsWithNoListeners() throws Exception {
        HuaweiCloudPlayer p = HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        TestMedia.eventThreadUp(p);
        p.setDisplay(new TextureView(RuntimeEnvironment.getApplication()));
        p.setLoop(true);
        p.prepareForUrl(TestMedia.vod("bare.m3u8", 1.0));
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        long before = p.getCurrentPosition();
        TestMedia.run(200);
        assertTrue(p.getCurrentPosition() > before);
        // The playlist lasts 1 s, so still playing 2 s later shows that loop restarted it rather
        // than completing.
        TestMedia.run(2000);
        assertTrue(p.isPlaying());
        p.destroy();
    }

    /**
     * "" and ftp:// fail the URL check, a missing file and an http:// 404 fail in the engine; then
     * http:// plays.
     */
    @Test
    public void errorsReachTheListenerThenAGoodUrlPlays() throws Exception {
        HuaweiCloudPlayer p = player(null);
        p.prepareForUrl("");
        // The empty URL and the ftp scheme are refused before the engine, each with its own error
        // value.
        assertEquals("[error 30001001]", errorsOnceOver(200).toString());
        p.prepareForUrl("ftp://127.0.0.1/a.m3u8");
        assertEquals("[error 30001002]", errorsOnceOver(200).toString());
        p.prepareForUrl("file:///no/such/dir/a.m3u8");
        assertEquals("[error " + PEErrorSpec.IO_FAILED_FILE_ERROR + "]", errorsOnceOver(0).toString());

        // Port 0 lets the system pick a free port. Every path except /missing.m3u8, segment names
        // included, gets the two-segment playlist text.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = TWO_SEGMENTS.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/missing.m3u8")) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The player is stopped after each failure before it prepares a new URL.
            p.stop();
            p.prepareForUrl(base + "/missing.m3u8");
            assertEquals("[error " + PEErrorSpec.IO_FAILED_NETWORK_ERROR + "]", errorsOnceOver(0).toString());
            p.stop();
            p.prepareForUrl(base + "/vod.m3u8");
            assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
            assertEquals(10000, p.getDuration());
            // errorsOnceOver cleared events, so the single prepared belongs to the HTTP playlist.
            assertEquals(1, count("prepared"));
        } finally {
            server.stop(0);
        }
        p.destroy();
    }

    /**
     * Live without a program date keeps its speed through suspend and resume (a reopen); time-shift
     * plays again after a stop on the same player.
     */
    @Test
    public void liveAndTimeShiftPlayAgainAfterAStop() throws Exception {
        // No #EXT-X-ENDLIST, so the playlist stays open like a live stream.
        String url = TestMedia.write("live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\na.ts\n"
                + "#EXTINF:6.0,\nb.ts\n");
        HCPConfig config = new HCPConfig();
        config.setMediaType(HCPMediaType.MEDIA_TYPE_LIVE);
        HuaweiCloudPlayer p = player(config);
        p.prepareForUrl(url);
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        p.setSpeed(2f);
        p.suspend();
        p.resume();
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        Object engine = TestMedia.field(TestMedia.field(p, "player"), "pePlayer");
        // The engine's speed field still holds 2.0 after suspend and resume.
        assertEquals(2.0, TestMedia.field(engine, "speed"));
        p.destroy();

        // The same config object is reused with the time-shift type. After a stop it is set again
        // before the second prepare.
        config.setMediaType(HCPMediaType.MEDIA_TYPE_TSTV);
        p = player(config);
        p.prepareForUrl(url);
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        p.stop();
        p.setConfig(config);
        p.prepareForUrl(url);
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        assertTrue(p.getCurrentPosition() >= 0);
        p.destroy();
    }

    @Test
    public void nothingArrivesAfterStopAndDestroy() throws Exception {
        HuaweiCloudPlayer p = player(null);
        p.setSpeed(5f);
        p.prepareForUrl(TestMedia.write("destroy.m3u8", TWO_SEGMENTS));
        assertTrue(TestMedia.waitFor(p::isPlaying, 3000));
        p.stop();
        p.destroy();
        // events is cleared only after destroy, so any entry that appears during the next second
        // was delivered late.
        events.clear();
        TestMedia.run(1000);
        assertEquals("[]", events.toString());
        assertFalse(p.isPlaying());
    }
}
