/*
 * Defines the single-view player: a static setup layer and an abstract instance API. The
 * deprecated init stores a weak reference to the application context and opens DmpBase. The
 * deprecated create and createMutiPlayer return null until init has run, then build and initialise
 * an adapter. Static logging, config, version and device-id calls pass straight to DmpBase. The
 * media-quality listener is process-wide: it is kept in a static field and bridged into PEPlayer,
 * apart from any player instance. The abstract methods cover playback, tracks, VR, bullet time and
 * listener registration, and PlayerAdapter supplies them.
 */
package com.huawei.cloudplayer.sdk;

import android.content.Context;
import android.view.Surface;
import android.view.View;

import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PEPlayerMediaQualityListener;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.MultiPlayerAdapter;
import com.huawei.playerinterface.PlayerAdapter;

import java.lang.ref.WeakReference;

public abstract class HuaweiCloudPlayer
{
    /**
     * This one static slot is read by the PEPlayer bridge on every report, so the latest non-null
     * listener serves every player. A null argument cancels reporting but leaves this field as it
     * was.
     */
    private static MediaQualityListener mediaQualityListener=null;
    /**
     * Only the application context is held. The create methods treat a null field as meaning init
     * was never called.
     */
    private static WeakReference<Context> mContext;

    @Deprecated
    public static void init(Context context)
    {
        // Taking the application context means an Activity passed in is not the object retained.
        mContext = new WeakReference<Context>(context.getApplicationContext());
        DmpBase.open(mContext.get());
    }

    @Deprecated
    public static HuaweiCloudPlayer create()
    {
        // Returns null when init has never been called.
        if (mContext == null)
        {
             return null;
        }
        PlayerAdapter player = new PlayerAdapter();
        
        // Any later use of the adapter depends on this init step succeeding.
        int iRet = player.initPlayer(mContext.get());

        // Any non-zero result from initPlayer means failure, and the half-built adapter is
        // dropped.
        if (iRet != 0)
        {
            return null;
        }
        return player;
    }

    @Deprecated
    public static HuaweiCloudMultiPlayer createMutiPlayer()
    {
        // As with create, a call without a prior init yields null.
        if (mContext == null)
        {
             return null;
        }
        MultiPlayerAdapter player = new MultiPlayerAdapter();
        int iRet = player.initPlayer(mContext.get());
        if (iRet != 0)
        {
            return null;
        }
        return player;
    }
    
    
    @Deprecated
    public static void setGlobalConfig(String key, String value)
    {
        // Forwards the pair unchanged. Unlike the factory's setGlobalConfig, the crash-policy key
        // does not open or close crash handlers here.
        DmpBase.setGlobalConfig(key, value);
    }
    
    
    @Deprecated
    public static void setConsoleLog(HCPLogLevel logLevel)
    {
        // The old console log is closed first, so each call replaces the last setting. For
        // example, passing DISABLE closes logging and never reopens it.
        DmpBase.closeLogCatLog();
        int level = logLevel.getLogLevel();
        if(level != HCPLogLevel.HCP_LOG_LEVEL_DISABLE.getLogLevel())
        {
            DmpBase.openLogCatLog(level);
        }
    }

    @Deprecated
    public static void setFileLog(HCPLogLevel logLevel, String path)
    {
        // Same close-then-reopen order as console logging. The path is used only when the level is
        // not DISABLE.
        DmpBase.closeLocalFileLog();
        int level = logLevel.getLogLevel();
        if(level != HCPLogLevel.HCP_LOG_LEVEL_DISABLE.getLogLevel())
        {
            DmpBase.openLocalFileLog(path,level);
        }
    }
    
    @Deprecated
    public static String getVersion()
    {
        return DmpBase.getPlayerVersion();
    }
    
    
    @Deprecated
    public static String getDeviceId()
    {
        return DmpBase.getDevUid();
    }
    
    /**
     * Each listener below, except MediaQualityListener and OnCameraChangedListener, is passed the
     * player, so one listener object can serve several players.
     */
    public interface OnPreparedListener
    {
        public void onPrepared(HuaweiCloudPlayer mp);
    }

    public interface OnCompletionListener
    {
        public void onCompletion(HuaweiCloudPlayer mp);
    }

    public interface OnBufferingUpdateListener
    {
        public void onBufferingUpdate(HuaweiCloudPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener
    {
        public void onVideoSizeChanged(HuaweiCloudPlayer mp, int width, int height);
    }

    public interface OnErrorListener
    {
        public void onError(HuaweiCloudPlayer mp, int what, String extra);
    }

    public interface OnInfoListener
    {
        public void onInfo(HuaweiCloudPlayer mp, int what, Object extra);
    }

    public interface OnUpdateSubtitleListener
    {
        public void onUpdateSubtitle(HuaweiCloudPlayer mp, HCPSubtitle subtitle, int index);
    }
    
    /**
     * Registered statically through setMediaQualityListener, not per player, and is passed only
     * the quality string.
     */
    public interface MediaQualityListener
    {
        void  onMediaQuality(String mediaquality);
    }
    public interface OnBulletTimeMp4ResultListener
    {
        public void onBulletTimeMp4Result(HuaweiCloudPlayer mp, boolean success);
    }
    
   
    public interface OnCameraChangedListener
    {
        public void onCameraChanged(int cameraID);
    }
    
    /**
     * Each non-null call registers a fresh anonymous bridge with PEPlayer. The bridge reads the
     * static field when a report arrives, not when it was created.
     */
    public static void setMediaQualityListener(
    		MediaQualityListener mediaQualityListener) {
        if (null == mediaQualityListener) {
            PEPlayer.cancelMediaQualityReport();
        } else {
            HuaweiCloudPlayer.mediaQualityListener = mediaQualityListener;
            PEPlayer.setMediaQualityListener(
                    new PEPlayerMediaQualityListener() {
                        @Override
                        public void onPEPlayerMediaQuality(String mediaquality) {
                            // Reads the static field at callback time rather than capturing the
                            // argument.
                            if (HuaweiCloudPlayer.mediaQualityListener != null) {
                                HuaweiCloudPlayer.mediaQualityListener.onMediaQuality(mediaquality);
                            }
                        }
                    });
        }
	}

    /**
     * The abstract methods from here on are the per-instance contract, and PlayerAdapter
     * implements them.
     */
    public abstract void setConfig(HCPConfig config);
    

    public abstract void setDisplay(View playerView);
    
    public abstract void setBulletTimeDisplay(View playerView);
    
    public abstract void startBulletTime();
    
    public abstract void stopBulletTime();
    
    public abstract int getCurrentCameraID();

    public abstract boolean isPlaying();

    public abstract int getBufferedLength();

    public abstract long getDuration();

    public abstract boolean isMute();

    public abstract float getVolume();

    public abstract long getCurrentPosition();
    
  public abstract long getTotalDownloadByteNum();
    public abstract HCPAudioTrackInfo[] getAllAudioTrackInfo();
    public abstract void setAudioTrack(int trackId);
    public abstract HCPAudioTrackInfo getCurrentAudioTrackInfo();
    /**
     * videoType 1 selects the rotation tracks and any other value the ordinary video tracks, to be
     * listed, read or set.
     */
    public abstract HCPVideoTrackInfo[] getAllVideoTrackInfo(int videoType);
    public abstract HCPVideoTrackInfo getCurrentVideoTrackInfo(int videoType);
    public abstract void setVideoTrack(int videoType, int trackId);
    public abstract HCPSubtitleTrackInfo[] getAllSubtitleTrackInfo();
    public abstract HCPSubtitleTrackInfo getCurrentSubtitleTrackInfo();
    public abstract void setSubtitleTrack(int trackId);

    public abstract void prepareForUrl(String inUrl);

    public abstract void start();

    public abstract void pause();
    
    public abstract void suspend();
    
    public abstract void seek(long position);
    
    public abstract void resume();
    
    public abstract void stop();
    
    public abstract void destroy();
    
    public abstract void setMute(boolean bMute);
    
    public abstract void setVolume(float volume);
    
    public abstract void setSpeed(float speed);
    
    public abstract float zoom(int centerX, int centerY, float deltaZoom);
    
    public abstract int[] move(int deltaX, int deltaY);
    
    public abstract HCPPicture getCurrentPictureInfo();
    
    public abstract void setScalingMode(HCPScalingMode scalingMode);
    
    public abstract void setLoop(boolean bLoop);
    
    public abstract void setVrDisplay(Surface surface, Surface fovSurface);
    
    @Deprecated
    public abstract long getVrFovMask(long timestampStart);
    
    /**
     * Takes the same start-timestamp argument as the deprecated getVrFovMask but returns a byte
     * array instead of a long.
     */
    public abstract byte[] getVrFovTileArray(long timestampStart);
    
    public abstract void setCurrentFovQuality(int quality);
    
    public abstract void setRenderFPS(String fps);
    
    public abstract void setOrientation(double yaw, double pitch);
    
    public abstract void setCameraRotationTrack(int switchIndex);
    
    
    public abstract void setRotationDirection(int direction);
    
    public abstract void stopRotating();
    
    public abstract void playFrameByFrame(int direction);
    
    public abstract void generateBulletTimeMp4(String outputPath);
    
    public abstract void stopPlayingFrameByFrame();
    
    

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);
    
    public abstract void setOnUpdateSubtitleListener(OnUpdateSubtitleListener listener);
    
    public abstract void setOnBulletTimeMp4ResultListener(OnBulletTimeMp4ResultListener listener);
    
    public abstract void setOnCameraChangedListener(OnCameraChangedListener listener);
}
