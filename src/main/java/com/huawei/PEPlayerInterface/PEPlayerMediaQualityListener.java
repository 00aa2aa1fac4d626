package com.huawei.PEPlayerInterface;

/**
 * Receives the engine's periodic media quality report.
 */
public interface PEPlayerMediaQualityListener {

    /* media quality callback
    * @param mediaquality the report text
    */
    void onPEPlayerMediaQuality(String mediaquality);
}
