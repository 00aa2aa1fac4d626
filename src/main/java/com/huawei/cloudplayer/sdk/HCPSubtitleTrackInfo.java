package com.huawei.cloudplayer.sdk;

/**
 * 字幕轨道信息接口.
 *
 */
@Deprecated
public interface HCPSubtitleTrackInfo {
    /**
     * 获取字幕轨道id标记.
     *
     * @return int字幕轨道id标记.
     */
    @Deprecated
    int getTrackId();

    /**
     * 获取字幕轨道名称.
     *
     * @return String字幕轨道名称.
     */
    @Deprecated
    String getName();

    /**
     * 获取字幕轨道的语言.
     *
     * @return String字幕轨道的语言.
     */
    @Deprecated
    String getLanguage();
}
