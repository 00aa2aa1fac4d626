package com.huawei.PEPlayerInterface;

/**
 * Video rotation about the screen's z axis, in degrees.
 */
public class PERotation {
    public long rotZ;
}
