package com.huawei.PEPlayerInterface;

/**
 * The video window of a set-top box output, in that output's pixels.
 */
public class PESTBRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
