/*
 * Deprecated rotation choices in 90-degree steps, declared in ascending order. Ordinal times 90
 * gives the angle, so the constant with ordinal 2 stands for 180 degrees.
 */
package com.huawei.cloudplayer.sdk;

@Deprecated
public enum HCPRotationMode {
    /**
     * 不做旋转
     */
    @Deprecated
    ROTAION_MODE_0_DEGREE,
    /**
     * 旋转90度
     */
    @Deprecated
    ROTAION_MODE_90_DEGREE,
    /**
     * 旋转180度
     */
    @Deprecated
    ROTAION_MODE_180_DEGREE,
    /**
     * 旋转270度
     */
    @Deprecated
    ROTAION_MODE_270_DEGREE,
};
