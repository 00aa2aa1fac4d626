/*
 * Wraps one StbMultiPlayerBase core behind the HuaweiCloudMultiPlayer4Stb multi-view API for
 * set-top boxes, shared through a lazily created singleton. Callers use getInstance, then
 * initPlayer to create the core and a main-looper Handler, then addView to check views and urls
 * and push them, the config and that handler to the core, and only then start, pause, seek and the
 * other controls. Core events come back as Messages, and dealMessage sends each one to the
 * listeners, to error handling, to the buffering logic or to a reopen. The pendingPlay and paused
 * flags let start and the buffering logic agree on when play is finally called. The fullScreen,
 * savedPosition and suspendedPlaying fields and the cloned views and urls let startFrom rebuild
 * playback after leaving full screen, after suspend and on reopen.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.PEPlayerInterface.StbMultiPlayerBase;
import com.huawei.cloudplayer.sdk.HCPConfig;
import com.huawei.cloudplayer.sdk.HCPGlobalConfig;
import com.huawei.cloudplayer.sdk.HCPMediaType;
import com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.playerpara.ExtraKey;

public class StbMultiPlayerAdapter extends HuaweiCloudMultiPlayer4Stb
{
    /**
     * Created once by getInstance and then reused, so listeners and most state outlive destroy
     * until the process ends.
     */
    private static StbMultiPlayerAdapter instance;

    /**
     * Overwritten on every getInstance call and nulled by destroy, so addView fails after destroy
     * until getInstance is called again.
     */
    private Context context = null;

    /**
     * Runs on the main looper and feeds every core event into dealMessage; destroy does not clear
     * it, only message -100 does.
     */
    private Handler mainHandler;

    /**
     * Only chooses between the first-add and repeat-add log lines.
     */
    private boolean viewsAdded = false;

    /**
     * Set only when the core is first created, always within 1..4; addView needs both arrays to
     * have exactly this length.
     */
    private int playerCount = 4;

    /**
     * Copy of mainHandler taken in applyViewsAndUrls, which startFrom registers again on every
     * restart.
     */
    private Handler playerHandler;

    /**
     * Copies of the last accepted arrays, which startFrom hands to the core again on every
     * restart.
     */
    private View[] views;

    private String[] urls;

    /**
     * -1 means not yet read from the core; 1 blocks full screen and skips the full-screen restore
     * in reOpen, and 2 with a SurfaceView first view makes suspend and resume stop and restart.
     */
    private int stbType = -1;

    private boolean fullScreen = false;

    /**
     * Position taken by suspend on the stop-and-restart path and given back to startFrom by
     * resume.
     */
    private long savedPosition = 0;

    /**
     * Last volume sent to the core; it starts at 0, so a first setVolume(0f) returns without
     * calling the core.
     */
    private float volume = 0;

    private StbMultiPlayerBase stbPlayer = null;

    private HCPConfig config = null;

    /**
     * Set by start and by leaving full screen, and cleared by pause; updateBuffering consumes it
     * to call play once when buffering reaches 100.
     */
    private boolean pendingPlay = false;

    /**
     * Set only when suspend pauses a playing VOD stream, so resume restarts only what suspend
     * stopped.
     */
    private boolean suspendedPlaying = false;

    /**
     * Blocks the automatic play in updateBuffering until start clears it.
     */
    private boolean paused = false;

    private OnStbBufferingUpdateListener bufferingListener = null;

    private OnStbCompletionListener completionListener = null;

    private OnStbErrorListener errorListener = null;

    private OnStbPreparedListener preparedListener = null;

    private OnStbInfoListener infoListener = null;

    /**
     * The config captured at addView; startFrom writes bookmarks into it, and setConfig does not
     * replace it.
     */
    private HCPConfig playConfig = null;

    private StbMultiPlayerAdapter()
    {
    }

    /**
     * To obtain the singleton object of the StbMultiPlayerAdapter
     *
     * @return Return the singleton object of the StbMultiPlayerAdapter
     */
    public static StbMultiPlayerAdapter getInstance(Context context)
    {
        // Not thread-guarded; the first call builds the adapter and later calls return the same
        // object.
        if (instance == null)
        {
            instance = new StbMultiPlayerAdapter();
        }
        // The newest context wins even for an existing instance.
        instance.context = context;
        return instance;
    }

    /**
     * Ignores codes of 0 or less; otherwise logs the code and passes it to the error listener with
     * an empty message. It is used only for input checks in initPlayer and addView.
     */
    private void reportError(int errorCode)
    {
        if (errorCode <= 0)
        {
            return;
        }
        CallerLogger.error("HAPlayer_MultiPlayerAdapt", "setLastError:" + errorCode);

        if (errorListener != null)
        {
            errorListener.onError(errorCode, "");
        }
    }

    /**
     * Runs on the main looper while holding the adapter lock, so listener callbacks run under that
     * lock; a listener can still call this adapter's synchronized methods again because Java locks
     * are reentrant.
     */
    private synchronized void dealMessage(Message msg)
    {
        CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "dealMsg type:" + msg.what);
        switch (msg.what)
        {
            // After this the handler is gone and the queue is emptied, so the next initPlayer
            // builds a fresh handler.
            case -100:
            {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
                break;
            }
            // Forwards arg1 and obj unchanged to the info listener.
            case 200:
            {
                if (infoListener != null)
                {
                    CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "onInfo");
                    infoListener.onInfo(msg.arg1, msg.obj);
                }
                break;
            }
            case 1:
            {
                if (preparedListener != null)
                {
                    preparedListener.onPrepared();
                }
                // stbType goes back to -1 only in destroy, so the type is read and reported on the
                // first prepared event after each destroy.
                if (stbType == -1)
                { // type has not been set yet
                    notifyStbType();
                }
                break;
            }
            case 2:
            {
                if (completionListener != null)
                {
                    CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "mCompletion");
                    completionListener.onCompletion();
                }
                break;
            }
            case 100:
            {
                handleStbError(msg);
                break;
            }
            // arg1 carries the buffering percentage that the core reports.
            case 3:
            {
                updateBuffering(msg.arg1);
                break;
            }
            case 19:
            {
                reOpen();
                break;
            }
            // Only asks the core to raise its buffer-check error; the result comes back as a later
            // message.
            case 16:
            {
                CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "recv buffer check msg");
                if (stbPlayer != null)
                {
                    stbPlayer.sendBufferCheckError();
                }
                break;
            }
            default:
            {
                // nop
            }
        }
    }

    /**
     * The code comes from the core's getLastError, not from the message; arg1 is only logged. The
     * listener hears every code, including 0 and 128, and any other code also stops the core.
     */
    private void handleStbError(Message msg)
    {
        if (stbPlayer == null)
        {
            return;
        }

        int errorCode = stbPlayer.getLastError();

        if (errorListener != null)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                    "onError:" + errorCode + " " + msg.arg1);
            errorListener.onError(errorCode, "");
        }

        // errors 0 and 128 do not stop the player
        if (errorCode == 0 || errorCode == 128)
        {
            return;
        }

        CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "stop MultiPlayer onError:" + errorCode);
        stbPlayer.stop();
    }

    /**
     * Application to set the views and url
     *
     * @param views the view to be played
     * @param urls  the url to be played
     */
    private void applyViewsAndUrls(View[] views, String[] urls)
    {
        // addView has already checked the arrays; this step only stores them and passes them to
        // the core.
        if (stbPlayer == null)
        {
            CallerLogger.error("HAPlayer_MultiPlayerAdapt", "stbMultiplayer == null,not init  !");
            return;
        }

        // With no setConfig call, a VOD default is used, so isVodType becomes true and pause,
        // duration and position work.
        if (config == null)
        {
            config = createDefaultConfig();
            CallerLogger
                    .debug("HAPlayer_MultiPlayerAdapt",
                            "Default HCPConfig , App do not set HCPConfig para  !");
        }

        // read the crash policy
        // Crash handlers are installed only when the global policy is exactly "2".
        if (HCPGlobalConfig.CrashPolicy.OPEN_IN_PLAYING.equals(DmpBase.getGlobalConfig(HCPGlobalConfig.CRASH_POLICY)))
        {
            DmpBase.openCrashHandlers(); // add player crash handler
        }
        stbPlayer.setConfig(config);
        stbPlayer.setView(views, urls);
        stbPlayer.setEventHandler(mainHandler);
        stbPlayer.bookmark();

        // Shares the same HCPConfig object, so bookmarks written in startFrom also show up in the
        // object the app passed to setConfig.
        playConfig = config;
        // Shallow clones: if the caller changes its arrays later, restarts are not affected, but
        // the View and String elements are still shared.
        this.views = views.clone();
        this.urls = urls.clone();

        playerHandler = mainHandler;
    }

    /**
     * Builds a VOD config with auto start and smooth video track switching both turned off.
     */
    private HCPConfig createDefaultConfig()
    {
        HCPConfig defaultConfig = new HCPConfig();
        defaultConfig.setMediaType(HCPMediaType.MEDIA_TYPE_VOD);
        defaultConfig.setAutoStart(false);
        defaultConfig.setSmoothSwitchVideoTrack(false);
        return defaultConfig;
    }

    /**
     * Returns false at the first null element. An empty array passes here, but addView's length
     * check against playerCount, which is at least 1, rejects it.
     */
    private boolean checkViews(View[] views)
    {
        for (int i = 0; i < views.length; i++)
        {
            if (views[i] == null)
            {
                CallerLogger.error("HAPlayer_MultiPlayerAdapt",
                        "input para views has illegal item! item index is " + i);
                return false;
            }
        }

        return true;
    }

    private boolean checkUrls(String[] urls)
    {
        for (int i = 0; i < urls.length; i++)
        {
            String url = urls[i];
            if (url == null || url.trim().length() < 5 || url.trim().length() > 4095)
            {
                CallerLogger.error("HAPlayer_MultiPlayerAdapt",
                        "input para urls has illegal item! item index is " + i);
                return false;
            }

            if (!isValidUrl(url))
            {
                CallerLogger.error("HAPlayer_MultiPlayerAdapt",
                        "input para urls has illegal item! item index is " + i);
                return false;
            }
        }

        return true;
    }

    private boolean isValidUrl(String url)
    {
        boolean localUrl = url.startsWith("file://");
        boolean httpsUrl = url.startsWith("https://");
        boolean httpUrl = url.startsWith("http://");
        boolean rtmpUrl = url.startsWith("rtmp://");

        // others direct return false
        if (!localUrl && !httpsUrl && !httpUrl && !rtmpUrl)
        {
            return false;
        }
        return true;
    }

    /**
     * @return whether the configured media type is VOD
     */
    private boolean isVodType()
    {
        // Before addView and without setConfig there is no config, so pause does nothing and
        // duration and position return -1.
        if (config == null)
        {
            return false;
        }

        if (HCPMediaType.MEDIA_TYPE_VOD == config.getMediaType())
        {
            return true;
        }

        return false;
    }

    private void notifyStbType()
    {
        if (stbPlayer == null)
        {
            return;
        }
        // Caching the type makes dealMessage skip this lookup on later prepared events.
        stbType = stbPlayer.getSTBType();
        if (infoListener != null)
        {
            // The type is boxed into an Integer and sent as the info object.
            infoListener.onInfo(817, stbType);
        }
    }

    /**
     * Stops the core and starts again from position 0 with playConfig. For STB type 1 the
     * full-screen state is not applied first.
     */
    private synchronized void reOpen()
    {
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player reOpen");
        if (stbPlayer == null)
        {
            return;
        }
        stbPlayer.stop();

        if (stbType == 1)
        {
            startFrom(0);
            return;
        }

        stbPlayer.setFullScreen(fullScreen);
        startFrom(0);
    }

    /**
     * A positive time is stored as a bookmark in playConfig before start; for example, leaving
     * full screen at 30000 sets a bookmark of 30000 and calls bookmark(). After start, the current
     * buffer percentage is checked right away, so play can follow at once if buffering is already
     * complete.
     */
    private void startFrom(long time)
    {
        if (stbPlayer == null)
        {
            return;
        }

        if (playConfig == null)
        {
            playConfig = createDefaultConfig();
        }

        if (time > 0)
        {
            playConfig.setBookmark(time);
            stbPlayer.setConfig(playConfig);
            stbPlayer.bookmark();
        }
        else
        {
            stbPlayer.setConfig(playConfig);
        }
        stbPlayer.setView(views, urls);
        stbPlayer.setEventHandler(playerHandler);
        stbPlayer.start();

        updateBuffering(stbPlayer.getBufPercent());
    }

    /**
     * Called with arg1 from message 3 and with the core's current percentage from start and
     * startFrom. In states 9 and 7 it only ends the buffer check. Otherwise a negative percentage
     * becomes 0, state 5 forces 100, and the listener hears values only in states 2 and 3 (or the
     * forced 100 in state 5).
     */
    private synchronized void updateBuffering(int percentage)
    {
        if (stbPlayer == null)
        {
            return;
        }

        int playState = stbPlayer.getPlayState();

        // Used only for logging; a negative reading is logged as 0.
        int currentBufferSize = stbPlayer.getInfoInteger(ExtraKey.BUFFER_LENTH.getId());
        if (currentBufferSize < 0)
        {
            currentBufferSize = 0;
        }
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "currentBufferSize is :" + currentBufferSize
                + "  playState:" + playState);

        // in these play states the buffer event needs no response
        if (playState == 9
                || playState == 7)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt",
                    "event buffer return playState is :" + playState);
            stbPlayer.endBufferCheck();
            return;
        }

        if (percentage < 0)
        {
            percentage = 0;
        }

        CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                "PE_CONFIG_GET_BUFFERING_PERCENT origen percentage :" + percentage);
        // State 5 gives 100 here and then takes the play branch below; for example, a 60 in state
        // 5 plays at once if pendingPlay is set.
        if (playState == 5)
        {
            percentage = 100;
            if (bufferingListener != null)
            {
                bufferingListener.onBufferingUpdate(percentage);
            }
        }

        if (bufferingListener != null)
        {
            if ((playState == 2)
                    || (playState == 3))
            {
                CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "onBufferingUpdate " + percentage);
                bufferingListener.onBufferingUpdate(percentage);
            }
        }

        // Order matters: paused beats pendingPlay, which beats the state-3 check, so a pending
        // start plays only once and a paused player never resumes by itself.
        if (percentage >= 100)
        {
            stbPlayer.endBufferCheck();
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                    "player isNeedPlay:" + pendingPlay + ", isPaused:" + paused);
            if (paused)
            {
                CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                        "buffering is 100% but player is paused, don't play.");
                return;
            }

            if (pendingPlay)
            {
                pendingPlay = false;
                CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_start_play");
                stbPlayer.play();
                return;
            }

            if (3 == playState)
            {
                CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player core play");
                stbPlayer.play();
            }
        }
        else
        {
            // Below 100 in state 3, for example at 40, the listener gets 40 and the core starts a
            // buffer check with 40.
            if (3 == playState)
            {
                stbPlayer.startBufferCheck(percentage);
            }
        }
    }

    /**
     * DmpBase.open runs on every call, even for a rejected size. The core is built only when none
     * exists, so initPlayer(2) followed by initPlayer(4) keeps playerCount at 2 until destroy
     * drops the core. A size such as 5 reports 30002000.
     */
    public void initPlayer(int size)
    {
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_Player_init:" + size);
        DmpBase.open(context);

        if ((size <= 4) && (size >= 1))
        {
            // playerSize之前没有设置过，则创建新的StbMultiplayer
            if (stbPlayer == null)
            {
                playerCount = size;
                stbPlayer = new StbMultiPlayerBase(context, size);
            }

            // 重复调用initPlayer，丢弃新的Handler
            if (mainHandler != null)
            {
                return;
            }

            // Tying the handler to the main looper means dealMessage runs on the UI thread,
            // whatever thread the core posts from.
            mainHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    dealMessage(msg);
                }
            };
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_Player_end");
        }
        else
        {
            CallerLogger
                    .error("HAPlayer_MultiPlayerAdapt",
                            "size param is illegal! size should between 1 and 4. actual size is "
                                    + size);
            reportError(30002000);
        }
    }

    /**
     * Returns false without reporting when there is no core or no context. Null arrays report
     * 30003000 at once. The length, view and url checks all run, and any failure gives one
     * 30003000 report; for example, 3 views with playerCount 4 returns false.
     */
    @Override
    public synchronized boolean addView(View[] views, String[] urls)
    {
        int errorCode = 0;
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_add_view_url_start");
        if (stbPlayer == null)
        {
            return false;
        }

        if (views == null || urls == null)
        {
            CallerLogger.error("HAPlayer_MultiPlayerAdapt", "input para view or url is null !");
            reportError(30003000);
            return false;
        }

        if (context == null)
        {
            CallerLogger.error("HAPlayer_MultiPlayerAdapt", "mContex is null !");
            return false;
        }

        // 启播时的url或view数量必须和请求的一致
        if ((views.length != playerCount) || (urls.length != playerCount))
        {
            CallerLogger.error("HAPlayer_MultiPlayerAdapt",
                    "views or urls number does not match! required number is " + playerCount
                            + " views num is " + views.length + " urls num is " + urls.length);
            errorCode = 30003000;
        }

        if (!checkViews(views))
        {
            errorCode = 30003000;
        }

        if (!checkUrls(urls))
        {
            errorCode = 30003000;
        }

        if (errorCode != 0)
        {
            reportError(errorCode);
            return false;
        }

        if (viewsAdded)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "add views[]  again !");
        }
        else
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "add views[]  first !");
            viewsAdded = true;
        }
        applyViewsAndUrls(views, urls);
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_add_view_url_end");
        return true;
    }

    /**
     * Rejects indexes at or above playerCount, then clears the core's base-changed flag before
     * naming the new base window.
     */
    @Override
    public boolean setBaseDisplay(int index)
    {
        if (index >= playerCount)
        {
            return false;
        }
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_start_set_base");
        stbPlayer.setBasePlayerChanged(false);
        stbPlayer.setBasePlayer(index);
        return true;
    }

    @Override
    public int getBaseDisplay()
    {
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_start_get_base");
        return stbPlayer.getBaseDisplay();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#isMute()
     */
    @Override
    public synchronized boolean isMute()
    {
        // Reports muted when no core exists.
        if (stbPlayer != null)
        {
            return stbPlayer.isMute();
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#isScreenParamChanged()
     */
    @Override
    public synchronized boolean isScreenParamChanged()
    {
        // Reports a change when there is no core, or when the core's format-or-offset value equals
        // 1.
        if (stbPlayer == null)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                    "isScreenParamChanged Failed , stbMultiPlayer is null");
            return true;
        }

        if (stbPlayer.getSTBChangeFormatOrOffset() == 1)
        {
            return true;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#isPlaying()
     */
    @Override
    public synchronized boolean isPlaying()
    {
        if (stbPlayer != null)
        {
            return stbPlayer.isPlaying();
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#getBufferedLength()
     */
    @Override
    public synchronized int getBufferedLength()
    {
        // -1 signals that there is no core.
        if (stbPlayer != null)
        {
            return stbPlayer.getBufferedLength();
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#getDuration()
     */
    @Override
    public synchronized long getDuration()
    {
        /** Living TV mode has no playback time **/
        if (!isVodType())
        {
            // Both the live case and a missing core give -1, so a -1 cannot tell them apart.
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                    "not VOD Type , no duration value ,return -1");
            return -1;
        }

        if (stbPlayer != null)
        {
            return stbPlayer.getDuration();
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#getCurrentPosition()
     */
    @Override
    public synchronized long getCurrentPosition()
    {
        if (stbPlayer == null)
        {
            return -1;
        }
        
        if (isVodType())
        {
            return stbPlayer.getCurrentPosition();
        }
        else
        {
            /** Living TV mode has no playback time **/
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                    "Living TV Type , no Current Position , return -1");
            return -1;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#getTotalDownloadByteNum()
     */
    @Override
    public synchronized long getTotalDownloadByteNum()
    {
        if (stbPlayer == null)
        {
            return -1;
        }
        return stbPlayer.getTotalDownloadByteNum();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#start()
     */
    @Override
    public synchronized void start()
    {
        // pendingPlay and paused are set before the core starts, so the updateBuffering check
        // right after start, and any later buffering message, can call play once buffering reaches
        // 100.
        if (stbPlayer != null)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player core start");
            pendingPlay = true;
            paused = false;
            stbPlayer.start();
            updateBuffering(stbPlayer.getBufPercent());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#pause()
     */
    @Override
    public synchronized void pause()
    {
        /** Living TV mode has no playback time **/
        if (!isVodType())
        {
            // Live streams and a missing config make pause do nothing, so their pendingPlay and
            // paused flags stay as they are.
            return;
        }

        if (stbPlayer != null)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player core pause");
            pendingPlay = false;
            paused = true;
            stbPlayer.pause();
        }
    }

    /**
     * movie to backend
     */
    @Override
    public synchronized void suspend()
    {
        // There are three paths. Live streams are stopped, and resume reopens them. STB type 2
        // with a SurfaceView first view saves the position and stops. Otherwise the stream is
        // paused only if the play state is 4, and that is remembered for resume.
        CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "suspend");

        if (stbPlayer == null)
        {
            return;
        }
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player suspend");
     
        if (!isVodType())
        {
            stop();
            return;
        }

        if (stbType == 2 && views[0] instanceof SurfaceView)
        {
            savedPosition = stbPlayer.getCurrentPosition();
            stop();
            return;
        }

        if (stbPlayer.getPlayState() == 4)
        {
            suspendedPlaying = true;
            pause();
        }
    }

    /**
     * movie to foreground
     */
    @Override
    public synchronized void resume()
    {
        // Mirrors suspend: live streams reopen from 0, the type 2 SurfaceView case restores full
        // screen and restarts from savedPosition, and otherwise start runs only if suspend paused
        // a playing stream.
        CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "resume");
        if (stbPlayer == null)
        {
            return;
        }
        CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player resume");
   
        //直播模式，resume操作直接按照初始化恢复播放即可
        if (!isVodType())
        {
            reOpen();
            return;  
        }

        if (stbType == 2 && views[0] instanceof SurfaceView)
        {
            stbPlayer.setFullScreen(fullScreen);
            startFrom(savedPosition);
        }
        else
        {
            if (suspendedPlaying)
            {
                suspendedPlaying = false;
                start();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#seek(long)
     */
    @Override
    public synchronized void seek(long time)
    {
        if (stbPlayer != null)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player core seek");
            stbPlayer.seek(time);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#stop()
     */
    @Override
    public synchronized void stop()
    {
        if (stbPlayer != null)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player core stop");
            stbPlayer.stop();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#destroy()
     */
    @Override
    public synchronized void destroy()
    {
        // Resets the playback state and releases the core. Listeners, mainHandler, pendingPlay,
        // paused, savedPosition, volume and playerCount stay, so the next initPlayer builds a core
        // and returns before making a new handler.
        context = null;
        viewsAdded = false;
        config = null;
        playConfig = null;
        playerHandler = null;
        urls = null;
        views = null;
        stbType = -1;
        fullScreen = false;
        if (stbPlayer != null)
        {
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "call player core destroy");
            stbPlayer.destroy();
        }
        stbPlayer = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setFullScreen(boolean)
     */
    @Override
    public synchronized boolean setFullScreen(boolean fullScreen)
    {
        // Returns false when there is no core, for STB type 1, or when the requested state is
        // already set. Leaving full screen reads the position before switching and restarts from
        // it with pendingPlay set, so playback goes on once buffering completes.
        CallerLogger.info("HAPlayer_MultiPlayerAdapt",
                "KPI_STB_MULTIVIEW_set_full_screen " + fullScreen);

        if (stbPlayer == null)
        {
            CallerLogger.error("HAPlayer_MultiPlayerAdapt", "stbMultiPlayer is not available");
            return false;
        }

        /** full screen is not supported for this STB type **/
        if (stbType == 1)
        {
            return false;
        }

        if (fullScreen)
        {
            /** already in full screen **/
            if (this.fullScreen)
            {
                CallerLogger.warn("HAPlayer_MultiPlayerAdapt", "already in full screen");
                return false;
            }

            this.fullScreen = true;
            stbPlayer.setFullScreen(true);
            CallerLogger.info("HAPlayer_MultiPlayerAdapt", "KPI_STB_MULTIVIEW_set_full_screen done");
        }
        else
        {
            /** not in full screen **/
            if (!this.fullScreen)
            {
                CallerLogger.warn("HAPlayer_MultiPlayerAdapt", "not in full screen");
                return false;
            }

            this.fullScreen = false;
            long bookmark = stbPlayer.getCurrentPosition();
            stbPlayer.setFullScreen(false);
            pendingPlay = true;
            startFrom(bookmark);
        }
        return true;
    }
    
    /**
     * Null is ignored. The new config goes to the core at once and is used by isVodType, but
     * playConfig keeps the old one until the next addView, so startFrom restarts keep using it.
     */
    @Override
    public synchronized void setConfig(HCPConfig config)
    {
        if (config == null)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "setConfig error config==null");
            return;
        }

        if (this.config != null)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt",
                    "setConfig:  a new config change old mConfig");
        }
        this.config = config;

        if (stbPlayer != null)
        {
            stbPlayer.setConfig(this.config);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setMute(boolean)
     */
    @Override
    public synchronized void setMute(boolean isMuted)
    {
        if (stbPlayer != null)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "call player core setMute " + isMuted);
            stbPlayer.setMute(isMuted);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setVolume(float)
     */
    @Override
    public synchronized void setVolume(float volume)
    {
        /** set Volume range is 0.0~1.0 **/
        if (volume > 1.0f || volume < 0.0f)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "setVolume invalid  " + volume);
            return;
        }

        // The stored value changes only when a core exists, so a call made before initPlayer is
        // not remembered and will be sent again later.
        if (this.volume == volume)
        {
            return;
        }

        if (stbPlayer != null)
        {
            CallerLogger.debug("HAPlayer_MultiPlayerAdapt", "call player core setVolume " + volume);
            stbPlayer.setVolume(volume);
            this.volume = volume;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setOnPreparedListener(com.huawei.cloudplayer
     * .sdk.HuaweiCloudMultiPlayer4Stb.OnStbPreparedListener)
     */
    @Override
    public synchronized void setOnPreparedListener(OnStbPreparedListener preparedListener)
    {
        // Listener setters only store the reference; dealMessage reads them on the main thread,
        // and null turns that callback off.
        this.preparedListener = preparedListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setOnCompletionListener(com.huawei.cloudplayer
     * .sdk.HuaweiCloudMultiPlayer4Stb.OnStbCompletionListener)
     */
    @Override
    public synchronized void setOnCompletionListener(OnStbCompletionListener completionListener)
    {
        this.completionListener = completionListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setOnBufferingUpdateListener(com.huawei.cloudplayer
     * .sdk.HuaweiCloudMultiPlayer4Stb.OnStbBufferingUpdateListener)
     */
    @Override
    public synchronized void setOnBufferingUpdateListener(
            OnStbBufferingUpdateListener bufferingListener)
    {
        this.bufferingListener = bufferingListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setOnErrorListener(com.huawei.cloudplayer
     * .sdk.HuaweiCloudMultiPlayer4Stb.OnStbErrorListener)
     */
    @Override
    public synchronized void setOnErrorListener(OnStbErrorListener errorListener)
    {
        this.errorListener = errorListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer4Stb#setOnInfoListener(com.huawei.cloudplayer
     * .sdk.HuaweiCloudMultiPlayer4Stb.OnStbInfoListener)
     */
    @Override
    public synchronized void setOnInfoListener(OnStbInfoListener infoListener)
    {
        this.infoListener = infoListener;
    }

}
