/*
 * Declares what a multi-view set-top-box player offers: playback control, position and buffering
 * queries, base-display and full-screen selection, mute and volume, and registration of five
 * callback interfaces. It holds no state or logic of its own. Instances come from the factory's
 * createMultiViewStbPlayer, which returns an adapter got through getInstance and set up with
 * initPlayer(viewNum).
 */
package com.huawei.cloudplayer.sdk;

import android.view.View;

public abstract class HuaweiCloudMultiPlayer4Stb
{
    /**
     * Views and URLs are passed as two separate arrays in one call, and the boolean reports
     * whether the implementation accepted them.
     */
    public abstract boolean addView(View[] views, String[] urls);
    
    /**
     * The index given here is the same kind of integer that getBaseDisplay returns.
     */
    public abstract boolean setBaseDisplay(int index);

    public abstract int getBaseDisplay();

    public abstract boolean isPlaying();

    public abstract int getBufferedLength();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract void start();

    public abstract void pause();

    public abstract void suspend();

    public abstract void resume();

    public abstract void seek(long pos);

    public abstract void setConfig(HCPConfig config);

    public abstract void stop();

    public abstract void destroy();
    
    public abstract boolean setFullScreen(boolean isFullScreen);

    public abstract void setMute(boolean isMute);

    public abstract boolean isMute();

    public abstract void setVolume(float volume);
    
    public abstract boolean isScreenParamChanged();
    
  public abstract long getTotalDownloadByteNum();
    
    public abstract void setOnPreparedListener(OnStbPreparedListener listener);

    public abstract void setOnCompletionListener(OnStbCompletionListener listener);

    public abstract void setOnBufferingUpdateListener(
            OnStbBufferingUpdateListener listener);

    public abstract void setOnErrorListener(OnStbErrorListener listener);

    public abstract void setOnInfoListener(OnStbInfoListener listener);
    
    
    /**
     * Unlike the single-view player's listeners, none of these callbacks is passed a player
     * reference.
     */
    public interface OnStbPreparedListener
    {
        void onPrepared();
    }

    public interface OnStbCompletionListener
    {
        void onCompletion();
    }

    public interface OnStbBufferingUpdateListener
    {
        void onBufferingUpdate(int percent);
    }

    public interface OnStbErrorListener
    {
        void onError(int what, String extra);
    }

    public interface OnStbInfoListener
    {
        void onInfo(int what, Object extra);
    }
}
