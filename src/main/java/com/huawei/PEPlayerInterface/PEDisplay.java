package com.huawei.PEPlayerInterface;

/**
 * Where and how the engine draws: the window's position and size in pixels and the pixel format.
 * The native side reads the fields by name.
 */
public class PEDisplay {
    public int x;
    public int y;
    public int width;
    public int height;
    public int pixFormat;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPixFormat(int pixFormat) {
        this.pixFormat = pixFormat;
    }

    @Override
    public String toString() {
        return "PEDisplay [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
                + ", pixFormat=" + pixFormat + "]";
    }
}
