/*
 * Holds a picture's on-screen rectangle and zoom multiple as plain mutable fields, each with a
 * getter and setter that read or write it directly. No method checks or derives anything, so a
 * value reads back exactly as it was last set.
 */
package com.huawei.cloudplayer.sdk;

/**
 * 画面位置信息: the picture's on-screen rect and its zoom multiple (1.0 is the view size).
 */
public class HCPPicture {

    private int x;

    private int y;

    private int width;

    private int height;

    private float multiple;

    /**
     * Stores the five values as given, with no checks: zero or negative sizes and any multiple are
     * accepted unchanged.
     */
    public HCPPicture(int x, int y, int width, int height, float multiple) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.multiple = multiple;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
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

    public float getMultiple() {
        return multiple;
    }

    public void setMultiple(float multiple) {
        this.multiple = multiple;
    }
}
