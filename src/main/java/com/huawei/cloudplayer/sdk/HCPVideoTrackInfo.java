package com.huawei.cloudplayer.sdk;

/**
 * 视频轨道信息接口.
 * 视频轨道类型有HCP_VIDEO_TRACK_AUTO或者trackId，表示具体的某一路视频
 *
 */
public interface HCPVideoTrackInfo {
    /**
     * 视频轨道类型为自动轨道.
     */
    @Deprecated
    int HCP_VIDEO_TRACK_AUTO = 0;

    /**
     * 获取视频轨道id标记.
     *
     * @return int 视频轨道id标记.视频轨道类型有HCP_VIDEO_TRACK_AUTO或者trackId，
     *         表示具体的某一路视频
     */
    int getTrackId();

    /**
     * 获取比特率.
     *
     * @return int 比特率.
     */
    int getBitrate();
}
