package com.huawei.PEPlayerInterface;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface OnPEPlayerBWSwitchMonitorListener {

    /* bitrate switch callback
    * @param switchInfo the bitrate switch info include prev bitrate and current bitrate
    */
    void onPEPlayerBWSwitchMonitor(PEBWSwitchInfo switchInfo);
}
