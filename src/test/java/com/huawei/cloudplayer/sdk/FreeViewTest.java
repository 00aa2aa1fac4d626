/*
 * Robolectric tests that drive HuaweiCloudPlayer on locally written HLS media and check what
 * reached the engine. They reach through reflection into the PowerPlayer and its PEPlayer, then
 * read back values with pePlayer_GetInfo. Waiting for events uses waitFor, which polls up to a
 * timeout, while run advances time for the checks that nothing more happens. Each test keeps its
 * player in the shared field so tearDown destroys it even after a failure.
 */
package com.huawei.cloudplayer.sdk;

import static com.huawei.cloudplayer.sdk.TestMedia.field;
import static com.huawei.cloudplayer.sdk.TestMedia.run;
import static com.huawei.cloudplayer.sdk.TestMedia.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.huawei.PEPlayerInterface.PECoordinate;
import com.huawei.PEPlayerInterface.PEDisplay;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.playerinterface.PowerPlayer;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** VR display, free-view cameras, bullet time and media quality reports. */
@RunWith(RobolectricTestRunner.class)
public class FreeViewTest {
    private HuaweiCloudPlayer player;

    @After
    public void tearDown() {
        // Null when a test failed before creating a player.
        if (player != null) {
            player.destroy();
        }
    }

    /** A VOD of four cameras at 25 fps. */
    private static String media() throws Exception {
        // Writes cams.m3u8, the media playlist the master below refers to.
        TestMedia.vod("cams.m3u8", 6, 6, 6, 6, 6);
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        // Adds four VIDEO renditions in group "cam", named cam1 to cam4.
        for (int i = 1; i <= 4; i++) {
            text.append("#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"cam\",NAME=\"cam").append(i).append("\"\n");
        }
        text.append("#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,FRAME-RATE=25\ncams.m3u8\n");
        return TestMedia.write("free.m3u8", text.toString());
    }

    /**
     * Creates the player, waits up to 5 s for onPrepared and, with start, waits until the engine
     * reports state 4.
     */
    private HuaweiCloudPlayer play(HCPConfig config, boolean start) throws Exception {
        player = HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        TestMedia.eventThreadUp(player);
        List<Boolean> prepared = new CopyOnWriteArrayList<>();
        player.setOnPreparedListener(mp -> prepared.add(true));
        // The config is applied before prepareForUrl, so the main camera id is already set when
        // the source opens.
        if (config != null) {
            player.setConfig(config);
        }
        player.prepareForUrl(media());
        assertTrue(waitFor(() -> !prepared.isEmpty(), 5000));
        if (start) {
            player.start();
            assertTrue(waitFor(() -> engine(player).pePlayer_GetState() == 4, 5000));
        }
        return player;
    }

    /**
     * Reads the private fields "player" and "pePlayer" by name, so renaming either breaks every
     * test here.
     */
    private static PowerPlayer power(HuaweiCloudPlayer p) {
        return (PowerPlayer) field(p, "player");
    }

    private static PEPlayer engine(HuaweiCloudPlayer p) {
        return (PEPlayer) field(power(p), "pePlayer");
    }

    private long playTime() {
        return (Long) engine(player).pePlayer_GetInfo(442120087);
    }

    @Test
    public void vrDisplayOrientationTilesAndTraces() throws Exception {
        File log = File.createTempFile("vrtrace", ".log");
        player = HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication());
        TestMedia.eventThreadUp(player);
        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_ERROR, log.getPath());
        // Set straight on the PowerPlayer before setVrDisplay, so the display call already sees
        // it.
        power(player).setPlayerProperty(PlayerParamKey.USE_VR_SURFACE, Integer.valueOf(0));
        SurfaceTexture own = new SurfaceTexture(0);
        Surface surface = new Surface(own);
        Surface fov = new Surface(new SurfaceTexture(0));
        player.setVrDisplay(surface, fov);
        List<Boolean> prepared = new CopyOnWriteArrayList<>();
        player.setOnPreparedListener(mp -> prepared.add(true));
        player.prepareForUrl(media());
        assertTrue(waitFor(() -> !prepared.isEmpty(), 5000));
        PEPlayer pe = engine(player);
        // the engine renders into a surface on the texture VRInterface handed back
        Surface rendered = (Surface) pe.pePlayer_GetInfo(558728097);
        // The engine must get a new surface, built on neither the caller's surface nor its
        // texture.
        assertNotSame(surface, rendered);
        assertNotNull(shadowOf(rendered).getSurfaceTexture());
        assertNotSame(own, shadowOf(rendered).getSurfaceTexture());
        // The field-of-view surface, unlike the display surface, reaches the engine unchanged.
        assertSame(fov, pe.pePlayer_GetInfo(275122259));
        PEDisplay display = (PEDisplay) pe.pePlayer_GetInfo(239982230);
        assertEquals(1000, display.getWidth());
        assertEquals(800, display.getHeight());
        Surface fovAfter = new Surface(new SurfaceTexture(0));
        // Calling setVrDisplay again after prepare must still replace the field-of-view surface
        // the engine holds.
        player.setVrDisplay(new Surface(new SurfaceTexture(0)), fovAfter); // after prepare too
        assertSame(fovAfter, pe.pePlayer_GetInfo(275122259));

        player.setOrientation(90, 10);
        PECoordinate sent = (PECoordinate) pe.pePlayer_GetInfo(375743196);
        assertEquals(90, sent.getLongitude(), 0);
        assertEquals(10, sent.getLatitude(), 0);
        // Mask of the tiles seen at longitude 90, kept to compare with the view at -90.
        long mask = player.getVrFovMask(0);
        player.setOrientation(90.3, 10.3); // under 0.5 degrees, within 200 ms: dropped
        assertEquals(90, ((PECoordinate) pe.pePlayer_GetInfo(375743196)).getLongitude(), 0);
        // Advances 250 ms, past the 200 ms window that dropped the small move.
        run(250);
        player.setOrientation(90.3, 10.3); // the same move 250 ms later is sent
        assertEquals(90.3, ((PECoordinate) pe.pePlayer_GetInfo(375743196)).getLongitude(), 0);
        player.setOrientation(-90, 10); // a large move is sent at once
        assertEquals(-90, ((PECoordinate) pe.pePlayer_GetInfo(375743196)).getLongitude(), 0);
        byte[] tiles = player.getVrFovTileArray(0);
        assertTrue(tiles.length >= 19);
        long fromArray = 0;
        for (int i = 0; i < tiles.length; i++) {
            // Bit i of the mask comes from tiles[i]; for example, tiles {1, 0, 1} give binary 101,
            // which is 5.
            fromArray |= ((long) tiles[i]) << i;
        }
        assertEquals(fromArray, player.getVrFovMask(0));
        // The views at 90 and -90 both cover tiles, yet share none.
        assertTrue(mask != 0 && fromArray != 0 && (mask & fromArray) == 0);

        player.setCurrentFovQuality(2);
        player.setRenderFPS("30");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log needs a line with code 616 that starts with quality 2 and ends in ",1", and a
        // line with code 614 and the fps 30.
        assertTrue(text, text.matches("(?s).* 616 2,[^\\n]*,1\\n.*"));
        assertTrue(text, text.contains(" 614 30\n"));
        HuaweiPlayerFactory.setFileLog(HCPLogLevel.HCP_LOG_LEVEL_DISABLE, log.getPath());
    }

    @Test
    public void camerasRotateAndFramesStep() throws Exception {
        HCPConfig config = new HCPConfig();
        // Camera 3 is the main camera, and getCurrentCameraID returns 3 while the engine info read
        // below returns 2.
        config.setMainCameraId(3);
        play(config, true);
        assertEquals(2, engine(player).pePlayer_GetInfo(18068240));
        assertEquals(3, player.getCurrentCameraID());

        List<Integer> ids = new CopyOnWriteArrayList<>();
        player.setOnCameraChangedListener(ids::add);
        // Rotation along track 0 must first move to camera 1 and then to camera 2.
        player.setCameraRotationTrack(0);
        assertTrue(waitFor(() -> ids.contains(1), 2000));
        player.setRotationDirection(1);
        assertTrue(waitFor(() -> ids.size() >= 3, 3000));
        player.stopRotating();
        int count = ids.size();
        // For 600 ms after stopRotating no further camera change may arrive.
        run(600);
        assertEquals(count, ids.size());
        assertEquals(ids.get(count - 1).intValue(), player.getCurrentCameraID());
        assertEquals(1, ids.get(0).intValue());
        assertEquals(2, ids.get(1).intValue());

        player.startBulletTime();
        // Bullet time must take the engine from state 4 to state 5.
        assertTrue(waitFor(() -> engine(player).pePlayer_GetState() == 5, 2000));
        long paused = playTime();
        player.playFrameByFrame(1);
        assertTrue(waitFor(() -> playTime() > paused, 2000));
        player.stopPlayingFrameByFrame();
        long stepped = playTime();
        run(300);
        // Once frame stepping stops, play time must stay the same over 300 ms.
        assertEquals(stepped, playTime());
        player.stopBulletTime();
        assertTrue(waitFor(() -> engine(player).pePlayer_GetState() == 4, 2000));
    }

    @Test
    public void bulletTimeMp4ReportsItsResult() throws Exception {
        // Prepared only: the MP4 is made without starting play.
        play(null, false);
        List<Boolean> results = new CopyOnWriteArrayList<>();
        player.setOnBulletTimeMp4ResultListener((mp, ok) -> results.add(ok));
        File out = File.createTempFile("bullet", ".mp4");
        player.generateBulletTimeMp4(out.getPath());
        assertTrue(waitFor(() -> results.size() == 1, 2000));
        assertTrue(results.get(0));
        byte[] head = new byte[4];
        // Bytes 4 to 7 of an MP4 hold the type of the first box, which must be "ftyp".
        System.arraycopy(Files.readAllBytes(out.toPath()), 4, head, 0, 4);
        assertArrayEquals("ftyp".getBytes(StandardCharsets.US_ASCII), head);
        // The path runs under a regular file, so the file cannot be written and the second result
        // must be false.
        player.generateBulletTimeMp4(new File(out, "no/such.mp4").getPath());
        assertTrue(waitFor(() -> results.size() == 2, 2000));
        assertFalse(results.get(1));
    }

    @Test
    public void mediaQualityReportsWhilePlaying() throws Exception {
        List<String> reports = new CopyOnWriteArrayList<>();
        // The listener is static, so it is shared by all players and set before this one exists.
        HuaweiCloudPlayer.setMediaQualityListener(reports::add);
        play(null, true);
        assertTrue(waitFor(() -> !reports.isEmpty(), 3000));
        assertTrue(reports.get(0), reports.get(0).contains("free.m3u8"));
        // Clearing the listener must stop reports: for 1.5 s none may arrive.
        HuaweiCloudPlayer.setMediaQualityListener(null);
        int count = reports.size();
        run(1500);
        assertEquals(count, reports.size());

        HuaweiCloudPlayer.setMediaQualityListener(reports::add);
        assertTrue(waitFor(() -> reports.size() > count, 3000));
        // destroying any player stops the (shared) reports
        HuaweiPlayerFactory.createCommonPlayer(RuntimeEnvironment.getApplication()).destroy();
        int after = reports.size();
        run(1500);
        assertEquals(after, reports.size());
    }
}
