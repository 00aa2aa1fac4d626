package com.huawei.cloudplayer.sdk;

/**
 * 流的类型定义
 * 
 * 一般存在 TSTV，CUTV，VOD等类型
 */
public enum HCPMediaType {
    /**
     * 点播节目（Video on Demand）
     */
    MEDIA_TYPE_VOD,

    /**
     * 直播节目
     */
    MEDIA_TYPE_LIVE,

    /**
     * 时移直播节目
     */
    MEDIA_TYPE_TSTV,

    /**
     * 网络录制节目
     */
    MEDIA_TYPE_NPVR,

    /**
     * 回看节目
     */
    MEDIA_TYPE_CUTV,

    /**
     * 未知，这是一个默认值
     */
    MEDIA_TYPE_UNKNOWN
}
