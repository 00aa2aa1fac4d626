/*
 * Base player logic that turns internal and native events into listener callbacks on its own
 * Looper thread. Callers post Messages through the send helpers to eventHandler, and
 * LooperCallback hands them to dispatchMessage, which routes each code to notify methods, subclass
 * hooks or handleError. A 100 ms tick on a separate scheduled executor drives updatePlayback,
 * subtitle hiding, a periodic debug check and trace events. A 60 s buffering timer (what 16)
 * escalates a buffer that never completes into internal error 200. The first counted error blocks
 * every later message except the quit. startEventThread must run before anything that needs
 * eventHandler, and releaseLogic clears the flags, resets state and posts the quit (-100).
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.huawei.PEPlayerInterface.PEBWSwitchInfo;
import com.huawei.PEPlayerInterface.PECdnInfo;
import com.huawei.PEPlayerInterface.PEHttpDownInfo;
import com.huawei.PEPlayerInterface.PESegDownInfo;
import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.playerpara.PlayerParamKey;
import com.huawei.playerinterface.playerpara.PlayerParams;
import com.huawei.playerinterface.power.PowerChecker;
import com.huawei.playerinterface.power.RouterCallback;
import com.huawei.so.ProxyCallback;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class PlayerLogic extends PlayerBase implements ProxyCallback {
    private static final String TAG = "HAPlayer_PlayerLogic";

    /**
     * Process-wide counter used only to number event thread names; each startEventThread call
     * takes the next value.
     */
    private static int threadSeq = 0;
    /**
     * Static, so each new instance overwrites it; each TraceReporter receives the value current at
     * its own construction.
     */
    protected static String sessionId = null;

    private Surface surface;

    protected Rect displayRect = null;

    protected AdaptiveFormat streamType = AdaptiveFormat.HLS;

    protected TimeShiftTimer controller = null;

    /** 上报工具类 */
    protected TraceReporter traceReporter = null;

    /** 内部状态记录 */
    protected PlayerParams playerParams = new PlayerParams();

    /** 下载代理 */
    protected PlayerProxy playerProxy = null;

    /**
     * getProxyOn reports this value only while playerParams has a play URL; otherwise it returns
     * 0.
     */
    private int proxyOn = 0;

    private PowerChecker outputController = null;

    private RouterCallback routerCallback = null;

    /**
     * Set by markInterrupted under stateLock; when true, handleError labels errors Media
     * Interruption instead of Media Start Error.
     */
    protected boolean mediaInterrupted = false;

    protected boolean prepared = false;

    /**
     * Cleared by releaseLogic; while false, dispatchMessage drops everything but the quit, the
     * tick skips updatePlayback and acceptsCommand returns false.
     */
    protected boolean running = true;

    /**
     * Guards mediaInterrupted for getMediaInterrupted and markInterrupted.
     */
    private final Object stateLock = new Object();

    /**
     * Gates periodicCheck in the tick; cleared by releaseLogic.
     */
    private boolean monitoring = true;

    /**
     * Starts at 100 so the first periodicCheck call (counter becomes 101) runs the check at once;
     * after that the check runs every 100th call, about every 10 s at the 100 ms tick.
     */
    private int debugCheckCounter = 100;

    /**
     * Assigned on the event thread by LooperThread.run, so it stays null until that thread has
     * prepared its Looper; the send helpers log and return while it is null.
     */
    Handler eventHandler = null;

    private ScheduledExecutorService tickExecutor = null;

    /**
     * Gates onPeriodicExtra in the tick.
     */
    private boolean tickActive = false;

    /**
     * Counts ticks so the trace events go out on every 10th tick, about once a second.
     */
    private int tickCount = 0;

    protected int lastReportedBitrate = 0;

    protected PECdnInfo cdnInfo = null;

    private Context context = null;

    /** 错误处理 */

    private long lastError = 0;

    /**
     * Each instance draws a fresh random session id and builds its TraceReporter from it and this
     * instance's playerParams.
     */
    public PlayerLogic() {
        sessionId = UUID.randomUUID().toString();
        traceReporter = new TraceReporter(this, playerParams, sessionId);
    }

    private static int nextThreadId() {
        return threadSeq++;
    }

    /**
     * Runs on the tick thread. When debugging is detected on a ready player, it posts error 100
     * with code 111, which handleError processes without counting an error but still releases
     * resources and stops the player.
     */
    private void periodicCheck() {
        debugCheckCounter++;

        if (debugCheckCounter >= 100) {
            debugCheckCounter = 0;

            if (DmpBase.isUnderDebug() == true) {
                if (playerParams.isReady() == true) {
                    CallerLogger.info(TAG,
                            "InstanceId:" + instanceId + " DmpBase.isUnderDebug():" + DmpBase.isUnderDebug());
                    sendEventMessage(100, 111, 0, null);
                }
            }

        }
    }

    /**
     * Runs on the event thread for every message. It returns true only for the quit; returning
     * false lets the Handler fall through to its own handleMessage, which a plain Handler leaves
     * empty.
     */
    boolean dispatchMessage(Message message) {
        // Checked before the error count and the running flag, so releaseLogic can still end the
        // thread after running is cleared.
        if (message.what == -100) {
            Looper.myLooper().quit();
            return true;
        }

        // Once any error has been counted, every other message, including further error messages,
        // is dropped here.
        if (playerParams != null && playerParams.getErrorCount() > 0) {
            CallerLogger.debug(TAG,
                    "handleMessage but errcnt > 0 so needn't send msg.what:" + message.what + " arg1:" + message.arg1
                            + "arg2: " + message.arg2);
            return false;
        }

        if (!running) {

            return false;
        }

        switch (message.what) {

            case 0:
                CallerLogger.debug(TAG, "InstanceId:" + instanceId + " handleMessage HAInternalMessage.HA_MESSAGE_PREPARING");
                notifyPreparing(this);
                break;
            case 1:
                // The flag marks that prepared was already reported, so notifyPrepared fires
                // at most once.
                if (playerParams == null || playerParams.isPreparedNotified()) {
                    CallerLogger.debug(TAG,
                            "handleMessage HAInternalMessage.HA_MESSAGE_PREPARED but internal state, needn't send msg");
                    break;
                }

                CallerLogger.debug(TAG,
                        "InstanceId:" + instanceId + " handleMessage HAInternalMessage.HA_MESSAGE_PREPARED");

                notifyPrepared(this);
                playerParams.setPreparedNotified(true);
                break;

            case 4:
                notifySeekComplete(this);
                CallerLogger.debug(TAG,
                        "InstanceId:" + instanceId + " handleMessage seek complete");
                break;

            case 2:
                notifyCompletion(this);
                CallerLogger.debug(TAG,
                        "InstanceId:" + instanceId + " handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE");
                break;
            case 15:
                notifyStartPlaying(this);
                break;

            case 3:
                CallerLogger.debug(TAG,
                        "InstanceId:" + instanceId + " handleMessage HAInternalMessage.HA_MESSAGE_BUFFERING_UPDATE, buffering:"
                                + message.arg1);
                // Re-arms or cancels the buffering timer before listeners are notified.
                onBufferingUpdate(message.arg1);

                break;
            case 5:
                CallerLogger.debug(TAG,
                        "InstanceId:" + instanceId + " videoSizeChange width = " + message.arg1 + ", height = "
                                + message.arg2);
                notifyVideoSizeChanged(this, message.arg1,
                        message.arg2);
                break;

            case 9:
                CallerLogger.debug(TAG, "InstanceId:" + instanceId
                        + " handleMessage HAInternalMessage.HA_MESSAGE_SEGMENT_DOWN_INFO before");

                // obj must be a PESegDownInfo or the cast throws on the event thread; arg1 is
                // ignored and the type is fixed at 809, as the next two cases do with 810 and 808.
                notifySegDownInfo(this, 809,
                        message.arg2, (PESegDownInfo) message.obj);

                CallerLogger.debug(TAG, "InstanceId:" + instanceId
                        + " handleMessage HAInternalMessage.HA_MESSAGE_SEGMENT_DOWN_INFO end");
                break;

            case 8:
                CallerLogger.debug(TAG, "InstanceId:" + instanceId
                        + " handleMessage HAInternalMessage.HA_MESSAGE_BWSWITCH_INFO before");

                notifyBWSwitchInfo(this, 810,
                        message.arg2, (PEBWSwitchInfo) message.obj);

                CallerLogger.debug(TAG, "InstanceId:" + instanceId
                        + " handleMessage HAInternalMessage.HA_MESSAGE_BWSWITCH_INFO end");
                break;

            case 200:
                CallerLogger.debug(TAG,
                        "handleMessage HAInternalMessage.HA_MESSAGE_INFO, InfoType = " + message.arg1 + ", InfoCode = "
                                + message.arg2);
                notifyInfo(this, message.arg1, message.arg2,
                        message.obj);
                break;

            case 7:
                CallerLogger.debug(TAG, "InstanceId:" + instanceId
                        + " handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE before");
                notifyHttpDownInfo(this, 808,
                        message.arg2, (PEHttpDownInfo) message.obj);
                CallerLogger.debug(TAG, "InstanceId:" + instanceId
                        + " handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE end");
                break;

            case 13:

                // The event code is interpreted by the subclass.
                handlePlayerEvent(message.arg1);
                break;

            case 14:
                addSubtitle(this, (PESubtitle) message.obj);
                break;

            case 17:
                // obj must be a PowerPlayer; its current frame goes to listeners as info 11 with
                // arg2 as the code.
                PowerPlayer player = (PowerPlayer) message.obj;

                notifyInfo(this, 11, message.arg2,
                        player.getCurrentVideoFrame());

                break;
            case 16:
                // Fires when the 60 s timer from startBufferCheck expires unanswered. It escalates
                // to error 100 with code 200 and the buffer value as arg2, so handleError counts
                // it, calls onInternalError and stops the player.
                sendEventMessage(100, 200, message.arg1,
                        null);
                break;

            case 100: {
                handleError(message);
            }
                break;

            case 6: {
                if (running) {
                    // Saves the current position as the start position, ignoring zero or negative
                    // positions.
                    long position1 = getCurrentPosition();
                    if (position1 > 0) {
                        playerParams.setStartPosition(position1);
                    }

                }
            }
                break;

            case 21: {
                CallerLogger.debug(TAG, "onBulletTimeMp4 report:" + message.arg1);
                // An arg1 of 0 reports success; any other value reports failure.
                notifyBulletTimeMp4Result(this, (message.arg1 == 0) ? true : false);
            }
                break;

            case -101: {
                // The subclass start runs on the event thread, in order with the other queued
                // messages.
                dispatchStart();
            }
                break;

            case 300: {
                if (traceReporter != null) {
                    traceReporter.traceEvent(TraceEvent.TRACE_EVENT_NETWORK_CHANGE, new Object[] {message.arg1});
                }

            }
                break;

            case -102: {

                // Lets callers apply a property on the event thread: arg1 carries the key id and
                // obj the value.
                PlayerParamKey id = PlayerParamKey.fromId(message.arg1);
                this.applyProperty(id, message.obj);
                break;
            }

            default:
                break;
        }

        return false;
    }

    /**
     * Counts at most one error, picks a description, stops playback for most codes, then traces,
     * logs and notifies listeners.
     */
    private void handleError(Message message) {
        // Only the first counted error is handled; a later one just clears errorHandling.
        if (playerParams.getErrorCount() != 0) {
            errorHandling = false;
            return;
        }
        String errorDescription = "Media Start Error";
        if (getMediaInterrupted()) {
            errorDescription = "Media Interruption";
        }

        switch (message.arg1) {
            // 111 adds no error count, yet still reaches the release and stop step below because
            // it is neither 0 nor 128.
            case 111:
                break;

            // An invalid-playerProxy error is not counted while the proxy download is paused.
            case 128: {
                if (playerProxy != null && !playerProxy.isDownloadPaused()) {
                    playerParams.setErrorCount(1);
                }
                break;
            }

            case 200: {
                onInternalError();
                playerParams.setErrorCount(1);
            }
                break;

            case 107: {
                playerParams.setErrorCount(1);
                errorDescription = "DRM Error";
            }
                break;

            default: {
                // 110 also records lastError 20005000 before the error is counted.
                if (message.arg1 == 110) {
                    setLastError(20005000L);
                }
                CallerLogger.debug(TAG, "InstanceId:" + instanceId + " onError:" + message.arg1);
                playerParams.setErrorCount(1);
                break;
            }

        }

        // Every code except 0 and 128 stops playback; for example 107 counts an error, is
        // described as DRM Error, then releaseResources and stopPlayer run on the event thread.
        if (message.arg1 != 0 && message.arg1 != 128) {
            CallerLogger.debug(TAG, "stopPEPlayer InstanceId:" + instanceId + " onError:" + message.arg1);
            this.releaseResources();
            this.stopPlayer();
        }

        // Integer.parseInt of the string form needs lastError to fit in an int; 20005000 does.
        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_ON_EERROR,
                new Object[] {Integer.parseInt(getLastError() + ""), message.arg2});

        describeError(message.arg1, message.arg2, this.playerParams.getErrorCount(), errorDescription);

        // Listeners hear nothing for 128, with no proxy, or while the proxy download is paused.
        if (message.arg1 != 128 && playerProxy != null && !playerProxy.isDownloadPaused()) {
            notifyError(this, message.arg1, message.arg2, errorDescription);
        } else {
            CallerLogger.info(TAG, "InstanceId:" + instanceId
                    + " onError: INVALID_STREAM_PLAYLIST_NOT_UPDATE is canceld by TSTV pause");
        }

        // Cleared here as on the early return, so the flag is reset after every error message this
        // method handles.
        errorHandling = false;

    }

    /**
     * Returns the message of the first PlayerErrorCode whose code equals errorType, or "unsupported
     * error" when none matches.
     */
    public static String describeError(int errorType, int errorCode, int reportCount, Object description) {
        String msg = "unsupported error";
        String logMsg = "Error type is:" + errorType + ", error code is:" + errorCode + " ,report number is:" + reportCount
                + " ,The cause of the error is :";
        for (PlayerErrorCode code : PlayerErrorCode.values()) {
            if (code.getCode() == errorType) {
                msg = code.getMessage();
                break;
            }
        }
        // msg stays "unsupported error" unless a code matches, so this branch runs only when a
        // matched code has an empty message.
        if (msg.equals("")) {
            CallerLogger.error(TAG, "Unknown error");
        } else {
            CallerLogger.error(TAG, logMsg + msg + ",error type is :" + description);
        }

        return msg;
    }

    /**
     * Returns per-playback state to defaults; running, prepared and playerParams are left
     * untouched. debugCheckCounter goes back to 100 so the next periodicCheck runs its check on
     * the first call.
     */
    protected void resetState() {
        surface = null;
        displayRect = null;
        streamType = AdaptiveFormat.HLS;
        lastReportedBitrate = 0;
        // The receiver is unregistered before the reference is dropped, so it is not left
        // registered.
        this.stopOutputControl();
        this.outputController = null;
        this.routerCallback = null;

        this.mediaInterrupted = false;
        this.debugCheckCounter = 100;
        this.tickActive = false;
        this.tickCount = 0;
        this.cdnInfo = null;

        // Shuts down and nulls the tick executor, so a later startTimeTick creates a new one.
        this.stopTimeTick();

    }

    protected abstract void updatePlayback();

    public boolean getRunning() {
        return running;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    protected abstract long getCurrentPosition();

    protected abstract long getPlayProgramTime();

    public boolean getPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    protected boolean getMediaInterrupted() {
        synchronized (stateLock) {
            return mediaInterrupted;
        }
    }

    protected void markInterrupted() {
        synchronized (stateLock) {
            mediaInterrupted = true;
        }
    }

    /**
     * Both arguments are ignored; a command is accepted only while running.
     */
    protected boolean acceptsCommand(final String cmd, final String reason) {
        return this.running;
    }

    /**
     * The base version only logs and returns 0; subclasses override it to apply the key.
     */
    public int setPlayerProperty(PlayerParamKey key, Object value) {
        CallerLogger.debug(TAG, "InstanceId:" + instanceId + " super setProperties() : key = " + key + ",value :" + value);
        return 0;
    }

    /**
     * Without a RouterCallback this returns false.
     */
    public boolean hasOutputDisplay() {
        if (this.routerCallback != null) {
            return this.routerCallback.hasOutputDisplay();
        } else {
            CallerLogger.info(TAG, "outputCtrl no routerCallback, nomal play,hasOutputDisplay");
            return false;
        }
    }

    /**
     * Creates and registers the PowerChecker once. It receives eventHandler as it is at this
     * moment, so call this after the event thread has set it.
     */
    public void startOutputControl() {
        if (outputController == null) {
            outputController = new PowerChecker(getContext(), this.eventHandler);
            outputController.registerReceiver();
        }
    }

    /**
     * Unregisters but keeps the reference, so startOutputControl will not register again until
     * resetState clears it.
     */
    protected void stopOutputControl() {
        if (outputController != null) {
            outputController.unregisterReceiver();
        }
    }

    /**
     * A second call keeps the existing RouterCallback and only logs.
     */
    protected void startRouterCallback(Context context, Handler handler) {
        if (routerCallback == null) {
            routerCallback = new RouterCallback(context, handler);
        } else {
            CallerLogger.info(TAG, "InstanceId:" + instanceId + " the  MediaRouterCallback dont is null");
        }
    }

    /**
     * eventHandler is set asynchronously once the new thread runs, so messages sent right after
     * this call may be dropped with an error log.
     */
    protected void startEventThread() {
        new Thread(new LooperThread(this), "PlayerLogic :" + nextThreadId()).start();
    }

    /**
     * Starts the tick and arms the 60 s buffering timer with value 0; it stays armed until
     * endBufferCheck or a buffering update of 100.
     */
    protected void onStart() {
        startTimeTick();
        startBufferCheck(0);
    }

    protected void stopBuffering() {
        this.endBufferCheck();
    }

    protected void onIdle() {
    }

    protected abstract void dispatchStart();

    public abstract int applyProperty(PlayerParamKey key, Object obj);

    /**
     * Order matters: clearing running first makes dispatchMessage drop pending work, and
     * resetState stops the tick and output control. The quit message then ends the Looper and the
     * thread. eventHandler itself is kept so the quit can still be sent.
     */
    protected void releaseLogic() {
        running = false;
        tickActive = false;
        monitoring = false;
        super.releaseBase();
        this.resetState();
        sendEventMessage(-100, 0, 0, null);
    }

    protected void startRouterIfSupported(Context context) {
        final int version = Build.VERSION.SDK_INT;
        // Routing callbacks start only on API 17 (JELLY_BEAN_MR1) and later; older devices just
        // log.
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            startRouterCallback(context, eventHandler);
        } else {
            CallerLogger.info(TAG,
                    "InstanceId:" + instanceId + " the sdk version small to 17,the sdk version code is :" + version);
        }
    }

    /**
     * Only logs the requested state; nothing is stored.
     */
    protected void setReportBlackOut(boolean isEnable) {
        CallerLogger.info(TAG, "InstanceId:" + instanceId + " set report black out switch stat is :" + isEnable);
    }

    protected void onPeriodicExtra() {

    }

    /**
     * Called on every tick from the tick thread. A found buffer with enabled set is hidden once:
     * the subtitle is marked not shown, the listener is told, and enabled is cleared so later
     * ticks skip it. With no listener it stays enabled and is retried on the next tick.
     */
    protected void updateSubtitle() {
        int subtitleIndex = findUsedSubtitleBuffer(getCurrentPosition());
        if (subtitleIndex != -1) {
            if (subtitleBuffers[subtitleIndex].enabled) {
                if (subtitleListener != null) {
                    subtitleBuffers[subtitleIndex].subtitle.isShow = false;
                    subtitleListener.onUpdateSubtitle(this, subtitleBuffers[subtitleIndex].index,
                            subtitleBuffers[subtitleIndex].subtitle);
                    subtitleBuffers[subtitleIndex].enabled = false;
                }
            } else {
                CallerLogger.info(TAG, "subtitleDuration:" + subtitleBuffers[subtitleIndex].remaining);
            }
        }
    }

    /**
     * Idempotent while an executor exists; a second call only logs and returns.
     */
    protected void startTimeTick() {
        CallerLogger.info(TAG, "InstanceId:" + instanceId + " player start time tick");
        if (tickExecutor != null) {
            return;
        }
        long startPlayTime = 0;
        CallerLogger.debug("PlayerPara", "startPlayTime:" + startPlayTime);
        tickExecutor = Executors.newSingleThreadScheduledExecutor();
        // Runs every 100 ms after a first 100 ms delay, on the executor's own thread rather than
        // the event thread.
        tickExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    if (running) {
                        updatePlayback();
                    }

                    if (tickActive) {
                        onPeriodicExtra();
                    }

                    if (monitoring) {
                        periodicCheck();
                    }

                    updateSubtitle();

                    tickCount++;

                    // Every 10th tick (about 1 s) traces buffer and CPU/memory events, then
                    // restarts the count.
                    if (tickCount >= 10) {
                        tickCount = 0;
                        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_TYPE_BUFFER, new Object[] {0});
                        traceReporter.traceEvent(TraceEvent.TRACE_EVENT_CPU_MEM, new Object[] {0});
                    }
                } catch (Exception e) {
                    CallerLogger.error(TAG, e);
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    protected void stopTimeTick() {
        if (tickExecutor != null) {
            CallerLogger.info(TAG, "InstanceId:" + instanceId + " stop time tick");
            // By default shutdown cancels the periodic task's future runs; a tick already running
            // may finish.
            tickExecutor.shutdown();
            tickExecutor = null;
            long endPlayTime = 0;
            CallerLogger.debug("PlayerPara", "stopPlayTime:" + endPlayTime);
        }
    }

    /**
     * Posts only when no message with the same what is queued, so repeated calls keep the first
     * pending delay instead of stacking. An arg1 of 107 replaces obj with the DRM Error text.
     */
    protected void sendDelayedMessage(int what, int arg1, int arg2, Object obj, int delayMs) {
        if (eventHandler == null) {
            CallerLogger.error(TAG, "InstanceId:" + instanceId + " sendMessageAtPeriod fail eventHandler is null");
            return;
        }

        Message msg = eventHandler.obtainMessage(what, arg1, arg2, obj);

        if (msg.arg1 == 107) {
            msg.obj = "DRM Error";
        }

        if (!eventHandler.hasMessages(what)) {
            eventHandler.sendMessageDelayed(msg, delayMs);
        }
    }

    /**
     * Unlike sendDelayedMessage, this queues every call, duplicates included.
     */
    protected void sendEventMessage(int what, int arg1, int arg2, Object obj) {
        if (eventHandler == null) {
            CallerLogger.error(TAG, "InstanceId:" + instanceId + " handleSendMessage fail eventHandler is null");
            return;
        }

        Message msg = eventHandler.obtainMessage(what, arg1, arg2, obj);

        if (msg.arg1 == 107) {
            msg.obj = "DRM Error";
        }

        eventHandler.sendMessage(msg);
    }

    /**
     * arg1 and arg2 stay at their defaults.
     */
    protected void sendEventWithObject(int what, Object obj) {
        if (eventHandler == null) {
            CallerLogger.error(TAG, "InstanceId:" + instanceId + " handleSendMessage fail eventHandler is null");
            return;
        }

        Message msg = eventHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        eventHandler.sendMessage(msg);
    }

    /**
     * Info 1102 cancels the buffering timer and any queued buffering updates (what 3) before the
     * info is posted as what 200.
     */
    protected void sendInfo(int infoType, int infoCode) {
        if (eventHandler == null) {
            CallerLogger.debug(TAG, "eventHandler is null ");
            return;
        }
        if (1102 == infoType) {
            endBufferCheck();
            eventHandler.removeMessages(3);
        }
        sendEventMessage(200, infoType, infoCode, null);
    }

    /**
     * Arms the timer only if none is pending, so the earlier deadline and value win:
     * startBufferCheck(30) at 0 s and startBufferCheck(50) at 10 s fire once at 60 s with 30. If
     * it fires, dispatchMessage turns it into internal error 200.
     */
    public void startBufferCheck(int bufferSecs) {
        if (eventHandler == null) {
            CallerLogger.debug(TAG, "eventHandler is null ");
            return;
        }

        boolean hasMsg = eventHandler.hasMessages(16);
        if (!hasMsg) {
            CallerLogger.info(TAG, "InstanceId:" + instanceId + " startBufferCheck has no message send:" + bufferSecs);
            eventHandler.sendMessageDelayed(
                    eventHandler.obtainMessage(16, bufferSecs, 0),
                    60000L);
        }
    }

    public void endBufferCheck() {
        if (eventHandler == null) {
            CallerLogger.debug(TAG, "eventHandler is null ");
            return;
        }

        CallerLogger.info(TAG, "InstanceId:" + instanceId + " endBufferCheck");
        eventHandler.removeMessages(16);
    }

    /**
     * Cancels first so the 60 s timer restarts from the seek; a percent of 100 or more leaves it
     * off.
     */
    public void onSeekComplete(int percent) {
        this.endBufferCheck();

        if (percent < 100) {
            this.startBufferCheck(percent);

        }

    }

    /**
     * Below 100 arms the timer if none is pending, and 100 or above cancels it; listeners are
     * notified either way.
     */
    protected void onBufferingUpdate(int buffering) {
        if (buffering < 100) {
            this.startBufferCheck(buffering);
        } else if (buffering >= 100) {
            this.endBufferCheck();
        }

        super.notifyBufferingUpdate(this, buffering);
    }

    public void setLastError(long lastError) {
        CallerLogger.debug(TAG, "InstanceId:" + instanceId + " setLastError:" + lastError);
        this.lastError = lastError;
    }

    public long getLastError() {
        CallerLogger.debug(TAG, "InstanceId:" + instanceId + " getLastError:" + lastError);
        return this.lastError;
    }

    protected abstract void handlePlayerEvent(int event);

    /**
     * Returns 0 whenever no play URL is set, whatever the stored value.
     */
    public int getProxyOn() {
        if (playerParams.getPlayUrl() == null) {
            return 0;
        } else {
            return proxyOn;
        }
    }

    public void setProxyOn(int proxyOn) {
        this.proxyOn = proxyOn;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected abstract void stopPlayer();

    protected abstract void releaseResources();

    protected abstract void onInternalError();

    protected abstract void removeFrame();

    /** 错误处理 */

    protected boolean errorHandling = false;
}
