/*
 * Plays a local HLS master playlist, or the same files served by a loopback HTTP server, through a
 * common player from the factory. It checks track lists and switches, subtitle cues, volume, mute
 * and speed, zoom and pan, scaling mode, and byte and buffer counts. play waits for the event
 * thread, sets a listener and prepares the URL, then waits until the player is both prepared and
 * playing. engine reads back what reached the engine through two reflective field lookups. The
 * HTTP server starts on the first httpMaster call, is reused by later tests and is stopped after
 * the class.
 */
package com.huawei.cloudplayer.sdk;

import static com.huawei.cloudplayer.sdk.TestMedia.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.PEPlayerInterface.PEAspectRatio;
import com.huawei.PEPlayerInterface.PEAspectRatioMode;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PEVolume;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Tracks, subtitles, volume and speed, zoom and pan, bytes downloaded: through HuaweiCloudPlayer. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    private static HttpServer server;
    /**
     * Folder of the written media, set by httpMaster: the server resolves request paths against
     * it, and the byte test reads file sizes from it.
     */
    private static File dir;

    /** A master playlist: two audio and two subtitle renditions, three variants, two I-frame ones. */
    private static String master() throws Exception {
        // Every variant and I-frame entry points at this one playlist of two 6 s segments, so only
        // the master's attributes tell the tracks apart.
        TestMedia.vod("v.m3u8", 6.0, 6.0);
        TestMedia.write("en.vtt", "WEBVTT\n\n00:00.000 --> 00:00.400\nhello\n");
        // The second file has two cues, from 0.3 to 0.7 s and from 0.9 to 1.3 s, each giving a
        // show and then a hide.
        TestMedia.write("de.vtt", "WEBVTT\n\n00:00.300 --> 00:00.700\nhallo\n\n00:00.900 --> 00:01.300\nwelt\n");
        return TestMedia.write("master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",DEFAULT=YES\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"French\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Subs EN\",URI=\"en.vtt\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Subs DE\",URI=\"de.vtt\"\n"
                + "#EXT-X-I-FRAME-STREAM-INF:BANDWIDTH=200000,URI=\"v.m3u8\"\n"
                + "#EXT-X-I-FRAME-STREAM-INF:BANDWIDTH=400000,URI=\"v.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1500000,RESOLUTION=960x540\nv.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=3000000,RESOLUTION=1280x720\nv.m3u8\n");
    }

    /** The same playlist over http from 127.0.0.1: the proxy's path (UrlTypeResolver type 0). */
    private static String httpMaster() throws Exception {
        // master rewrites all files on every call, and dir follows the folder they are written to.
        dir = new File(URI.create(master())).getParentFile();
        if (server == null) {
            // Port 0 lets the system choose a free port, and the URL below reads the bound port
            // back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", x -> {
                // The request path maps straight onto dir, so /master.m3u8 is served from
                // dir/master.m3u8 with its byte length as the declared length.
                byte[] body = Files.readAllBytes(new File(dir, x.getRequestURI().getPath()).toPath());
                x.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                x.getResponseBody().write(body);
                x.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/master.m3u8";
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A player that has prepared url and plays it, on view when one is given. */
    private static HuaweiCloudPlayer play(String url, View view) {
        HuaweiCloudPlayer p = HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        // The event thread has to be up before prepareForUrl, or the prepared event would be
        // dropped and the wait below would time out.
        TestMedia.eventThreadUp(p);
        // A one-element array lets the listener lambda set a flag that the test can read.
        boolean[] prepared = {false};
        p.setOnPreparedListener(mp -> prepared[0] = true);
        if (view != null) {
            p.setDisplay(view);
        }
        p.prepareForUrl(url);
        // Waits up to 15000 ms, the 5000 ms tripled by waitFor, for the player to be both prepared
        // and playing.
        assertTrue(TestMedia.waitFor(() -> prepared[0] && p.isPlaying(), 5000));
        return p;
    }

    /** What the engine stand-in holds or reports for id. */
    private static Object engine(HuaweiCloudPlayer p, int id) throws Exception {
        // Reaches the inner player's pePlayer field by reflection and asks it for the given info
        // id.
        return ((PEPlayer) field(field(p, "player"), "pePlayer")).pePlayer_GetInfo(id);
    }

    @Test
    public void audioTracks() throws Exception {
        HuaweiCloudPlayer p = play(master(), null);
        HCPAudioTrackInfo[] all = p.getAllAudioTrackInfo();
        // Audio tracks get ids from 200 in playlist order, and the DEFAULT=YES rendition is
        // current after prepare.
        assertEquals(2, all.length);
        assertEquals(200 + ":English", all[0].getTrackId() + ":" + all[0].getName());
        assertEquals(201 + ":French", all[1].getTrackId() + ":" + all[1].getName());
        assertEquals(200, p.getCurrentAudioTrackInfo().getTrackId());
        p.setAudioTrack(201);
        // After the switch to 201, info id 900000010 holds the chosen name, and playback is
        // expected to continue.
        assertEquals("French", engine(p, 900000010));
        assertEquals(201, p.getCurrentAudioTrackInfo().getTrackId());
        assertTrue(TestMedia.waitFor(p::isPlaying, 2000));
        p.destroy();
        // After destroy, the audio list is empty and not left over from before.
        assertEquals(0, p.getAllAudioTrackInfo().length);
    }

    @Test
    public void videoTracks() throws Exception {
        HuaweiCloudPlayer p = play(httpMaster(), null);
        HCPVideoTrackInfo[] all = p.getAllVideoTrackInfo(0);
        // Video track ids start at 100 in playlist order and carry each BANDWIDTH as their
        // bitrate; index 0 selects the normal variants.
        assertEquals(3, all.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(100 + i, all[i].getTrackId());
        }
        assertArrayEquals(new int[] {800000, 1500000, 3000000},
                new int[] {all[0].getBitrate(), all[1].getBitrate(), all[2].getBitrate()});
        assertEquals(100, p.getCurrentVideoTrackInfo(0).getTrackId());
        int buffered = p.getBufferedLength();
        p.setVideoTrack(0, 102); // smoothly by default: the buffer is kept
        assertEquals(102, p.getCurrentVideoTrackInfo(0).getTrackId());
        // A smooth switch keeps at least half of the buffered length read before it.
        assertTrue(p.getBufferedLength() >= buffered / 2);
        HCPConfig config = new HCPConfig();
        config.setSmoothSwitchVideoTrack(false);
        p.setConfig(config);
        p.setVideoTrack(0, 101); // to the designated bitrate: the buffer is flushed
        assertEquals(1500000, p.getCurrentVideoTrackInfo(0).getBitrate());
        // With smooth switching off, the switch flushes the buffer, and it drops below half of the
        // earlier reading.
        assertTrue(p.getBufferedLength() < buffered / 2);
        assertTrue(TestMedia.waitFor(p::isPlaying, 2000));

        // Index 1 lists the two I-frame entries, again numbered from 100, and the second has
        // BANDWIDTH 400000.
        HCPVideoTrackInfo[] rotation = p.getAllVideoTrackInfo(1);
        assertEquals(2, rotation.length);
        assertEquals(400000, rotation[1].getBitrate());
        assertEquals(100, p.getCurrentVideoTrackInfo(1).getTrackId());
        p.setVideoTrack(1, 101);
        assertEquals(101, p.getCurrentVideoTrackInfo(1).getTrackId());
        p.destroy();
    }

    @Test
    public void subtitles() throws Exception {
        HuaweiCloudPlayer p = HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        TestMedia.eventThreadUp(p);
        List<String> cues = new ArrayList<>();
        p.setOnUpdateSubtitleListener((mp, s, n) -> cues.add(s.subtitle + ":" + s.isShow));
        HCPConfig config = new HCPConfig();
        // Auto start is off, so the subtitle track can be picked after prepare and before any cue
        // plays.
        config.setAutoStart(false);
        p.setConfig(config);
        boolean[] prepared = {false};
        p.setOnPreparedListener(mp -> prepared[0] = true);
        p.prepareForUrl(master());
        assertTrue(TestMedia.waitFor(() -> prepared[0], 5000));
        HCPSubtitleTrackInfo[] all = p.getAllSubtitleTrackInfo();
        assertEquals(2, all.length);
        // Subtitle ids start at 300 in playlist order.
        assertEquals(300 + ":Subs EN", all[0].getTrackId() + ":" + all[0].getName());
        assertEquals(301 + ":Subs DE", all[1].getTrackId() + ":" + all[1].getName());
        p.setSubtitleTrack(301);
        assertEquals(301, p.getCurrentSubtitleTrackInfo().getTrackId());
        p.start();
        // Waits up to 12000 ms for four cue callbacks: each of the two cues of track 301 shows and
        // then hides, and no cue from the other track appears.
        assertTrue(TestMedia.waitFor(() -> cues.size() >= 4, 4000));
        assertEquals("[hallo:true, hallo:false, welt:true, welt:false]", cues.toString());
        p.destroy();
    }

    @Test
    public void volumeMuteAndSpeed() throws Exception {
        HuaweiCloudPlayer p = play(master(), null);
        p.setVolume(0.35f);
        // The engine holds volume scaled by 10000, so 0.35 becomes 3500.
        assertEquals(3500, ((PEVolume) engine(p, 543516631)).getVolume());
        assertEquals(0.35f, p.getVolume(), 0f);
        p.setMute(true);
        PEVolume v = (PEVolume) engine(p, 543516631);
        // Muting sets a flag in the engine and keeps the stored volume of 3500.
        assertTrue(v.isMute() && v.getVolume() == 3500 && p.isMute());
        p.setMute(false);
        assertFalse(p.isMute() || ((PEVolume) engine(p, 543516631)).isMute());

        p.setSpeed(2.0f);
        long t0 = System.nanoTime();
        long pos0 = p.getCurrentPosition();
        TestMedia.run(1000);
        // Rate is media advance in ms divided by wall time in ms: 2000 ms of media in 1000 ms
        // gives 2.0, and 0.25 either side is allowed.
        double rate = (p.getCurrentPosition() - pos0) / ((System.nanoTime() - t0) / 1e6);
        assertEquals(2.0, rate, 0.25);
        p.destroy();
    }

    @Test
    public void zoomPanAndScaling() throws Exception {
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        frame.addView(view, new FrameLayout.LayoutParams(1000, 500));
        // Layout is run by hand after each change because the test has no window to lay the frame
        // out, so the view's bounds pick up any new layout params.
        Runnable layout = () -> {
            frame.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            frame.layout(0, 0, 1000, 500);
        };
        layout.run();
        HuaweiCloudPlayer p = play(master(), view);
        assertEquals("0,0 1000x500 1.0", picture(p));

        // Zooming by +1.0 about (500, 250) raises the multiple from 1.0 to 2.0, and the view
        // doubles to 2000x1000 and shifts to -500,-250 so that point stays put: -500 + 2 × 500 =
        // 500.
        assertEquals(2.0f, p.zoom(500, 250, 1.0f), 0f);
        layout.run();
        assertEquals("-500,-250 2000x1000", view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
        assertEquals("-500,-250 2000x1000 2.0", picture(p));

        // Moving right by 700 would put the left edge at 200, so it is held at 0 and the picture
        // still covers the frame's left edge; the new left and top are returned.
        assertArrayEquals(new int[] {0, -250}, p.move(700, 0));
        layout.run();
        assertEquals("0,-250 2000x1000 2.0", picture(p));
        assertEquals(0, view.getLeft());

        // Zooming by -1.0 brings the multiple back to 1.0 and the view back to its original place
        // and size.
        assertEquals(1.0f, p.zoom(500, 250, -1.0f), 0f);
        layout.run();
        assertEquals("0,0 1000x500 1.0", picture(p));
        assertEquals(1000, view.getWidth());

        p.setScalingMode(HCPScalingMode.SCALING_MODE_STRETCH_FILL);
        // Each scaling mode reaches the engine as an aspect ratio mode under info id 192259021.
        assertEquals(PEAspectRatioMode.PE_ASPECT_RATIO_FILL, ((PEAspectRatio) engine(p, 192259021)).mode);
        p.setScalingMode(HCPScalingMode.SCALING_MODE_KEEP_ASPECT);
        assertEquals(PEAspectRatioMode.PE_ASPECT_RATIO_KEEP, ((PEAspectRatio) engine(p, 192259021)).mode);
        p.destroy();
    }

    private static String picture(HuaweiCloudPlayer p) {
        // Formats the picture info as "x,y widthxheight multiple" so one string comparison checks
        // every value.
        HCPPicture c = p.getCurrentPictureInfo();
        return c.getX() + "," + c.getY() + " " + c.getWidth() + "x" + c.getHeight() + " " + c.getMultiple();
    }

    @Test
    public void bytesDownloadedAndBufferedLength() throws Exception {
        HuaweiCloudPlayer p = play(httpMaster(), null);
        // the master playlist and the variant's media playlist
        assertEquals(new File(dir, "master.m3u8").length() + new File(dir, "v.m3u8").length(),
                p.getTotalDownloadByteNum());
        // what is left to buffer falls as the media plays on
        int before = (Integer) engine(p, 209520535);
        int length = p.getBufferedLength();
        // The buffered length has to lie between the engine readings taken before and after it,
        // and be above zero.
        assertTrue(length <= before && length >= (Integer) engine(p, 209520535) && length > 0);
        p.destroy();
    }
}
