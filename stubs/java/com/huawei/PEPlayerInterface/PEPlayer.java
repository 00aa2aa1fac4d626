/*
 * Stand-in for the product's play engine, for host tests. It draws nothing: it reads the HLS
 * playlist at the URL it is given (file://, http://, https://) and behaves as an engine would for
 * that media, raising PEEvent ids to the PEPlayerListener handed to pePlayer_Init from one timer
 * thread per instance.
 *
 * Media input: a master playlist (#EXT-X-STREAM-INF BANDWIDTH, RESOLUTION, CODECS, FRAME-RATE and a
 * URI per video variant; #EXT-X-MEDIA TYPE=AUDIO, TYPE=SUBTITLES with a WebVTT URI, TYPE=VIDEO one
 * camera each; #EXT-X-I-FRAME-STREAM-INF BANDWIDTH the rotation bitrates), or a media playlist
 * alone (#EXTINF, #EXT-X-TARGETDURATION, #EXT-X-PROGRAM-DATE-TIME, #EXT-X-ENDLIST for VOD).
 * States: 0 idle, 1 URL set, 2 preparing, 3 buffering, 4 playing, 5 paused, 7 stopped.
 */
package com.huawei.PEPlayerInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PEPlayer {
    private static final int PROXY_HANDLE = 258582178;
    private static final int DISPLAY = 239982230;
    private static final int TILE_COLS = 6;
    private static final Map<Long, PEPlayer> PROXIES = new ConcurrentHashMap<>();
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^\",]*)");
    private static volatile PEPlayerMediaQualityListener qualityListener;

    private PEPlayerListener listener;
    private OnPEPlayerBWSwitchMonitorListener bwListener;
    private Timer timer;
    private final List<Runnable> pending = new ArrayList<>();
    private final Map<Integer, Object> params = new HashMap<>();
    private final BitSet cuesShown = new BitSet();
    private Media media;
    private Variant variant;
    private Track audio, subtitle;
    private Reader reader;
    private PEError lastError;
    private long totalBytes;
    private int decodeMode, rotationBitrate, state, percent, prepareStep;
    private boolean buffering, playWanted;
    private double playTime, speed = 1.0;
    private long lastNanos = System.nanoTime(), lastPosEvent, lastReport, lastRotate;
    private int camera, rotateDir, frameDelta, bulletResult = -1;
    private boolean rotateWrap;

    public static String pePlayer_GetVersion() {
        return "PEPlayer stand-in 1.0";
    }

    public static void setMediaQualityListener(PEPlayerMediaQualityListener l) {
        qualityListener = l;
    }

    public static void cancelMediaQualityReport() {
        qualityListener = null;
    }

    /**
     * What the engine given proxyHandle (param 258582178) read: bitrates, received_bytes,
     * total_bytes, final_url, ts_ip, ts_port, err_host, download_rate. Null when unknown.
     */
    public static String proxyQuery(long proxyHandle, String key) {
        PEPlayer p = PROXIES.get(proxyHandle);
        if (p == null || key == null) {
            return null;
        }
        synchronized (p) {
            Reader r = p.reader;
            Media m = p.media;
            if (r == null) {
                return null;
            }
            switch (key) {
                case "bitrates":
                    List<Integer> bws = new ArrayList<>();
                    for (int i = 0; m.master && i < m.variants.size(); i++) {
                        bws.add(m.variants.get(i).bandwidth);
                    }
                    return join(bws);
                case "received_bytes":
                    return String.valueOf(r.bytes);
                case "total_bytes":
                    return String.valueOf(p.totalBytes);
                case "final_url":
                    return r.finalUrl;
                case "ts_ip":
                    return r.ip;
                case "ts_port":
                    return r.port <= 0 ? null : String.valueOf(r.port);
                case "err_host":
                    return r.host;
                case "download_rate":
                    return String.valueOf(r.rate());
                default:
                    return null;
            }
        }
    }

    /** Reads the playlist at url: {duration in ms, bytes read}, or null when unreadable. */
    public static long[] probeMedia(String url) {
        Reader r = new Reader();
        Media m = Media.load(url, r);
        try {
            if (m.error == null) {
                m.loadVariant(m.variants.get(0), r);
                return new long[] {m.variants.get(0).durationMs, r.bytes};
            }
        } catch (IOException | RuntimeException e) {
            // unreadable
        }
        return null;
    }

    /** httpMonitor: no HTTP monitor reports are made here. */
    public synchronized int pePlayer_Init(PEPlayerListener listener, PEPlayerListener httpMonitor) {
        this.listener = listener;
        if (timer == null) {
            timer = new Timer("PEPlayer", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tick();
                }
            }, 50, 50);
        }
        return 0;
    }

    public synchronized void pePlayer_Release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        PROXIES.values().remove(this);
        pending.clear();
        listener = null;
        bwListener = null;
        state = 0;
        prepareStep = 0;
        buffering = false;
    }

    /** Segment downloads are not simulated, so there is nothing to report to l. */
    public void setPEPlayerSetSegMonitorListener(PEPlayerListener l) {
    }

    public synchronized void setPEPlayerSetBWSwitchMonitorListener(OnPEPlayerBWSwitchMonitorListener l) {
        bwListener = l;
    }

    /** The decode mode: 0 software (frames can be read back), 1 or 2 hardware. */
    public synchronized void setPEPara(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public synchronized int pePlayer_SetParam(int id, Object value) {
        advance();
        params.put(id, value);
        if (id == PROXY_HANDLE) {
            PROXIES.values().remove(this);
            PROXIES.put(((Number) value).longValue(), this);
        } else if (id == 188848606 || id == 538972571 || id == 538972579) {
            // play speed, multi-player sync speed, multi-player speed
            speed = ((Number) value).doubleValue();
        } else if (id == 275186507) {
            // main camera
            camera = ((Number) value).intValue();
        }
        return 0;
    }

    public synchronized Object pePlayer_GetInfo(int id) {
        advance();
        Variant v = variant;
        switch (id) {
            case 243122910: // duration
                return v == null ? null : Integer.valueOf(v.durationMs);
            case 442120087: // play time
            case 900000020: // video render timestamp
                return Long.valueOf((long) playTime);
            case 209520269: // buffering percent
                return Integer.valueOf(percent);
            case 209520535: // buffer length
                return Integer.valueOf(bufferLength());
            case 442118945: // current bitrate
                return v == null || !media.master ? null : Integer.valueOf(v.bandwidth);
            case 900000003: // audio track names
                return media == null ? null : names(media.audios);
            case 900000010: // current audio track
                return audio == null ? null : audio.name;
            case 494716318: // subtitle track names
                return media == null ? null : names(media.subtitles);
            case 442120030: // current subtitle track
                return subtitle == null ? "" : subtitle.name;
            case 541951001: // PEVideoInfo
                return videoInfo();
            case 18068240: // current camera
                return Integer.valueOf(camera);
            case 347101712: // media type: 0 VOD, 1 live
                return v == null ? null : Integer.valueOf(v.live ? 1 : 0);
            case 900000018: // media segment duration
                return v == null ? null : Integer.valueOf(v.targetMs);
            case 442119822: // program date of the play time
                return v == null || v.programDate == 0 ? null : Long.valueOf(v.programDate + (long) playTime);
            case 191542868: // rotation bitrates
                return media == null ? null : toArray(media.rotationBitrates);
            case 239896582: // current rotation bitrate
                return rotationBitrate == 0 ? null : Integer.valueOf(rotationBitrate);
            case 35258801: // bullet time MP4 result
                return Integer.valueOf(bulletResult);
            case 288945948: // detail error
            case 288424924: // buffering error
                return Integer.valueOf(lastError == null ? 0 : lastError.spec);
            case 900000004: // video fps
            case 900000007:
                return v == null || v.frameRate <= 0 ? null : Integer.valueOf(Math.round(v.frameRate));
            case 900000022: // STB rect
                return stbRect();
            default:
                return params.get(id);
        }
    }

    public synchronized int pePlayer_GetState() {
        return state;
    }

    public synchronized PEError pePlayer_GetLastError() {
        return lastError;
    }

    /** The picture shown, as planar YUV 4:2:0, in decode mode 0 once prepared; else null. */
    public synchronized Object pePlayer_GetData(int type) {
        advance();
        if (type != PEDataType.PE_DATA_TYPE_VIDEO_FRAME || decodeMode != 0 || variant == null
                || variant.width <= 0 || variant.height <= 0 || state < 3 || state > 5) {
            return null;
        }
        PEVideoFrame frame = new PEVideoFrame();
        frame.width = variant.width & ~1;
        frame.height = variant.height & ~1;
        int size = frame.width * frame.height;
        frame.pixel = new byte[size * 3 / 2];
        // a luma ramp across the picture that moves with the play time; neutral chroma
        int shift = (int) (playTime / 40);
        for (int i = 0; i < size; i++) {
            frame.pixel[i] = (byte) ((i % frame.width) * 256 / frame.width + shift);
        }
        Arrays.fill(frame.pixel, size, frame.pixel.length, (byte) 128);
        return frame;
    }

    /** Reads the playlist and answers 0; an unreadable one is reported by the error event at start. */
    public int pePlayer_SetUrl(String url) {
        Reader r = new Reader();
        Media m = Media.load(url, r);
        Variant v = null;
        if (m.error == null) {
            synchronized (this) {
                v = choose(m);
            }
            try {
                m.loadVariant(v, r);
            } catch (IOException | RuntimeException e) {
                m.error = error(r, url);
            }
        }
        synchronized (this) {
            advance();
            media = m;
            variant = m.error == null ? v : null;
            reader = r;
            totalBytes += r.bytes;
            lastError = null;
            state = 1;
            prepareStep = 0;
            buffering = false;
            audio = preferred(m.audios, params.get(238880145), true);
            subtitle = null;
            rotationBitrate = m.rotationBitrates.isEmpty() ? 0 : m.rotationBitrates.get(0);
            return 0;
        }
    }

    public synchronized int pePlayer_Start() {
        if (media == null || timer == null) {
            return -1;
        }
        advance();
        state = 2;
        prepareStep = 1;
        buffering = false;
        playWanted = false;
        percent = 0;
        cuesShown.clear();
        Object start = params.remove(208754334); // start position, used once
        playTime = start instanceof Number ? ((Number) start).doubleValue() : 0;
        return 0;
    }

    public synchronized int pePlayer_Play() {
        advance();
        if (state == 5) {
            state = 4;
        } else if (state == 2 || state == 3) {
            playWanted = true;
        } else if (state != 4) {
            return -1;
        }
        return 0;
    }

    public synchronized int pePlayer_Pause() {
        advance();
        if (state == 4) {
            state = 5;
        } else if (state == 2 || state == 3) {
            playWanted = false;
        } else if (state != 5) {
            return -1;
        }
        return 0;
    }

    public synchronized int pePlayer_SeekTo(int ms) {
        advance();
        if (variant == null || state < 2 || state > 5) {
            return -1;
        }
        playTime = Math.max(0, variant.live ? ms : Math.min(ms, variant.durationMs));
        rebuffer();
        return 0;
    }

    public synchronized int pePlayer_Stop() {
        advance();
        state = 7;
        prepareStep = 0;
        buffering = false;
        playWanted = false;
        percent = 0;
        playTime = 0;
        speed = 1.0; // reopened, it plays at normal speed until a speed is set again
        rotateDir = 0;
        frameDelta = 0;
        return 0;
    }

    public synchronized int pePlayer_Switch(int id, Object value) {
        advance();
        switch (id) {
            case 192735132: { // audio track, by name
                Track t = find(media == null ? null : media.audios, (String) value);
                if (t == null) {
                    return -1;
                }
                audio = t;
                rebuffer();
                return 0;
            }
            case 494716828: // subtitle track by name, "" for none
                if ("".equals(value)) {
                    subtitle = null;
                    return 0;
                }
                return selectSubtitle(find(media == null ? null : media.subtitles, (String) value)) ? 0 : -1;
            case 204309409: // designated bitrate: the buffer is flushed
            case 210098066: // smooth switch: the buffer is kept
                for (int i = 0; media != null && media.master && i < media.variants.size(); i++) {
                    Variant v = media.variants.get(i);
                    if (v.bandwidth == ((Number) value).intValue() && switchVariant(v)) {
                        if (id == 204309409) {
                            rebuffer();
                        }
                        return 0;
                    }
                }
                return -1;
            case 81671155: // rotation bitrate
                if (media == null || !media.rotationBitrates.contains(((Number) value).intValue())) {
                    return -1;
                }
                rotationBitrate = ((Number) value).intValue();
                return 0;
            case 510752545: // trick play rate
                speed = ((Number) value).doubleValue();
                return 0;
            default:
                params.put(id, value);
                return 0;
        }
    }

    /** Selects the audio or subtitle track of that name. */
    public synchronized int pePlayer_Select(String track) {
        Track t = find(media == null ? null : media.audios, track);
        if (t != null) {
            audio = t;
            return 0;
        }
        return selectSubtitle(find(media == null ? null : media.subtitles, track)) ? 0 : -1;
    }

    /** Nothing is drawn here; a redraw needs a display to have been set. */
    public synchronized int pePlayer_RedrawFrame() {
        return params.get(DISPLAY) == null ? -1 : 0;
    }

    /** Bit i set for each tile i of the 4x6 sphere grid (row-major from the top) in view. */
    public synchronized long getTileRenderMask(long tilePara) {
        long mask = 0;
        byte[] tiles = tilesInView();
        for (int i = 0; i < tiles.length; i++) {
            mask |= ((long) tiles[i]) << i;
        }
        return mask;
    }

    /** One entry per tile of the 4x6 sphere grid: 1 in view, 0 not. */
    public synchronized byte[] getTileRenderArray(long tilePara) {
        return tilesInView();
    }

    /** Switches to camera switchIndex; panoramic (1) cameras wrap around when rotating. */
    public synchronized void setCameraRotationTrack(int switchIndex, int panoramic) {
        rotateWrap = panoramic == 1;
        if (switchIndex >= 0 && switchIndex < cameras() && switchIndex != camera) {
            camera = switchIndex;
            event(PEEvent.PE_EVENT_CAMERA_CHANGED);
        }
    }

    /** Rotates one camera in the direction's sign every 200 ms until stopped or at the end. */
    public synchronized void setRotationDirection(int direction, int panoramic) {
        rotateDir = Integer.signum(direction);
        rotateWrap = panoramic == 1;
        lastRotate = System.nanoTime();
    }

    public synchronized void stopRotating() {
        rotateDir = 0;
    }

    /** While paused, the picture steps frameDelta frames each engine tick. */
    public synchronized void playFrameByFrame(int frameDelta) {
        this.frameDelta = frameDelta;
    }

    public synchronized void stopPlayingFrameByFrame() {
        frameDelta = 0;
    }

    /**
     * Writes the current camera and time as an MP4 file at path; result (info 35258801) 0 when
     * written, -1 when not, announced with PEEvent.PE_EVENT_BULLETTIME_MP4.
     */
    public synchronized int generateBulletTimeMp4(String path) {
        advance();
        byte[] text = ("camera=" + camera + ";time=" + (long) playTime + ";url=" + (media == null ? "" : media.url))
                .getBytes(StandardCharsets.UTF_8);
        int len = 8 + text.length;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // an ftyp box, then a free box holding what was captured
            out.write(new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
                    (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len, 'f', 'r', 'e', 'e'});
            out.write(text);
            bulletResult = 0;
        } catch (IOException | RuntimeException e) {
            bulletResult = -1;
        }
        event(PEEvent.PE_EVENT_BULLETTIME_MP4);
        return bulletResult;
    }

    /* ---------------------------------------------------------------- engine thread */

    private void tick() {
        List<Runnable> out;
        synchronized (this) {
            step();
            out = new ArrayList<>(pending);
            pending.clear();
        }
        // outside the lock: listeners call back into the engine
        for (Runnable r : out) {
            r.run();
        }
    }

    private void step() {
        advance();
        long now = System.nanoTime();
        if (prepareStep == 1) {
            prepareStep = 2;
            event(PEEvent.PE_EVENT_PREPARING);
            return;
        }
        if (prepareStep == 2) {
            prepareStep = 0;
            if (media.error != null) {
                lastError = media.error;
                state = 7;
                event(PEEvent.PE_EVENT_ERROR);
                return;
            }
            Variant v = choose(media);
            if (v != variant) {
                switchVariant(v);
            }
            audio = preferred(media.audios, params.get(238880145), true);
            selectSubtitle(preferred(media.subtitles, params.get(238880606), false));
            playTime = Math.max(0, variant.live ? playTime : Math.min(playTime, variant.durationMs));
            state = 3;
            buffering = true;
            event(PEEvent.PE_EVENT_PREPARED);
            if (videoInfo() != null) {
                event(PEEvent.PE_EVENT_VIDEO_INFO);
            }
            if (media.master) {
                event(PEEvent.PE_EVENT_BANDWIDTH_UPDATE);
            }
            return;
        }
        if (buffering) {
            event(PEEvent.PE_EVENT_BUFFERING_UPDATE);
            if (percent >= 100) {
                buffering = false;
                state = playWanted ? 4 : 5;
                event(PEEvent.PE_EVENT_BUFFER_FINISH);
            } else {
                percent += 25;
            }
        }
        if (rotateDir != 0 && state >= 3 && state <= 5 && now - lastRotate >= 200_000_000L) {
            lastRotate = now;
            int next = rotateWrap ? Math.floorMod(camera + rotateDir, cameras()) : camera + rotateDir;
            if (next < 0 || next >= cameras() || next == camera) {
                rotateDir = 0;
            } else {
                camera = next;
                event(PEEvent.PE_EVENT_CAMERA_CHANGED);
            }
        }
        if (state == 5 && frameDelta != 0) {
            double frameMs = 1000.0 / (variant.frameRate > 0 ? variant.frameRate : 25f);
            playTime = Math.max(0, Math.min(playTime + frameDelta * frameMs, variant.durationMs));
        }
        if (state != 4) {
            return;
        }
        if (!variant.live && playTime >= variant.durationMs) {
            playTime = variant.durationMs;
            state = 5;
            event(PEEvent.PE_EVENT_PLAYBACK_FINISH);
            return;
        }
        showCues();
        if (now - lastPosEvent >= 500_000_000L) {
            lastPosEvent = now;
            event(PEEvent.PE_EVENT_PLAYPOS_CHANGE);
        }
        final PEPlayerMediaQualityListener q = qualityListener;
        if (q != null && now - lastReport >= 1_000_000_000L) {
            lastReport = now;
            final String report = "{\"url\":\"" + media.url + "\",\"bitrate\":" + variant.bandwidth
                    + ",\"width\":" + variant.width + ",\"height\":" + variant.height
                    + ",\"playTime\":" + (long) playTime + ",\"bufferLength\":" + bufferLength()
                    + ",\"speed\":" + speed + ",\"downloadRate\":" + reader.rate() + "}";
            pending.add(() -> q.onPEPlayerMediaQuality(report));
        }
    }

    /** Moves the play time on with the clock, times the speed, while playing. */
    private void advance() {
        long now = System.nanoTime();
        if (state == 4) {
            playTime += (now - lastNanos) / 1e6 * Math.abs(speed);
            playTime = variant.live ? playTime : Math.min(playTime, variant.durationMs);
        }
        lastNanos = now;
    }

    private void event(final int id) {
        final PEPlayerListener l = listener;
        if (l != null) {
            pending.add(() -> l.onPEPlayerEvent(id));
        }
    }

    /**
     * Flushes the buffer at the play time and buffers again; it then pauses (5) unless play is
     * asked for meanwhile, as the caller does once buffering reaches 100.
     */
    private void rebuffer() {
        if (state >= 3 && state <= 5) {
            playWanted = false;
            state = 3;
            buffering = true;
            percent = 0;
            cuesShown.clear();
        }
    }

    /** Ms buffered ahead: the buffering time set (490595102), else three segments, up to the end. */
    private int bufferLength() {
        if (variant == null || state < 3 || state > 5) {
            return 0;
        }
        Object set = params.get(490595102);
        int target = set instanceof Number ? ((Number) set).intValue() : 3 * variant.targetMs;
        int full = variant.live ? target : Math.min(target, Math.max(0, variant.durationMs - (int) playTime));
        return state == 3 ? full * percent / 100 : full;
    }

    private void showCues() {
        final PEPlayerListener l = listener;
        if (subtitle == null || l == null) {
            return;
        }
        List<PESubtitle> due = new ArrayList<>();
        for (int i = 0; i < subtitle.cues.size(); i++) {
            PESubtitle c = subtitle.cues.get(i);
            if (!cuesShown.get(i) && c.startTS <= playTime && c.endTS > playTime) {
                cuesShown.set(i);
                due.add(c);
            }
        }
        if (!due.isEmpty()) {
            final PESubtitle[] cues = due.toArray(new PESubtitle[0]);
            pending.add(() -> l.onPEPlayerSubtitle(cues, cues.length));
        }
    }

    private boolean isOn(int param) {
        Object v = params.get(param);
        return v instanceof Number && ((Number) v).intValue() != 0;
    }

    /**
     * The variant to play: within the max and min player bitrates and the bandwidth limit, the
     * highest up to DEFAULT_BITRATE when one is set, else the first listed; the lowest when none fits.
     */
    private Variant choose(Media m) {
        long cap = Math.min(positive(388899617), positive(388900630));
        long floor = positive(390955809) == Long.MAX_VALUE ? 0 : positive(390955809);
        long preferred = positive(238879521);
        Variant best = null;
        Variant lowest = m.variants.get(0);
        for (Variant v : m.variants) {
            if (v.bandwidth >= floor && v.bandwidth <= Math.min(cap, preferred) && (best == null
                    || (preferred != Long.MAX_VALUE && v.bandwidth > best.bandwidth))) {
                best = v;
            }
            lowest = v.bandwidth < lowest.bandwidth ? v : lowest;
        }
        return best != null ? best : lowest;
    }

    private long positive(int param) {
        Object v = params.get(param);
        return v instanceof Number && ((Number) v).longValue() > 0 ? ((Number) v).longValue() : Long.MAX_VALUE;
    }

    /** Reads the variant's playlist if not read yet; a bitrate change is reported. */
    private boolean switchVariant(Variant v) {
        long before = reader.bytes;
        try {
            media.loadVariant(v, reader);
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            totalBytes += reader.bytes - before;
        }
        Variant old = variant;
        variant = v;
        if (old != null && old.bandwidth != v.bandwidth) {
            params.put(495264545, Integer.valueOf(v.bandwidth > old.bandwidth ? 1 : 0)); // switched up or down
            event(PEEvent.PE_EVENT_BANDWIDTH_UPDATE);
            event(PEEvent.PE_EVENT_BANDWIDTH_SWITCHING);
            final OnPEPlayerBWSwitchMonitorListener l = bwListener;
            if (l != null && isOn(210098263)) { // bitrate switch monitor
                final PEBWSwitchInfo info = new PEBWSwitchInfo();
                info.prevBW = old.bandwidth;
                info.currBW = v.bandwidth;
                pending.add(() -> l.onPEPlayerBWSwitchMonitor(info));
            }
        }
        return true;
    }

    /** Reads the track's WebVTT file if not read yet and shows its cues from now on. */
    private boolean selectSubtitle(Track t) {
        if (t == null) {
            return false;
        }
        if (t.cues == null) {
            long before = reader.bytes;
            try {
                t.cues = parseVtt(reader.read(t.uri));
            } catch (IOException | RuntimeException e) {
                return false;
            } finally {
                totalBytes += reader.bytes - before;
            }
        }
        subtitle = t;
        cuesShown.clear();
        return true;
    }

    /** The track of that name or language; else, with fallback, the DEFAULT=YES or first one. */
    private static Track preferred(List<Track> tracks, Object lang, boolean fallback) {
        Track t = find(tracks, lang instanceof String ? (String) lang : null);
        for (int i = 0; t == null && fallback && i < tracks.size(); i++) {
            t = tracks.get(i).isDefault ? tracks.get(i) : null;
        }
        return t == null && fallback && !tracks.isEmpty() ? tracks.get(0) : t;
    }

    private static Track find(List<Track> tracks, String name) {
        for (int i = 0; tracks != null && name != null && !name.isEmpty() && i < tracks.size(); i++) {
            if (name.equals(tracks.get(i).name) || name.equals(tracks.get(i).language)) {
                return tracks.get(i);
            }
        }
        return null;
    }

    private static String[] names(List<Track> tracks) {
        String[] names = new String[tracks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tracks.get(i).name;
        }
        return names;
    }

    private static int[] toArray(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    private static String join(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (Integer i : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(i);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private PEVideoInfo videoInfo() {
        if (variant == null || variant.width <= 0) {
            return null;
        }
        PEVideoInfo info = new PEVideoInfo();
        info.width = variant.width;
        info.height = variant.height;
        info.bitrate = variant.bandwidth;
        String c = variant.codecs;
        info.codec = c.startsWith("hvc") || c.startsWith("hev") ? "hevc" : c.startsWith("avc") ? "avc" : c;
        return info;
    }

    /** The part of the picture the STB zoom (18068231) leaves on the display, in display pixels. */
    private PESTBRect stbRect() {
        Object zoom = params.get(18068231);
        Object display = params.get(DISPLAY);
        if (!(zoom instanceof PERect) || !(display instanceof PEDisplay) || ((PERect) zoom).width <= 0
                || ((PERect) zoom).height <= 0) {
            return null;
        }
        PERect z = (PERect) zoom;
        PEDisplay d = (PEDisplay) display;
        PESTBRect r = new PESTBRect();
        r.x = -z.x * d.width / z.width;
        r.y = -z.y * d.height / z.height;
        r.width = d.width * d.width / z.width;
        r.height = d.height * d.height / z.height;
        return r;
    }

    private int cameras() {
        return media == null ? 1 : Math.max(1, media.cameras);
    }

    /** Tiles of a 4x6 grid (45 by 60 degrees each) met by a 120 by 90 degree view (375743196). */
    private byte[] tilesInView() {
        Object o = params.get(375743196);
        double lon = o instanceof PECoordinate ? ((PECoordinate) o).longitude : 0;
        double lat = o instanceof PECoordinate ? ((PECoordinate) o).latitude : 0;
        byte[] tiles = new byte[4 * TILE_COLS];
        for (int i = 0; i < tiles.length; i++) {
            double top = 90 - 45 * (i / TILE_COLS);
            double apart = Math.abs(Math.IEEEremainder(lon - (-150 + 60 * (i % TILE_COLS)), 360));
            tiles[i] = (byte) (lat + 45 > top - 45 && lat - 45 < top && apart < 90 ? 1 : 0);
        }
        return tiles;
    }

    private static PEError error(Reader r, String url) {
        PEError e = new PEError();
        e.code = r.lastStatus > 0 ? r.lastStatus : -1;
        e.spec = r.unsupported ? PEErrorSpec.UNSUPPORTED_PROTOCOL_TYPE
                : url != null && url.startsWith("file:") ? PEErrorSpec.IO_FAILED_FILE_ERROR
                : PEErrorSpec.IO_FAILED_NETWORK_ERROR;
        return e;
    }

    /** WebVTT cues: "[hh:]mm:ss.mmm --> [hh:]mm:ss.mmm", then text lines up to a blank line. */
    private static List<PESubtitle> parseVtt(String text) {
        List<PESubtitle> cues = new ArrayList<>();
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            int arrow = lines[i].indexOf("-->");
            if (arrow < 0) {
                continue;
            }
            PESubtitle cue = new PESubtitle();
            cue.startTS = vttTime(lines[i].substring(0, arrow).trim());
            cue.endTS = vttTime(lines[i].substring(arrow + 3).trim().split("\\s+")[0]);
            StringBuilder sb = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "\n").append(lines[++i]);
            }
            cue.subtitle = sb.toString();
            cues.add(cue);
        }
        return cues;
    }

    private static long vttTime(String t) {
        String[] p = t.split(":");
        double ms = Double.parseDouble(p[p.length - 1]) * 1000;
        for (int i = p.length - 2, f = 60; i >= 0; i--, f *= 60) {
            ms += Long.parseLong(p[i]) * f * 1000L;
        }
        return Math.round(ms);
    }

    /* ---------------------------------------------------------------- media description */

    /** Reads URLs, counting bytes and time, and keeps where the last read came from. */
    private static final class Reader {
        long bytes, nanos;
        int lastStatus, port;
        boolean unsupported;
        String finalUrl, host, ip;

        long rate() {
            return nanos <= 0 ? 0 : bytes * 1_000_000_000L / nanos;
        }

        String read(String url) throws IOException {
            long start = System.nanoTime();
            URL u = new URL(url);
            if (!u.getProtocol().matches("file|https?")) {
                unsupported = true;
                throw new IOException("unsupported protocol " + u.getProtocol());
            }
            host = u.getHost().isEmpty() ? null : u.getHost();
            port = host == null ? 0 : (u.getPort() > 0 ? u.getPort() : u.getDefaultPort());
            URLConnection c = u.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; bytes += n) {
                    out.write(buf, 0, n);
                }
            } finally {
                try {
                    lastStatus = c instanceof HttpURLConnection ? ((HttpURLConnection) c).getResponseCode() : 0;
                } catch (IOException e) {
                    lastStatus = 0;
                }
                nanos += System.nanoTime() - start;
            }
            finalUrl = finalUrl == null ? c.getURL().toString() : finalUrl;
            ip = host == null ? null : InetAddress.getByName(host).getHostAddress();
            return out.toString("UTF-8");
        }
    }

    private static final class Track {
        String name, language, uri;
        boolean isDefault;
        List<PESubtitle> cues;
    }

    private static final class Variant {
        int bandwidth, width, height, durationMs, targetMs;
        float frameRate;
        String codecs = "", uri, text;
        boolean loaded, live;
        long programDate;
    }

    private static final class Media {
        String url;
        boolean master;
        PEError error;
        int cameras;
        final List<Variant> variants = new ArrayList<>();
        final List<Track> audios = new ArrayList<>(), subtitles = new ArrayList<>();
        final List<Integer> rotationBitrates = new ArrayList<>();

        static Media load(String url, Reader r) {
            Media m = new Media();
            m.url = url;
            String text;
            try {
                text = r.read(url);
            } catch (IOException | RuntimeException e) {
                m.error = error(r, url);
                return m;
            }
            try {
                m.parse(text);
            } catch (RuntimeException e) {
                m.error = new PEError();
                m.error.code = -1;
                m.error.spec = PEErrorSpec.UNSUPPORTED_FILE_FORMAT;
            }
            return m;
        }

        /** A master playlist, or a media playlist alone (then its only variant). */
        private void parse(String text) {
            if (!text.trim().startsWith("#EXTM3U")) {
                throw new IllegalArgumentException("not a playlist");
            }
            String[] lines = text.split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                Map<String, String> a = attributes(line);
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    Variant v = new Variant();
                    v.bandwidth = Integer.parseInt(a.getOrDefault("BANDWIDTH", "0"));
                    String[] res = a.getOrDefault("RESOLUTION", "0x0").split("x");
                    v.width = Integer.parseInt(res[0]);
                    v.height = Integer.parseInt(res[1]);
                    v.frameRate = Float.parseFloat(a.getOrDefault("FRAME-RATE", "0"));
                    v.codecs = a.getOrDefault("CODECS", "");
                    i = nextUri(lines, i);
                    v.uri = resolve(url, i < lines.length ? lines[i].trim() : "");
                    variants.add(v);
                } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF:")) {
                    rotationBitrates.add(Integer.parseInt(a.getOrDefault("BANDWIDTH", "0")));
                } else if (line.startsWith("#EXT-X-MEDIA:")) {
                    Track t = new Track();
                    t.name = a.get("NAME");
                    t.language = a.get("LANGUAGE");
                    t.isDefault = "YES".equals(a.get("DEFAULT"));
                    t.uri = a.containsKey("URI") ? resolve(url, a.get("URI")) : null;
                    if ("AUDIO".equals(a.get("TYPE"))) {
                        audios.add(t);
                    } else if ("SUBTITLES".equals(a.get("TYPE")) && t.uri != null) {
                        subtitles.add(t);
                    } else if ("VIDEO".equals(a.get("TYPE"))) {
                        cameras++;
                    }
                }
            }
            master = !variants.isEmpty();
            if (!master) {
                Variant v = new Variant();
                v.uri = url;
                v.text = text;
                variants.add(v);
            }
        }

        /** Reads (once) and parses the variant's media playlist. */
        void loadVariant(Variant v, Reader r) throws IOException {
            if (v.loaded) {
                return;
            }
            String[] lines = (v.text != null ? v.text : r.read(v.uri)).split("\r?\n");
            int longest = 0;
            v.live = true;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXTINF:")) {
                    int ms = Math.round(Float.parseFloat(line.substring(8).split(",")[0].trim()) * 1000);
                    v.durationMs += ms;
                    longest = Math.max(longest, ms);
                } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    v.targetMs = Integer.parseInt(line.substring(22).trim()) * 1000;
                } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && v.programDate == 0) {
                    v.programDate = OffsetDateTime.parse(line.substring(25).trim()).toInstant().toEpochMilli();
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    v.live = false;
                }
            }
            v.targetMs = v.targetMs > 0 ? v.targetMs : longest;
            v.text = null;
            v.loaded = true;
        }

        private static int nextUri(String[] lines, int i) {
            while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].trim().startsWith("#"))) {
                continue;
            }
            return i;
        }

        private static Map<String, String> attributes(String line) {
            Map<String, String> a = new HashMap<>();
            Matcher matcher = ATTR.matcher(line.substring(line.indexOf(':') + 1));
            while (matcher.find()) {
                a.put(matcher.group(1), matcher.group(2).replace("\"", ""));
            }
            return a;
        }

        private static String resolve(String base, String ref) {
            try {
                return new URL(new URL(base), ref).toString();
            } catch (IOException e) {
                return ref;
            }
        }
    }
}
