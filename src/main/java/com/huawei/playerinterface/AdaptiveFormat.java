package com.huawei.playerinterface;

/**
 * Enumeration of adaptive format
 */
public enum AdaptiveFormat
{
    /**
     * Adaptive streaming protocols known to the player interface.
     */
    HLS,

    HSS,

    DASH,
}
