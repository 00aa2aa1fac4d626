/*
 * Deprecated scaling choices: keep the aspect ratio, or stretch to fill the window.
 */
package com.huawei.cloudplayer.sdk;

@Deprecated
public enum HCPScalingMode {
    /**
     * 保持长宽比
     */
    @Deprecated
    SCALING_MODE_KEEP_ASPECT,
    /**
     * 拉伸，充满显示窗口
     */
    @Deprecated
    SCALING_MODE_STRETCH_FILL,
};
