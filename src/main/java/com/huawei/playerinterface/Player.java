package com.huawei.playerinterface;

import com.huawei.cloudplayer.sdk.HCPSubtitle;

/**
 * The player as its adapters see it, and the notices it raises. PlayerBase keeps one listener of
 * each kind and PlayerAdapter implements them all.
 */
public interface Player {

    interface OnPreparedListener {
        void onPrepared(Player player);
    }

    interface OnCompletionListener {
        void onCompletion(Player player);
    }

    interface OnStartPlayingListener {
        void onStartPlaying(Player player);
    }

    interface OnSeekCompleteListener {
        void onSeekStart(Player player);

        void onSeekComplete(Player player);
    }

    /**
     * Registered by setOnBufferingUpdateListener, which also takes the preparing, play-start and
     * seek notices.
     */
    interface OnBufferingListener extends OnStartPlayingListener, OnSeekCompleteListener {
        void onPreparing(Player player);

        void onBufferingUpdate(Player player, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(Player player, int width, int height);
    }

    interface OnErrorListener {
        boolean onError(Player player, int what, int extra, Object obj);
    }

    interface OnInfoListener {
        boolean onInfo(Player player, int what, int extra, Object obj);
    }

    interface OnSubtitleListener {
        boolean onUpdateSubtitle(Player player, int index, HCPSubtitle subtitle);
    }

    interface CameraChangeListener {
        void onCameraChanged(int cameraId);
    }

    interface OnBulletTimeMp4ResultListener {
        void onBulletTimeMp4Result(Player player, boolean result);
    }

    void setOnUpdateSubtitleListener(OnSubtitleListener listener);

    long getPlayPosition();

    void release();
}
