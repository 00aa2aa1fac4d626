/*
 * Deprecated mirroring choices: none, horizontal or vertical.
 */
package com.huawei.cloudplayer.sdk;

@Deprecated
public enum HCPMirrorMode {
    /**
     * 没有镜像
     */
    @Deprecated
    MIRROR_MODE_NONE,
    /**
     * 水平方向镜像
     */
    @Deprecated
    MIRROR_MODE_HORIZONTAL,
    /**
     * 垂直方向镜像
     */
    @Deprecated
    MIRROR_MODE_VERTICAL,
};
