/*
 * Drives a native player that shows several streams at once, one per window, and turns its events
 * into Handler messages. The constructor creates a native core handle for one to ten windows (four
 * by default) and tags it with a random session ID. setView sends fixed parameters, collects one
 * Surface and on-screen rectangle per view, then passes the URLs. Surfaces come either at once or
 * later through SurfaceHolder and TextureView callbacks, which share the surfaces, displays and
 * isAddingViews state under this instance's lock. Once enough surfaces are valid, the whole set
 * goes to native code in one call; after that, only resizes of window 0 update the base display. A
 * delayed message 16 acts as a 60-second buffering watchdog, and destroy zeroes the handle so
 * later callbacks stop.
 */
package com.huawei.PEPlayerInterface;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.huawei.cloudplayer.sdk.HCPConfig;
import com.huawei.cloudplayer.sdk.HCPGlobalConfig;
import com.huawei.cloudplayer.sdk.HCPMediaType;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

import java.util.Arrays;
import java.util.UUID;

public class StbMultiPlayerBase
{
    private static final String TAG = "StbMultiPlayerBase";
    /**
     * Number of windows the native core is built for. The constructor keeps it in 1..10, and it
     * also caps how many views are registered and how many valid surfaces trigger the native
     * window call.
     */
    private int windowsSize = 4;
    /**
     * Local mirror of the play state, set only by play (4), pause (5) and stop paths (7); -1 until
     * one of them runs. startCheck and stopCheck read this value, while getPlayState asks the
     * native core instead.
     */
    private int playState = -1;
    /**
     * 1 for live media and 0 otherwise, as set by setConfig. It decides how suspend and resume
     * behave and whether bookmark applies.
     */
    private int playType = 0;
    private int bufPercent = 0; // 缓冲进度
    /**
     * Stays true from setDisplayForPlayer until the first complete set of surfaces is handed to
     * native code. While true, surface-created callbacks record surfaces; once false, only size
     * changes of window 0 are passed on, as base display updates.
     */
    private boolean isAddingViews = true; // 正在添加界面到窗口
    private int lastErrorCode = 0;
    private String uuid;
    private boolean mIsFullScreen = false; // 是否全屏标志

    private Handler eventHandler = null;
    private boolean mIsMute = false; // 静音标志
    private int mVol = 5000;
    /**
     * Per-window slots indexed by window number; sixteen entries leave room above the ten-window
     * limit. Each registered holder callback is kept so a later registration for the same slot can
     * remove it first.
     */
    private SurfaceHolder.Callback[] surfaceHolderCallbacks = new SurfaceHolder.Callback[16];
    private Surface[] surfaces = new Surface[16];
    private PEDisplay[] displays = new PEDisplay[16];
    /**
     * Visibility each view had before setDisplayForPlayer forced it visible; -1 marks an unused
     * slot, so it never matches GONE or INVISIBLE.
     */
    private int[] savedVisibility = new int[16];
    private View[] mViews = new View[16];
    private boolean needToRestartPlayer = false;
    private String logPrefix = " StbMultiPlayer ";
    private Context mContext = null;
    /**
     * Native core handle. initNative returns -1 on failure, and destroy sets it to 0, which every
     * surface callback checks before touching native code.
     */
    private long initCoreId = 0L;
    /**
     * Latch, 0 or 1, so that only one discontinuity message is sent until start() clears it again.
     */
    private int isReOpen = 0;// 是否重新打开
    /**
     * Bookmark position from setConfig; -1 means none pending. bookmark() consumes it once.
     */
    private int historyPlayPoint = -1;
    private boolean basePlayerChanged = false;
    /**
     * basePlayerIndex only takes the value of requestedBasePlayerIndex when the native core
     * reports a base-player change, so getBaseDisplay reflects a confirmed switch, not just a
     * request.
     */
    private int basePlayerIndex = 0;
    private int requestedBasePlayerIndex = 0;

    /**
     * Every native call after initNative takes the handle it returned as its first argument.
     */
    private native long initNative(int size);

    private native void releaseStbNative(long initCoreId);

    private native int setStbUrlsNative(long initCoreId, String[] urls);

    private native int setStbWindowsNative(long initCoreId, Surface[] surface, PEDisplay[] pos);

    private native int setBasePlayerDisplayNative(long initCoreId, PEDisplay display);

    private native int setBasePlayerNative(long initCoreId, int windowIndex);

    private native long getDownloadByteNum(long initCoreId);

    private native int startStbNative(long initCoreId);

    private native int playStbNative(long initCoreId);

    private native int pauseStbNative(long initCoreId);

    private native int seekToStbNative(long initCoreId, int msec);

    private native int stopStbNative(long initCoreId);

    private native int setStbParamNative(long initCoreId, int key, Object para) throws IllegalArgumentException;

    private native int setSubStbParamNative(long initCoreId, int subKey, int pwinNum, Object para) throws IllegalArgumentException;

    private native int getStateNative(long initCoreId);

    private native int getInfoIntegerNative(long initCoreId, int key);

    private native long getInfoLongNative(long initCoreId, int key);

    private native int redrawFrameNative(long initCoreId);

    private native int setSessionIdNative(long initCoreId, String SessionID);

    private native int startFullScreenNative(long initCoreId);

    private native int stopFullScreenNative(long initCoreId);

    public StbMultiPlayerBase(Context context)
    {
        this(context, 4);
    }

    /**
     * Example: windowSize 6 keeps 6, while 0 or 12 falls back to 4. The handle is stored even when
     * it is -1; only the session ID call is skipped in that case.
     */
    public StbMultiPlayerBase(Context context, int windowSize)
    {
        uuid = UUID.randomUUID().toString();
        mContext = context;
        CallerLogger.info(TAG, logPrefix + " init for " + windowSize + " windows");

        if ((windowSize > 0) && (windowSize <= 10))
        {
            windowsSize = windowSize;
        }
        else
        {
            windowsSize = 4;
        }
        Arrays.fill(surfaces, null);
        Arrays.fill(displays, null);
        // Filling with -1 keeps unused slots from looking like hidden views later on.
        Arrays.fill(savedVisibility, -1);
        Arrays.fill(mViews, null);
        initCoreId = initNative(windowsSize);
        CallerLogger.debug(TAG, " initCored: " + initCoreId);

        // -1 is the failure result of initNative, so no session ID is sent.
        if (-1L == initCoreId)
        {
            return;
        }

        setSessionIdNative(initCoreId, uuid);
    }

    /**
     * Synchronized with the surface callbacks, which lock on this instance too. Hidden views are
     * made visible so their surfaces get created, and the original visibility is kept in
     * savedVisibility so it can be restored later.
     */
    private synchronized void setDisplayForPlayer(View[] views)
    {
        CallerLogger.debug(TAG, "setDisplayForPlayer views:" + views.length);

        // Clearing both arrays makes count(surfaces) count only surfaces from this call, so the
        // native window call waits for this set of views.
        Arrays.fill(surfaces, null);
        Arrays.fill(displays, null);
        // Re-arms surface recording in the callbacks for the new set of views.
        isAddingViews = true;

        // index is both the position in views and the window slot, and it advances only for views
        // that are added. In fullscreen a hidden view is skipped without taking a slot, and the
        // loop stops after the first view added, so exactly one visible view is registered.
        // Outside fullscreen, with windowsSize 4 and six views, only the first four are used; a
        // view of another type still uses up its slot.
        int index = 0;
        for (View v : views)
        {
            savedVisibility[index] = v.getVisibility();
            mViews[index] = v;
            if ((savedVisibility[index] == View.GONE) || (savedVisibility[index] == View.INVISIBLE))
            {
                // 全屏时跳过隐藏的界面
                if (true == mIsFullScreen)
                {
                    continue;
                }
                v.setVisibility(View.VISIBLE);
            }

            if (v instanceof SurfaceView)
            {
                addSurfaceView(v, index);
            }
            else if (v instanceof TextureView)
            {
                addTextureView((TextureView) v, index);
            }
            else
            {
                CallerLogger.error(TAG, "invalid view type:" + index);
            }

            index++;
            if ((index >= windowsSize) || (true == mIsFullScreen))
            {
                break;
            }
        }
    }

    /**
     * Builds a PEDisplay from the view's screen position and the frame size. With isValid true,
     * the rectangle is stored for its window, and once the count of non-null surfaces reaches
     * windowsSize (or one in fullscreen) during adding, all arrays go to native code and
     * isAddingViews is cleared, so this happens once per setDisplayForPlayer. Example with four
     * windows: surfaces 0 and 2 ready gives a count of 2 and nothing is sent; when 1 and 3 arrive
     * the count is 4 and all are sent. With isValid false, only the base display is updated and
     * displays stays as it is.
     */
    private void setDisplayParams(View v, Rect surfaceFrame, final int windowIndex, boolean isValid)
    {
        PEDisplay display = new PEDisplay();
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        display.setX(location[0]);
        display.setY(location[1]);
        display.setWidth(surfaceFrame.width());
        display.setHeight(surfaceFrame.height());
        display.setPixFormat(474268352);
        if (isValid)
        {
            CallerLogger.debug(TAG, "surface isValid, display location for view[" + windowIndex + "]. " + display.toString());
            displays[windowIndex] = display;
            // Counts surfaces rather than displays; on the valid paths both slots are filled
            // together just before this call.
            int count = count(surfaces);
            if (((count >= windowsSize) || (true == mIsFullScreen)) && (isAddingViews == true))
            {
                CallerLogger.debug(TAG, "surface isValid, set " + count + " views to player");
                setStbWindowsNative(initCoreId, surfaces, displays);
                isAddingViews = false;
            }
        }
        else
        {
            CallerLogger.debug(TAG, "base view [" + windowIndex + "] changed, set base display. " + display.toString());
            setBasePlayerDisplayNative(initCoreId, display);
        }
    }

    /**
     * The listener is attached before the check so a texture that becomes available later is still
     * caught. If one already exists, it is wrapped in a new Surface now, sized from the view's
     * current width and height.
     */
    private void addTextureView(TextureView v, int index)
    {
        CallerLogger.debug(TAG, "setDisplay TextureView:" + index);
        setTextureListener(index, v);
        if (v.getSurfaceTexture() != null)
        {
            CallerLogger.debug(TAG, "textureview is valid");
            Rect surfaceFrame = new Rect(0, 0, v.getWidth(), v.getHeight());
            surfaces[index] = new Surface(v.getSurfaceTexture());
            setDisplayParams(v, surfaceFrame, index, true);
        }
        else
        {
            CallerLogger.debug(TAG, "textureview[" + index + "] is not valid, wait when it's created");
        }
    }

    /**
     * The callback is registered before the validity check, so an invalid surface is picked up by
     * surfaceCreated later instead of being lost.
     */
    private void addSurfaceView(View v, int index)
    {
        CallerLogger.debug(TAG, "setDisplay SurfaceView:" + index);
        SurfaceHolder holder = ((SurfaceView) v).getHolder();
        setSurfaceHolderCallback(v, index, holder);

        if (holder.getSurface().isValid())
        {
            surfaces[index] = holder.getSurface();
            Rect surfaceFrame = holder.getSurfaceFrame();

            setDisplayParams(v, surfaceFrame, index, true);
        }
        else
        {
            CallerLogger.debug(TAG, "setDisplay surface[" + index + "] is not valid, wait surface created to set");
        }
    }

    /**
     * Each listener captures its window index. All callbacks lock on the outer instance, the same
     * lock setDisplayForPlayer holds, so surfaces and displays are never updated at the same time
     * as a view registration. Returning false from onSurfaceTextureDestroyed tells TextureView not
     * to release the SurfaceTexture itself.
     */
    private void setTextureListener(int windowIndex, final TextureView v)
    {
        v.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
        {

            private final int index = windowIndex;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
            {
                CallerLogger.debug(TAG, "textureview avalilable:" + index);
                Rect surfaceFrame = new Rect(0, 0, width, height);

                synchronized (StbMultiPlayerBase.this)
                {
                    // 0 means destroy has already released the native core, so the event is
                    // ignored.
                    if (initCoreId == 0)
                    {
                        CallerLogger.debug(TAG, "player[" + index + "] is null");
                        return;
                    }

                    // Surfaces are recorded only while a view set is being added; once the arrays
                    // have been sent, a late texture for another window is not passed on.
                    if (isAddingViews == true)
                    {
                        surfaces[index] = new Surface(surface);
                        setDisplayParams(v, surfaceFrame, index, true);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
            {
                CallerLogger.debug(TAG, "textureview size changed:" + index);
                synchronized (StbMultiPlayerBase.this)
                {
                    if (initCoreId == 0)
                    {
                        CallerLogger.debug(TAG, "player[" + index + "] is null");
                        return;
                    }
                    // surface在isAddingViews完成之后只考虑base player的变化，
                    // 即只考虑index=0的情况
                    if ((index == 0) && (isAddingViews == false))
                    {
                        setDisplayParams(v, new Rect(0, 0, width, height), index, false);
                    }
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface)
            {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
            {
                CallerLogger.debug(TAG, "textureview destroyed:" + index);
                synchronized (StbMultiPlayerBase.this)
                {
                    if (initCoreId == 0)
                    {
                        CallerLogger.debug(TAG, "player[" + index + "] is null");
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replaces any earlier callback for this slot on the given holder, so repeated setView calls
     * do not stack callbacks. Each callback removes itself once it sees the handle is 0.
     */
    private void setSurfaceHolderCallback(final View v, int windowIndex, SurfaceHolder holder)
    {
        SurfaceHolder.Callback callback = surfaceHolderCallbacks[windowIndex];

        if (callback != null)
        {
            holder.removeCallback(callback);
        }

        callback = new SurfaceHolder.Callback()
        {
            private final int index = windowIndex;
            private View view = v;

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
                CallerLogger.debug(TAG, "surfaceview changed:" + index);
                synchronized (StbMultiPlayerBase.this)
                {
                    if (initCoreId == 0)
                    {
                        CallerLogger.debug(TAG, "player[" + index + "] is null");
                        // Unregisters this slot's callback so a destroyed player gets no further
                        // surface events from this holder.
                        SurfaceHolder.Callback callback = surfaceHolderCallbacks[index];
                        if (callback != null)
                        {
                            holder.removeCallback(callback);
                        }
                        return;
                    }

                    // surface在isAddingViews完成之后只考虑base player的变化，
                    // 即只考虑index=0的情况
                    if ((index == 0) && (isAddingViews == false))
                    {
                        setDisplayParams(view, holder.getSurfaceFrame(), index, false);

                        if ((savedVisibility[index] == View.GONE) || (savedVisibility[index] == View.INVISIBLE))
                        {
                            mViews[index].setVisibility(savedVisibility[index]);
                            savedVisibility[index] = View.VISIBLE;
                        }
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                CallerLogger.debug(TAG, "surfaceveiw destroyed:" + index);
                synchronized (StbMultiPlayerBase.this)
                {
                    if (initCoreId == 0)
                    {
                        CallerLogger.debug(TAG, "player[" + index + "] is null");
                        SurfaceHolder.Callback callback = surfaceHolderCallbacks[index];
                        if (callback != null)
                        {
                            holder.removeCallback(callback);
                        }
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                synchronized (StbMultiPlayerBase.this)
                {
                    CallerLogger.debug(TAG, "surfaceview surface Created:" + index);
                    if (initCoreId == 0)
                    {
                        CallerLogger.debug(TAG, "player[" + index + "] is null");
                        SurfaceHolder.Callback callback = surfaceHolderCallbacks[index];
                        if (callback != null)
                        {
                            holder.removeCallback(callback);
                        }
                        return;
                    }

                    // Recording only while adding means a surface recreated after the arrays were
                    // sent is not handed to native code again.
                    if (isAddingViews == true)
                    {
                        surfaces[index] = holder.getSurface();
                        Rect surfaceFrame = holder.getSurfaceFrame();

                        setDisplayParams(view, surfaceFrame, index, true);
                    }
                }
            }
        };

        // Stored so the next registration for this slot can remove it from the holder first.
        surfaceHolderCallbacks[windowIndex] = callback;
        holder.addCallback(callback);
    }

    /**
     * Volume and mute always travel together, so a mute change resends the current volume and a
     * volume change keeps the mute state. vol is on a 0..10000 scale, e.g. 5000 by default.
     */
    private void setVolPara(int vol, boolean isMute)
    {
        PEVolume volume = new PEVolume();
        volume.setVolume(vol);
        volume.setMute(isMute);

        setStbParam(PlayerParamKey.SET_VOLUME.getOptionCode(), volume);
    }

    /**
     * The native return code is discarded; true only means no exception was thrown, and any
     * exception is logged and turned into false.
     */
    private boolean setStbParam(int key, Object para)
    {
        try
        {
            setStbParamNative(initCoreId, key, para);
            return true;
        }
        catch (Exception e)
        {
            CallerLogger.debug(TAG, "key:" + key + " value:" + para + " " + e.toString());
            return false;
        }
    }

    /**
     * Same pattern as setStbParam, for a parameter aimed at one sub-window.
     */
    private boolean setSubStbParam(int subKey, int pwinNum, Object para)
    {
        try
        {
            setSubStbParamNative(initCoreId, subKey, pwinNum, para);
            return true;
        }
        catch (Exception e)
        {
            CallerLogger.debug(TAG, e.toString());
            return false;
        }
    }

    /**
     * Refuses to start while the local state is 2, 3, 4 or 5. The initial -1 and the stopped value
     * 7 pass, so start works on a fresh or stopped player but not after pause or play.
     */
    private boolean startCheck()
    {
        if ((playState == 4) || (playState == 3)
                || (playState == 2) || (playState == 5))
        {
            CallerLogger.debug(TAG, " Start check false，state= " + playState);
            return false;
        }
        CallerLogger.debug(TAG, " Start check OK ");
        return true;
    }

    /**
     * Example with a 60000 ms duration: 30000 becomes 29999, 59500 is clamped to 59000, and 2
     * stays 2 because only values above 2 are reduced. Before seeking, the buffering watchdog is
     * restarted with the current buffer percent, so a stall after the seek is reported unless
     * buffering is already at 100.
     */
    private void seekTo(int msec)
    {
        int seekTarget = msec;

        CallerLogger.debug(TAG, "seekTo==" + msec + "--:" + getDuration());
        if (msec > 2)
        {
            seekTarget = msec - 1;
        }

        if (msec > (getDuration() - 1000))
        {
            seekTarget = (int) getDuration() - 1000;
        }

        CallerLogger.debug(TAG, "seekTo==11:" + seekTarget);

        bufPercent = getBufPercent();
        reStartBufferCheck(bufPercent);
        seekToStbNative(initCoreId, seekTarget);
    }

    /**
     * 7 is the value stopPlayer and setFullScreen(false) store, so a second stop is refused.
     */
    private boolean stopCheck()
    {

        if (playState == 7)
        {
            CallerLogger.debug(TAG, " Stop check false，state= " + playState);
            return false;
        }
        CallerLogger.debug(TAG, " Stop check OK ");

        return true;
    }

    /**
     * Local state is reset before the native stop. destroy calls this directly, skipping
     * stopCheck.
     */
    private void stopPlayer()
    {
        // reset state
        bufPercent = 0;
        playState = 7;
        stopStbNative(initCoreId);
    }

    /**
     * Sends message 19 once, then ignores further discontinuities until start() resets the latch.
     */
    private void sendDiscontinuity()
    {
        if (isReOpen == 0)
        {
            isReOpen = 1;
            sendMessage(19, 0, 0);
        }
    }

    private void sendBufUpdateEvent()
    {
        bufPercent = getBufPercent();
        sendMessage(3, bufPercent, 0);
    }

    /**
     * Cancels the watchdog before reporting 100 percent, so a finished buffer does not later raise
     * a timeout.
     */
    private void sendBufFinishEvent()
    {
        bufPercent = 100;
        endBufferCheck();
        sendMessage(3, 100, 0);
    }

    /**
     * The error code is read from the native core; when it is 0, no message is sent.
     */
    private void sendErrorEvent()
    {
        lastErrorCode = getIntegerByKey(288945948);
        if (lastErrorCode != 0)
        {
            sendMessage(100, lastErrorCode, 0);
        }
    }

    private void sendPreparingEvent()
    {
        sendMessage(0, 0, 0);
    }

    private void sendPreparedEvent()
    {
        sendMessage(1, 0, 0);
    }

    private void sendCompleteEvent()
    {
        sendMessage(2, 0, 0);
    }

    /**
     * Posts a Message whose what is type, with arg1 and arg2. Without a handler (before
     * setEventHandler or after destroy) the event is only logged and dropped.
     */
    private void sendMessage(int type, int arg1, int arg2)
    {
        if (eventHandler == null)
        {
            CallerLogger.error(TAG, "send message failed, eventHandler is null");
            return;
        }

        eventHandler.sendMessage(eventHandler.obtainMessage(type, arg1, arg2));
    }

    private int getIntegerByKey(int key)
    {
        return getInfoIntegerNative(initCoreId, key);
    }

    private long getLongByKey(int key)
    {
        return getInfoLongNative(initCoreId, key);
    }

    /**
     * 计算非空的个数
     * 
     * @param a
     *            元素
     * @return int
     */
    private <T> int count(T[] a)
    {
        // Example: {s0, null, s2, null} gives 2.
        int c = 0;
        for (T element : a)
        {
            if (element != null)
                ++c;
        }
        return c;
    }

    /**
     * 配置。
     * 
     * @param config
     *            配置类，配置信息
     */
    public void setConfig(HCPConfig config)
    {
        // Live media sets the native flag to 1 and playType to 1 and ignores the bookmark. Any
        // other media type sets 0 and stores the bookmark, cut to int, for bookmark(). The
        // progressive-scan parameter is sent only when the flag is true; false sends nothing.
        CallerLogger.info(TAG, logPrefix + " setConfig ");
        if (config.getMediaType() == HCPMediaType.MEDIA_TYPE_LIVE)
        {
            setStbParam(389592986, 1);
            playType = 1;
        }
        else
        {
            setStbParam(389592986, 0);
            playType = 0;
            
            setHistoryPlayPoint((int)config.getBookmark());
        }

        if (config.getProgressiveScanFlag())
        {
            CallerLogger.info(TAG, logPrefix + " PE_CONFIG_SET_STB_PROGRESSIVE ");
            setStbParam(PlayerParamKey.SET_STB_PROGRESSIVE_SCAN.getOptionCode(), 1);
        }
    }

    /**
     * 播放器设置显示的窗口，码流，及其他播放参数。
     * 
     * @param views
     *            视频图像显示窗口的数组。
     * @param urls
     *            播放码流的地址数组。
     */
    public void setView(View[] views, String[] urls)
    {
        CallerLogger.info(TAG, logPrefix + " setView ");

        // 设置播放内核为OPENSLES
        CallerLogger.debug(TAG, "setPEPara() Android sdk:" + android.os.Build.VERSION.SDK_INT + " use OPENSLES");
        setStbParam(188318423, "OPENSLES");

        // 设置解码器为STAGEFRIGHT
        CallerLogger.debug(TAG, "setPEPara() Android sdk:" + android.os.Build.VERSION.SDK_INT + " use autoDecode");
        setStbParam(540639959, "STAGEFRIGHT");

        // uuid is the same value the constructor already sent as the session ID.
        setStbParam(494715799, 1);
        setStbParam(541725389, 2);
        setStbParam(490591438, uuid);

        // 设置显示窗口
        setDisplayForPlayer(views);

        setStbUrlsNative(initCoreId, urls);

        // Sent last, after displays and URLs are in place.
        setStbParam(490543002, 1);
    }

    /**
     * 设置播放器是否进入全屏。
     * 
     * @param isFullScreen
     *            是否全屏。
     */
    public void setFullScreen(boolean isFullScreen)
    {
        // The flag is set before the native call, so a later setDisplayForPlayer registers a
        // single view. Leaving fullscreen also resets local state to stopped (7) with buffer 0, so
        // startCheck allows a new start and stopCheck refuses another stop.
        if (isFullScreen)
        {
            mIsFullScreen = true;
            startFullScreenNative(initCoreId);
        }
        else
        {
            mIsFullScreen = false;
            bufPercent = 0;
            playState = 7;
            stopFullScreenNative(initCoreId);
        }
    }

    /**
     * 切换主窗口。
     * 
     * @param windowIndex
     *            主窗口序号。
     */
    public void setBasePlayer(int windowIndex)
    {
        // Example with four windows: 0..3 are accepted and 4 or -1 is only logged. The request is
        // recorded but getBaseDisplay changes only after the native core reports the switch.
        if ((windowIndex <= windowsSize - 1) && (windowIndex >= 0))
        {
            requestedBasePlayerIndex = windowIndex;
            setBasePlayerNative(initCoreId, windowIndex);
        }
        else
        {
            CallerLogger.error(TAG, logPrefix + " wrong index, windows size is " + windowsSize);
        }
    }

    /**
     * 历史播放点。
     * 
     * @return 历史播放点。
     */
    public int getHistoryPlayPoint()
    {
        return this.historyPlayPoint;
    }

    /**
     * 设置历史播放点。
     * 
     * @param historyPlayPoint
     *            历史播放点。
     */
    public void setHistoryPlayPoint(int historyPlayPoint)
    {
        this.historyPlayPoint = historyPlayPoint;
    }

    /**
     * 点播时设置历史播放点
     * 
     */
    public void bookmark()
    {
        // Applies only to non-live media with a positive point; 0 or -1 is ignored. The point is
        // cleared after sending, so a second call does nothing.
        if ((getHistoryPlayPoint() > 0) && (this.playType == 0))
        {
            setStbParam(208754334, getHistoryPlayPoint());
            setHistoryPlayPoint(-1);
        }
    }

    /**
     * 资源释放。
     */
    public void destroy()
    {
        CallerLogger.info(TAG, logPrefix + " destroy ");
        // Message -100 is sent first, while eventHandler is still set; it is cleared a few lines
        // later.
        sendMessage(-100, 0, 0);
        stopPlayer();

        mContext = null;
        eventHandler = null;
        isAddingViews = false;
        mIsFullScreen = false;
        // initCoreId is zeroed before the native release, so code that checks it afterwards treats
        // the player as gone.
        long locInitCoreId = initCoreId;
        initCoreId = 0;
        releaseStbNative(locInitCoreId);

    }

    /**
     * 通过接口设置当前播放器静音。
     * 
     * @param isMute
     *            是否静音。
     */
    public void setMute(boolean isMute)
    {
        // Returns early when the state is unchanged, so no native call is made.
        if (mIsMute == isMute)
        {
            return;
        }
        mIsMute = isMute;
        CallerLogger.info(TAG, logPrefix + " setMute " + isMute);
        setVolPara(mVol, mIsMute);
    }

    /**
     * 获取下载字节数。
     * 
     * @return 下载的字节数。
     */
    public long getTotalDownloadByteNum()
    {
        CallerLogger.debug(TAG, "getTotalDownloadByteNum");
        return getDownloadByteNum(initCoreId);
    }

    /**
     * 暂停播放。
     */
    public void pause()
    {
        CallerLogger.info(TAG, logPrefix + " pause ");
        // Idempotent: a second pause while the local state is 5 does nothing.
        if (playState == 5)
        {
            return;
        }
        playState = 5;
        pauseStbNative(initCoreId);
    }

    public void suspend()
    {

        CallerLogger.info(TAG, logPrefix + "suspend");
        // Non-live media pauses only when the local state is 4, the value play() stores. Live
        // media is stopped instead, since stop() sets the state to 7.
        if (playType == 0)
        {
            if (playState == 4)
            {
                pause();
            }
            else
            {
                CallerLogger.debug(TAG, logPrefix + "VOD pause");
            }
        }
        else
        {
            stop();
        }

    }

    /**
     * 恢复播放。
     */
    public void resume()
    {

        CallerLogger.info(TAG, logPrefix + "resume");
        // Non-live media left paused (state 5) stays paused; anything else goes through start(),
        // which still applies startCheck.
        if (playType == 0)
        {
            if (playState == 5)
            {
                return;
            }
            start();
        }
        else
        {
            start();

        }
    }

    /**
     * 通过接口设置播放器音量。
     * 
     * @param volume
     *            音量大小，即0~1的音频增益，0表示无声。
     */
    public void setVolume(float volume)
    {
        CallerLogger.info(TAG, logPrefix + " setVolume: " + volume);
        // Scales a 0..1 gain to the 0..10000 range, e.g. 0.5 gives 5000 and 1.0 gives 10000. The
        // cast truncates, and no clamping is done here.
        mVol = (int) (volume * 10000);
        setVolPara(mVol, mIsMute);

    }
    public void redrawFrame()
    {
        redrawFrameNative(initCoreId);
        
    }

    public boolean isMute()
    {
        return mIsMute;
    }

    /**
     * 开始播放
     */
    public void start()
    {
        CallerLogger.info(TAG, " start ");
        // start leaves playState unchanged; the native call is skipped when startCheck refuses.
        if (startCheck())
        {
            startStbNative(initCoreId);
        }
        // Cleared even when start was refused, so the next discontinuity is reported again.
        isReOpen = 0;
    }

    /**
     * 播放
     */
    public void play()
    {
        // No state check here, unlike start; the local state becomes 4 before the native call.
        playState = 4;
        playStbNative(initCoreId);
    }
    

    /**
     * 定位
     * 
     * @param msec
     *            最新播放的时间
     */
    public void seek(long msec)
    {
        // The long position is cut to int before seeking.
        seekTo((int) msec);
    }

    /**
     * 停止
     * 
     */
    public void stop()
    {
        if (!stopCheck())
        {
            return;
        }
        // Crash handlers are closed only when the global crash policy matches the playing-only
        // setting.
        if (HCPGlobalConfig.CrashPolicy.OPEN_IN_PLAYING.equals(DmpBase.getGlobalConfig(HCPGlobalConfig.CRASH_POLICY)))
        {
            DmpBase.closeCrashHandlers();
        }
        stopPlayer();
    }

    public void setBasePlayerChanged(boolean baseChanged)
    {
        basePlayerChanged = baseChanged;
        // false only clears the flag; the base index keeps its last confirmed value.
        if (basePlayerChanged == true)
        {
            basePlayerIndex = requestedBasePlayerIndex;
        }
    }

    public int getBaseDisplay()
    {
        CallerLogger.debug(TAG, " getBaseDisplay= " + basePlayerIndex);
        return basePlayerIndex;
    }

    protected void stbPlayerNotifyFunc(int evt)
    {
        // Without a handler every event is dropped, including the base-player change, which itself
        // sends no message.
        if (eventHandler == null)
        {
            CallerLogger.debug(TAG, " pePlayerNotifyFunc not work , eventHandler is null ");
            return;
        }

        switch (evt)
        {
            case PEEvent.PE_EVENT_BUFFER_FINISH:
            {
                sendBufFinishEvent();
                break;
            }
            case PEEvent.PE_EVENT_BUFFERING_UPDATE:
            {
                sendBufUpdateEvent();

                break;
            }
            // Both events share the same one-shot discontinuity message.
            case PEEvent.PE_EVENT_TS_DISCONTINUOUS:
            case PEEvent.PE_EVENT_TS_OUT:
            {
                CallerLogger.warn(TAG, "PE_EVENT_TS_DISCONTINUOUS");
                sendDiscontinuity();
                break;
            }
            case PEEvent.PE_EVENT_BASEPLAYER_CHANGED:
            {
                setBasePlayerChanged(true);
                break;
            }
            case PEEvent.PE_EVENT_ERROR:
            {
                sendErrorEvent();
                break;
            }
            case PEEvent.PE_EVENT_PLAYBACK_FINISH:
            {
                sendCompleteEvent();
                break;
            }
            case PEEvent.PE_EVENT_PREPARED:
            {
                sendPreparedEvent();
                break;
            }
            case PEEvent.PE_EVENT_PREPARING:
            {
                sendPreparingEvent();
                break;
            }

            default:
                break;
        }
    }

    public void setEventHandler(Handler eventHandler)
    {
        this.eventHandler = eventHandler;
        // Starts the buffering watchdog at 0 percent as soon as a handler exists.
        reStartBufferCheck(0);
    }

    public boolean isPlaying()
    {
        // Asks the native core, not the local playState, and compares with 4, the value play()
        // stores.
        if (4 == getStateNative(initCoreId))
        {
            return true;
        }
        return false;
    }

    public int getPlayState()
    {
        // -1 is returned after destroy, when the handle is 0.
        if (initCoreId == 0)
        {
            CallerLogger.debug(TAG, "player is null");
            return -1;
        }
        return getStateNative(initCoreId);
    }

    public int getSTBType()
    {
        if (initCoreId == 0)
        {
            CallerLogger.debug(TAG, "player is null");
            return -1;
        }
        return getInfoIntegerNative(initCoreId, 347101712);
    }

    public int getInfoInteger(int paraKey)
    {
        if (initCoreId == 0)
        {
            CallerLogger.debug(TAG, "player is null");
            return -1;
        }
        return getInfoIntegerNative(initCoreId, paraKey);
    }

    public int getBufferedLength()
    {
        return getIntegerByKey(ExtraKey.BUFFER_LENTH.getId()); // 获取buffer长度
    }

    public long getDuration()
    {
        CallerLogger.debug(TAG, "getDuration");
        // The int result is widened to long.
        return (getIntegerByKey(243122910)); // 总时长
    }

    public int getSTBChangeFormatOrOffset()
    {
        CallerLogger.debug(TAG, "getSTBChangeFormatOrOffset");
        return (getIntegerByKey(ExtraKey.STB_FORMAT_INFO.getId()));
    }

    public long getCurrentPosition()
    {
        return getLongByKey(ExtraKey.GET_PLAYING_TIME.getId());
    }

    public int getBufPercent()
    {
        return getIntegerByKey(209520269);

    }

    public int getLastError()
    {
        return lastErrorCode;
    }

    public void startBufferCheck(int percentage)
    {
        if (null == eventHandler)
        {
            CallerLogger.debug(TAG, "eventHandler is null ");
            return;
        }

        // Only one watchdog message is pending at a time. The percent rides in arg1, and the
        // handler receives message 16 after 60 s unless endBufferCheck removes it.
        if (false == eventHandler.hasMessages(16))
        {
            // 只启动一个定时器
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(16, percentage, 0),
                    60000L);

        }
    }

    public void endBufferCheck()
    {
        if (null == eventHandler)
        {
            CallerLogger.debug(TAG, "eventHandler is null ");
            return;
        }

        if (eventHandler.hasMessages(16))
        {
            eventHandler.removeMessages(16);
        }

    }

    public void reStartBufferCheck(int percentage)
    {
        endBufferCheck();
        // Example: 100 only cancels the pending check, while 40 cancels it and starts a fresh
        // 60-second timer.
        if (percentage < 100)
        {
            startBufferCheck(percentage);
        }
    }

    public void sendBufferCheckError()
    {
        CallerLogger.debug(TAG, "get buffer check error code");
        // 获取播放错误码
        lastErrorCode = getIntegerByKey(288424924);

        if (lastErrorCode == 0)
        {
            lastErrorCode = 90004000;
        }

        sendMessage(100, lastErrorCode, 0);
    }

}
