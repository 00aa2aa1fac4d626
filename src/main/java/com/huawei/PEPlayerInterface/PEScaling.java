package com.huawei.PEPlayerInterface;

/**
 * Video scaling, the value type of PlayerParamKey.SET_VIDEO_SCALING; handed to the engine as given.
 */
public class PEScaling {
}
