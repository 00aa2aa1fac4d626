/*
 * Serves as the base for player implementations: it keeps listener references and forwards player
 * events to them through notify methods, each of which does nothing when its listener is null. It
 * also counts live instances in a static field and manages a fixed pool of ten subtitle slots.
 * addSubtitle skips duplicates, claims an idle slot, fills and numbers it, then hands it to the
 * subtitle listener. findUsedSubtitleBuffer reports the lowest-indexed slot whose time window no
 * longer covers a given position. The constructor raises the instance count and releaseBase lowers
 * it.
 */
package com.huawei.playerinterface;

import com.huawei.PEPlayerInterface.PEBWSwitchInfo;
import com.huawei.PEPlayerInterface.PEHttpDownInfo;
import com.huawei.PEPlayerInterface.PESegDownInfo;
import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.cloudplayer.sdk.HCPSubtitle;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.playerinterface.playerpara.ExtraKey;

import java.security.SecureRandom;

public abstract class PlayerBase implements Player {

    /**
     * Set to a random value from 0 to 9999 in the constructor, so two instances can share an id;
     * in this class it appears only in log text.
     */
    protected long instanceId = 0;

    /**
     * The constructor fills every slot, so the scans below can read slot fields without null
     * checks.
     */
    SubtitleInfo[] subtitleBuffers = new SubtitleInfo[10];

    /**
     * Running subtitle number, raised once per stored subtitle and passed to the listener as the
     * index; this class only ever increments it, so the first stored subtitle gets 1.
     */
    public int subtitleCount = 0;

    private OnBulletTimeMp4ResultListener bulletTimeListener;

    protected OnBufferingListener preparingListener;

    protected OnPreparedListener preparedListener;

    protected OnCompletionListener completionListener;

    private OnBufferingListener bufferingUpdateListener;

    private OnBufferingListener seekListener;

    private OnVideoSizeChangedListener videoSizeListener;

    private OnErrorListener errorListener;

    private OnInfoListener infoListener;

    private CameraChangeListener cameraChangedListener;

    protected OnSubtitleListener subtitleListener;

    /**
     * Count of live instances. The constructor raises it and releaseBase lowers it, so releaseBase
     * must run once per instance to keep it balanced.
     */
    private static int playerCount = 0;

    /**
     * Written by notifyError before the listener check, so it holds the latest error type even
     * when no error listener is set.
     */
    protected int lastErrorType = 0;

    protected int getLastErrorType() {
        return lastErrorType;
    }

    /**
     * No key is handled here: every call logs an error and returns null.
     */
    public Object getProperty(ExtraKey key) {
        CallerLogger.error("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " getProperties fail no item:" + key);
        return null;
    }

    /**
     * Creates a fresh SecureRandom on each call; nextInt(10000) yields 0 to 9999, widened to long.
     */
    private static long generateInstanceId() {
        SecureRandom rand = new SecureRandom();
        return rand.nextInt(10000);
    }

    public static void addPlayerRef() {
        playerCount++;
    }

    public static void removePlayerRef() {
        playerCount--;
    }

    /**
     * The id is generated first so that the creation log line already carries it.
     */
    public PlayerBase() {
        instanceId = generateInstanceId();
        addPlayerRef();
        for (int i = 0; i < 10; i++) {
            subtitleBuffers[i] = new SubtitleInfo();
        }
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " PlayerBase create playerRef:" + playerCount);
    }

    /**
     * Only lowers the shared count and logs; listeners and subtitle slots are left as they are.
     */
    public void releaseBase() {
        removePlayerRef();
        CallerLogger.info("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " PlayerBase release playerRef:" + playerCount);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnPreparedListener()");
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnCompletionListener()");
        this.completionListener = listener;
    }

    /**
     * One listener object fills three roles: buffering updates, preparing and seek notifications.
     * Passing null clears all three at once.
     */
    public void setOnBufferingUpdateListener(OnBufferingListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnBufferingUpdateListener()");
        this.bufferingUpdateListener = listener;
        this.preparingListener = listener;
        this.seekListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnVideoSizeChangedListener()");
        this.videoSizeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnErrorListener() :" + listener);
        this.errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnInfoListener()");
        this.infoListener = listener;
    }

    @Override
    public void setOnUpdateSubtitleListener(OnSubtitleListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnUpdateSubtitleListener()");
        this.subtitleListener = listener;
    }

    public void setOnCameraChangedListener(CameraChangeListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnCameraChangedListener()");
        this.cameraChangedListener = listener;
    }

    /**
     * The value reaches the listener unchanged.
     */
    public void notifyCameraChanged(int value) {
        if (null != this.cameraChangedListener) {
            this.cameraChangedListener.onCameraChanged(value);
        }
    }

    public void setOnBulletTimeMp4ResultListener(OnBulletTimeMp4ResultListener listener) {
        CallerLogger.debug("HAPlayer_PlayerBase",
                "InstanceId:" + instanceId + " setOnBulletTimeMp4ResultListener()");
        this.bulletTimeListener = listener;
    }
    
    public void notifyPreparing(Player player) {
        if (null != this.preparingListener) {
            this.preparingListener.onPreparing(player);
        }
    }

    /**
     * Scans from slot 0 upward and marks the first disabled slot enabled before returning it, so a
     * second call will not hand out the same slot. Returns -1 when all ten slots are enabled.
     */
    public int findIdleSubtitleBuffer() {
        int i;

        for (i = 0; i < 10; i++) {
            if (subtitleBuffers[i].enabled == false) {
                CallerLogger.warn("HAPlayer_PlayerBase", "findIdleSubtitleBuffer:" + i);
                subtitleBuffers[i].enabled = true;
                return i;
            }
        }
        return -1;
    }

    /**
     * A slot matches only if it is enabled, has the same start and end times, and its text equals
     * the new text by equals; the lowest matching index is returned, otherwise -1.
     */
    public int findDuplicateSubtitleBuffer(PESubtitle pesubtitle) {
        int i;

        for (i = 0; i < 10; i++) {
            if (subtitleBuffers[i].enabled && (subtitleBuffers[i].startTime == pesubtitle.startTS) &&
                    (subtitleBuffers[i].endTime == pesubtitle.endTS) &&
                    (subtitleBuffers[i].subtitle.subtitle.equals(pesubtitle.subtitle))) {
                CallerLogger.warn("HAPlayer_PlayerBase", "findDuplicateSubtitleBuffer!" + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * A slot counts as used when pos is past its endTime or more than 200 before its startTime;
     * for a slot spanning 1000 to 3000, pos 3500 and pos 700 match, but pos 900 does not, since
     * 900 is not below 800.
     */
    public int findUsedSubtitleBuffer(long pos) {
        int i;
        // 99 is a sentinel above any valid slot index, so the check after the loop can tell
        // whether anything matched.
        int index = 99;

        for (i = 0; i < 10; i++) {
            if ((subtitleBuffers[i].enabled) &&
                    ((pos > subtitleBuffers[i].endTime) ||
                            (pos < subtitleBuffers[i].startTime - 200))) {
                CallerLogger.debug("HAPlayer_PlayerBase", "findUsedSubtitleBuffer:" + i);
                // Every matching slot loses 100 from remaining on each call, not only the returned
                // one, so repeated calls keep counting it down.
                subtitleBuffers[i].remaining -= 100;
                // The loop runs upward, so this keeps the first match and the method returns the
                // lowest used slot.
                if (index > i) {
                    index = i;
                }
            }
        }

        /* If there is no valid subtitle buffer, return -1 */
        if (index < 10) {
            return index;
        }
        return -1;
    }



    /**
     * Stores a new subtitle and reports it, unless an identical one is already held or no slot is
     * free.
     */
    public void addSubtitle(Player player, PESubtitle pesubtitle) {
        int id = 0;

        // The duplicate check runs even when no subtitle listener is set.
        id = findDuplicateSubtitleBuffer(pesubtitle);
        if (id >= 0) {
            return;
        }

        // Without a listener nothing is stored or counted, so the slot pool stays unchanged.
        if (subtitleListener != null) {
            id = findIdleSubtitleBuffer();

            if (id == -1) {
                CallerLogger.warn("HAPlayer_PlayerBase", "there is no subtitle buffer!");
                return;
            }
            // Raised only after a slot has been claimed, so a full pool does not use up a number.
            subtitleCount++;

            subtitleBuffers[id].index = subtitleCount;
            // A new HCPSubtitle object is built for each subtitle, so an object already given to
            // the listener is not changed by later additions.
            subtitleBuffers[id].subtitle = new HCPSubtitle();
            subtitleBuffers[id].subtitle.subtitle = pesubtitle.subtitle;
            subtitleBuffers[id].subtitle.index = subtitleCount;
            subtitleBuffers[id].subtitle.isShow = true;

            // Start 1000 and end 3000 give remaining 2000, startTime 1000 and endTime 3000.
            subtitleBuffers[id].remaining = pesubtitle.endTS - pesubtitle.startTS;
            subtitleBuffers[id].startTime = pesubtitle.startTS;
            subtitleBuffers[id].endTime = pesubtitle.endTS;

            CallerLogger.debug("HAPlayer_PlayerBase",
                    "pesubtitle.subtitle:" + pesubtitle.subtitle + " hcpsubtitle.subtitle " + subtitleBuffers[id].subtitle.subtitle);
            // The listener receives the same object that stays stored in the slot.
            subtitleListener.onUpdateSubtitle(player, subtitleBuffers[id].index, subtitleBuffers[id].subtitle);
        }
    }

    public void notifyPrepared(Player player) {
        if (null != this.preparedListener) {
            this.preparedListener.onPrepared(player);
        }
    }

    public void notifyCompletion(Player player) {
        if (null != this.completionListener) {
            this.completionListener.onCompletion(player);
        }
    }

    public void notifyBufferingUpdate(Player player, int percentage) {
        if (null != this.bufferingUpdateListener) {
            this.bufferingUpdateListener.onBufferingUpdate(player, percentage);
        }
    }

    /**
     * Calls onStartPlaying on the buffering listener.
     */
    public void notifyStartPlaying(Player player) {
        // bufferingUpdateListener is the object set by setOnBufferingUpdateListener, which also
        // serves the preparing and seek notifications.
        if (null != this.bufferingUpdateListener) {
            this.bufferingUpdateListener.onStartPlaying(player);
        }
    }

    public void notifySeekComplete(Player player) {
        if (null != this.seekListener) {
            // seekListener is the same object as the buffering listener, since one setter assigns
            // both.
            this.seekListener.onSeekComplete(player);
        }
    }

    public void notifySeekStart(Player player) {
        if (null != this.seekListener) {
            this.seekListener.onSeekStart(player);
        }
    }

    public void notifyVideoSizeChanged(Player player, int width, int height) {
        if (null != this.videoSizeListener) {
            this.videoSizeListener.onVideoSizeChanged(player, width, height);
        }
    }

    public void notifyBulletTimeMp4Result(Player player, boolean result) {
        if (null != this.bulletTimeListener) {
            this.bulletTimeListener.onBulletTimeMp4Result(player, result);
        }
    }

    /**
     * Dispatches through errorListener's onError and returns its result. Returns false when no
     * listener is set.
     */
    public boolean notifyError(Player player, int errorType, int extra, Object object) {
        // Stored before the listener check so that getLastErrorType reflects this call in every
        // case.
        lastErrorType = errorType;
        if (null != this.errorListener) {
            return this.errorListener.onError(player, errorType, extra, object);
        }
        return false;
    }

    /**
     * Dispatches through infoListener's onInfo and returns its result. Returns false when no
     * listener is set.
     */
    public boolean notifyInfo(Player player, int infoType, int extra, Object object) {
        if (null != this.infoListener) {
            // Logging happens only when a listener is present; with no listener the call returns
            // false without a trace.
            CallerLogger.info("HAPlayer_PlayerBase", "InstanceId:" + instanceId +
                    " notifyInfo  what:" + infoType + " extra:" + extra);
            return this.infoListener.onInfo(player, infoType, extra, object);
        }
        return false;
    }

    /**
     * This method and the two below forward typed download or switch details through the same
     * infoListener, discard its return value, and log nothing, unlike notifyInfo.
     */
    public void notifyHttpDownInfo(Player player, int what, int extra, PEHttpDownInfo object) {
        if (null != this.infoListener) {
            this.infoListener.onInfo(player, what, extra, object);
        }
    }

    /**
     * The what and extra values are passed through unchanged, with the bandwidth-switch object as
     * the payload.
     */
    public void notifyBWSwitchInfo(Player player, int what, int extra, PEBWSwitchInfo object) {
        if (null != this.infoListener) {
            this.infoListener.onInfo(player, what, extra, object);
        }
    }

    /**
     * With no info listener set, the segment download details are dropped without any effect.
     */
    public void notifySegDownInfo(Player player, int what, int extra, PESegDownInfo object) {
        if (null != this.infoListener) {
            this.infoListener.onInfo(player, what, extra, object);
        }
    }
}
