package com.huawei.PEPlayerInterface;

/**
 * A window rectangle in pixels, and whether it is a zoomed view (1) or not (0).
 */
public class PERect {
    public int x;
    public int y;
    public int width;
    public int height;
    public int isZoom;

    /**
     * Constructor.
     * @param x The left.
     * @param y The top.
     * @param width The width.
     * @param height The height.
     */
    public PERect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
