/*
 * Adapts a native playback engine to PlayerLogic. Commands such as setDataSource, prepare, the
 * start variants, seekTo, pausePlayer, suspendPlayer, resumePlayer and stopPlayer become engine
 * parameter writes and engine calls. onPEPlayerEvent re-posts each engine callback as message 13,
 * and handlePlayerEvent reacts to each event. Settings pass through applyProperty, which keeps
 * them in PlayerParams so that restartPlayer can re-send them after the engine is stopped and
 * reopened. A PlayerProxy is bound to the engine by handle at construction and on each restart.
 * For video type 2, a TimeShiftTimer holds the relative time from which positions and seeks are
 * computed.
 */
package com.huawei.playerinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.PEPlayerInterface.PEAspectRatio;
import com.huawei.PEPlayerInterface.PEAspectRatioMode;
import com.huawei.PEPlayerInterface.PEBWSwitchInfo;
import com.huawei.PEPlayerInterface.PECCMulLangs;
import com.huawei.PEPlayerInterface.PECdnInfo;
import com.huawei.PEPlayerInterface.PEDataType;
import com.huawei.PEPlayerInterface.PEDisplay;
import com.huawei.PEPlayerInterface.PEError;
import com.huawei.PEPlayerInterface.PEEvent;
import com.huawei.PEPlayerInterface.PEFontStyle;
import com.huawei.PEPlayerInterface.PEHttpDownInfo;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PEPlayerListener;
import com.huawei.PEPlayerInterface.PERotation;
import com.huawei.PEPlayerInterface.PESegDownInfo;
import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.PEPlayerInterface.PEVideoFrame;
import com.huawei.PEPlayerInterface.PEVideoInfo;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.player.dmpbase.LevelLogger;
import com.huawei.playerinterface.drm.DrmInfo;
import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;
import com.huawei.playerinterface.playerpara.PlayerParams;
import com.huawei.playerinterface.task.TaskHolder;
import com.huawei.vr.VRInterface;
import com.huawei.vr.VRPoint;

import app.util.ValueFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges PlayerLogic to the PEPlayer engine, receives the engine's callbacks, and supplies
 * positions to TimeShiftTimer. Video type 1 cannot seek, type 2 is the time-shift path driven by
 * controller, and types 0, 3 and 4 share the on-demand path. The isInPlayState() flag is set by
 * start and by a non-zero play argument, and cleared by pausePlayer and prepare.
 */
@SuppressLint("NewApi")
public class PowerPlayer extends PlayerLogic implements PEPlayerListener, TimeShiftTimer.PositionProvider {
    /**
     * Log tag passed to CallerLogger and to acceptsCommand throughout this class.
     */
    private static final String HAPLAYER_POWERPLAYER = "HAPlayer_PowerPlayer";

    /**
     * Kept so that restartPlayer can re-send the DRM settings through applyStoredParams.
     */
    private DrmInfo drmInfo = null;

    /**
     * Set by onBufferFinish and cleared by seekToTime, by a non-zero DESIGNATED_BITRATE, by an
     * audio track switch and by resetPlayerState. While it is true, the start variants treat
     * buffering as complete even when bufferPercent is below 100, and onBufferUpdate reports 100.
     */
    protected boolean bufferFinished = false;

    /**
     * Receives the video type as its level through VIDEO_TYPE. resetPlayerState resets it and then
     * replaces it with a new instance.
     */
    TaskHolder taskHolder = new TaskHolder();

    /**
     * Created by initPePlayer and set to null only by release. onPEPlayerEvent checks for null, so
     * a late engine callback after release is only logged.
     */
    protected PEPlayer pePlayer = null;

    /**
     * Prevents prepare from running twice. It is written only inside synchronized(this), in
     * prepare, stopPlayer and resetPlayerState.
     */
    private boolean hasPrepared = false;

    /**
     * Maps each subtitle track name to kind 1 (webvtt) or kind 2 (smpte). loadSubtitleTracks
     * rebuilds it on every call. The LinkedHashMap keeps insertion order, so the names it returns
     * list webvtt tracks before smpte tracks.
     */
    private Map<String, Integer> subtitleKindMap = new LinkedHashMap<>();

    /**
     * Last buffering percentage read from the engine. The start variants compare it with 100 to
     * decide whether playback can begin at once. releaseResources and resetPlayerState set it back
     * to 0.
     */
    protected int bufferPercent = 0;

    /**
     * Keys that applyPendingProperties re-applies when the engine reports prepared. restartPlayer
     * replaces the contents with SWITCH_SUBTITLES_TRACK alone, and resetPlayerState empties the
     * list.
     */
    private List<PlayerParamKey> pendingKeys = new ArrayList<>();

    /**
     * Surface backed by the VR renderer's texture; it is non-null only while applyVrSurface has
     * built one. resetPlayerState, releaseResources and the next applyVrSurface call destroy it.
     */
    private Surface vrSurface = null;

    /**
     * Counts updatePlayback calls. The post-increment test lets the 11th call see 10, reset the
     * counter to 0 and call refreshDuration, so the duration is refreshed on every 11th call.
     */
    private int durationRefreshTicks = 0;

    /**
     * Advance time given to setAdvanceTime. restartPlayer uses it on a type 2 reopen, alone when
     * time-shift is off and as part of the sum when time-shift is on.
     */
    private int reOpenAdvanceTime = 0;

    /**
     * Set when suspendPlayer only paused interrupted non-live media, so resumePlayer calls
     * resumeStart exactly once and then clears it.
     */
    private boolean pendingStartAfterResume = false;

    /**
     * Mirrors the blackout written by setBlackOut. While it is true, setPlayerProperty refuses
     * every key except SET_BLACK_SWITCH and returns 803.
     */
    private boolean blackOutState = false;

    /**
     * The first engine duration seen after prepare. getDuration returns it when later readings
     * are zero or negative.
     */
    private int vodDurationCache = 0;

    /**
     * Set by each seek path and cleared when buffering completes: onBufferFinish or onBufferUpdate
     * at 100 then sends message 4 once. releaseResources clears it without sending anything.
     */
    private boolean seekCompletePending = false;

    /**
     * The last positive program time, returned by getPlayProgramTime when the engine reports none.
     */
    private long lastProgramTime = 0;

    /**
     * Last speed sent to the engine through either speed key. An equal request returns 0 without
     * an engine write. It is reset to 1.0 by resetPlayerState and by applyStoredParams.
     */
    private double playSpeed = 1.0;

    /**
     * Counts quality changes reported by setFovQuality. Nothing in this class resets it, so the
     * count keeps growing across stop and prepare.
     */
    private long fovChangeCount = 0;

    /**
     * Engine media type, read once at the first prepared event while it is still -1.
     * resetPlayerState does not touch it. suspendPlayer and resumePlayer take their stop and
     * restart path for non-live content when it equals 2.
     */
    private int playerMediaType = -1;

    /**
     * Set once the end trace events have been sent. prepare clears it, so stopPlayer and release
     * send the end traces at most once per prepare.
     */
    private boolean endTraceSent = false;

    /**
     * Last percentage sent as message 3; -1 means none since the last reset. Comparing against it
     * suppresses repeats, so updates of 40 then 40 produce one message. seekTo, startPePlay and
     * releaseResources reset it to -1.
     */
    private int lastNotifiedBufferPercent = -1;

    /**
     * Up time at which buffering began in engine state 3, or -1 when no buffering period is being
     * timed.
     */
    private long bufferStartTime = -1L;

    /**
     * Length of the last completed buffering period. restartPlayer adds it to the reopen advance
     * time when time-shift is on.
     */
    private long lastBufferDuration = 0L;

    /**
     * The event thread is started before the engine is initialised, because initPePlayer posts
     * delayed failure messages. When initialisation fails, only the error is logged: no
     * TimeShiftTimer is built and the context is not set.
     */
    public PowerPlayer(Context context) {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI PowerPlayer init");
        startEventThread();
        if (initPePlayer() > 0) {
            controller = new TimeShiftTimer(playerParams.getVideoType(), this);
            setContext(context);
            playerProxy.setPlaylistLimit(0);
        } else {
            CallerLogger.error(HAPLAYER_POWERPLAYER, "powerplayer construct fail!!!");
        }
    }

    /**
     * Returns 1 on success, -1 if the engine fails to initialise and -2 if the proxy fails. Each
     * failure posts a delayed message 100/116 with argument 1 or 2 after 50. The class registers
     * itself as both engine listeners, and the proxy handle is written with code 258582178, the
     * same write restartPlayer repeats.
     */
    private int initPePlayer() {
        pePlayer = new PEPlayer();
        playerProxy = new PlayerProxy();
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI pePlayer_Init ");
        if (pePlayer.pePlayer_Init(this, this) < 0) {
            sendDelayedMessage(100, 116, 1, null, 50);
            return -1;
        }
        pePlayer.setPEPlayerSetBWSwitchMonitorListener(this);
        pePlayer.setPEPlayerSetSegMonitorListener(this);

        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI initProxy ");
        if (!playerProxy.initProxy(this)) {
            sendDelayedMessage(100, 116, 2, null, 50);
            return -2;
        }
        pePlayer.pePlayer_SetParam(258582178, Long.valueOf(playerProxy.getHandle()));
        playerProxy.setSessionId(sessionId);
        return 1;
    }

    private boolean isValidUrl(String url) {
        boolean isValid = true;
        if (TextUtils.isEmpty(url) || url.length() > 4095) {
            setLastError(30001001L);
            isValid = false;
        } else {
            url = url.trim();
            boolean matchStart = url.startsWith("offline://") || url.startsWith("file://")
                    || url.startsWith("https://") || url.startsWith("http://")
                    || url.startsWith("rtmp://");
            if (!matchStart) {
                setLastError(30001002L);
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Convert YUV data into ARGB format.
     *
     * @param yuv YUV data to be converted
     * @param width Image width
     * @param height Image height
     * @return ARGB pixels int array
     */
    public static int[] yuvToArgb(byte[] yuv, int width, int height) {
        // Reads a planar layout: the full Y plane of width*height bytes, then a quarter-size U
        // plane, then a V plane of the same size. Each step converts one 2x2 block that shares one
        // U/V pair. Example: with width 4 and height 2, index 0 fills pixels 0, 1, 4 and 5. Index
        // 2 fills 2, 3, 6 and 7, reaches the row end, jumps past row 1 to 8 and ends. The caller
        // must supply at least width*height*3/2 bytes.
        final int frameSize = width * height;
        int[] rgb = new int[frameSize];
        int index = 0;
        int chromaIndex = 0;
        while (index < frameSize) {
            int Y = yuv[index] & 0xff;
            int nextIndex = index + 1;
            int Y2 = yuv[nextIndex] & 0xff;
            int belowIndex = width + index;
            int Y3 = yuv[belowIndex] & 0xff;
            int belowNextIndex = belowIndex + 1;
            int Y4 = yuv[belowNextIndex] & 0xff;

            int uOffset = frameSize + chromaIndex;
            int U = (yuv[uOffset] & 0xff) - 128;
            int V = (yuv[uOffset + frameSize / 4] & 0xff) - 128;

            rgb[index] = yuvPixelToArgb(Y, U, V);
            rgb[nextIndex] = yuvPixelToArgb(Y2, U, V);
            rgb[belowIndex] = yuvPixelToArgb(Y3, U, V);
            rgb[belowNextIndex] = yuvPixelToArgb(Y4, U, V);

            // at the end of a row pair, skip the second row that was just written
            if (index != 0 && (index + 2) % width == 0) {
                index = belowIndex;
            }
            index += 2;
            chromaIndex++;
        }
        return rgb;
    }

    /**
     * Uses fixed floating-point coefficients with the chroma already centred on 0, then clamps
     * each channel and sets alpha to 0xff. Example: Y 128, U 0, V 0 gives R, G and B of 128,
     * packed as 0xff808080.
     */
    private static int yuvPixelToArgb(int Y, int U, int V) {
        int R = Y + (int) (1.402f * V);
        int G = Y - (int) (0.344f * U + 0.714f * V);
        int B = Y + (int) (1.772f * U);
        R = clampColorChannel(R);
        G = clampColorChannel(G);
        B = clampColorChannel(B);
        return 0xff000000 | (R << 16) | (G << 8) | B;
    }

    /**
     * Limits a channel to 0..255 so that shifting it into the packed ARGB word cannot spill into
     * the neighbouring channel.
     */
    private static int clampColorChannel(int channel) {
        if (channel > 255) {
            channel = 255;
        }
        if (channel < 0) {
            channel = 0;
        }
        return channel;
    }

    /**
     * Video types 1 and 2 choose the live key; every other type chooses the VOD key. The parameter
     * is inserted between quotes as given. Example: type 0 and "abc" produce
     * {"INITIIAL_BUFFER_START_UP_PARA": { "INITIIAL_BUFFER_VOD":"abc"}}, which goes to
     * DmpBase.setJsonConfig.
     */
    private void setInitialBufferParam(String param) {
        String algFlg;
        int videoType = playerParams.getVideoType();
        switch (videoType) {
            case 1:
            case 2:
                algFlg = "INITIIAL_BUFFER_LIVE_TV";
                break;
            default:
                algFlg = "INITIIAL_BUFFER_VOD";
                break;
        }
        String jsonString = "{\"INITIIAL_BUFFER_START_UP_PARA\": { \"" + algFlg + "\":\"" + param + "\"}}";
        if (jsonString.length() > 0) {
            CallerLogger.info(HAPLAYER_POWERPLAYER, "setAlgPara:" + jsonString);
            DmpBase.setJsonConfig(jsonString);
        }
    }

    /**
     * An empty name turns subtitles off by clearing the webvtt switch and writing 0 to code
     * 492677017. Any other name reloads the track map first, and a name found in neither list is
     * ignored and not stored. Kind 1 switches by name with 492677017 at 0. Kind 2 writes 1 there,
     * passes the name through 492677014 and clears the webvtt switch.
     */
    private void switchSubtitleTrack(String trackName) {
        if (TextUtils.isEmpty(trackName)) {
            pePlayer.pePlayer_Switch(494716828, "");
            pePlayer.pePlayer_SetParam(492677017, Integer.valueOf(0));
        } else {
            loadSubtitleTracks();
            if (subtitleKindMap.containsKey(trackName)) {
                Integer subtitleKind = subtitleKindMap.get(trackName);
                if (subtitleKind.intValue() == 1) {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " switch to webvtt:" + trackName);
                    pePlayer.pePlayer_Switch(494716828, trackName);
                    pePlayer.pePlayer_SetParam(492677017, Integer.valueOf(0));
                } else if (subtitleKind.intValue() == 2) {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " switch to smpte:" + trackName);
                    pePlayer.pePlayer_SetParam(492677017, Integer.valueOf(1));
                    pePlayer.pePlayer_SetParam(492677014, trackName);
                    pePlayer.pePlayer_Switch(494716828, "");
                }

                // The chosen name is also the value that applyStoredParams re-sends as the text
                // language on restart, so the last track picked survives a reopen.
                playerParams.setTextPreferLang(trackName);
            }
        }
    }

    /** Collects webvtt (kind 1) and smpte (kind 2) subtitle tracks. */
    private String[] loadSubtitleTracks() {
        // Both engine lists are read fresh on every call, so the map reflects the tracks of the
        // content playing now.
        String[] webvttArray = (String[]) pePlayer.pePlayer_GetInfo(ExtraKey.SUBTITLES_TRACK_INFO.getId());
        String[] smpteArray = (String[]) pePlayer.pePlayer_GetInfo(292910742);
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " webvttArray:" + ValueFormatter.toDisplayString(webvttArray));
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " smpteArray:" + ValueFormatter.toDisplayString(smpteArray));
        // The map is cleared before filling. A name present in both arrays keeps kind 1 because
        // webvtt names are entered first and later duplicates are skipped.
        subtitleKindMap.clear();
        if (null != webvttArray) {
            for (int i = 0; i < webvttArray.length; i++) {
                if (subtitleKindMap.containsKey(webvttArray[i]) == false) {
                    subtitleKindMap.put(webvttArray[i], 1);
                }
            }
        }

        if (null != smpteArray) {
            for (int i = 0; i < smpteArray.length; i++) {
                if (subtitleKindMap.containsKey(smpteArray[i]) == false) {
                    subtitleKindMap.put(smpteArray[i], 2);
                }
            }
        }

        // The returned array follows map order: unique webvtt names first, then smpte names not
        // already listed.
        return subtitleKindMap.keySet().toArray(new String[subtitleKindMap.size()]);
    }

    /**
     * Returns the webvtt subtitle when it is non-empty. Otherwise it returns whatever code
     * 292910733 gives, which may itself be empty or null.
     */
    private String getCurrentSubtitle() {
        String subtitle = (String) pePlayer.pePlayer_GetInfo(ExtraKey.PRESENT_SUBTITLE.getId());
        if (!TextUtils.isEmpty(subtitle)) {
            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " getCurrentSubtitle webvttSubtitle:" + subtitle);
        } else {
            subtitle = (String) pePlayer.pePlayer_GetInfo(292910733);
            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " getCurrentSubtitle smpteSubtitle:" + subtitle);
        }
        return subtitle;
    }

    /**
     * Keeps the first sequence number seen for each name and preserves first-seen order. Example:
     * names en, fr, en with sequences 0, 1, 2 give {en=0, fr=1}. getProperty lists the keys, and
     * setCcSubtitle looks up the sequence to send.
     */
    private Map<String, Integer> buildCcLangMap(PECCMulLangs peCCMulLangs) {
        Map<String, Integer> indexTmp = new LinkedHashMap<>();
        for (int i = 0; i < peCCMulLangs.getAmount(); ++i) {
            String name = peCCMulLangs.getName()[i];
            int seq = peCCMulLangs.getSeq()[i];
            if (!indexTmp.containsKey(name)) {
                indexTmp.put(name, seq);
            }
        }
        return indexTmp;
    }

    /**
     * Type 2 plays here only for HLS. If the relative time lies beyond getMediaDuration(), the
     * method seeks to 0 with play requested instead of resuming.
     */
    private void startOnPlayState() {
        // Reached from startPlaying once buffering is complete, or when the engine is in state 5.
        // Types 0, 1, 3 and 4 simply start engine play.
        switch (playerParams.getVideoType()) {
            case 0:
            case 3:
            case 4:
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + "  start():playerstate is PEState.PE_STATE_PAUSE,call ->startPEPlayer;");
                startPePlay();
                break;
            case 1:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  start():" + 1);
                startPePlay();
                break;
            case 2:
                if (playerParams.isInPlayState()) {
                    controller.goLive(streamType);
                }

                if (streamType == AdaptiveFormat.HLS) {
                    if (controller.getRelativeTime() > playerParams.getMediaDuration()) {
                        // Going through seekTo with play 1 sets the play state and starts a fresh
                        // seek from the start of the window. Play then resumes from buffering
                        // completion, not from here.
                        seekTo(0, 1);
                    } else {
                        playerProxy.resumeDownload();
                        startPePlay();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seeking is refused for type 1. Info 1102 goes out first, and bufferFinished is cleared so
     * that play waits for the new buffer. Targets above 2 move back 1 ms: 5000 becomes 4999 and 2
     * stays 2. Types 0, 3 and 4 seek the engine directly. Type 2 dispatches by stream type, and
     * HSS also receives the unadjusted target.
     */
    private void seekToTime(int timestamp) {
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " seekToTime  timeStamp = " + timestamp);
        int contentType = playerParams.getVideoType();

        if (contentType == 1) {
            CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " TV  player not support seek");
            return;
        }

        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " #&#seekToTime");

        sendInfo(1102, 0);

        bufferFinished = false;
        int seekStamp;
        if (timestamp > 2) {
            seekStamp = timestamp - 1;
        } else {
            seekStamp = timestamp;
        }

        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " seekToTime contentType: " + playerParams.getVideoType());
        notifySeekStart(this);

        // The duration is re-read from the engine before the cap. Example: a duration of 120000
        // and a request of 119500 give a seek to 119000, at least 1000 ms before the end. The
        // target is stored as the start position, which getCurrentPosition reports until the
        // engine plays again.
        if ((contentType == 0) || (contentType == 3) || (contentType == 4)) {
            Integer peMLDuration = (Integer) pePlayer.pePlayer_GetInfo(243122910);
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " PE_CONFIG_GET_DURATION: " + peMLDuration);
            playerParams.setMediaDuration(peMLDuration.intValue());
            if (timestamp > (playerParams.getMediaDuration() - 1000)) {
                seekStamp = (playerParams.getMediaDuration() - 1000);
            }
            seekCompletePending = true;
            // bufferPercent is sampled just before the seek, so the start variants decide on the
            // engine's value at that moment rather than on a stale one.
            syncBufferPercent();
            pePlayer.pePlayer_SeekTo(seekStamp);
            playerParams.setStartPosition(seekStamp);
        } else if (contentType == 2) {
            seekCompletePending = true;
            // HSS reopens the stream through seekInTstv, DASH seeks inside the engine's own
            // timeline, and every other format, HLS included, moves the proxy's time-shift point.
            switch (streamType) {
                case HSS:
                    seekInTstv(timestamp, seekStamp);
                    break;
                case DASH:
                    seekByPlayerNative(seekStamp);
                    break;
                default:
                    seekByPipeline(seekStamp);
                    break;
            }
        }

    }

    /**
     * The target is capped at getMediaDuration(). The relative time becomes the distance back from
     * that end. Example: getMediaDuration() 3600000 and seek 3000000 give 600000.
     */
    private void seekByPipeline(int seekStamp) {
        if (seekStamp > playerParams.getMediaDuration()) {
            seekStamp = playerParams.getMediaDuration();
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " seekToTime: playPara.getMediaDuration: "
                + playerParams.getMediaDuration() + ",seekTime:" + seekStamp);

        controller.setRelativeTime(playerParams.getMediaDuration() - seekStamp);
        controller.hold();
        seekCompletePending = true;

        if (playerParams.isInPlayState()) {
            controller.goLive(streamType);
        }

        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " set pe play seek time:" + controller.getRelativeTime());

        // The proxy receives the new time-shift position, while the engine seek always uses 0. The
        // controller is set and held before this call so that getTimeShiftTime reflects the new
        // target.
        playerProxy.setTimeShiftTime(controller.getTimeShiftTime());

        pePlayer.pePlayer_SeekTo(0);
    }

    /**
     * Converts a window position into the engine's timeline. Example: engine value 7200000,
     * getMediaDuration() 3600000 and seek 1000000 give an offset of 3599999 and a native position
     * of 4599999.
     */
    private void seekByPlayerNative(int seekStamp) {
        int peMLDuration = (Integer) pePlayer.pePlayer_GetInfo(243122910);
        controller.setRelativeTime(playerParams.getMediaDuration() - seekStamp);
        controller.hold();

        int offset = peMLDuration - playerParams.getMediaDuration() - 1;
        int nativeSeekPosition = seekStamp + offset;
        // As with the other seek paths, completion is reported from the buffering handlers when
        // the engine's buffer reaches 100 or finishes.
        seekCompletePending = true;
        syncBufferPercent();
        pePlayer.pePlayer_SeekTo(nativeSeekPosition);

    }

    /**
     * Requests below 100 become 100. The target is capped at getMediaDuration() minus one segment
     * duration. A result of exactly 100 while time-shift is on leaves time-shift mode; anything
     * else enters it.
     */
    private void seekInTstv(int timestamp, int seekStamp) {
        // The relative time is set before stopAndRestart because restartPlayer(true) reads it,
        // with time-shift on, to compute the advance time for the reopen.
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " seekStamp:" + timestamp);
        if (timestamp < 100) {
            seekStamp = 100;
        }
        syncBufferPercent();
        // Example: a duration of 3600000, a segment of 4000 and a target of 3599000 give 3596000,
        // one segment short of the window end.
        int min = Math.min(seekStamp, (playerParams.getMediaDuration() - getMediaSegmentDuration()));

        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "seekToTime: " + min + " isInTstvMode: " + playerParams.isTstvEnabled());

        if (playerParams.isTstvEnabled() && (min == 100)) {
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " exit tstv mode");
            playerParams.setTstvEnabled(false);
            // The controller and history play point are reset before the reopen, so restartPlayer
            // uses only reOpenAdvanceTime as the advance time.
            controller.reset();
            playerParams.setHistoryPlayPoint(-1);
            stopAndRestart();

        } else {
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " enter tstv mode");
            // Example: with a duration of 3600000 and min at 600000, the stored start position is
            // 3000000. The controller is held after the restart so the relative time stays fixed
            // until play resumes.
            playerParams.setTstvEnabled(true);
            controller.setRelativeTime(min);
            stopAndRestart();
            controller.hold();
            playerParams.setStartPosition(playerParams.getMediaDuration() - min);
        }
    }

    /**
     * Returns the per-playback state to its defaults. The controller is stopped and replaced by a
     * new one, so a later prepare can start it again.
     */
    private void resetPlayerState() {
        // Called by stopPlayer and release after the engine has been stopped. Each field returns
        // to the value it had after construction, except playerMediaType and fovChangeCount, which
        // are left as they are.
        fovQuality = -1;
        drmInfo = null;
        bufferFinished = false;
        synchronized (this) {
            hasPrepared = false;
        }
        bufferPercent = 0;
        if (null != subtitleKindMap) {
            subtitleKindMap.clear();
        }

        if (pendingKeys != null) {
            pendingKeys.clear();
        }
        // Zeroing the tick counter means the first duration refresh after a restart comes 11
        // updatePlayback calls later.
        durationRefreshTicks = 0;
        blackOutState = false;
        playSpeed = 1.0;

        if (controller != null) {
            controller.stop();
            controller = new TimeShiftTimer(playerParams.getVideoType(), this);
        }

        // The VR surface is torn down only while a VR surface is in use (getUseVrSurface() > -1).
        if (vrSurface != null) {
            if (playerParams.getUseVrSurface() > -1) {
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " VRInterface.destroy");
                VRInterface.destroy();
                vrSurface.release();
                vrSurface = null;
            }
        }
        if (taskHolder != null) {
            taskHolder.reset();
        }

        // A fresh PlayerParams replaces all stored settings. Only the decode mode is carried over,
        // copied into both fields from the old requested decode type, which
        // setHardwareDecoderEnable keeps equal to the decode type.
        PlayerParams oldParams = playerParams;
        playerParams = new PlayerParams();
        playerParams.setDecodeType(oldParams.getRequestedDecodeType());
        playerParams.setRequestedDecodeType(oldParams.getRequestedDecodeType());
        taskHolder = new TaskHolder();

        // Stops the trace reporter after all state is reset, so no trace event from this playback
        // is issued after it.
        traceReporter.stopTrace();
    }

    /**
     * Type 1 is always live and type 2 is live only while time-shift is off; every other type is
     * never live. suspendPlayer and resumePlayer use this to decide whether the stop and restart
     * or interruption paths apply.
     */
    private boolean isPlayingLive() {
        boolean ret = false;
        int type = playerParams.getVideoType();
        if (type == 1) {
            ret = true;
        } else if (type == 2) {
            if (!playerParams.isTstvEnabled()) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Mode 0 keeps the aspect ratio and mode 1 fills, but only for decode type 0. Decode types 1
     * and 2 send the request to setVideoScale instead of the aspect-ratio write. Any other mode is
     * ignored.
     */
    private void setScalingMode(int mode) {
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " setVideoScalingMode : mode = " + mode);
        switch (mode) {
            case 0:
                if ((1 == playerParams.getDecodeType()) || (2 == playerParams.getDecodeType())) {
                    this.setVideoScale(0, 0, 0);
                } else {
                    this.setVideoAspectRatio(PEAspectRatioMode.PE_ASPECT_RATIO_KEEP, 0, 0);
                }
                break;
            case 1:
                if ((1 == playerParams.getDecodeType()) || (2 == playerParams.getDecodeType())) {
                    this.setVideoScale(1, 0, 0);
                } else {
                    this.setVideoAspectRatio(PEAspectRatioMode.PE_ASPECT_RATIO_FILL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the engine's current buffering percentage into bufferPercent without sending any
     * message, unlike onBufferUpdate.
     */
    private void syncBufferPercent() {
        bufferPercent = (Integer) pePlayer.pePlayer_GetInfo(209520269);
    }

    /**
     * Clears the suspended flag first so that onBufferUpdate may start play again. Decode types 1
     * and 2 always reopen through restartPlayer(false) after info 1102, because suspendPlayer
     * released the engine for them. For type 2, a relative time past the window is first pulled
     * back to it.
     */
    private void resumeOnly() {
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " resumeOnly()");
        playerParams.setSuspended(false);

        if ((1 == playerParams.getDecodeType()) || (2 == playerParams.getDecodeType())) {

            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " resumeOnly(): restart in hard decode");
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " #&#resumeOnly");
            sendInfo(1102, 0);

            if ((playerParams.getVideoType() == 2)
                    && (controller != null)) {
                // A relative time beyond getMediaDuration() is pulled back to getMediaDuration()
                // before the reopen.
                if (controller.getRelativeTime() > playerParams.getMediaDuration()) {
                    controller.goLive(streamType);
                    controller.setRelativeTime(playerParams.getMediaDuration());
                }
            }

            // Time-shift is marked on here for every video type before the hardware-decode reopen.
            playerParams.setTstvEnabled(true);
            restartPlayer(false);
            return;
        }

        // Software decode branches by video type. Type 1 reopens, types 0, 3 and 4 resume or
        // reopen depending on the engine state, and type 2 resumes the time-shift path.
        switch (playerParams.getVideoType()) {
            case 1:
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " resumeOnly(): restart in tv");
                restartPlayer(false);
                break;
            case 0:
            case 3:
            case 4:
                resumeVod();
                break;
            case 2:
                resumeTstv();
                break;
            default:
                break;
        }
    }

    /**
     * Engine states other than 5 and 3 reopen the engine at the stored start position. States 5
     * and 3 only reattach the surface. If play is wanted, they post the same message 13 that
     * onPEPlayerEvent posts for an engine buffering update, so the buffering logic decides when
     * play restarts.
     */
    private void resumeVod() {
        if ((pePlayer.pePlayer_GetState() != 5)
                && (pePlayer.pePlayer_GetState() != 3)) {
            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " resumeOnly():restart in vod :" + pePlayer.pePlayer_GetState());
            restartPlayer(false);
        } else {
            setSurfaceSize(getSurface(), displayRect);
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " resumeOnly(): in vod");
            if (playerParams.isInPlayState()) {
                sendEventMessage(13, PEEvent.PE_EVENT_BUFFERING_UPDATE, 0, null);
            }
        }
    }

    /**
     * Non-DASH formats restart the proxy download that suspendPlayer paused, while DASH skips it.
     * In the play state, state 5 is played directly and a buffering-update message follows so the
     * percentage is reported again.
     */
    private void resumeTstv() {
        if (playerParams.isInPlayState()) {
            controller.goLive(streamType);
            playerParams.setTstvEnabled(true);
        }

        if (streamType != AdaptiveFormat.DASH) {
            playerProxy.resumeDownload();
        } else {
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " resume(): tstv dash do play");
        }

        if (playerParams.isInPlayState()) {
            if (pePlayer.pePlayer_GetState() == 5) {
                pePlayer.pePlayer_Play();
            }
            sendEventMessage(13, PEEvent.PE_EVENT_BUFFERING_UPDATE, 0, null);
        }
    }

    /**
     * Engine states 4 and 5 return at once. seekCompletePending then stays set until a later
     * buffering update reaches 100. In state 3, 100 percent is reported. Seek completion is sent
     * once, and play starts only when the play-state flag is set.
     */
    private void onBufferFinish() {
        bufferFinished = true;
        int playerState = pePlayer.pePlayer_GetState();
        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " PE_EVENT_BUFFER_FINISH statuts:" + playerState);

        if ((playerState == 4) || (playerState == 5)) {
            return;
        }

        if (playerState == 3) {
            sendEventMessage(3, 100, 0, null);
        }

        if (seekCompletePending) {
            seekCompletePending = false;
            sendEventMessage(4, 0, 0, null);
        }

        if (playerParams.isInPlayState()) {
            startPePlay();
        }

    }

    /**
     * Runs for each buffering event and from the start variants. It records when buffering began,
     * updates the controller from the engine's absolute time, reports the percentage as message 3
     * without repeats and, at 100, times the buffering, completes any pending seek and starts play
     * if wanted.
     */
    private void onBufferUpdate() {
        int playerState = pePlayer.pePlayer_GetState();
        int currentBufferSize = (Integer) pePlayer.pePlayer_GetInfo(ExtraKey.BUFFER_LENTH.getId());
        // The clamped size is used only in the log line below.
        if (currentBufferSize < 0) {
            currentBufferSize = 0;
        }

        // The timer starts at the first update seen in state 3 and stops when the percentage
        // reaches 100, giving lastBufferDuration.
        if ((bufferStartTime == -1L) && (playerState == 3)) {
            bufferStartTime = DmpBase.getUpTime();
            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "onPeBufferUpdate last_notify_player_buffer_start_time = " + bufferStartTime);
        }
        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " pe currentBufferSize is :" + currentBufferSize + "  playState:" + playerState);

        // States 4 and 9 return before any notification, so bufferPercent keeps its previous
        // value.
        if ((playerState == 4) || (playerState == 9)) {
            CallerLogger
                    .info(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " pe event buffer return playState is :" + playerState);
            return;
        }

        // Only a positive engine absolute time is passed on, so a missing or zero reading leaves
        // the controller's time unchanged.
        if (controller != null) {
            Object peProgramDate = pePlayer.pePlayer_GetInfo(ExtraKey.PLAYING_ABSOLUTE_TIME.getId());
            Long pePDValue = (Long) peProgramDate;
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "PE_CONFIG_GET_PLAYING_PROGRAM_DATE:" + pePDValue);
            if ((peProgramDate != null) && (pePDValue > 0L)) {
                controller.adjustTime(pePDValue.longValue());
            }
        }
        int percentage = (Integer) pePlayer.pePlayer_GetInfo(209520269);

        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + "PE_CONFIG_GET_BUFFERING_PERCENT origen percentage :" + percentage);
        // A finished buffer or state 5 forces 100, and the forced value is sent at most once until
        // lastNotifiedBufferPercent is reset.
        if (bufferFinished || (playerState == 5)) {
            percentage = 100;
            if (lastNotifiedBufferPercent != percentage) {
                sendEventMessage(3, percentage, 0, null);
                lastNotifiedBufferPercent = percentage;
            }
        }

        // When paused or suspended with the buffer finished, the value becomes 100 for
        // bufferPercent and for the report below. The play-start step below is still skipped in
        // this case.
        if ((!playerParams.isInPlayState() || playerParams.isSuspended()) && bufferFinished) {
            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + "modify  percentage to 100 ");
            percentage = 100;
        }

        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + "PE_EVENT_BUFFERING_UPDATE currentPercent :" + percentage + ",last_notify_player_buffer_pct:"
                        + lastNotifiedBufferPercent + ",status:" + playerParams.isInPlayState() + ",isSuspend"
                        + playerParams.isSuspended() + ",peStatus:" + playerState);

        // Percentages are reported only in states 3 and 2. The first report after a reset also
        // traces a buffer event. Example: 40 then 40 then 70 produce two messages.
        if ((playerState == 3) || (playerState == 2)) {
            if (-1 == lastNotifiedBufferPercent) {
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_BUFFER, new Object[]{Integer.valueOf(1)});
            }
            if (lastNotifiedBufferPercent != percentage) {
                sendEventMessage(3, percentage, 0, null);
                lastNotifiedBufferPercent = percentage;
            }
        }

        bufferPercent = percentage;

        // Example: buffering starting at up time 10000 and reaching 100 at 11500 gives
        // lastBufferDuration 1500. Seek completion is sent before play restarts, and type 2 first
        // returns the controller to live counting and, for HLS, restarts the proxy download.
        if (bufferPercent >= 100) {
            if (-1L != bufferStartTime) {
                lastBufferDuration = DmpBase.getUpTime() - bufferStartTime;
                bufferStartTime = -1L;
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "onPeBufferUpdate last_notify_player_buffer_time = " + lastBufferDuration);
            }

            if (seekCompletePending) {
                seekCompletePending = false;
                sendEventMessage(4, 0, 0, null);
            }

            if (playerParams.isInPlayState() && !playerParams.isSuspended()) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI startPEPlayer:");
                if (playerParams.getVideoType() == 2) {
                    if (playerParams.isInPlayState()) {
                        controller.goLive(streamType);
                    }

                    if (streamType == AdaptiveFormat.HLS) {
                        playerProxy.resumeDownload();
                    }
                }

                startPePlay();
            }
        }
    }

    /**
     * Writes the mode and both ratios with code 192259021, then redraws so the current frame takes
     * the new shape. Returns the engine's result for that write.
     */
    private int setVideoAspectRatio(int type, int heightRatio, int widthRatio) {
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "PowerPlayer - > setVideoAspectRatio(): type = " + type + "height==" + heightRatio + "; width==" + widthRatio);
        PEAspectRatio aspectRatio = new PEAspectRatio();
        aspectRatio.mode = type;
        aspectRatio.heightRatio = heightRatio;
        aspectRatio.widthRatio = widthRatio;
        int result = pePlayer.pePlayer_SetParam(192259021, aspectRatio);
        pePlayer.pePlayer_RedrawFrame();
        return result;
    }

    private void setVideoScale(int h, int v, int mode) {
        CallerLogger.error(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " setVideoScale(): not support VideoScale on HardCode ");
    }

    /**
     * Evaluates the output control info: 0 normal, 1 limit bandwidth,
     * 3 play error, 4 device is rooted.
     */
    private int checkOutputControl(String jsonVMX) throws JSONException {
        // An empty string returns 0. Otherwise, reading a missing key makes JSONObject.get throw
        // JSONException, which applyOutputControl catches so nothing is done. Boolean.valueOf
        // accepts "true" in any case, and other text counts as false.
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "outputCtrl jsonVMX:" + jsonVMX);
        if (TextUtils.isEmpty(jsonVMX)) {
            return 0;
        }
        JSONObject outputControl = new JSONObject(jsonVMX);
        if (outputControl.length() > 0) {
            boolean hdcpEnable = Boolean
                    .valueOf(String.valueOf(outputControl.get("hdcp_enabled")));
            boolean bestEffortEnabled = Boolean
                    .valueOf(String.valueOf(outputControl.get("best_effort_enabled")));
            boolean citDigitalEnabled = Boolean
                    .valueOf(String.valueOf(outputControl.get("cit_digital_enabled")));

            // The checks run in a fixed order: rooted returns 4, HDCP off returns 0, no external
            // display returns 0, digital CIT returns 1 and best effort returns 0. Example: HDCP
            // on, the other two flags off, a display present and an unrooted device give 3. An
            // empty object "{}" also gives 3.
            if (DmpBase.isRooted()) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "outputCtrl device is rooted");
                return 4;
            }
            if (!hdcpEnable) {
                return 0;
            }
            super.startOutputControl();
            // the display state can only be checked from API 17 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !super.hasOutputDisplay()) {
                return 0;
            }
            if (citDigitalEnabled) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "outputCtrl drop bitrate");
                return 1;
            }
            if (bestEffortEnabled) {
                return 0;
            }
        }

        CallerLogger.info(HAPLAYER_POWERPLAYER, "outputCtrl PLAY ERROR");
        return 3;
    }

    /**
     * handle the output control.
     *
     * @param jsonVMX output control info
     */
    private void applyOutputControl(String jsonVMX) {
        // Results 4 and 3 both send an error event, stop the engine through releaseResources and
        // blank the frame, then record different last errors. Result 1 caps the engine bandwidth
        // at 520000 with code 388900630. Result 0 does nothing.
        try {
            int peOutputEvent = checkOutputControl(jsonVMX);
            switch (peOutputEvent) {
                case 4:
                    sendEventMessage(100, 111, 0, null);
                    releaseResources();
                    removeFrame();
                    setLastError(20001000L);
                    break;
                case 1:
                    // limit the bandwidth
                    pePlayer.pePlayer_SetParam(388900630, Integer.valueOf(520000));
                    break;
                case 3:
                    sendEventMessage(100, 110, 0, null);
                    releaseResources();
                    removeFrame();
                    setLastError(20005000L);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            CallerLogger.debug(HAPLAYER_POWERPLAYER, e.toString());
        }
    }

    /**
     * Acts only when a VR surface is in use; otherwise the original surface is returned. Any
     * earlier VR surface is destroyed first, so at most one exists.
     */
    private Surface applyVrSurface(Surface oriSurface) {
        int rotate = playerParams.getUseVrSurface();
        if (rotate > -1) {
            if (vrSurface != null) {
                VRInterface.destroy();
                vrSurface.release();
                vrSurface = null;
            }
            VRInterface.create(oriSurface);

            // The gyroscope flag is 1 when a stored value is 0 or more, and 0 when the value is
            // negative or was never stored.
            int useGyroscopeTmp = 0;
            Object useGyroscopeObj = playerParams.getParam(PlayerParamKey.SET_VR_USE_GYROSCOPE);
            if (useGyroscopeObj != null) {
                int useGyroscope = (Integer) useGyroscopeObj;
                if (useGyroscope > -1) {
                    useGyroscopeTmp = 1;
                } else {
                    useGyroscopeTmp = 0;
                }
            }
            VRInterface.setVRControlType(useGyroscopeTmp);

            SurfaceTexture vrSurfaceTexture = (SurfaceTexture) VRInterface.addCallbackAndStart();
            vrSurface = new Surface(vrSurfaceTexture);
            oriSurface = vrSurface;
        }

        return oriSurface;
    }

    /**
     * Sends the current surface to the engine, replaced by a new VR surface when one is in use,
     * then redraws with displayRect. setSurfaceSize, restartPlayer and the decoder-switch event
     * call it, so with VR on each call rebuilds the VR surface.
     */
    @SuppressLint("NewApi")
    private void updatePeSurface() {
        Surface surface = getSurface();
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " set PE Surface: " + surface);
        surface = applyVrSurface(surface);
        pePlayer.pePlayer_SetParam(558728097, surface);
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " set surface: ");
        redrawSurface(displayRect);
    }

    /**
     * A value of 1 turns blackout on and returns 803, and 0 turns it off and returns 804. Any
     * other value, or a request for the state already in force, returns -1 without touching the
     * engine. Example: with blackout off, 1 writes both codes, sends event 200/803 and returns
     * 803, and a second 1 returns -1.
     */
    private int setBlackOut(int openOut) {
        int retState = -1;
        switch (openOut) {
            case 1:
                retState = 803;
                break;
            case 0:
                retState = 804;
                break;
            default:
                return retState;
        }

        if ((blackOutState && (openOut == 0))
                || (!blackOutState && (openOut == 1))) {
            pePlayer.pePlayer_SetParam(187785933, Integer.valueOf(openOut));
            pePlayer.pePlayer_SetParam(540107469, Integer.valueOf(openOut));
            pePlayer.pePlayer_RedrawFrame();
            blackOutState = !blackOutState;
            sendEventMessage(200, retState, 0, null);
        } else {
            return -1;
        }
        return retState;
    }

    /**
     * An empty name is ignored. The selected name is cached through setSelectedCcSubtitle, and that
     * cache is cleared when CC is switched off.
     */
    private void setCcSubtitle(String ccSubtitle) {
        // The engine index comes from buildCcLangMap, so a name listed more than once selects its
        // first sequence number.
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " setCCSubtitle :" + ccSubtitle);
        if (!TextUtils.isEmpty(ccSubtitle)) {
            PECCMulLangs peCCMulLangs = (PECCMulLangs) pePlayer.pePlayer_GetInfo(ExtraKey.CC_SUBTITLE_DATA.getId());
            if (null != peCCMulLangs) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " peCCMulLangs:" + peCCMulLangs);
                Integer peSwitchValue = buildCcLangMap(peCCMulLangs).get(ccSubtitle);
                pePlayer.pePlayer_SetParam(490595158, peSwitchValue);
                playerParams.setSelectedCcSubtitle(ccSubtitle);

                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " successed to switched cc subtitle :" + peSwitchValue);
            } else {
                CallerLogger.error(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " switched cc subtitle failed,peCCMulLangs is null");
            }
        }
    }

    /**
     * Acts only for type 2 DASH. The engine duration is adopted when both values are positive and
     * they differ. Example: a stored 3600000 and an engine value of 3610000 give 3610000. A stored
     * value of 0 is left as it is, so TSTV_LENGTH has to be set before this can take effect.
     */
    private void refreshDuration() {
        int type = playerParams.getVideoType();
        if (type == 2 && streamType == AdaptiveFormat.DASH) {
            Object value = pePlayer.pePlayer_GetInfo(243122910);

            if (value == null) {
                CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " getDuration() object null ");
            } else {
                int coreDuration = (Integer) value;
                int adapterDuration = playerParams.getMediaDuration();
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " getDuration_1:coreDuration = " + coreDuration + " adapterDuration:" + adapterDuration);
                if (adapterDuration > 0 && coreDuration > 0) {
                    if (adapterDuration != coreDuration) {
                        playerParams.setMediaDuration(coreDuration);
                    }
                }
            }
        }
    }

    /**
     * For type 2 with time-shift off, the stream reopens around the controller's relative time.
     * With time-shift on, a negative relative time seeks to 0, a value past getMediaDuration()
     * minus one segment seeks to that limit, and anything else just plays.
     */
    private void startTstvPlayback() {
        // Reached from startPlayback, the HSS start path, once buffering is complete or in state
        // 5.
        switch (playerParams.getVideoType()) {
            case 0:
            case 3:
            case 4:
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + "  start():playerstate is PEState.PE_STATE_PAUSE,call -> startPEPlayer;");
                startPePlay();
                break;
            case 1:
                startPePlay();
                break;
            case 2:
                if (playerParams.isInPlayState()) {
                    controller.goLive(streamType);
                }

                int relativeTime = controller.getRelativeTime();
                if (!playerParams.isTstvEnabled()) {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " enter tstv mode");
                    playerParams.setTstvEnabled(true);
                    stopAndRestart();
                    controller.hold();
                    // Example: a duration of 3600000 and a relative time of 600000 give a start
                    // position of 3000000.
                    playerParams.setStartPosition(playerParams.getMediaDuration() - relativeTime);

                } else {
                    if (relativeTime < 0) {
                        seekToTime(0);
                    } else if (relativeTime > (playerParams.getMediaDuration() - getMediaSegmentDuration())) {
                        seekToTime(playerParams.getMediaDuration() - getMediaSegmentDuration());
                    } else {
                        startPePlay();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Engine media type stored at each prepared event, 0 when the engine gives none.
     */
    private int mediaType = 0;

    /**
     * Segment duration stored at each prepared event, 1 when the engine gives none. The seek and
     * reopen paths subtract it as a safety margin from the window end.
     */
    private int mediaSegmentDuration = 0;

    private void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    private void setMediaSegmentDuration(int mediaSegmentDuration) {
        this.mediaSegmentDuration = mediaSegmentDuration;
    }

    /**
     * true selects decode type 2 and false selects 0. Both fields are written so that
     * resetPlayerState can carry the choice into the next PlayerParams. The engine receives it
     * when setDataSource calls setPEPara.
     */
    public void setHardwareDecoderEnable(boolean enable) {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "setHardwareDecoderEnable" + enable);
        int type = enable == true ? 2 : 0;
        playerParams.setDecodeType(type);
        playerParams.setRequestedDecodeType(type);
    }

    public void setPlayMode(AdaptiveFormat playMode) {
        this.streamType = playMode;
    }

    /**
     * The stream type, session name and last error are reset before validation. An invalid URL
     * posts event 100/2 and nothing else is set.
     */
    public void setDataSource(String url) {
        playerParams.setStreamType(0);
        playerParams.setSessionName(null);
        setLastError(0L);
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  setDataSource:" + url);

        if (!isValidUrl(url)) {
            CallerLogger.error(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + "  setDataSource() : path is empty:" + url);
            sendEventMessage(100, 2, 0, null);
            return;
        }

        // Setting it through setPlayerProperty stores the value, so applyStoredParams sends 0
        // again after every reopen.
        if (url.startsWith("offline://")) {
            CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " ,offline SET_SIDXBOX_INIT_SEGEMENT_MERGE_DOWNLOAD is 0");
            setPlayerProperty(PlayerParamKey.SET_SIDXBOX_INIT_SEGEMENT_MERGE_DOWNLOAD, Integer.valueOf(0));
        }

        // Type 101 selects HSS and type 102 DASH, both with the proxy. Type 105 selects HLS
        // without the proxy. Every other result selects HLS with the proxy. prepare reads the
        // proxy switch to pick its URL path.
        switch (UrlTypeResolver.detectType(url)) {
            case 101:
                setPlayMode(AdaptiveFormat.HSS);
                setProxyOn(1);
                break;
            case 102:
                setPlayMode(AdaptiveFormat.DASH);
                setProxyOn(1);
                break;
            case 105:
                setPlayMode(AdaptiveFormat.HLS);
                setProxyOn(0);
                break;
            default:
                setPlayMode(AdaptiveFormat.HLS);
                setProxyOn(1);
                break;
        }
        setDataSourceInternal(url);
        // The decode type is passed only after the URL and proxy mode are in place.
        pePlayer.setPEPara(playerParams.getDecodeType());
    }

    /**
     * Trims the path, clears the playback flag, points the engine at the app's native library
     * folder (data dir plus "/lib/") and stores the URL that prepare and restartPlayer later send
     * to the engine. PERFORMANCE_ADAPTIVE is stored as 1 so it is re-sent on reopen, and the proxy
     * is prepared last.
     */
    public void setDataSourceInternal(String path) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " setDataSource()")) {
            return;
        }
        String url = path.trim();
        playerParams.setPlaybackFlag(false);
        Context context = getContext();
        String pluginPath = context.getApplicationInfo().dataDir + "/lib/";
        pePlayer.pePlayer_SetParam(442045340, pluginPath);
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " setDataSource() plugin path " + pluginPath + " playurl: " + url);
        playerParams.setUrl(url);

        setPlayerProperty(PlayerParamKey.PERFORMANCE_ADAPTIVE, Integer.valueOf(1));
        playerProxy.prepareProxy();
    }

    /**
     * The surface and rect are stored before updatePeSurface because that method reads both
     * through getSurface and displayRect.
     */
    public void setSurfaceSize(Surface surface, Rect rect) {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " setSurfaceSize()");
        setSurface(surface);
        displayRect = rect;
        updatePeSurface();
        super.startRouterIfSupported(this.getContext());
    }

    /**
     * Only stores the holder's surface and frame. The engine does not see them until
     * updatePeSurface runs, for example from setSurfaceSize or restartPlayer.
     */
    protected void setDisplayHolder(SurfaceHolder holder) {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " setDisplayHolder(), set when surfaceCreated");
        setSurface(holder.getSurface());
        displayRect = holder.getSurfaceFrame();
    }

    /**
     * Keys that the engine answers directly are passed through by id. Subtitle, CC and bitrate
     * keys are assembled here, some keys answer with fixed empty values, and any key not listed
     * goes to PlayerLogic. Returns null when acceptsCommand refuses.
     */
    @SuppressLint("SdCardPath")
    @Override
    public Object getProperty(ExtraKey property) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            return null;
        }
        Object value = null;
        switch (property) {
            case BUFFER_LENTH:
            case PLAY_BITRATE:
            case AUDIO_TRACK_INFO:
            case VIDOE_FPS:
            case I_FRAME_NUM:
            case VIDEO_DROPPED_FRAMES:
            case VIDEO_INFO_FPS:
            case SMPTE_SWITCH_STATUS:
            case CC_PRESENT_CCID:
            case PRESENT_AUDIO:
            case PLAYING_ABSOLUTE_TIME:
            case CC_SWITCH:
            case DOLBY_DAA_END_POINT:
            case DOLBY_DAA_DAP_ONOFF:
            case DOLBY_DAA_DIALOG_ENHANCEMENT:
            case GET_QP_FOR_UVMOS:
            case GET_PLAYING_TIME:
            case GET_MEDIA_SEG_DURATION:
            case GET_MEDIA_TYPE:
            case GET_VIDEO_RENDER_TIMESTAMP:
            case STB_FORMAT_INFO:
            case STB_RECT_INFO:
                value = pePlayer.pePlayer_GetInfo(property.getId());
                break;
            case PRESENT_SUBTITLE:
                value = getCurrentSubtitle();
                break;
            case SUBTITLES_TRACK_INFO:
                value = loadSubtitleTracks();
                break;
            // Both smpte queries return fixed empty values: an empty string and an empty array.
            case SMPTE_PRESENT_ID:
                value = "";
                break;
            case SMPTE_SUBTITLE_DATA:
                value = new String[0];
                break;
            // Returns the unique CC names in first-seen order, or null when the engine has no CC
            // data.
            case CC_SUBTITLE_DATA:
                PECCMulLangs ccSubTitle = (PECCMulLangs) pePlayer.pePlayer_GetInfo(ExtraKey.CC_SUBTITLE_DATA.getId());
                if (null != ccSubTitle) {
                    value = new ArrayList<String>(buildCcLangMap(ccSubTitle).keySet());
                }
                break;
            // -1 signals that the engine has no video information yet.
            case REAL_TIME_BITRATE:
                PEVideoInfo peVideoInfo = (PEVideoInfo) pePlayer.pePlayer_GetInfo(541951001);
                value = (peVideoInfo != null) ? Integer.valueOf(peVideoInfo.getBitrate()) : Integer.valueOf(-1);
                break;
            case MEDIA_CODEC_TYPE:
                peVideoInfo = (PEVideoInfo) pePlayer.pePlayer_GetInfo(541951001);
                if (peVideoInfo != null) {
                    value = peVideoInfo.getVmosCodecType();
                }
                break;
            case PLAYER_VERSION:
                value = PEPlayer.pePlayer_GetVersion();
                break;
            case MEDIA_BITRATES:
                value = playerProxy.getBitrates();
                break;
            case MEDIA_ROTATION_BITRATES:
                value = pePlayer.pePlayer_GetInfo(property.getId());
                break;
            case ROTATION_BITRATE:
                value = pePlayer.pePlayer_GetInfo(property.getId());
                break;
            case DOWNLOAD_SPEED:
                value = (int) playerProxy.getDownloadSpeed();
                break;
            case DOWNLOADED_SIZE:
            case PLAYER_RECEIVED_BYTE_NUMBER:
                value = playerProxy.getDownloadedSize();
                break;
            case PRESENT_STATE:
                value = pePlayer.pePlayer_GetState();
                break;
            case BITRATE_NUMBER:
                value = playerProxy.getBitrates().length;
                break;
            case ORIGINAL_URL:
                value = playerParams.getPlayUrl();
                break;
            case FINAL_URL:
                value = playerProxy.getFinalUrl();
                break;
            case PLAY_TYPE:
                value = playerParams.getVideoType();
                break;
            // Returns the index of the engine's current bitrate in the proxy's list, and 0 when it
            // is absent or unknown. Example: the list [500000, 1000000] with the engine at 1000000
            // gives 1.
            case BITRATE_IDENTIFIER:
                value = 0;
                Integer peBitrate = (Integer) pePlayer.pePlayer_GetInfo(ExtraKey.PLAY_BITRATE.getId());
                if (peBitrate != null) {
                    int[] bitrates = playerProxy.getBitrates();
                    for (int i = 0; i < bitrates.length; i++) {
                        if (bitrates[i] == peBitrate.intValue()) {
                            value = i;
                            break;
                        }
                    }
                }
                break;
            case PLAYER_CHUNCK_SOURCE_IP:
                value = playerProxy.getSourceIp();
                break;
            case PLAYER_CHUNCK_SOURCE_PORT:
                value = playerProxy.getSourcePort();
                break;
            case PLAYER_CHUNCK_SOURCE_HOST:
                value = playerProxy.getSourceHost();
                break;

            case MEDIA_PLAYING_STATUS:
                value = playerParams.isInPlayState();
                break;
            case LAST_ERROR:
                value = this.getLastErrorType();
                break;
            case FIRST_PACKAGE_TIME:
                value = playerProxy.getFirstPackageTime();
                break;
            // Posts message 17 with this instance instead of answering, so the value returned for
            // this key is null.
            case GET_VIDEO_FRAM:
                sendEventWithObject(17, this);
                break;
            case GET_CURRENT_DECODETYPE:
                value = playerParams.getDecodeType();
                break;
            case GET_PLAY_SESSIONID:
                value = sessionId;
                break;
            default:
                value = super.getProperty(property);
                break;
        }

        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " getProperties:" + property + "  value:"
                        + ValueFormatter.toDisplayString(value));
        return value;
    }

    /**
     * Only decode type 0 asks the engine for a frame. Hardware decode, or no frame available,
     * returns null.
     */
    public Bitmap getCurrentVideoFrame() {
        Bitmap bitmap;
        PEVideoFrame videoFrame = null;
        if (playerParams.getDecodeType() == 0) {
            videoFrame = (PEVideoFrame) pePlayer.pePlayer_GetData(PEDataType.PE_DATA_TYPE_VIDEO_FRAME);
        }
        if (videoFrame != null) {
            bitmap = convertFrameToBitmap(videoFrame);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Converts the engine's planar frame with yuvToArgb, so the frame's pixel buffer must follow
     * the layout described there.
     */
    public Bitmap convertFrameToBitmap(PEVideoFrame videoFrame) {
        int[] argb = yuvToArgb(videoFrame.getPixel(), videoFrame.getWidth(), videoFrame.getHeight());
        return Bitmap.createBitmap(argb, videoFrame.getWidth(), videoFrame.getHeight(),
                Bitmap.Config.ARGB_8888);
    }

    /**
     * The checks run in order: acceptsCommand, a null key (-1), blackout (803 for every key except
     * SET_BLACK_SWITCH), then an exact class match. A Long for a key whose value type is Integer
     * returns -1. SET_IN_PLAY_STATE is handled here and not stored: "1" means true and anything
     * else false.
     */
    @Override
    public int setPlayerProperty(PlayerParamKey property, Object value) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            return -1;
        }

        if (null == property) {
            CallerLogger.error(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + "  setProperties() : key is null ");
            return -1;
        } else if (this.blackOutState && property != PlayerParamKey.SET_BLACK_SWITCH) {
            CallerLogger.info(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " setProperties unExcute: status: BlackOut");
            return 803;
        } else {
            Class<?> clazz = property.getValueType();
            if ((null == value) || (!value.getClass().equals(clazz))) {
                CallerLogger.error(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + "  setProperties() ->type:" + property + "  value is not " + clazz.getName());
                return -1;
            } else {
                if (property == PlayerParamKey.SET_IN_PLAY_STATE) {
                    playerParams.setInPlayState(Integer.parseInt(value.toString()) == 1 ? true : false);
                    CallerLogger.debug(HAPLAYER_POWERPLAYER,"in play state :" + playerParams.isInPlayState());
                    return 0;
                } else {
                    return applyProperty(property, value);
                }
            }
        }
    }

    /**
     * Every value is stored before dispatch, so prepare, applyStoredParams and
     * applyPendingProperties can send it again later. Handled keys return 0 unless a case returns
     * its own code.
     */
    @Override
    public int applyProperty(PlayerParamKey property, Object value) {
        // A null key returns -1 before anything is stored.
        if ((null == property)) {
            CallerLogger.error(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + "  setProperties() : key is null transform error ");
            return -1;
        } else {
            playerParams.setParam(property, value);
        }

        // These keys go to the engine unchanged under their own option code. Both bitrate bounds
        // are traced, with -1 standing for the bound that is not changing.
        switch (property) {
            case PERFORMANCE_ADAPTIVE:
            case HTTP_MONITOR:
            case SEGMENT_MONITOR:
            case BWSWITCH_MONITOR:
            case NETWORK_SUSPEND:
            case SET_LOCALCACHE:
            case SET_LOCALCACHE_PARAM:
            case SET_LOCALCACHE_THREAD_NUM:
            case SET_AUDIO_FADE_OUT:
            case SET_LOG_OUTPUT_DIR:
            case SET_LOG_LEVEL:
            case SET_VOLUME:
            case SET_VIDEO_SCALING:
            case SET_DOLBY_DAA_END_POINT:
            case SET_DOLBY_DAA_DAP_ONOFF:
            case SET_DOLBY_DAA_DIALOG_ENHANCEMENT:
            case SET_BUFFERING_SIZE_LIMIT:
            case MAX_PLAYER_BITRATE:
            case MIN_PLAYER_BITRATE:
            case SET_QP_FOR_UVMOS_ENABLE:
            case DEFAULT_BITRATE:
            case SET_VIDEO_FLIP:
            case SET_LONGI_LATI_RAD:
            case SET_FOV_WINDOW:
                if (property == PlayerParamKey.MAX_PLAYER_BITRATE) {
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_BITRATE_RANGE,
                            new Object[]{value, Integer.valueOf(-1)});
                }
                if (property == PlayerParamKey.MIN_PLAYER_BITRATE) {
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_BITRATE_RANGE,
                            new Object[]{Integer.valueOf(-1), value});
                }
                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            // The value must be a Long and becomes the Z rotation of a PERotation.
            case SET_VIDEO_ROTATION:
                PERotation perotation = new PERotation();
                perotation.rotZ = ((Long) value).longValue();
                pePlayer.pePlayer_SetParam(property.getOptionCode(), perotation);
                break;
            case SET_THREE_TCP_THREADS:
                playerProxy.setTcpThreads((Integer) value);
                break;
            case SET_THREE_TCP_SLICE_SIZE:
                playerProxy.setTcpSliceSize((Integer) value);
                break;
            case SWITCH_BANDWIDTH_MODE:
                if ((Integer) value == 0) {
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SMOOTH_SWITCH_BANDWIDTH, new Object[]{Integer.valueOf(0)});
                }

                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            // The same video type sets the task holder's level and goes to the engine.
            case VIDEO_TYPE:
                Integer videoType = (Integer) value;
                taskHolder.setLevel(videoType.intValue());
                pePlayer.pePlayer_SetParam(389592986, videoType);
                break;
            // The value is already stored before this check. Example: at speed 1.0, a request of
            // 1.0 returns 0 without an engine write, and 2.0 is sent and remembered.
            // applyStoredParams resets playSpeed to 1.0 so that the stored 2.0 is sent again after
            // a reopen.
            case SET_PLAY_SPEED:
                if (!(value instanceof Double)) {
                    break;
                }
                Double playbackRate = (Double) value;

                if (playbackRate.doubleValue() == playSpeed) {
                    return 0;
                }
                pePlayer.pePlayer_SetParam(188848606, playbackRate);
                playSpeed = playbackRate;
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " PE_CONFIG_SET_PLAY_SPEED:" + playbackRate);
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_PLAY_SPEED, new Object[]{playbackRate});
                break;
            // Shares playSpeed with SET_PLAY_SPEED, so a sync speed equal to the last ordinary
            // speed is not sent.
            case SET_MULTIPLAYER_SYNC_PLAYSPEED:
                if (!(value instanceof Double)) {
                    break;
                }
                playbackRate = (Double) value;

                if (playbackRate.doubleValue() == playSpeed) {
                    return 0;
                }
                pePlayer.pePlayer_SetParam(538972571, playbackRate);
                playSpeed = playbackRate;
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " PE_CONFIG_SET_MULTIPLAYER_SYNC_PLAYSPEED:" + playbackRate);
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_PLAY_SPEED, new Object[]{playbackRate});
                break;
            // Any positive value marks low latency in the params. The raw value also goes to the
            // engine, and prepare passes it to the proxy.
            case SET_LOW_LATENCY_CONTENT:
                if (value instanceof Integer) {

                    int llt = (Integer) value;

                    CallerLogger.debug(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " PE_CONFIG_SET_LLT:" + llt);
                    playerParams.setLowLatency(llt > 0 ? true : false);
                    pePlayer.pePlayer_SetParam(374989645, Integer.valueOf(llt));
                }
                 break;
            case SET_AAC_MAX_OUT_CHANNEL:
                if (value instanceof Integer) {

                    int channelNum = (Integer) value;

                    CallerLogger.debug(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " PE_CONFIG_SET_AAC_MAX_OUT_CHANNEL:" + channelNum);

                    pePlayer.pePlayer_SetParam(190683021, Integer.valueOf(channelNum));
                }
                 break;
            case TSTV_LENGTH:
                Integer tstvLength = (Integer) value;
                // The seek hint keeps nothing; the length is stored as the media duration.
                playerParams.setSeekHint(tstvLength.intValue());
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " TSTV_LENGTH:" + tstvLength);
                playerParams.setMediaDuration(tstvLength.intValue());

                break;
            case MAX_BITRATE:
                playerProxy.setMaxBitrate((Integer) value);
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_BITRATE_RANGE,
                        new Object[]{value, Integer.valueOf(-1)});

                break;
            case MIN_BITRATE:
                playerProxy.setMinBitrate((Integer) value);
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_BITRATE_RANGE,
                        new Object[]{Integer.valueOf(-1), value});
                break;
            // The DRM object writes itself into the engine immediately, and applyStoredParams
            // repeats this after every reopen.
            case DRM:

                // Kept so that applyStoredParams can re-send it after a reopen.
                this.drmInfo = (DrmInfo) value;
                drmInfo.setDrmInfo(pePlayer);
                break;
            case SCALE_MODE:
                int scaleMode = (Integer) value;
                this.setScalingMode(scaleMode);
                break;
            // A bitrate of 0 returns the engine to adaptive switching. Any other bitrate selects
            // fixed mode, switches to it and clears bufferFinished so play waits for the new
            // buffer. The stored smooth-switch setting is removed, so applyStoredParams re-sends
            // at most one of the two as the default bitrate.
            case DESIGNATED_BITRATE:

                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " #&#DESIGNATED_BITRATE");
                sendInfo(1102, 0);

                if (!(value instanceof Integer)) {
                    break;
                }

                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SWITCH_BANDWIDTH, null);
                int bitrate = (Integer) value;
                if (bitrate == 0) {
                    pePlayer.pePlayer_SetParam(PlayerParamKey.SWITCH_BANDWIDTH_MODE.getOptionCode(), Integer.valueOf(0));
                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " switch bitrate value is :" + value);
                } else {
                    this.bufferFinished = false;
                    pePlayer.pePlayer_SetParam(PlayerParamKey.SWITCH_BANDWIDTH_MODE.getOptionCode(), Integer.valueOf(1));
                    pePlayer.pePlayer_Switch(204309409, value);
                    if ((playerParams.getVideoType() == 2)
                            && (pePlayer.pePlayer_GetState() == 5)) {
                        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " switch bitrate " + " when pause tstv ,so do not send 0% !!!");
                    }
                }
                playerParams.removeParam(PlayerParamKey.SWITCH_BANDWIDTH_SMOOTH);
                break;
            // Turns on fixed mode and switches with the given mode value. The stored designated
            // bitrate is removed for the same reason as above.
            case SWITCH_BANDWIDTH_SMOOTH:
                if (!(value instanceof Integer)) {
                    break;
                }

                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SMOOTH_SWITCH_BANDWIDTH, new Object[]{value});

                int bandwidthMode = (Integer) value;
                pePlayer.pePlayer_SetParam(PlayerParamKey.SWITCH_BANDWIDTH_MODE.getOptionCode(), Integer.valueOf(1));
                pePlayer.pePlayer_Switch(210098066, bandwidthMode);
                playerParams.removeParam(PlayerParamKey.DESIGNATED_BITRATE);
                break;
            case SWITCH_ROTATION_BITRATE:
                if (!(value instanceof Integer)) {
                    break;
                }

                int rotationBitrate = (Integer) value;
                pePlayer.pePlayer_Switch(81671155, rotationBitrate);
                break;
            // An empty name is stored but causes no switch. A non-empty name is traced with the
            // current track, clears bufferFinished and is remembered as the preferred audio
            // language.
            case SWITCH_AUDIO_TRACK:
                if (((String) value).length() > 0) {
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SWITCH_AUDIO,
                            new Object[]{getProperty(ExtraKey.PRESENT_AUDIO), value});

                    this.bufferFinished = false;
                    switchAudioTrack(value);
                }

                if ((playerParams.getVideoType() == 2)
                        && (pePlayer.pePlayer_GetState() == 5)) {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " switch bitrate "
                            + " when pause tstv ,so do not send 0% !!!");
                }
                break;
            // The trace records the current and requested subtitle before switchSubtitleTrack
            // changes it.
            case SWITCH_SUBTITLES_TRACK:
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SWITCH_SBUTITLE,
                        new Object[]{getProperty(ExtraKey.PRESENT_SUBTITLE), value});
                this.switchSubtitleTrack((String) value);
                break;
            // Turning CC off with 0 also clears the remembered CC subtitle, so a later CC
            // detection does not re-select it.
            case SET_CC_ONOFF:
                int status = (Integer) value;
                pePlayer.pePlayer_SetParam(490595149, Integer.valueOf(status));
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " set CC ON:" + status);
                if (status == 0) {
                    playerParams.setSelectedCcSubtitle("");
                }
                break;
            // DASH streams take the difference as the engine's time-zone offset. Every other
            // format passes it to the proxy. The Long is narrowed to int in both cases.
            case TIME_DIFF_UTC:
                if (value == null) {
                    CallerLogger.info(HAPLAYER_POWERPLAYER, "diffTime is NULL");
                } else {
                    if (this.streamType == AdaptiveFormat.DASH) {
                        this.setTimeZoneSecond(((Long) value).intValue());
                    } else {
                        this.setProxyTimeDiff(((Long) value).intValue());
                    }
                }
                break;
            case PROXY_ON:
                setProxyOn((Integer) value);
                break;
            // prepare reads the history point to position the start and then sets it back to -1.
            case HISTORY_PLAY_POINT:
                int startPoint = (Integer) value;
                playerParams.setHistoryPlayPoint(startPoint);
                playerParams.setStartPosition(startPoint);
                break;
            case AUDIO_PREFER_LANG:
                String audioLang = (String) value;
                // The language is also kept via setAudioPreferLang so that applyStoredParams
                // re-sends it. switchAudioTrack writes the same field.
                if (audioLang.length() > 0) {
                    pePlayer.pePlayer_SetParam(238880145, value);
                    playerParams.setAudioPreferLang(audioLang);
                }
                break;
            case TEXT_PREFER_LANG:
                String subLang = (String) value;
                if (subLang.length() > 0) {
                    pePlayer.pePlayer_SetParam(238880606, value);
                    playerParams.setTextPreferLang(subLang);
                }
                break;
            case SET_PLAY_BUFFER_PARA:
                String bufferParam = (String) value;
                if (bufferParam.length() > 0) {
                    setInitialBufferParam(bufferParam);
                }
                break;
            case SET_SIDXBOX_INIT_SEGEMENT_MERGE_DOWNLOAD:
                if (value instanceof Integer) {
                    int mergeDownload = (Integer) value;
                    pePlayer.pePlayer_SetParam(property.getOptionCode(), Integer.valueOf(mergeDownload));
                }
                break;
            // Only the magnitude is sent. Example: -4.0 and 4.0 both send 4.0.
            case PLAY_RATE:
                Float playRate = Math.abs(((Float) value).floatValue());
                pePlayer.pePlayer_Switch(510752545, playRate);
                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + "  setProperties() ->SWITCH_TRICK_MODE_REWIND:" + playRate);
                break;
            case SUBTITLE_FONT_FILE_PATH:
                PEFontStyle fontStyle = playerParams.parseFontStyle((String) value);
                if (null != fontStyle) {
                    pePlayer.pePlayer_SetParam(490837534, fontStyle);
                }
                break;
            case SET_CC_SUBITITLE:
                setCcSubtitle((String) value);
                break;
            // These keys are stored in the params but reach neither the engine nor the proxy.
            case SET_SMPTE_LANGUAGE:
            case SWITCH_SMPTE_SUBTITLE:
            case SET_VR_ASPECT:
            case SET_SUBSCRIBE_ID:
            case SET_CONTENT_CODE:
            case SET_CONTENT_NAME:
            case SET_PHYSICAL_DEVICE_ID:
                // not supported
                break;
            // Returns setBlackOut's own code (803, 804 or -1) instead of 0.
            case SET_BLACK_SWITCH:
                return setBlackOut((Integer) value);
            case ASPECT_RATIO_USER:
                float userRatio = (Float) value;
                // Example: a ratio of 1.5 is sent as height 100 and width 150.
                return setVideoAspectRatio(PEAspectRatioMode.PE_ASPECT_RATIO_USER, 100,
                        (int) (userRatio * 100.0F));
            // Replaces the stored URL, so a later restartPlayer also opens the new address.
            case NETWORK_RESUME:
                playerParams.setUrl((String) value);
                pePlayer.pePlayer_SetParam(406710045,
                        playerParams.getPlayUrl());
                break;
            case HLS_LIVE_PLAYLIST_SIZE_LIMIT:
                playerProxy.setPlaylistLimit(0);
                pePlayer.pePlayer_SetParam(376006110, value);
                break;
            case SET_VISUALIZATION:
                pePlayer.pePlayer_SetParam(540639959, "PEVISUAL");
                pePlayer.pePlayer_SetParam(541972438, value);
                break;
            case SET_BUFFERING_TIME:
                pePlayer.pePlayer_SetParam(490595102, value);
                break;
            case SET_PE_SELECT:
                pePlayer.pePlayer_Select((String) value);
                break;
            case SET_HTTP_LONG_CONNECTION:
                playerProxy.setHttpLongConnection((Integer) value);
                break;
            case SET_COOKIE:
                playerProxy.setCookie((String) value);
                break;
            case SET_USER_AGENT:
                playerProxy.setUserAgent((String) value);
                break;
            case SET_CLOSE_IPV6:
                playerProxy.setCloseIpv6((Integer) value);
                break;
            case SET_X_ONLINE:
                playerProxy.setXOnline((String) value);
                break;
            // Only stored. The VR surface is built the next time updatePeSurface runs.
            case USE_VR_SURFACE:
                this.playerParams.setUseVrSurface((Integer) value);
                break;
            // A non-empty rotation matrix takes precedence over the point's X and Y.
            case SET_VR_ROTATE:
                VRPoint vrPoint = (VRPoint) value;
                float[] matrix4f = vrPoint.getRotationMatrix();
                if ((matrix4f == null) || (matrix4f.length <=0)) {
                    VRInterface.setRotate(vrPoint.getX(), vrPoint.getY());
                } else {
                    VRInterface.setRotateMatrix(matrix4f);
                }
                break;
            case SET_CDN_DISASTER_RECOVERY:
                playerProxy.setCdnDisasterRecovery((Integer) value);
                break;
            case SET_NO_CACHE:
                playerProxy.setNoCache((Integer) value);
                break;
            case SET_SURFACE_SIZE:
                redrawSurface((Rect) value);
                break;
            // 1 stops the proxy's stream requests and 0 resumes them. Any other value is stored
            // but has no effect.
            case STOP_REQUEST_STREAM:
                int stopDown = (Integer) value;
                if (stopDown == 1) {
                    playerProxy.stopRequestStream();
                } else if (stopDown == 0) {
                    playerProxy.resumeRequestStream();
                }
                break;
            case SET_MAIN_CAMERA_ID:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[MAINCAMERAID] " + value);
                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            // A direct write with no reopen. restartPlayer sends a recomputed value through this
            // same key.
            case ADVANCE_TIME:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[ADVANCE_TIME] " + value);
                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            case CAMERA_PANORAMIC:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[CAMERA_PANORAMIC] " + value);
                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            case SET_STB_PROGRESSIVE_SCAN:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[SET_STB_PROGRESSIVE_SCAN] " + value);
                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            case ADD_MULTIPLAYER_ID:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[ADD_MULTIPLAYER_ID] " + value);
                pePlayer.pePlayer_SetParam(538972161, value);
                break;
            case SET_MULTIPLAYER_BASE_ID:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[SET_MULTIPLAYER_BASE_ID] " + value);
                pePlayer.pePlayer_SetParam(538972171, value);
                break;
            case SET_BASEPLAYER_CHANGE:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[SET_BASEPLAYER_CHANGE] " + value);
                pePlayer.pePlayer_SetParam(538972172, value);
                break;
            case SET_MULTIPLAYER_SYNC_STATE:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[SET_MULTIPLAYER_SYNC_STATE] " + value);
                pePlayer.pePlayer_SetParam(538972182, value);
                break;
            case SET_FRAME_SYNC_ENABLE:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[SET_FRAME_SYNC_ENABLE] " + value);
                pePlayer.pePlayer_SetParam(538972428, value);
                break;
            case SET_MULTIPLAYER_PLAYSPEED:
                if (!(value instanceof Double)) {
                    break;
                }
                playbackRate = (Double)value;
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "[SET_MULTIPLAYER_PLAYSPEED] " + playbackRate);
                pePlayer.pePlayer_SetParam(538972579, playbackRate);
                break;

            case SET_STB_ZOOM:
                CallerLogger.debug(HAPLAYER_POWERPLAYER,"[SET_STB_ZOOM===]");
                pePlayer.pePlayer_SetParam(property.getOptionCode(), value);
                break;
            // Unhandled keys go to PlayerLogic's setPlayerProperty, after this class has already
            // stored them.
            default:
                return super.setPlayerProperty(property, value);
        }

        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " setPropertiesOnly end key:" + property + " value:" + value);
        return 0;
    }

    /**
     * Switches the engine to the named audio track and records it as the preferred language, so
     * applyStoredParams requests it again after a reopen.
     */
    protected void switchAudioTrack(Object value) {
        pePlayer.pePlayer_Switch(192735132, value);
        playerParams.setAudioPreferLang((String) value);
    }

    /**
     * Runs entirely under the instance lock. A second call returns at once until stopPlayer or
     * resetPlayerState clears hasPrepared. Type 2 starts the controller at the current wall-clock
     * time before the URL is sent.
     */
    public void prepare() {
        synchronized (this) {
            if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " prepare()")) {
                return;
            }
            if (hasPrepared) {
                CallerLogger.error(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " prepare hasPrepared ,just return");
                return;
            }
            hasPrepared = true;
            endTraceSent = false;
            traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_BEGIN, null);
            pePlayer.pePlayer_SetParam(490591438, sessionId);
            if (playerParams.getVideoType() == 2) {
                controller.start(System.currentTimeMillis());
            }

            // In proxy mode, the stored network settings, the low-latency value and the content
            // type are handed to the proxy before the engine receives the URL. A result of -2
            // posts 100/116/1, and any other non-zero result posts 100/2.
            if (getProxyOn() == 1) {
                int ret;
                playerProxy.markRequestStart();

                PlayerParamKey[] paraList = new PlayerParamKey[] {
                        PlayerParamKey.SET_HTTP_LONG_CONNECTION,
                        PlayerParamKey.SET_THREE_TCP_THREADS,
                        PlayerParamKey.SET_THREE_TCP_SLICE_SIZE };
                for (PlayerParamKey para : paraList) {
                    if (playerParams.getParam(para) != null) {
                        setPlayerProperty(para, playerParams.getParam(para));
                    }
                }

                if (playerParams.getParam(PlayerParamKey.SET_LOW_LATENCY_CONTENT) != null) {
                    playerProxy.setLowLatency((Integer) playerParams
                            .getParam(PlayerParamKey.SET_LOW_LATENCY_CONTENT));
                }
                playerProxy.setContentType(playerParams.getVideoType());

                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI pePlayer_SetUrl" + playerParams.getPlayUrl());
                ret = pePlayer.pePlayer_SetUrl(playerParams.getPlayUrl());
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI pePlayer_SetUrl result:" + ret);

                if (ret == -2) {
                    sendEventMessage(100, 116, 1, null);
                    CallerLogger.error(HAPLAYER_POWERPLAYER,
                            " prepare() -> playerClient.PEPlayer_SetUrl() : failed with type :" + playerParams.getVideoType());
                    return;
                }
                if (ret != 0) {
                    sendEventMessage(100, 2, 0, null);

                    CallerLogger.error(HAPLAYER_POWERPLAYER,
                            " prepare() -> playerClient.PEPlayer_SetUrl() : failed with type :" + playerParams.getVideoType());
                    return;
                }
            } else {
                // Without the proxy, an empty URL posts 100/2, and only a -2 result from the
                // engine counts as failure.
                if (TextUtils.isEmpty(playerParams.getPlayUrl())) {
                    CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  prepare: url is null");
                    sendEventMessage(100, 2, 0, null);

                    return;
                }
                int ret = pePlayer.pePlayer_SetUrl(playerParams.getPlayUrl());
                if (ret == -2) {
                    sendEventMessage(100, 116, 1, null);
                    CallerLogger.error(HAPLAYER_POWERPLAYER,
                            " prepare() -> playerClient.PEPlayer_SetUrl() : failed with type :" + playerParams.getVideoType());
                    return;
                }
            }

            // The play state is cleared so that buffering completion does not start play until a
            // start variant sets it again.
            playerParams.setInPlayState(false);
            // set history play point
            if (playerParams.getHistoryPlayPoint() >= 0 && playerParams.getVideoType() != 1) {
                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + "  prepare() historyPlayPoint:" + playerParams.getHistoryPlayPoint());
                // Type 1 gets no start point. Time-shift DASH starts at the live edge. Other
                // time-shift formats set the relative time to getMediaDuration() minus the point,
                // and the proxy seeks there. Other types pass a positive point as the same start
                // parameter that restartPlayer uses.
                if (playerParams.getVideoType() == 2) {
                    if (streamType == AdaptiveFormat.DASH) {
                        controller.setRelativeTime(0);
                        playerParams.setHistoryPlayPoint(-1);
                    } else {
                        controller.setRelativeTime(playerParams.getMediaDuration() - playerParams.getHistoryPlayPoint());
                        seekToNative(playerParams.getHistoryPlayPoint());
                        playerParams.setHistoryPlayPoint(-1);
                    }
                } else if (playerParams.getHistoryPlayPoint() > 0) {
                    pePlayer.pePlayer_SetParam(208754334,
                            Integer.valueOf(playerParams.getHistoryPlayPoint()));
                    playerParams.setHistoryPlayPoint(-1);
                }
            }

            // Code 490543002 is written as 1 before every engine start, here and in restartPlayer.
            pePlayer.pePlayer_SetParam(490543002, Integer.valueOf(1));

            CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " Startup_KPI  prepare-> playerClient.PEPlayer_Start()");
            pePlayer.pePlayer_Start();
            onStart();
            // Cleared so that getDuration caches the first duration of the new content.
            vodDurationCache = 0;
        }
    }

    /**
     * Used when resuming interrupted media that suspendPlayer paused. In engine state 5 it stops
     * rotation, then posts message -101 and traces play.
     */
    public void resumeStart() {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " start");
        if (pePlayer.pePlayer_GetState() == 5) {
            stopRotating();
        }
        sendEventMessage(-101, 0, 0, null);
        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_PLAY, null);
    }

    /**
     * HSS goes to startPlayback, DASH to startPlaybackWithBuffer and every other format to
     * startPlaying. The three differ only in what they do once ready outside states 3 and 2.
     */
    @Override
    public void dispatchStart() {
        switch (streamType) {
            case HSS:
                startPlayback();
                break;
            case DASH:
                startPlaybackWithBuffer();
                break;
            default:
                startPlaying();
                break;
        }
    }

    /**
     * Sets the play state first, so an engine that is not ready yet starts later from the
     * buffering handlers. Example: state 3 with bufferPercent 100 runs onBufferUpdate, and state 5
     * runs startOnPlayState whatever the buffer. State 4 does nothing.
     */
    public void startPlaying() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " start()")) {
            return;
        }
        playerParams.setInPlayState(true);

        setPrepared(true);
        int playerState = pePlayer.pePlayer_GetState();
        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "Startup_KPI start():playerState = " + playerState + " percentage:" + bufferPercent + " bufferFinish:" + bufferFinished);

        if ((playerState != 4 && (bufferPercent >= 100 || bufferFinished)) || playerState == 5) {
            if ((playerState == 3) || (playerState == 2)) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "onPeBufferUpdate in start  ");
                onBufferUpdate();
            } else {
                playerState = pePlayer.pePlayer_GetState();
                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " Startup_KPI start():playerState = " + playerState);
                startOnPlayState();
            }
        }
    }

    /**
     * Types 0, 1, 3 and 4 clear the play state and pause the engine. Type 2 first copies a
     * positive engine absolute time into the controller and holds it, and HLS also pauses the
     * proxy download. Any other type leaves the play state unchanged.
     */
    public void pausePlayer() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + "  pause()")) {
            return;
        }
        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_PAUSE, null);
        int type = playerParams.getVideoType();
        switch (type) {
            case 0:
            case 1:
            case 3:
            case 4:
                playerParams.setInPlayState(false);
                pePlayer.pePlayer_Pause();
                break;
            case 2:
                Long pdtTime = (Long) pePlayer.pePlayer_GetInfo(ExtraKey.PLAYING_ABSOLUTE_TIME.getId());
                if ((pdtTime != null) && (pdtTime > 0L)) {
                    controller.setAbsoluteTime(pdtTime.longValue());
                }
                controller.hold();
                if (streamType == AdaptiveFormat.HLS) {
                    playerProxy.pauseDownload();
                    playerParams.setInPlayState(false);
                    pePlayer.pePlayer_Pause();
                } else {
                    playerParams.setInPlayState(false);
                    pePlayer.pePlayer_Pause();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A negative play argument keeps the current play state, 0 clears it and any positive value
     * sets it. Resetting lastNotifiedBufferPercent makes the next percentage report go out even if
     * it repeats the last value.
     */
    public void seekTo(int msec, int play) {
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + ", call seekTo, timeStamp:" + msec + ", play:" + play);
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " seekto play:" + play)) {
            return;
        }
        if (play >= 0) {
            playerParams.setInPlayState(play != 0 ? true : false);
        }

        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SEEK, new Object[]{Integer.valueOf(msec)});

        lastNotifiedBufferPercent = -1;
        seekToTime(msec);
    }

    /**
     * Play is not called in state 7. The controller goes back to live counting, and message 15 is
     * posted whether or not the engine was told to play.
     */
    protected void startPePlay() {
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " startPEPlayer pePlayer_Play kpi_sdk_play,upTime=" + DmpBase.getUpTime());
        lastNotifiedBufferPercent = -1;
        if (pePlayer.pePlayer_GetState() != 7) {
            pePlayer.pePlayer_Play();
        }

        if (controller != null) {
            controller.goLive(streamType);
        }
        sendEventMessage(15, 0, 0, null);
    }

    /**
     * Returns -1 when acceptsCommand refuses or the engine is gone.
     */
    protected int getPlayerState() {
        if (acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " getPlayerState()")
                && (pePlayer != null)) {
            return pePlayer.pePlayer_GetState();
        }
        CallerLogger.error(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " get player state failed!player is not init or null!");
        return -1;
    }

    /**
     * Sets only the flag; the buffering handlers start actual play when they see it.
     */
    protected void requestPlay() {
        if (null == playerParams) {
            return;
        }

        playerParams.setInPlayState(true);
    }

    /**
     * A positive engine code becomes the last error, 0 becomes 90004000, and a negative code
     * leaves the last error unchanged.
     */
    @Override
    protected void onInternalError() {
        int buffErr = (Integer) pePlayer.pePlayer_GetInfo(288424924);
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " getBufferCheckError():  PE_CONFIG_GET_BUFFERRING_ERROR_INFO:" + buffErr);

        if (buffErr > 0) {
            setLastError(buffErr);
        }

        if (buffErr == 0) {
            setLastError(90004000L);
        }
    }

    /**
     * Stops the engine but keeps the instance, so restartPlayer can reopen it. The VR surface is
     * torn down first, the controller is held so its time stops advancing, and any pending seek is
     * dropped.
     */
    @Override
    protected void releaseResources() {
        bufferPercent = 0;
        lastNotifiedBufferPercent = -1;
        if (vrSurface != null) {
            if (playerParams.getUseVrSurface() > -1) {
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " VRInterface.destroy");
                VRInterface.destroy();
                vrSurface.release();
                vrSurface = null;
            }
        }

        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " before pePlayer_Stop");
        pePlayer.pePlayer_Stop();
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " end pePlayer_Stop");

        if (controller != null) {
            controller.hold();
        }

        this.seekCompletePending = false;
    }

    /**
     * Engine state 5 returns at once. Non-live content with media type 2 is stopped outright, and
     * non-live interrupted media is paused and marked for resumeStart. Everything else is marked
     * suspended, stops buffering and is traced before the branches below.
     */
    public void suspendPlayer() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " suspend()")) {
            return;
        }

        int playerStatus = pePlayer.pePlayer_GetState();

        if (playerStatus == 5) {
            return;
        }

        if (!isPlayingLive() && playerMediaType == 2) {
            pePlayer.pePlayer_Stop();
            return;
        } else if (!isPlayingLive() && mediaInterrupted) {
            pausePlayer();
            pendingStartAfterResume = true;
            return;
        }

        playerParams.setSuspended(true);
        super.stopBuffering();
        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_SUSPEND, null);

        // In state 6 the start position is zeroed, so a later restartPlayer(false) for types 0, 3
        // and 4 begins from the start.
        if (playerStatus == 6) {
            playerParams.setStartPosition(0L);
        }

        // Hardware decode always releases the engine, saving the type 2 absolute time first when
        // playing. resumeOnly then reopens it with restartPlayer.
        if ((1 == playerParams.getDecodeType()) || (2 == playerParams.getDecodeType())) {
            if (playerParams.getVideoType() == 2) {
                if (playerParams.isInPlayState()) {
                    Long pdtTime = (Long) pePlayer
                            .pePlayer_GetInfo(ExtraKey.PLAYING_ABSOLUTE_TIME.getId());
                    if ((pdtTime != null) && (pdtTime > 0L)) {
                        controller.setAbsoluteTime(pdtTime.longValue());
                    }
                    controller.hold();

                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " suspend():tstv in user play");
                } else {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " suspend(): do nothing when no in playing of TSTV");
                }
            }
            sendInfo(1102, 0);
            releaseResources();
            return;
        }

        // Software decode: type 1 stops the engine, types 0, 3 and 4 pause only in state 4 while
        // playing, and type 2 saves the time, holds the controller, pauses the non-DASH proxy
        // download and pauses in state 4.
        int type = playerParams.getVideoType();
        switch (type) {
            case 1:
                releaseResources();
                break;
            case 0:
            case 3:
            case 4:
                if (playerParams.isInPlayState()) {
                    if (playerStatus == 4) {
                        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " suspend():PEPlayer_Pause() in VOD/AD");
                        pePlayer.pePlayer_Pause();
                    } else {
                        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " suspend():do nothing :" + playerStatus);
                    }
                } else {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " suspend():do nothing when no in playing of VOD/AD");
                }
                break;
            case 2:
                if (playerParams.isInPlayState()) {
                    Long pdtTime = (Long) pePlayer
                            .pePlayer_GetInfo(ExtraKey.PLAYING_ABSOLUTE_TIME.getId());
                    if ((pdtTime != null) && (pdtTime > 0L)) {
                        controller.setAbsoluteTime(pdtTime.longValue());
                    }
                    controller.hold();

                    if (streamType != AdaptiveFormat.DASH) {
                        playerProxy.pauseDownload();
                    }

                    if (playerStatus == 4) {
                        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " suspend():PEPlayer_Pause() in TSTV");
                        pePlayer.pePlayer_Pause();
                    }

                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " suspend():tstv in user play");
                } else {
                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " suspend(): do nothing when no in playing of TSTV");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors suspendPlayer's early branches. Media type 2 non-live content was stopped, so it is
     * reopened. Interrupted media calls resumeStart only if suspendPlayer paused it. State 5
     * returns without changing the play state. Otherwise the play argument is applied as in seekTo
     * before resumeOnly.
     */
    public void resumePlayer(int play) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " resume():" + play)) {
            return;
        }

        if (!isPlayingLive() && playerMediaType == 2) {
            restartPlayer(false);
            return;
        } else if (!isPlayingLive() && mediaInterrupted) {
            if (pendingStartAfterResume) {
                resumeStart();
                pendingStartAfterResume = false;
            }
            return;
        } else if (5 == pePlayer.pePlayer_GetState()) {
            return;
        }

        super.onIdle();

        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " resume play:" + play);
        if (play >= 0) {
            playerParams.setInPlayState(play != 0 ? true : false);
        }

        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_RESUME, null);
        resumeOnly();
    }

    /**
     * The order matters: the engine is stopped before resetPlayerState replaces PlayerParams and
     * the controller. The end traces go out at most once per prepare.
     */
    public void stopPlayer() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " stop()")) {
            return;
        }
        synchronized (this) {
            hasPrepared = false;
        }
        super.resetState();
        releaseResources();
        resetPlayerState();
        if (false == endTraceSent) {
            traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_BUFFER, new Object[]{Integer.valueOf(1)});
            traceReporter.traceEvent(TraceEvent.TRACE_EVENT_CPU_MEM, new Object[]{Integer.valueOf(1)});
            traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_END, null);
            endTraceSent = true;
        }
    }

    /**
     * The end traces are sent before anything is torn down. The engine and the proxy are released
     * and set to null, and the per-playback state is then reset as in stopPlayer.
     */
    @Override
    public void release() {
        synchronized (this) {
            if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " _release_" + this)) {
                return;
            }

            if (false == endTraceSent) {
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_BUFFER, new Object[]{Integer.valueOf(1)});
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_CPU_MEM, new Object[]{Integer.valueOf(1)});
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_END, null);
                endTraceSent = true;
            }

            super.releaseLogic();
            if (pePlayer != null) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " before release PE");
                pePlayer.pePlayer_Release();
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " end release PE");
                pePlayer = null;
                drmInfo = null;
            } else {
                CallerLogger.error(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " release(): failed, peplayer is null");
            }

            if (playerProxy != null) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " before release Proxy");
                playerProxy.closeProxy();
                playerProxy = null;
            } else {
                CallerLogger.warn(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " release():  playerProxy is null,not close proxy");
            }
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " end release Proxy");

            resetPlayerState();
            vodDurationCache = 0;
            seekCompletePending = false;
            CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " HAPlayer release end" + this);
        }
    }

    /**
     * True only when the engine reports state 4.
     */
    public boolean isPlaying() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            return false;
        }
        return 4 == pePlayer.pePlayer_GetState();
    }

    /**
     * Returns the duration. Type 1 is forced to 0. For types 0, 3 and 4 the engine is queried
     * unless it is in state 7. A later reading of zero or less returns the cached first value,
     * while getMediaDuration() still takes the new reading. Example: the first reading 120000 is
     * cached, and a later 0 returns 120000.
     */
    public int getDuration() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            return 0;
        }
        int type = playerParams.getVideoType();
        switch (type) {
            case 1:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " getDuration-setMediaDuration:" + 0);
                playerParams.setMediaDuration(0);
                break;
            case 0:
            case 3:
            case 4:
                if (7 != pePlayer.pePlayer_GetState()) {
                    Object value = pePlayer.pePlayer_GetInfo(243122910);
                    if (value == null) {
                        CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " getDuration() object null ");
                    } else {
                        int coreDuration = (Integer) value;
                        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " getDuration-setMediaDuration:" + coreDuration);
                        playerParams.setMediaDuration(coreDuration);
                        if (vodDurationCache > 0 && coreDuration <= 0) {
                            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                    "InstanceId:" + instanceId + " getDuration() :contentType = " + type + " vodDuration:" + vodDurationCache);
                            return vodDurationCache;
                        }
                        // Only a cache of 0 is replaced, so the first reading after prepare is
                        // kept until prepare or release clears it.
                        if (vodDurationCache == 0) {
                            vodDurationCache = coreDuration;
                        }
                    }
                }

                break;
            default:
                break;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " getDuration() :contentType = " + type + " mediaDuration:" + playerParams.getMediaDuration());
        return playerParams.getMediaDuration();
    }

    /**
     * Returns 0 when acceptsCommand refuses.
     */
    @Override
    public long getPlayPosition() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            return 0L;
        }
        return getCurrentPosition();
    }

    /**
     * Current play position, depending on the content type.
     */
    @Override
    protected long getCurrentPosition() {
        long time = 0;
        int type = playerParams.getVideoType();
        switch (type) {
            // Type 1 reports the stored media duration as its position.
            case 1:
                time = playerParams.getMediaDuration();
                break;

            case 0:
            case 3:
            case 4:
                // In state 4, a positive engine playing time is copied into the start position. A
                // non-positive reading, or any other state, returns the stored start position.
                // Example: after a seek to 5000, the position reads 4999 until the engine reports
                // playback.
                if (4 == pePlayer.pePlayer_GetState()) {
                    Long pdtTime = (Long) pePlayer
                            .pePlayer_GetInfo(ExtraKey.GET_PLAYING_TIME.getId());
                    if (pdtTime <= 0L) {
                        time = playerParams.getStartPosition();
                        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " getPlayerPosition:" + time);
                        return time;
                    }

                    playerParams.setStartPosition(pdtTime.longValue());
                }
                time = playerParams.getStartPosition();
                break;
            case 2:
                CallerLogger.debug(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " getMediaDuration:" + playerParams.getMediaDuration() + ",getTsRelativeTimeFromNow:" + controller.getRelativeTime());
                // Example: getMediaDuration() 3600000 and relative time 600000 give 3000000.
                // Negative results become 0.
                time = playerParams.getMediaDuration() - controller.getRelativeTime();
                if (time < 0L) {
                    time = 0L;
                }
                break;
            default:
                break;
        }

        return time;
    }

    /**
     * Passes the time difference to the proxy.
     */
    protected void setProxyTimeDiff(int timeDiff) {
        // Forwards the UTC difference that TIME_DIFF_UTC gives for non-DASH streams.
        playerProxy.setTimeDiff(timeDiff);
    }

    /**
     * Applies the stored settings to the core.
     */
    protected void applyStoredParams() {
        PlayerParamKey[] settings = new PlayerParamKey[] {
                PlayerParamKey.HLS_LIVE_PLAYLIST_SIZE_LIMIT,
                PlayerParamKey.SET_BUFFERING_TIME,
                PlayerParamKey.DEFAULT_BITRATE,
                PlayerParamKey.DEFAULT_BUFFER_SIZE,
                PlayerParamKey.MAX_PLAYER_BITRATE,
                PlayerParamKey.MIN_PLAYER_BITRATE,
                PlayerParamKey.MAX_BITRATE,
                PlayerParamKey.MIN_BITRATE,
                PlayerParamKey.SET_CC_ONOFF,
                PlayerParamKey.SUBTITLE_FONT_FILE_PATH,
                PlayerParamKey.SET_PLAY_BUFFER_PARA,
                PlayerParamKey.SET_SIDXBOX_INIT_SEGEMENT_MERGE_DOWNLOAD,
                PlayerParamKey.VIDEO_TYPE,
                PlayerParamKey.SET_PLAY_SPEED,
                PlayerParamKey.SET_LOW_LATENCY_CONTENT,
                PlayerParamKey.SET_STB_ZOOM};
        // The stopped engine is back at normal speed, so a stored speed is sent again.
        playSpeed = 1.0;
        // Each stored value goes through setPlayerProperty, so it is re-validated and
        // re-dispatched just as when it was first set.
        for (PlayerParamKey setting : settings) {
            if (playerParams.getParam(setting) != null) {
                setPlayerProperty(setting, playerParams.getParam(setting));
            }
        }

        // Both preferred languages are written every time, including when they are empty.
        pePlayer.pePlayer_SetParam(238880145,
                playerParams.getAudioPreferLang());
        pePlayer.pePlayer_SetParam(238880606,
                playerParams.getTextPreferLang());
        if (drmInfo != null) {
            drmInfo.setDrmInfo(pePlayer);
        }

        // A stored fixed or smooth bitrate is sent as the default bitrate so that the reopened
        // stream starts at that rate. The two keys remove each other when set, so at most one
        // applies.
        if (playerParams.getParam(PlayerParamKey.DESIGNATED_BITRATE) != null) {
            pePlayer.pePlayer_SetParam(PlayerParamKey.DEFAULT_BITRATE.getOptionCode(),
                    playerParams.getParam(PlayerParamKey.DESIGNATED_BITRATE));
        }

        if (playerParams.getParam(PlayerParamKey.SWITCH_BANDWIDTH_SMOOTH) != null) {
            pePlayer.pePlayer_SetParam(PlayerParamKey.DEFAULT_BITRATE.getOptionCode(),
                    playerParams.getParam(PlayerParamKey.SWITCH_BANDWIDTH_SMOOTH));
        }
    }

    /**
     * Re-applies the pending properties once the player is prepared.
     */
    protected void applyPendingProperties() {
        // Keys without a stored value are skipped. After a restart the list holds only
        // SWITCH_SUBTITLES_TRACK, so the last chosen subtitle track is selected again once the
        // engine is prepared.
        List<PlayerParamKey> keys = pendingKeys;
        for (PlayerParamKey key : keys) {
            if (playerParams.getParam(key) != null) {
                setPlayerProperty(key, playerParams.getParam(key));
            }
        }
    }

    /**
     * Turns the engine's camera id into the number reported outside, 1 more. Example: an engine id
     * of 2 gives 3, and no reading gives 1. The camera-changed event uses the same mapping.
     */
    protected int getCurrentCameraId() {
        Object peCamaraID = pePlayer.pePlayer_GetInfo(18068240);
        int cameraID = (peCamaraID == null) ? 0 : (Integer) peCamaraID;
        int nextCameraId = cameraID + 1;
        CallerLogger.debug("getCurrentCameraID", "PE_CONFIG_GET_CURRENT_CAMERA_ID = " + nextCameraId);
        return nextCameraId;
    }

    /**
     * Stops the engine and reopens it with the reopen flag, so a type 2 stream restarts from a
     * computed advance time.
     */
    protected void stopAndRestart() {
        pePlayer.pePlayer_Stop();
        restartPlayer(true);
    }

    /**
     * Reopens the stopped engine. The error count is reset, the proxy handle and URL are re-sent,
     * a positive camera id is restored as the main camera, the surface is reattached, the start
     * point is positioned, stored settings are re-applied and the engine is started.
     */
    protected void restartPlayer(boolean reOpen) {
        int type = playerParams.getVideoType();
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " restartPlayer content type:" + type);
        playerParams.setErrorCount(0);
        pePlayer.pePlayer_SetParam(258582178, Long.valueOf(playerProxy.getHandle()));
        pePlayer.pePlayer_SetParam(538972449, Integer.valueOf(1));

        pePlayer.pePlayer_SetUrl(playerParams.getPlayUrl());

        Integer cameraID = (Integer) pePlayer.pePlayer_GetInfo(18068240);
        CallerLogger.debug(HAPLAYER_POWERPLAYER,"PE_CONFIG_GET_CURRENT_CAMERA_ID = " + cameraID);
        if (cameraID != null && cameraID.intValue() > 0) {
            pePlayer.pePlayer_SetParam(PlayerParamKey.SET_MAIN_CAMERA_ID.getOptionCode(), cameraID);
        }

        // The surface must be given again because the reopened engine starts without one.
        updatePeSurface();
        if (reOpen) {
            if (playerParams.getVideoType() == 2) {
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "reOpen to restore = " + cameraID);
                int restoreTime = reOpenAdvanceTime;
                if (playerParams.isTstvEnabled()) {
                    // Example: relative 60000, advance 2000, segment 4000, last buffering 1500 and
                    // getMediaDuration() 3600000 give min(67500, 3596000) = 67500.
                    restoreTime = Math.min((controller.getRelativeTime() + reOpenAdvanceTime
                            + getMediaSegmentDuration() + (int)lastBufferDuration),
                            (playerParams.getMediaDuration() - getMediaSegmentDuration()));
                }
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "reOpen, advanceTime = " + restoreTime);
                setPlayerProperty(PlayerParamKey.ADVANCE_TIME, Integer.valueOf(restoreTime));
            }
        } else {
            // Without the reopen flag, types 0, 3 and 4 resume at the stored start position. For
            // type 2, DASH passes the controller's relative time to the engine and other formats
            // pass the time-shift time to the proxy.
            switch (type) {
                case 0:
                case 3:
                case 4:
                    int playPosition = (int) playerParams.getStartPosition();
                    pePlayer.pePlayer_SetParam(208754334, Integer.valueOf(playPosition));
                    CallerLogger.info(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " restartPlayer play position:" + playPosition);
                    break;
                case 2:
                    if (playerParams.isInPlayState()) {
                        controller.goLive(streamType);
                    }

                    if (streamType == AdaptiveFormat.DASH) {
                        CallerLogger.info(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " getTsRelativeTimeFromNow PE_CONFIG_SET_BREAKPOINT:" + controller.getRelativeTime());
                        pePlayer.pePlayer_SetParam(208754334,
                                Integer.valueOf(controller.getRelativeTime()));
                    } else {
                        playerProxy.setTimeShiftTime(controller.getTimeShiftTime());
                    }
                    break;
                default:
                    break;
            }
        }

        // Stored settings are applied after the start point and before the engine starts, so they
        // are in force from the first frame.
        applyStoredParams();
        pePlayer.pePlayer_SetParam(490543002, Integer.valueOf(1));
        pePlayer.pePlayer_Start();
        this.syncBufferPercent();

        // The subtitle key is queued for applyPendingProperties at the next prepared event.
        pendingKeys.clear();
        pendingKeys.add(PlayerParamKey.SWITCH_SUBTITLES_TRACK);
    }

    /** Seeks natively for DASH, through the proxy otherwise. */
    protected void seekToNative(int msec) {
        // Both routes turn the window position into a distance from the window end. Example: a
        // duration of 3600000 and msec 3000000 give 600000.
        if (streamType == AdaptiveFormat.DASH) {
            int ret = pePlayer.pePlayer_SeekTo(playerParams.getMediaDuration() - msec);
            CallerLogger.debug(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " seekToNative dash ret =" + ret);
        } else {
            playerProxy.seekTo(playerParams.getMediaDuration() - msec);
        }
    }

    /** call java player event with message parameter. */
    @Override
    public void onPEPlayerEvent(int event) {
        // Handles nothing itself. Each event is posted as message 13 with the event as its first
        // argument, and the engine check only guards against callbacks that arrive after release.
        if (pePlayer == null) {
            CallerLogger.error(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " OnPEPlayerEvent(): pelayer is null");

            return;
        }
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " OnPEPlayerEvent() event:"
                + event);

        // The play position event is delivered 250 later than the others.
        if (PEEvent.PE_EVENT_PLAYPOS_CHANGE == event) {
            sendDelayedMessage(13, event, 0, null, 250);
        } else {
            sendEventMessage(13, event, 0, null);
        }

    }

    /**
     * Any decode type other than 0 counts as hardware.
     */
    protected boolean isHardwareDecode() {
        return playerParams.getDecodeType() != 0;
    }

    /**
     * Handles the events reported by the player engine.
     */
    @Override
    protected void handlePlayerEvent(int event) {
        // Events are dropped once PlayerLogic has stopped running.
        if (!running) {
            CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " onPEPlayerEvent : PlayerLogic is released");
            return;
        }

        switch (event) {
            // The value read with code 35258801 is forwarded as the first argument of message 21.
            case PEEvent.PE_EVENT_BULLETTIME_MP4:
                sendEventMessage(21, ((Integer) pePlayer.pePlayer_GetInfo(35258801)).intValue(), 0, null);
                break;
            case PEEvent.PE_EVENT_BUFFER_FINISH:
                this.onBufferFinish();
                break;
            case PEEvent.PE_EVENT_BUFFERING_UPDATE:
                this.onBufferUpdate();
                break;
            // The switching details from code 495264545 are attached to event 200/812.
            case PEEvent.PE_EVENT_BANDWIDTH_SWITCHING:
                sendEventMessage(200, 812, 0, pePlayer.pePlayer_GetInfo(495264545));
                break;
            case PEEvent.PE_EVENT_BANDWIDTH_UPDATE: {
                Integer bitRate = (Integer) pePlayer.pePlayer_GetInfo(ExtraKey.PLAY_BITRATE.getId());
                // A bitrate is reported only when it differs from the last one reported, which is
                // kept in lastReportedBitrate.
                if ((bitRate != null) && (bitRate.intValue() != lastReportedBitrate)) {
                    lastReportedBitrate = bitRate;
                    sendEventMessage(200, 811, 0, bitRate);
                    sendInfo(1101, bitRate.intValue());
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_BANDWIDTH_CHANGE, new Object[]{bitRate});
                }
                break;
            }
            // A rooted device gets error event 100/111 and the last error 20001000, but playback
            // is not stopped here.
            case PEEvent.IS_CA_PROTECTED:
                if (DmpBase.isRooted()) {
                    sendEventMessage(100, 111, 0, null);
                    setLastError(20001000L);
                }
                break;
            // A discontinuity and this event both reopen the engine through stopAndRestart.
            case PEEvent.PE_EVENT_TS_DISCONTINUOUS:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "PE_EVENT_TS_DISCONTINUOUS");
                stopAndRestart();
                break;
            case PEEvent.PE_EVENT_TS_OUT:
                CallerLogger.debug(HAPLAYER_POWERPLAYER,"PE_EVENT_TS_OUT");
                stopAndRestart();
                break;
            case PEEvent.PE_EVENT_CAMERA_CHANGED: {
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "PE_EVENT_CAMERA_CHANGED");
                Object cid = pePlayer.pePlayer_GetInfo(18068240);
                int newId = (cid == null) ? 0 : (Integer) cid;
                notifyCameraChanged(newId + 1);
                break;
            }
            case PEEvent.CATCH_UP_TV:
                sendEventMessage(200, 816, 0, Integer.valueOf(0));
                break;
            // The stored CC switch and the session name are re-applied. If either was never set,
            // setPlayerProperty rejects the null value and only event 200/807 is sent.
            case PEEvent.PE_EVENT_CC_DETECTED: {
                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " report cc data ,switch is " + playerParams.getParam(PlayerParamKey.SET_CC_ONOFF));
                PlayerParamKey key = PlayerParamKey.SET_CC_ONOFF;
                setPlayerProperty(key, playerParams.getParam(key));
                setPlayerProperty(PlayerParamKey.SET_CC_SUBITITLE, playerParams.getSessionName());
                sendEventMessage(200, 807, 0, null);
                break;
            }
            // Only CDN information that differs by equals from the last one reported is sent as
            // 200/1200.
            case PEEvent.PE_EVENT_CDN_INFO: {
                PECdnInfo peCdnInfo = (PECdnInfo) pePlayer.pePlayer_GetInfo(223183897);
                CallerLogger.debug(HAPLAYER_POWERPLAYER, " PE_EVENT_CDN_INFO , PECdnInfo:" + peCdnInfo);
                if (null != peCdnInfo && !peCdnInfo.equals(cdnInfo)) {
                    cdnInfo = peCdnInfo;
                    sendEventMessage(200, 1200, 0, peCdnInfo);
                    break;
                }
                CallerLogger.debug(HAPLAYER_POWERPLAYER, " PE_EVENT_CDN_INFO , redundent CDNInfo !");
                break;
            }
            // Only the first error while errorHandling is false is converted and sent as message
            // 100. Later errors are logged until errorHandling is cleared. A positive detail code
            // from the engine then becomes the last error.
            case PEEvent.PE_EVENT_ERROR: {
                PEError peError = pePlayer.pePlayer_GetLastError();
                if (peError != null) {
                    CallerLogger.error(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " OnPEPlayerEvent(): PEEvent.PE_EVENT_ERROR peError.spec:"+ peError.getSpec() + " peErrorCode:" + peError.getCode());

                    if (errorHandling == false) {
                        errorHandling = true;
                    } else {
                        CallerLogger.info(HAPLAYER_POWERPLAYER,
                                "InstanceId:" + instanceId + " OnPEPlayerEvent(): PEEvent.PE_EVENT_ERROR  NOT HANDLE ERROR peError.spec:"
                                        + peError.getSpec() + " peErrorCode:" + peError.getCode());
                        break;
                    }

                    // convert pe error Code in a unified matter
                    final int convertedErrCode = ErrorCodeConverter.convertPeErrorCode(peError.getCode(),
                            peError.getSpec());
                    sendEventMessage(100, convertedErrCode, peError.getSpec(), null);
                    int peCoreError = (Integer) pePlayer.pePlayer_GetInfo(288945948);
                    CallerLogger.info(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " OnPEPlayerEvent(): PEEvent.PE_EVENT_ERROR PE_CONFIG_GET_DETAIL_ERROR_INFO:" + peCoreError);
                    if (peCoreError > 0) {
                        setLastError(peCoreError);
                    }
                } else {
                    CallerLogger.error(HAPLAYER_POWERPLAYER,
                            "InstanceId:" + instanceId + " OnPEPlayerEvent(): PEEvent.PE_EVENT_ERROR peError is Null");
                }
                break;
            }
            // Falls back to software decoding. Only the decode type changes, not the requested
            // type, so resetPlayerState restores the original choice. The renderer is switched,
            // the surface reattached and event 200/814 sent.
            case PEEvent.PE_EVENT_SWITCH_DECODER:
                CallerLogger.info(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " PE_EVENT_SWITCH_DECODER:" + 1);
                playerParams.setDecodeType(0);
                pePlayer.pePlayer_SetParam(540639959, "OPENGLES");
                pePlayer.pePlayer_SetParam(494715799, Integer.valueOf(0));
                updatePeSurface();

                sendEventMessage(200, 814, 0, Integer.valueOf(0));
                break;
            case PEEvent.PE_EVENT_OUTPUT_CONTROL: {
                String jsonVMX = (String) pePlayer.pePlayer_GetInfo(422945500);
                applyOutputControl(jsonVMX);
                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " PE EVENT OUTPUT CONTROL vmx control info is :" + jsonVMX);
                break;
            }
            // The download flag is set before message 2 is posted.
            case PEEvent.PE_EVENT_PLAYBACK_FINISH:
                playerParams.setDownloadFlag(true);
                sendEventMessage(2, 0, 0, null);
                break;
            // The order matters. The DASH duration is refreshed, getDuration caches the first VOD
            // duration, message 1 is posted and pending properties are re-applied, and only then
            // are the media type and segment duration stored. playerMediaType is read only at the
            // first prepared event.
            case PEEvent.PE_EVENT_PREPARED: {
                CallerLogger.info(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " Startup_KPI OnPEPlayerEvent() prepared message");
                refreshDuration();
                getDuration();
                pePlayer.pePlayer_SetParam(543802960, Integer.valueOf(1));
                setReportBlackOut(true);
                sendEventMessage(1, 0, 0, null);
                applyPendingProperties();
                // Media Information
                Object mediaTypeTmp = getProperty(ExtraKey.GET_MEDIA_TYPE);
                Object mediaSegmentDurationTmp = getProperty(ExtraKey.GET_MEDIA_SEG_DURATION);

                if ((null == mediaTypeTmp) || (null == mediaSegmentDurationTmp)) {
                    CallerLogger.info(HAPLAYER_POWERPLAYER,
                            "mediaType or mediaSegmentDuration is null");
                }

                setMediaType((mediaTypeTmp == null ? 0 : (Integer) mediaTypeTmp));
                setMediaSegmentDuration((mediaSegmentDurationTmp == null ? 1 : (Integer) mediaSegmentDurationTmp));
                if (-1 == playerMediaType) {
                    playerMediaType = (Integer) pePlayer.pePlayer_GetInfo(ExtraKey.GET_MEDIA_TYPE.getId());
                }
                break;
            }
            case PEEvent.PE_EVENT_PREPARING:
                CallerLogger.info(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " Startup_KPI OnPEPlayerEvent() preparing message");
                sendEventMessage(0, 0, 0, null);
                break;
            // markInterrupted runs before message 6 is posted.
            case PEEvent.PE_EVENT_PLAYPOS_CHANGE:
                markInterrupted();
                sendEventMessage(6, 0, 0, null);
                break;
            // The engine's time-shift range replaces the stored media duration, which the type 2
            // positions and seeks are measured against.
            case PEEvent.PE_EVENT_TSPOS_UPDATE: {
                Integer newDiffTime = (Integer) pePlayer.pePlayer_GetInfo(288745119);
                CallerLogger.info(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " newTSRange:" + newDiffTime);
                playerParams.setMediaDuration(newDiffTime.intValue());
                break;
            }
            // The proxy gives seconds and the controller takes milliseconds. Example: a quick seek
            // time of 90 sets 90000.
            case PEEvent.EVENT_QUICK_SEEK_UPDATE:
                CallerLogger.debug(HAPLAYER_POWERPLAYER, "getProxyCodeThread rcv code EVENT_SEEK_FINSH , proxyGetNewQuickSeek = " + playerProxy.getNewQuickSeek());
                controller.setAbsoluteTime(playerProxy.getQuickSeekTime() * 1000L);
                break;
            case PEEvent.PE_EVENT_SMPTETT_DETECTED:
                CallerLogger.info(HAPLAYER_POWERPLAYER,"InstanceId:" + instanceId + " report SMPTE ok :" + playerParams.getSmpteStatus());
                sendEventMessage(200, 813, 0, null);
                break;
            case PEEvent.TS_LOWBANDWIDTH:
                sendEventMessage(200, 815, 0, Integer.valueOf(0));
                break;
            // Width and height travel as the two arguments of message 5. A missing video info is
            // only logged.
            case PEEvent.PE_EVENT_VIDEO_INFO: {
                PEVideoInfo videoInfo = (PEVideoInfo) pePlayer.pePlayer_GetInfo(541951001);
                if (videoInfo != null) {
                    sendEventMessage(5, videoInfo.getWidth(), videoInfo.getHeight(), null);
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_MEDIA_INFO, new Object[]{videoInfo.getCodec()});
                } else {
                    CallerLogger.warn(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " video info is null");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Needs both a surface and a rect, and returns after logging if either is null. The rect
     * becomes displayRect, and the same display config is written under both engine display codes
     * before a redraw.
     */
    public void redrawSurface(Rect rect) {
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " redrawSurface handle:" + this);
        if (null == getSurface()) {
            CallerLogger.error(HAPLAYER_POWERPLAYER,
                    "InstanceId:" + instanceId + " redrawSurface: surfaceHolder is null");
            return;
        }

        if (null == rect) {
            CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " redrawSurface: rect is null");
            return;
        }

        displayRect = rect;
        PEDisplay config = new PEDisplay();

        config.setWidth(rect.width());
        config.setHeight(rect.height());
        config.setPixFormat(474268352);

        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " setConfigInfo(): =" + config);
        CallerLogger.debug(HAPLAYER_POWERPLAYER,
                "setConfigInfo():PESetConfig.PE_CONFIG_SET_VIDEO_DISPLAY, width:" + config.getWidth() + " height:" + config.getHeight());
        pePlayer.pePlayer_SetParam(239982230, config);
        pePlayer.pePlayer_SetParam(239982233, config);
        pePlayer.pePlayer_RedrawFrame();
    }

    /**
     * @Description: seg callback.
     */
    @Override
    public void onPEPlayerSegMonitor(PESegDownInfo segInfo) {
        // Forwarded as message 9 with no processing.
        sendEventWithObject(9, segInfo);
    }

    /**
     * @Description: http mintor call back.
     */
    @Override
    public void onPEPlayerHttpMonitor(PEHttpDownInfo httpInfo) {
        // Logged and forwarded as message 7.
        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " OnPEPlayerHttpMonitor: PEHttpDownInfo=" + httpInfo);
        sendEventWithObject(7, httpInfo);
    }

    /**
     * @Description: bwswitch call back.
     */
    @Override
    public void onPEPlayerBWSwitchMonitor(PEBWSwitchInfo bwswitchinfo) {
        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " onPEPlayerBWSwitchMonitor: PEBWSwitchInfo=" + bwswitchinfo);
        // Logged and forwarded as message 8.
        sendEventWithObject(8, bwswitchinfo);
    }

    /**
     * Entries with empty text and both timestamps at 0 are skipped. The rest are posted as message
     * 14 only when they overlap the position widened by 200 on each side. Example: at position
     * 10000, a start of 10150 is shown and a start of 10200 is not. An exception is logged and
     * ends the loop.
     */
    @Override
    public void onPEPlayerSubtitle(PESubtitle[] subtitles, int num) {
        try {
            for (PESubtitle subtitle : subtitles) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " onPEPlayerSubtitle: subtitle=" + subtitle.subtitle
                        + ",num:" + num);
                if ("".equals(subtitle.subtitle) && ((subtitle.startTS == 0) && (subtitle.endTS == 0))) {
                    CallerLogger.warn(HAPLAYER_POWERPLAYER, "this subtitle is null!");
                } else {
                    long pos = getCurrentPosition();
                    CallerLogger.debug(HAPLAYER_POWERPLAYER,
                            "onPEPlayerSubtitle  position " + pos + " startTS: " + subtitle.startTS + "  endPTS:" + subtitle.endTS);
                    // only subtitles within 200 ms of the current position are shown
                    if ((subtitle.startTS < (pos + 200L)) && (subtitle.endTS > (pos - 200L))) {
                        sendEventWithObject(14, subtitle);
                    } else {
                        CallerLogger.warn(HAPLAYER_POWERPLAYER, "this subtitle is expired!");
                    }
                }
            }
        } catch (Exception e) {
            LevelLogger.error("PESubtitle", "onPEPlayerSubtitle exception" + e.toString());
        }
    }

    /**
     * Writes the same two codes that setBlackOut uses to turn blackout on, but leaves
     * blackOutState unchanged, so property setting stays allowed.
     */
    @Override
    protected void removeFrame() {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + " removeFrame");
        pePlayer.pePlayer_SetParam(187785933, Integer.valueOf(1));
        pePlayer.pePlayer_SetParam(540107469, Integer.valueOf(1));
        pePlayer.pePlayer_RedrawFrame();
    }

    /**
     * Calls refreshDuration on every 11th call, using the durationRefreshTicks counter.
     */
    @Override
    protected void updatePlayback() {
        if (durationRefreshTicks++ >= 10) {
            durationRefreshTicks = 0;
            refreshDuration();
        }
    }

    /**
     * Returns -1 unless the engine exists and is in state 4. Otherwise it returns the engine's
     * absolute playing time.
     */
    @Override
    public long getPosition() {
        Long position = -1L;
        if (pePlayer != null && pePlayer.pePlayer_GetState() == 4) {
            position = (Long) pePlayer
                    .pePlayer_GetInfo(ExtraKey.PLAYING_ABSOLUTE_TIME.getId());
        }
        return position;
    }

    /**
     * Example: a reading of 5000 followed by a reading of 0 returns 5000 both times, because
     * non-positive readings fall back to the last positive one.
     */
    @Override
    public long getPlayProgramTime() {
        Long pdtTime = 0L;
        if (pePlayer != null) {
            pdtTime = (Long) pePlayer
                    .pePlayer_GetInfo(ExtraKey.PLAYING_ABSOLUTE_TIME.getId());
        }
        if (pdtTime != null && pdtTime > 0L) {
            lastProgramTime = pdtTime;
        } else {
            pdtTime = lastProgramTime;
        }

        CallerLogger.debug(HAPLAYER_POWERPLAYER, "getPlayProgramTime  pdtTime: " + pdtTime
                    + ", mLastProgramTime: " + lastProgramTime);
        return pdtTime;
    }

    /**
     * Writes the offset in seconds with code 512873421. TIME_DIFF_UTC uses it for DASH streams.
     */
    protected void setTimeZoneSecond(int timeZoneSecond) {
        CallerLogger.info(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId
                    + " setPe PE_CONFIG_SET_TIME_ZONE_SECOND:" + timeZoneSecond);
        pePlayer.pePlayer_SetParam(512873421, Integer.valueOf(timeZoneSecond));
    }

    /**
     * The HSS start path. It returns early when the engine is gone, and once ready outside states
     * 3 and 2 it goes through startTstvPlayback.
     */
    public void startPlayback() {
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  start()");
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " start()")) {
            return;
        }
        if (pePlayer == null) {
            CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  start() :failed, pePlayer is null");
            return;
        }

        playerParams.setInPlayState(true);
        setPrepared(true);
        int playerState = pePlayer.pePlayer_GetState();

        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "Startup_KPI start():playerState = " + playerState + " percentage:" + bufferPercent + " bufferFinish:" + bufferFinished);

        if ((playerState != 4 && (bufferPercent >= 100 || bufferFinished)) || playerState == 5) {
            if ((playerState == 3) || (playerState == 2)) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "onPeBufferUpdate in start  ");
                onBufferUpdate();
            } else {
                playerState = pePlayer.pePlayer_GetState();
                CallerLogger.info(HAPLAYER_POWERPLAYER,
                        "InstanceId:" + instanceId + " Startup_KPI start():playerState = " + playerState);
                startTstvPlayback();
            }
        }
    }

    /**
     * The DASH start path. Once ready outside states 3 and 2, types 0, 2, 3 and 4 play directly,
     * while type 1 and unknown types start nothing from here.
     */
    public void startPlaybackWithBuffer() {
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  start()");
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " start()")) {
            return;
        }
        if (pePlayer == null) {
            CallerLogger.error(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  start() :failed, pePlayer is null");
            return;
        }

        playerParams.setInPlayState(true);

        setPrepared(true);
        int playerState = pePlayer.pePlayer_GetState();
        CallerLogger.info(HAPLAYER_POWERPLAYER,
                "Startup_KPI start():playerState = " + playerState + " percentage:" + bufferPercent + " bufferFinish:" + bufferFinished);

        if ((playerState != 4 && (bufferPercent >= 100 || bufferFinished)) || playerState == 5) {
            if ((playerState == 3) || (playerState == 2)) {
                CallerLogger.info(HAPLAYER_POWERPLAYER, "onPeBufferUpdate in start  ");
                onBufferUpdate();
            } else {
                switch (playerParams.getVideoType()) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        startPePlay();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns -1 when acceptsCommand refuses; otherwise the engine computes the mask.
     */
    public long getTileRenderMask(final long tilePara) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            return -1L;
        }
        return pePlayer.getTileRenderMask(tilePara);
    }

    /**
     * Returns null when acceptsCommand refuses. The debug line reads indexes 8, 13 and 18 of the
     * array the engine returns.
     */
    public byte[] getTileRenderArray(final long tilePara) {
        byte[] array;
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                " ")) {
            CallerLogger.error(HAPLAYER_POWERPLAYER, "getTileRenderArray null,has no Player ");
            return null;
        }
        array = pePlayer.getTileRenderArray(tilePara);
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "getTileRenderArray tileArray" + array[8] + " " + array[13]
                + " " + array[18]);
        return array;
    }

    /**
     * Last quality reported by setFovQuality; -1 means none. resetPlayerState sets it back to -1,
     * so the first quality after a stop is always reported.
     */
    int fovQuality = -1;

    /**
     * report fov change quality for each changed request.
     *
     * @param quality the quality requested for fov.
     */
    public void setFovQuality(int quality) {
        // Only a change is traced, with the running count. Example: 3, 3, 4 produce two events
        // with counts 1 and 2.
        if (null != traceReporter) {
            if (fovQuality != quality) {
                fovQuality = quality;
                ++fovChangeCount;
                traceReporter.traceEvent(TraceEvent.TRACE_EVENT_FOV_QUALITY_CHANGE,
                        new Object[]{Integer.valueOf(quality), Long.valueOf(fovChangeCount)});
            }
        }
    }

    /**
     * report player render fps.
     *
     * @param value the render fps for this rendered video frame.
     */
    public void reportRenderFps(String value) {
        // Empty values are not traced.
        if (null != traceReporter && !TextUtils.isEmpty(value)) {
            traceReporter.traceEvent(TraceEvent.TRACE_EVENT_RENDER_FPS, new Object[]{value});
        }
    }

    /**
     * Asks the proxy, so this must not be called after release has set the proxy to null.
     */
    public long getTotalDownloadByteNum() {
        return playerProxy.getTotalDownloadByteNum();
    }

    /**
     * Returns the value stored at the last prepared event.
     */
    protected int getMediaType() {
        return mediaType;
    }

    /**
     * Forwarded to the proxy without any acceptsCommand check.
     */
    protected void setTileDownloadModel(int model) {
        playerProxy.setTileDownloadModel(model);
    }

    /**
     * Returns the value stored at the last prepared event, 1 when the engine gave none.
     */
    protected int getMediaSegmentDuration() {
        return mediaSegmentDuration;
    }

    /**
     * This method and the rotation, frame-stepping and bullet-time methods below forward straight
     * to the engine once acceptsCommand allows it.
     */
    public void setCameraRotationTrack(int trackType, int rotation) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " setCameraRotationTrack()")) {
            return;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId
                + "  setCameraRotationTrack()");
        pePlayer.setCameraRotationTrack(trackType, rotation);
    }

    public void setRotationDirection(int limitFPS, int rotateSensibility) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " setRotationDirection()")) {
            return;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId
                + "  setRotationDirection()");
        pePlayer.setRotationDirection(limitFPS,rotateSensibility);
    }

    public void stopRotating() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " stopRotating()")) {
            return;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  stopRotating()");
        pePlayer.stopRotating();
    }

    public void playFrameByFrame(int frameDelta) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " playFrameByFrame()")) {
            return;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId + "  playFrameByFrame()");
        pePlayer.playFrameByFrame(frameDelta);
    }

    public void stopPlayingFrameByFrame() {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " stopPlayingFrameByFrame()")) {
            return;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER, "InstanceId:" + instanceId
                + "  stopPlayingFrameByFrame()");
        pePlayer.stopPlayingFrameByFrame();
    }

    public void generateBulletTimeMp4(String bulletPath) {
        if (!acceptsCommand(HAPLAYER_POWERPLAYER,
                "InstanceId:" + instanceId + " generateBulletTimeMp4()")) {
            return;
        }
        CallerLogger.debug(HAPLAYER_POWERPLAYER,"InstanceId:"+instanceId + "  generateBulletTimeMp4()");
        pePlayer.generateBulletTimeMp4(bulletPath);
    }

    /**
     * Stores the advance time for later reopens and also sends it to the engine at once through
     * ADVANCE_TIME.
     */
    public void setAdvanceTime(int value) {
        reOpenAdvanceTime = value;
        setPlayerProperty(PlayerParamKey.ADVANCE_TIME, Integer.valueOf(value));
    }
}
