package com.huawei.PEPlayerInterface;

/**
 * One decoded picture: planar YUV 4:2:0 bytes (Y plane, then U, then V) and its size.
 */
public class PEVideoFrame {
    public byte[] pixel;
    public int width;
    public int height;

    public byte[] getPixel() {
        return pixel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
