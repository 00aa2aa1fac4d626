package com.huawei.cloudplayer.sdk;

import android.view.View;

/**
 * 多流播放器的抽象类
 */
public abstract class HuaweiCloudMultiPlayer {
    /**
     * 添加新的播放窗口
     *
     * @param display 绘制视频的View
     * @param key
     *            Display的唯一键值
     */
    public abstract void addDisplay(View display, String key);

    /** 设置主播放窗口 */
    public abstract void setBaseDisplay(View display);

    /**
     * 删除绘制的View窗口
     *
     * @param display 绘制视频的View
     */
    public abstract void removeDisplay(View display);

    /**
     * 获取当前码流播放状态.
     *
     * @return 当前播放状态. false表示暂停或者停止状态；反之表示true
     */
    public abstract boolean isPlaying();

    /**
     * 获取当前码流缓冲长度.
     *
     * @return int 当前缓冲长度.
     **/
    public abstract int getBufferedLength();

    /**
     * 获取当前码流的时长.
     *
     * @return 时长
     */
    public abstract long getDuration();

    /**
     * 获取当前码流的播放位置.
     *
     * @return 当前播放位置.
     */
    public abstract long getCurrentPosition();

    /**
     * 开始播放当前码流.
     */
    public abstract void start();

    /**
     * 暂停播放当前码流.
     */
    public abstract void pause();

    /**
     * 挂起播放当前码流.
     */
    public abstract void suspend();

    /**
     * 恢复播放当前码流.
     */
    public abstract void resume();

    /**
     * 调整当前码流播放进度.
     *
     * @param msec 目标播放位置
     */
    public abstract void seek(long msec);

    /**
     * 设置播放器参数.
     *
     * @param config 配置
     * @see HCPConfig
     */
    public abstract void setConfig(HCPConfig config);

    /**
     * 停止当前的流.
     */
    public abstract void stop();

    /**
     * 释放当前码流的资源 <br>
     * 停止当前播放的码流，并且释放所有的资源。<br>
     */
    public abstract void destroy();

    /**
     * 静音设置.
     *
     * @param mute
     *            true表示开启禁音 false表示关闭禁音
     */
    public abstract void setMute(boolean mute);

    /**
     * 获取禁音状态.
     *
     *
     * @return 当前的禁音状态. true表示开启禁音；反之false表示没有开启禁音
     */
    public abstract boolean isMute();

    /**
     * 音量大小设置.
     *
     * @param volume
     *            音量大小
     */
    public abstract void setVolume(float volume);

    /**
     * 倍速播放
     *
     * @param speed 播放倍速
     */
    public abstract void setSpeed(float speed);

    /**
     * Gets total download byte num for player.
     * @return total download byte num.
     */
    public abstract long getTotalDownloadByteNum();

    /*********** BEGIN 注册事件回调，根据需要注册 *********/
 
    /**
     * 注册Prepared事件回调
     */
    public abstract void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Register a callback to be invoked when the media file is loaded and ready to go.
     *
     * @param mp the MediaPlayer that is ready for playback
     */
    public interface OnPreparedListener {
        /**
         * Called once every display added with addDisplay is prepared, so display is null here;
         * the other listeners receive the View of the player they report on.
         */
        void onPrepared(HuaweiCloudMultiPlayer mp, View display);
    }


    /**
     * 注册Completion事件回调
     */
    public abstract void setOnCompletionListener(OnCompletionListener listener);

    /**
     * 注册OnCompletionListener事件回调的接口
     *
     */
    public interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during playback.
         *
         * @param mp
         *            the MediaPlayer that reached the end of the file
         */
        void onCompletion(HuaweiCloudMultiPlayer mp, View display);
    }

    /**
     * 注册OnBufferingUpdate事件回调的接口
     *
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update the buffering status.
         * 
         * @param mp  the MediaPlayer the update pertains to
         * @param percent 缓存百分比
         */
        void onBufferingUpdate(HuaweiCloudMultiPlayer mp, View display, int percent);
    }

    /**
     * 注册onBufferingUpdate事件回调
     */
    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * 注册OnVideoSizeChanged事件回调的接口
     *
     */
    public interface OnVideoSizeChangedListener {
        /**
         * 视频分辨率大小变化的时候，回调
         * 
         * @param mp
         *            当前分辨率变化的播放器
         * @param width
         *            分辨率宽度
         * @param height
         *            分辨率高度
         */
        void onVideoSizeChanged(HuaweiCloudMultiPlayer mp, View display, int width, int height);
    }

    /**
     * 注册OnVideoSizeChanged事件回调
     */
    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * 注册OnError事件回调的接口
     *
     */
    public interface OnErrorListener {
        /**
         * 播放发生错误的时候回调
         * 
         * @param mp
         *            the MediaPlayer the error pertains to
         * @param errorType
         *            错误类型
         * @param errorInfo
         *            发生错误的描述详细信息
         */
        void onError(HuaweiCloudMultiPlayer mp, View display, int errorType, String errorInfo);
    }

    /**
     * 注册OnError事件回调
     */
    public abstract void setOnErrorListener(OnErrorListener listener);

    /**
     * 注册OnInfo事件回调的接口
     *
     */
    public interface OnInfoListener {
        /**
         * 某些信息回调，例如发生卡顿，开始缓冲等消息
         * 
         * @param mp
         *            the MediaPlayer the info pertains to.
         * @param what
         *            the type of info that has occurred
         * @param extra
         *            extra code specific to the info. Typically implementation dependent.
         * 
         */
        void onInfo(HuaweiCloudMultiPlayer mp, View display, int what, Object extra);
    }

    /**
     * 注册OnInfo事件回调
     */
    public abstract void setOnInfoListener(OnInfoListener listener);

    /*********** END 注册事件回调，根据需要注册 *********/
}
